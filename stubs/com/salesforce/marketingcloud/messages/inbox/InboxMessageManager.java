// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud.messages.inbox;

import java.util.ArrayList;
import java.util.List;

/**
 * The inbox held on the device. Messages come only from the Marketing Cloud server, which is not
 * contacted, so the inbox stays as the SDK holds it (empty).
 */
public final class InboxMessageManager {
    private final List<InboxMessage> messages = new ArrayList<>();

    public InboxMessageManager() {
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
