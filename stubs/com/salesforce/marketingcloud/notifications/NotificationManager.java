// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/** Hooks through which the app shapes push notifications, and the SDK's default builder. */
public final class NotificationManager {
    private static final String TAG = "MCNotificationManager";
    private static int lastNotificationId;

    private NotificationManager() {
    }

    public interface NotificationBuilder {
        NotificationCompat.Builder setupNotificationBuilder(Context context, NotificationMessage message);
    }

    public interface NotificationLaunchIntentProvider {
        PendingIntent getNotificationPendingIntent(Context context, NotificationMessage message);
    }

    public interface NotificationChannelIdProvider {
        String getNotificationChannelId(Context context, NotificationMessage message);
    }

    /** A builder on the given channel with the icon, the message title and its alert text. */
    public static NotificationCompat.Builder getDefaultNotificationBuilder(Context context,
            NotificationMessage message, String channelId, int smallIconResId) {
        String title = message.payload().get("title");
        String alert = message.payload().get("alert");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIconResId)
                .setContentText(alert)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alert));
        if (title != null && !title.isEmpty()) {
            builder.setContentTitle(title);
        }
        return builder;
    }

    /**
     * Posts a received push as the SDK does with the app's options: the default builder on the
     * app's channel, opening the app's launch intent when tapped.
     */
    public static void showNotification(Context context, NotificationCustomizationOptions options,
            NotificationMessage message) {
        String channelId = options.channelIdProvider.getNotificationChannelId(context, message);
        NotificationCompat.Builder builder = getDefaultNotificationBuilder(context, message, channelId,
                options.smallIconResId)
                .setContentIntent(options.launchIntentProvider.getNotificationPendingIntent(context, message))
                .setAutoCancel(true);
        int id;
        synchronized (NotificationManager.class) {
            id = ++lastNotificationId;
        }
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    /**
     * The SDK would wrap the intent to count the open; nothing is counted here, so the app's own
     * intent is returned as it is.
     */
    public static PendingIntent redirectIntentForAnalytics(Context context, PendingIntent pendingIntent,
            NotificationMessage message, boolean autoCancel) {
        Log.d(TAG, "Notification open for message " + (message == null ? null : message.id()));
        return pendingIntent;
    }
}
