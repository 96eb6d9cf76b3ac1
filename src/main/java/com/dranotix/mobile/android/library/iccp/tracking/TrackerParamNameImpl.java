/*
 * Supplies the fixed strings for the ICCP trackers. Every method except pageName and error returns
 * the same constant on each call. pageName maps each Page to the tracking name of the matching
 * ICCPTracker class and marks events without a Discovery id. error builds a suffix from its
 * argument.
 */
package com.dranotix.mobile.android.library.iccp.tracking;

import com.dranotix.android.shared.tracking.SharedParams;

/**
 * Page names are the TRACKING_NAMEs of {@link ICCPTracker}; an event that is not known to
 * Discovery gets " (TAP)" appended, e.g. "ICCP-EDP: Seat Map (TAP)". Purchase codes and action
 * ids are the ones the other checkouts log.
 */
public class TrackerParamNameImpl implements TrackerParamName {

    @Override
    public String pageName(Page page, boolean hasDiscoveryId) {
        // Handled before the switch, because switching on a null enum throws NullPointerException.
        if (page == null) {
            return null;
        }
        String name;
        switch (page) {
            case TICKET_LIST:
                name = ICCPTracker.EventDetailsPageTicketList.TRACKING_NAME;
                break;
            case SEAT_MAP:
                name = ICCPTracker.EventDetailsPageSeatMap.TRACKING_NAME;
                break;
            case TICKET_OFFERS:
                name = ICCPTracker.EventDetailsPageTicketOffer.TRACKING_NAME;
                break;
            case UPSELLS:
                name = ICCPTracker.ResponsiveCheckoutUpsells.TRACKING_NAME;
                break;
            case SHIPPING:
                name = ICCPTracker.ResponsiveCheckoutShipping.TRACKING_NAME;
                break;
            case BILLING:
                name = ICCPTracker.ResponsiveCheckoutBilling.TRACKING_NAME;
                break;
            case PURCHASE_COMPLETED:
                name = ICCPTracker.ResponsiveCheckoutPurchase.TRACKING_NAME;
                break;
            // Reached only by a Page constant without its own case here. The enum's name is used
            // then, and the TAP rule below still applies.
            default:
                name = page.name();
                break;
        }
        // Example: TICKET_LIST with hasDiscoveryId true returns the ticket list tracking name
        // unchanged; with false, " (TAP)" is appended.
        return hasDiscoveryId ? name : name + " (TAP)";
    }

    @Override
    public String platform() {
        return SharedParams.Platform.ICCP;
    }

    @Override
    public String experience() {
        return "ICCP Experience";
    }

    @Override
    public String error(String error) {
        // Example: error("timeout") returns " - timeout"; a null argument gives " - null" through
        // string concatenation.
        return " - " + error;
    }

    @Override
    public String customEventWeb() {
        return "ICCP Web Page";
    }

    @Override
    public String customEventWebError() {
        return "ICCP Web Error";
    }

    @Override
    public String customEventPurchase() {
        return "ICCP Purchase";
    }

    @Override
    public String customEventPurchaseCanceled() {
        return "ICCP Purchase Canceled";
    }

    @Override
    public String customEventPurchaseFailed() {
        return "ICCP Purchase Failed";
    }

    @Override
    public String customEventDiscoveryNotSupported() {
        return "ICCP Discovery Not Supported";
    }

    @Override
    public String customAttributeName() {
        return "Name";
    }

    @Override
    public String customAttributeTapId() {
        return "TAP ID";
    }

    @Override
    public String customAttributeDiscoveryId() {
        return "Discovery ID";
    }

    @Override
    public String customAttributeViewType() {
        return "View Type";
    }

    @Override
    public String customAttributeError() {
        return "Error";
    }

    @Override
    public String customAttributeNameAndError() {
        return "Name and Error";
    }

    @Override
    public String customAttributeTapIdAndError() {
        return "TAP ID and Error";
    }

    @Override
    public String customAttributeDiscoveryIdAndError() {
        return "Discovery ID and Error";
    }

    @Override
    public String customAttributePrice() {
        return "Price";
    }

    @Override
    public String customAttributeTicketQuantity() {
        return "Ticket Quantity";
    }

    @Override
    public String customAttributeUrl() {
        return "URL";
    }

    /**
     * Purchase and resale each have three values here: an event code, a tracker id and an action.
     * Keep each set of three in step.
     */
    @Override
    public String purchaseEvent() {
        return "P";
    }

    @Override
    public String purchaseTrackerId() {
        return "9616";
    }

    @Override
    public String purchaseTrackerAction() {
        return "Primary Ticket Purchase";
    }

    @Override
    public String resaleEvent() {
        return "R";
    }

    @Override
    public String resaleTrackerId() {
        return "9617";
    }

    @Override
    public String resaleTrackerAction() {
        return "Resale Ticket Purchase";
    }
}
