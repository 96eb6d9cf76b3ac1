package com.dranotix.android.shared;

import android.os.AsyncTask;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.util.OAuthTokenRefreshHelper;
import com.dranotix.common.TmUtil;

/**
 * Obtains a current OAuth token off the main thread (the cached one while it is valid, else a
 * refreshed or newly fetched one), stores it for the member and tells the listener.
 */
public class FetchOAuthTask extends AsyncTask<Void, Void, String> {

    private final FetchOAuthListener listener;
    /** Name of the caller, reported with the token-refresh tracking events. */
    private final String sender;

    public FetchOAuthTask(FetchOAuthListener listener, String sender) {
        this.listener = listener;
        this.sender = sender;
    }

    /** True from the start of the background work until the result has been delivered. */
    public boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return OAuthTokenRefreshHelper.refreshOAuthToken(sender);
    }

    @Override
    protected void onPostExecute(String token) {
        if (TmUtil.isEmpty(token)) {
            if (listener != null) {
                listener.onOAuthFailure();
            }
            return;
        }
        MemberPreference.setOAuthToken(SharedToolkit.getApplicationContext(), token);
        if (listener != null) {
            listener.onOAuthFetched();
        }
    }
}
