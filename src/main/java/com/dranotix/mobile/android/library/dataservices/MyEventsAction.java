/*
 * Action that loads the member's upcoming events for the current market, choosing between the V1
 * and the current data manager call by the TAPV2 disable preference. In both branches the market
 * id is read from user preferences when the request runs, not when the action is built.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;

import timber.log.Timber;

/**
 * This action loads the list of upcoming events for the given member in the
 * current market.
 */
public class MyEventsAction extends TmAppDataAction<AdapterListEvent> {
	private Member member;

	public MyEventsAction(Member member) {
		this.member = member;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected PendingResult<AdapterListEvent> doRequest()
			throws DataOperationException {
		// The preference is checked on each doRequest, so a change takes effect on the next
		// request.
		if (AppPreference.isDisableTAPV2(SharedToolkit.getApplicationContext())) {
			Timber.i("MyEventsAction TAPV2 is disabled");
			return getDataManager()
					.getMyEventsV1(member, UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()),
							callback);
		} else {
			Timber.i("MyEventsAction TAPV2 is not disabled");
			return getDataManager()
					.getMyEvents(member, UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()),
							callback);
		}

	}
}
