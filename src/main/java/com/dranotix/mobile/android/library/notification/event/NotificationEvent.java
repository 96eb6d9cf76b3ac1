package com.dranotix.mobile.android.library.notification.event;

/**
 * Interface to determine event selection, channel for {@link NotificationEvent} event
 *
 */

public interface NotificationEvent {

    enum NotificationChannel {
        /**
         * ANY asks for every badge to be refreshed, not one channel's.
         */
        ANY,
        INBOX
    }

    NotificationChannel getChannel();
}
