package com.dranotix.mobile.android.library.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.dataservices.PushNotificationHelper;

/**
 * The summary notification that heads the group of push messages. From Android N the system
 * bundles a group only under a summary, so each push message of the group posts it too.
 */
public final class GroupPushNotificationUtils {

    /** The group every push message is posted in. */
    public static final String GROUP_KEY = "com.salesforce.marketingcloud.ticketmaster";
    private static final int SUMMARY_ID = 0x7a11;

    private GroupPushNotificationUtils() {
    }

    /**
     * Posts (or refreshes) the summary on Android N and later; earlier versions don't bundle, so
     * nothing is posted there.
     */
    public static void createGroupSummaryNotificationIfDeviceIsGraterThanM(Context context, int smallIcon) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            postSummary(context, smallIcon);
        }
    }

    /**
     * Brings the summary in line with the messages still shown (on Android N and later): it is
     * posted while any message of the group is shown and removed once none is.
     */
    public static void createGroupSummaryNotificationAndroidN(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        boolean messageShown = false;
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            Notification notification = shown.getNotification();
            if (shown.getId() != SUMMARY_ID && GROUP_KEY.equals(notification.getGroup())) {
                messageShown = true;
                break;
            }
        }
        if (messageShown) {
            postSummary(context, R.drawable.tm_app_icon);
        } else {
            manager.cancel(SUMMARY_ID);
        }
    }

    private static void postSummary(Context context, int smallIcon) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification summary = new NotificationCompat.Builder(context, PushNotificationHelper.ANDROID_O_TM_NOTIFICATION_CHANNEL)
                .setSmallIcon(smallIcon)
                .setGroup(GROUP_KEY)
                .setGroupSummary(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .build();
        manager.notify(SUMMARY_ID, summary);
    }
}
