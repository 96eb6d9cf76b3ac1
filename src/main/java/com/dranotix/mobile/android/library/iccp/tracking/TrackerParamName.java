package com.dranotix.mobile.android.library.iccp.tracking;

/**
 * Event names, attribute keys and fixed values used by the ICCP trackers.
 */
public interface TrackerParamName {

    /**
     * Name of a page for tracking, or null for a null page. hasDiscoveryId tells whether the event
     * is known to Discovery.
     */
    String pageName(Page page, boolean hasDiscoveryId);

    String platform();

    String experience();

    /**
     * The suffix appended to a name or identifier to carry an error.
     */
    String error(String error);

    String customEventWeb();

    String customEventWebError();

    String customEventPurchase();

    String customEventPurchaseCanceled();

    String customEventPurchaseFailed();

    String customEventDiscoveryNotSupported();

    String customAttributeName();

    String customAttributeTapId();

    String customAttributeDiscoveryId();

    String customAttributeViewType();

    String customAttributeError();

    String customAttributeNameAndError();

    String customAttributeTapIdAndError();

    String customAttributeDiscoveryIdAndError();

    String customAttributePrice();

    String customAttributeTicketQuantity();

    String customAttributeUrl();

    String purchaseEvent();

    String purchaseTrackerId();

    String purchaseTrackerAction();

    String resaleEvent();

    String resaleTrackerId();

    String resaleTrackerAction();
}
