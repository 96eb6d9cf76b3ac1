/*
 * Contract for a marketing tracker. Its search, cart, event, artist, inbox, purchase and
 * notification methods each take a TrackerParams. The setters configure an nid value, the
 * subscriber key, a bot flag and whether tracking is enabled.
 */
package com.dranotix.android.shared.tracking;

/**
 * Tracks exact target analytics
 */

public interface ExactTargetTracker {

    /**
     * Tracks search
     */
    void trackETSearch(final TrackerParams params);

    /**
     * Tracks cart
     */
    void trackETCart(final TrackerParams params);

    /**
     * Tracks event
     */
    void trackETEvent(final TrackerParams params);

    /**
     * Tracks artist
     */
    void trackETArtist(final TrackerParams params);

    void subscribeInbox(final TrackerParams params);

    void purchaseCompleted(final TrackerParams params);

    void trackETNotificationClick(final TrackerParams params);

    void trackETOnsaleNotification(final TrackerParams params);

    void setNid(String value);

    void setSubscriberKey(String subscriberKey);
    void setIsGoogleBot(boolean isGoogleBot);
    void setExactTargetTrackingEnabled(boolean enabled);
}
