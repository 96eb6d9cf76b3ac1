// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
// Messages come in one way only: a push handed to PushMessageManager.handleMessage is copied into this inbox.
package com.salesforce.marketingcloud.messages.inbox;

import com.salesforce.marketingcloud.notifications.NotificationMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The inbox held on the device. The SDK would download it from the Marketing Cloud server, which
 * is not contacted; here it holds the pushes delivered to the SDK (push copy to inbox), newest
 * first.
 */
public final class InboxMessageManager {
    private final List<InboxMessage> messages = new ArrayList<>();

    public InboxMessageManager() {
    }

    /**
     * Keeps a delivered push as an inbox message: its id, url, custom keys and image, the alert as
     * subject, and the delivery time as start date. Called by the SDK's push handling.
     */
    public synchronized void pushCopyToInbox(NotificationMessage push, Date delivered) {
        String mediaUrl = push.payload().get("_mediaUrl");
        messages.add(0, new InboxMessage(push.id(), push.payload().get("alert"), push.url(), delivered,
                push.customKeys(), mediaUrl == null ? null : new InboxMessage.Media(mediaUrl)));
    }

    /** A copy of the messages, newest first as held. */
    public synchronized List<InboxMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getUnreadMessageCount() {
        int unread = 0;
        for (InboxMessage message : messages) {
            if (!message.read()) {
                unread++;
            }
        }
        return unread;
    }

    public synchronized void setMessageRead(InboxMessage message) {
        if (message != null) {
            for (InboxMessage held : messages) {
                if (held == message || (held.id() != null && held.id().equals(message.id()))) {
                    held.markRead();
                }
            }
            message.markRead();
        }
    }
}
