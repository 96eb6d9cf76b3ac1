package com.dranotix.android.shared.dataservices;

import android.content.Context;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.util.OAuthTokenRefreshHelper;
import com.dranotix.common.TmUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the signed-in member's OAuth token fresh while the app is in the foreground: once a token
 * has been fetched, a background timer refreshes it every {@link #REFRESH_PERIOD_MS} and stores the
 * result in MemberPreference. The app stops the timer when it goes to the background or the member
 * signs out.
 */
public class OAuthUpdateTimerTask {

    /** Refresh period; well inside the lifetime of an identity access token. */
    static final long REFRESH_PERIOD_MS = 15 * 60 * 1000L;

    private static OAuthUpdateTimerTask instance;

    private Timer timer;

    private OAuthUpdateTimerTask() {
    }

    public static synchronized OAuthUpdateTimerTask getInstance() {
        if (instance == null) {
            instance = new OAuthUpdateTimerTask();
        }
        return instance;
    }

    /**
     * A token has just been obtained: (re)starts the timer, whose first refresh comes one period
     * from now.
     */
    public synchronized void onOAuthFetched(String sender) {
        schedule(sender, REFRESH_PERIOD_MS);
    }

    /**
     * Refreshes at once when the timer is not running or no token is stored, then keeps the timer
     * going; otherwise leaves the running timer alone.
     */
    public synchronized void checkOauthStatus(String sender) {
        Context context = SharedToolkit.getApplicationContext();
        if (timer == null || context == null || TmUtil.isEmpty(MemberPreference.getOAuthToken(context))) {
            schedule(sender, 0);
        }
    }

    /** Stops the refreshing; a later onOAuthFetched starts it again. */
    public synchronized void onStopOauthUpdate() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    synchronized boolean isRunning() {
        return timer != null;
    }

    private void schedule(final String sender, long delayMs) {
        onStopOauthUpdate();
        timer = new Timer("OAuthUpdateTimer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                refresh(sender);
            }
        }, delayMs, REFRESH_PERIOD_MS);
    }

    private static void refresh(String sender) {
        String token = OAuthTokenRefreshHelper.refreshOAuthToken(sender);
        Context context = SharedToolkit.getApplicationContext();
        if (!TmUtil.isEmpty(token) && context != null) {
            MemberPreference.setOAuthToken(context, token);
        }
    }
}
