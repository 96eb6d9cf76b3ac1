/*
 * Handles two kinds of broadcast: a boot-completed broadcast rebuilds the scheduled transfer
 * alarms, and any other broadcast is treated as a fired alarm carrying an event and an order in a
 * bundle. For a fired alarm it cancels that event's alarm and, when the order is present and
 * transfer notifications are allowed by the helper and the app preference, posts a low-priority
 * notification. Tapping that notification opens MyTicketsActivity on the order's tickets view,
 * flagged as launched from a local notification. Posting also depends on the user's master toggle.
 */
package com.dranotix.mobile.android.library.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.dataservices.PushNotificationHelper;
import com.dranotix.mobile.android.library.resource.TabMenuResource;
import com.dranotix.mobile.android.library.transfer.TransferNotificationAlarmHelper;
import com.dranotix.mobile.android.library.ui.activity.AbstractTicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.MyTicketsActivity;

/**
 * BroadcastReceiver to receive specific system/pending intents to display local notifications.
 */
public class TransferNotificationReceiver extends BroadcastReceiver {

    /**
     * Key of the Bundle extra that holds the serialized event and order under the BUNDLE_KEY_EVENT
     * and BUNDLE_KEY_ORDER keys.
     */
    public static final String EXTRA_BUNDLE = "com.dranotix.mobile.EXTRA_BUNDLE";
    /**
     * Fixed id passed along with the event's tap id when posting, so every transfer notification
     * uses this same id.
     */
    private static final int NOTIFICATION_ID = 204863;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            /* Rebuild Alarm Intents list on device reboot. */
            TransferNotificationAlarmHelper.rescheduleAlarms(context);
        } else {
            // A missing bundle makes getSerializable throw NullPointerException and a wrongly
            // typed value throws ClassCastException; both are RuntimeExceptions, so they are
            // logged and the locals keep whatever was read before the failure.
            Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
            Event event = null;
            Order order = null;
            try {
                event = (Event) bundle.getSerializable("BUNDLE_KEY_EVENT");
                // Read after the event, so if only this cast fails the event is already set: the
                // alarm is still cancelled but no notification is shown.
                order = (Order) bundle.getSerializable("BUNDLE_KEY_ORDER");
            } catch (RuntimeException e) {
                Crashlytics.logException(e);
            }

            // The alarm is cancelled before the order and preference checks, so it is dropped even
            // when no notification follows.
            if (event != null) {
                /* Alarm was triggered so cancel the alarm for this event. */
                TransferNotificationAlarmHelper.cancelAlarm(context, event.getTapId());

                if (order != null && TransferNotificationAlarmHelper.notificationsEnabled(context)
                        && !AppPreference.disableTransferNotifications(context)) {
                    /* All the needed data to display a notification is available so display a transfer tickets notification. */
                    displayNotification(context, event, order);
                }
            }
        }
    }

    private PendingIntent getLaunchMyTicketsIntent(Context context, Event event, Order order) {
        Intent launchIntent = new Intent(context, MyTicketsActivity.class);
        launchIntent.putExtra("BUNDLE_KEY_EVENT", event);
        launchIntent.putExtra("BUNDLE_KEY_ORDER", order);
        launchIntent.putExtra("BUNDLE_KEY_MY_TICKET_VIEW", AbstractTicketsActivity.TicketView.TICKETS_ORDER);

        /* Marks the launch as coming from a local notification. */
        launchIntent.putExtra("BUNDLE_KEY_FROM_LOCAL_NOTIFICATION", true);

        // Using the tap id's hashCode as request code gives each event its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one for the same event.
        return PendingIntent.getActivity(
                context,
                event.getTapId().hashCode(),
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    private void displayNotification(Context context, Event event, Order order) {
        PendingIntent launchMyTicketsIntent = getLaunchMyTicketsIntent(context, event, order);

        Notification.Builder mBuilder = new Notification.Builder(context)
                .setContentTitle(event.getTitle())
                .setContentText(context.getString(R.string.notification_transfer_tickets))
                .setSmallIcon(TabMenuResource.NOTIFICATION_ICON)
                .setAutoCancel(true)
                .setContentIntent(launchMyTicketsIntent)
                .setPriority(Notification.PRIORITY_LOW)
                .setOnlyAlertOnce(true);

        // setChannelId exists only from API 26, and on those versions a notification without a
        // channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setGroup("tm");
            mBuilder.setChannelId(PushNotificationHelper.ANDROID_O_TM_NOTIFICATION_CHANNEL);
        }

        // The master toggle is checked only after the builder is set up; when it is off nothing is
        // posted.
        if (UserPreference.getMasterToggle(context)) {
            ToolkitHelper.sendNotification(event.getTapId(), NOTIFICATION_ID, mBuilder.build(), context);
        }
    }

}
