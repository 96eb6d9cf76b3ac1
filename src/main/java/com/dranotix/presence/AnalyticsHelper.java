package com.dranotix.presence;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A helper class that sends custom analytic events as local broadcast {@link Intent}s.
 */
public final class AnalyticsHelper {
    /**
     * A broadcast event for success of the NTP Time Synchronization process.
     */
    public static final String EVENT_NTP_SYNC_COMPLETE = "com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_COMPLETE";

    /**
     * A broadcast event for failure of the NTP Time Synchronization process.
     */
    public static final String EVENT_NTP_SYNC_FAIL = "com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_FAIL";

    /**
     * A broadcast event for the initiation of the NTP Time Synchronization process.
     */
    public static final String EVENT_NTP_SYNC_INITIATE = "com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_INITIATE";

    /**
     * A broadcast event for offline NTP Time Synchronization process.
     */
    public static final String EVENT_NTP_SYNC_OFFLINE = "com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_OFFLINE";

    /**
     * Extra key holding the NTP URL; sent with {@link #EVENT_NTP_SYNC_INITIATE}.
     */
    public static final String KEY_NTP_SYNC_URL = "com.dranotix.presence.time.SecureEntryClock.NTP_SYNC_URL";

    /**
     * Only static helpers; no instances.
     */
    private AnalyticsHelper() {
    }

    /**
     * Sends the {@link Intent} as a local broadcast from the given {@link Context}. Does nothing if the
     * context is null.
     *
     * @param context the context
     * @param intent  the {@link Intent}
     */
    public static void sendAnalyticEvent(Context context, Intent intent) {
        if (context != null) {
            // Delivered only inside this app process. Receivers must register through
            // LocalBroadcastManager, not Context.registerReceiver.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Sends an {@link Intent} with the given action as a local broadcast from the given {@link Context}.
     *
     * @param context the context
     * @param action  the custom action to include in the {@link Intent}
     */
    public static void sendAnalyticEvent(Context context, String action) {
        // Builds a bare Intent with only the action set and no extras.
        sendAnalyticEvent(context, new Intent(action));
    }

    /**
     * Sends an {@link #EVENT_NTP_SYNC_INITIATE} {@link Intent} carrying the NTP url as a local broadcast.
     *
     * @param ntpUrl the NTP url to include in the {@link Intent}
     */
    public static void sendAnalyticEventForNtpUrl(Context context, String ntpUrl) {
        // Receivers read the URL with KEY_NTP_SYNC_URL. A null ntpUrl is still put as an extra.
        Intent intent = new Intent();
        intent.setAction(EVENT_NTP_SYNC_INITIATE);
        intent.putExtra(KEY_NTP_SYNC_URL, ntpUrl);
        AnalyticsHelper.sendAnalyticEvent(context, intent);
    }
}
