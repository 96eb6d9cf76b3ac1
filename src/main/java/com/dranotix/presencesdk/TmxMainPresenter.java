package com.dranotix.presencesdk;

import android.content.Context;

import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.util.Log;

/**
 * Decides what {@link MainView} shows first: the event list when a user has signed in to any
 * backend (an expired token is refreshed by the requests themselves), otherwise the entrance.
 */
final class TmxMainPresenter {
    private static final String TAG = TmxMainPresenter.class.getSimpleName();

    private final Context mContext;

    TmxMainPresenter(Context context) {
        mContext = context;
    }

    void onTakeView(MainView view) {
        if (view == null || mContext == null) {
            Log.e(TAG, "View or context is null.");
            return;
        }
        TMLoginApi loginApi = TMLoginApi.getInstance(mContext);
        if (loginApi.hasUserSignedIn(TMLoginApi.BackendName.HOST)
                || loginApi.hasUserSignedIn(TMLoginApi.BackendName.ARCHTICS)) {
            TokenManager tokenManager = TokenManager.getInstance(mContext);
            view.loadEventList(tokenManager.getAccessToken(TMLoginApi.BackendName.HOST),
                    tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS));
        } else {
            view.loadEntrance();
        }
    }
}
