package com.dranotix.mobile.android.library.notification.event.impl;

import com.dranotix.mobile.android.library.notification.event.NotificationEvent;

/**
 * Posted when a notification of a channel has been read, so that channel's badge is counted
 * again.
 */
public class DecreaseNotificationEvent implements NotificationEvent {

    private final NotificationChannel channel;

    public DecreaseNotificationEvent(NotificationChannel channel) {
        this.channel = channel;
    }

    @Override
    public NotificationChannel getChannel() {
        return channel;
    }
}
