/*
 * Fetches app settings and hands the outcome to an AppInitializer. start sends the stored settings
 * last-modified value, the stored GCM app version and the installed version code. Success passes
 * the settings to processAppSettings, while both failure and finish call postProcessAppSettings. A
 * date-time discrepancy failure also fires the initializer's discrepancy notice first.
 */
package com.dranotix.mobile.android.library.handlers;

import android.content.Context;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.AppSettings;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.dataservices.AppInitializer;
import com.dranotix.mobile.android.library.dataservices.DataServices;

import timber.log.Timber;

public class AppSettingsHandler implements DataCallback<AppSettings> {
	
	/**
	 * Set by start and cleared by cancel, so cancel does nothing when no request is pending.
	 */
	DataActionHandler<?> dataAction;
	AppInitializer appInitializer;
	
	public AppSettingsHandler(AppInitializer appInitializer) {
		this.appInitializer = appInitializer;
	}

	public void start() {
		Timber.i("AppSettingsHandler.start()");
		Context appContext = SharedToolkit.getApplicationContext();
		String appSettingsLastModified = AppPreference.getAppSettingsLastModified(appContext);
        int gcmAppVersion = UserPreference.getGCMAppVersion(appContext);
		dataAction = DataServices.getAppSettings(appSettingsLastModified, gcmAppVersion,ToolkitHelper.getAppVersionCode(appContext), this);
	}

	@Override
	public void onFailure(Throwable throwable) {
		Timber.i("AppSettingsHandler.onFailure() throwable=" + throwable);
		// Only this kind of failure reaches fireDateTimeDiscrepancy; other errors go straight to
		// post-processing.
		if (Utils.isDateTimeDiscrepancyError(throwable)) {
			appInitializer.fireDateTimeDiscrepancy();
		}
		
		
		appInitializer.postProcessAppSettings(SharedToolkit.getApplicationContext());
	}

	@Override
	public void onSuccess(AppSettings result) {
		Timber.i("AppSettingsHandler.onSuccess()");
		appInitializer.processAppSettings(SharedToolkit.getApplicationContext(), result);		
	}

	@Override
	public void onFinish() {		
		Timber.i("AppSettingsHandler.onFinish()");
		appInitializer.postProcessAppSettings(SharedToolkit.getApplicationContext());
	}

	/**
	 * Nulling the action makes repeated cancel calls do nothing.
	 */
	public void cancel() {
		if (dataAction != null) {
			dataAction.cancel();
			dataAction = null;
		}
	}

    @Override
    public void onProgress(Progress progress) {}
}
