/*
 * Action that fetches the member's upcoming events for the current market directly from the
 * server, choosing the V1 or the current call by the TAPV2 disable preference. Both branches pass
 * the member, the market id read when the request runs, the callback and a true flag.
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
 * current market from the servers.
 */
public class MyEventsFromServerAction extends TmAppDataAction<AdapterListEvent> {
    private Member member;

    public MyEventsFromServerAction(Member member) {
        this.member = member;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PendingResult<AdapterListEvent> doRequest()
            throws DataOperationException {
        // Both branches log with the MyEventsAction tag, so log lines from this action look the
        // same as MyEventsAction's.
        if (AppPreference.isDisableTAPV2(SharedToolkit.getApplicationContext())) {
            Timber.i("MyEventsAction TAPV2 is disabled");
            // The trailing true is passed unchanged to the data manager in both branches.
            return getDataManager()
                    .getMyEventsFromServerV1(member, UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()),
                            callback, true);
        } else {
            Timber.i("MyEventsAction TAPV2 is not disabled");
            return getDataManager()
                    .getMyEventsFromServer(member, UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()),
                            callback, true);
        }
    }
}
