package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.MobileAd;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.ui.views.MobileAdWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * This class is a singleton which manages ads for the app
 */
public class MobileAdManager implements DataCallback<List<MobileAd>> {
	/**
	 * Created on the first getInstance call and kept for the process lifetime.
	 */
	private static MobileAdManager instance;

	/**
	 * Ads keyed by their target. Null until the first successful load.
	 */
	private Map<String, MobileAd> mobileAds;

	private MobileAdWindow mobileAdWindow;

	private MobileAdManager() {
	}


	/**
	 * Returns a singleton instance of this class
	 */
	public static MobileAdManager getInstance() {
		if (instance == null) {
			instance = new MobileAdManager();
		}
		return instance;
	}

	/**
	 * Starts loading the mobile ads if an ad service is configured
	 */
	public void start() {
		String adServiceType = AppPreference.getAdServiceType(SharedToolkit.getApplicationContext());
		String adServiceURL = AppPreference.getAdServiceUrl(SharedToolkit.getApplicationContext());
		// Loading is skipped when the type or URL is empty, or the type is "NONE". mobileAds then
		// keeps its current value.
		if (TmUtil.isEmpty(adServiceType) || TmUtil.isEmpty(adServiceURL)
				|| "NONE".equals(adServiceType)) {
			Timber.i("mobileadmgr.start()"
					+ " Mobile Ads disabled");
			return;
		}

		Timber.i("mobileadmgr.start()"
				+ " about to load mobile Ads from AdServer");
		DataServices.loadMobileAds(adServiceType, adServiceURL, this);
	}

	public Map<String, MobileAd> getMobileAds() {
		return mobileAds;
	}

	/**
	 * Change the list of ads this manager knows about.
	 */
	public void setMobileAds(List<MobileAd> mobileAds) {
		// The existing map is cleared in place, so a map obtained earlier from getMobileAds shows
		// the new contents.
		if (this.mobileAds == null) {
			this.mobileAds = new HashMap<String, MobileAd>();
		} else {
			this.mobileAds.clear();
		}

		for (MobileAd ad : mobileAds) {
			// When two ads share a target, the later one in the list replaces the earlier one.
			this.mobileAds.put(ad.getTarget(), ad);
		}
	}

	/**
	 * Find an ad to show for a particular fragment
	 * 
	 * @param fragmentName
	 *            name of the fragment asking for an ad
	 * @return Ad to show for that fragment
	 */
	public MobileAd findMobileAdForFragmentName(String fragmentName) {
		// Returns null until ads have loaded. Otherwise fragmentName must exactly equal an ad's
		// target.
		if (mobileAds == null || TmUtil.isEmpty(fragmentName))
			return null;
		return mobileAds.get(fragmentName);
	}

	@Override
	public void onProgress(Progress progress) {
	}

	@Override
	public void onFailure(Throwable throwable) {
		/*
		 * Since mobile ads are not critical to loading, don't do anything
		 * special for errors
		 */
		Timber.i("mobileadmgr.onFailure() "
				+ throwable.getMessage());
	}

	@Override
	public void onSuccess(List<MobileAd> result) {
		Timber.i("mobileadmgr onSuccess, result:" + result);
		// A null result keeps the previously loaded ads.
		if (result == null)
			return;

		setMobileAds(result);
	}

	@Override
	public void onFinish() {
		Timber.i("mobileadmgr.onFinish()");
	}
}
