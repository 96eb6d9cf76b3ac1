// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
// The way messages come in: the push service hands each Marketing Cloud push's data to handleMessage.
package com.salesforce.marketingcloud.messages.push;

import android.content.Context;
import android.util.Log;

import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

import java.util.Date;
import java.util.Map;

/** Whether the user wants Marketing Cloud pushes, kept as the app sets it, and the received pushes. */
public final class PushMessageManager {
    private final Context context;
    private final NotificationCustomizationOptions options;
    private final InboxMessageManager inbox;
    private volatile boolean pushEnabled = true;

    /** inbox is null when the app did not enable the inbox. */
    public PushMessageManager(Context context, NotificationCustomizationOptions options, InboxMessageManager inbox) {
        this.context = context;
        this.options = options;
        this.inbox = inbox;
    }

    public void enablePush() {
        pushEnabled = true;
        Log.d("MCPush", "Push enabled");
    }

    public void disablePush() {
        pushEnabled = false;
        Log.d("MCPush", "Push disabled");
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * A received push, as the SDK's messaging service hands it over: copied into the inbox when the
     * inbox is enabled, and shown as a notification with the app's options while push is enabled.
     * The data's keys are read as {@link NotificationMessage} says.
     */
    public boolean handleMessage(Map<String, String> data) {
        NotificationMessage message = NotificationMessage.fromPushData(data);
        Log.d("MCPush", "Push received: " + message.id());
        if (inbox != null) {
            inbox.pushCopyToInbox(message, new Date());
        }
        if (pushEnabled) {
            NotificationManager.showNotification(context, options, message);
        }
        return true;
    }
}
