/*
 * Implements the tracker payload builders. Every event, attribute and tracker name comes from the
 * TrackerParamName given at construction, and the data comes from the caller's Event, DigitalData
 * and TrackerData objects. The fabric builders share setBasicParams, which writes the action, tap
 * id and discovery id attributes. Each method returns a new object and keeps no state between
 * calls, so the methods can be called in any order. Purchase tracking chains three steps:
 * sharedPurchase builds the SharedParams that mparticlePurchase then extends.
 */
package com.dranotix.mobile.android.library.iccp.tracking;

import android.text.TextUtils;

import com.crashlytics.android.answers.CustomEvent;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.product.commerce.BranchCommerceEvent;
import com.dranotix.android.shared.tracking.product.commerce.CommerceEventPurchaseParams;
import com.dranotix.mobile.android.library.models.DigitalData;
import com.dranotix.mobile.android.library.models.Item;

import java.util.Map;

public class TrackerParamFactoryImpl implements TrackerParamFactory {

    /**
     * Source of every event name, attribute key and tracker code written by this class.
     */
    private final TrackerParamName trackerParamName;

    public TrackerParamFactoryImpl(TrackerParamName paramName) {
        this.trackerParamName = paramName;
    }

    /**
     * Builds the same parameter set as sharedEvent: platform, stored market info, the event, the
     * event's venue and the given source EDP value.
     */
    @Override
    public SharedParams sharedPageView(Event event, String sourceEdp) {
        return new SharedParams.MapBuilder()
                .appPlatform(trackerParamName.platform())
                .initWithStoredMarketInfo()
                .initWithEvent(event)
                .initWithVenue(event.getVenue())
                .sourceEDP(sourceEdp)
                .build();
    }

    @Override
    public SharedParams sharedEvent(Event event, String sourceEdp) {
        return new SharedParams.MapBuilder()
                .appPlatform(trackerParamName.platform())
                .initWithStoredMarketInfo()
                .initWithEvent(event)
                .initWithVenue(event.getVenue())
                .sourceEDP(sourceEdp)
                .build();
    }

    @Override
    public SharedParams sharedPurchase(DigitalData digitalData, TrackerData trackerData) {
        // Joins every non-null ticket type name, each followed by one space. For example, items
        // named GA, null and VIP give "GA VIP " with a trailing space, and no items give an empty
        // string.
        StringBuilder ticketType = new StringBuilder();
        for (Item item : digitalData.getItems()) {
            if (item.getTicketTypeName() != null) {
                ticketType.append(item.getTicketTypeName()).append(" ");
            }
        }
        // Takes event, venue and promoter from trackerData and the category names and ids from
        // digitalData. Unlike sharedPageView, it sets no app platform here.
        return new SharedParams.MapBuilder()
                .initWithStoredMarketInfo()
                .initWithEvent(trackerData.getEvent())
                .initWithVenue(trackerData.getVenue())
                .initWithPromoter(trackerData.getPromoter())
                .ticketType(ticketType.toString())
                .majorCatName(digitalData.getMajorCategoryName())
                .majorCatId(digitalData.getMajorCategoryID())
                .minorCatName(digitalData.getMinorCategoryName())
                .minorCatId(digitalData.getMinorCategoryID())
                .build();
    }

    /**
     * Adds the view type to the three basic attributes, under the customEventWeb event name.
     */
    @Override
    public CustomEvent fabricEvent(String action, String tapId, String discoveryId, String viewType) {
        CustomEvent fabricEvent = setBasicParams(new CustomEvent(trackerParamName.customEventWeb()), action, tapId, discoveryId);
        fabricEvent.putCustomAttribute(trackerParamName.customAttributeViewType(), viewType);
        return fabricEvent;
    }

    @Override
    public CustomEvent fabricWebError(String error, String action, String tapId, String discoveryId) {
        // Skips setBasicParams, so a null argument is not replaced with an empty string. String
        // concatenation turns a null action, tap id or discovery id into the text null.
        CustomEvent fabricEvent = new CustomEvent(trackerParamName.customEventWebError());
        fabricEvent.putCustomAttribute(trackerParamName.customAttributeError(), error);
        // Each of the three combined attributes appends trackerParamName.error(error) to one
        // identifier, so every identifier can be grouped by error.
        fabricEvent.putCustomAttribute(trackerParamName.customAttributeNameAndError(), action + trackerParamName.error(error));
        fabricEvent.putCustomAttribute(trackerParamName.customAttributeDiscoveryIdAndError(), discoveryId + trackerParamName.error(error));
        fabricEvent.putCustomAttribute(trackerParamName.customAttributeTapIdAndError(), tapId + trackerParamName.error(error));
        return fabricEvent;
    }

    @Override
    public CustomEvent fabricPurchase(String action, String tapId, String discoveryId, double price, int quantity) {
        CustomEvent fabricEvent = setBasicParams(new CustomEvent(trackerParamName.customEventPurchase()), action, tapId, discoveryId);
        // Price and quantity are boxed to Double and Integer and stored as numeric attributes, not
        // strings.
        fabricEvent.putCustomAttribute(trackerParamName.customAttributePrice(), price);
        fabricEvent.putCustomAttribute(trackerParamName.customAttributeTicketQuantity(), quantity);
        return fabricEvent;
    }

    /**
     * Carries only the three basic attributes.
     */
    @Override
    public CustomEvent fabricPurchaseCanceled(String action, String tapId, String discoveryId) {
        return setBasicParams(new CustomEvent(trackerParamName.customEventPurchaseCanceled()), action, tapId, discoveryId);
    }

    /**
     * Same attributes as fabricPurchaseCanceled, plus the raw error text.
     */
    @Override
    public CustomEvent fabricPurchaseFailed(String error, String action, String tapId, String discoveryId) {
        CustomEvent fabricEvent = setBasicParams(new CustomEvent(trackerParamName.customEventPurchaseFailed()), action, tapId, discoveryId);
        fabricEvent.putCustomAttribute(trackerParamName.customAttributeError(), error);
        return fabricEvent;
    }

    /**
     * Normalizes null or empty values to "" through TextUtils.isEmpty. For example, a null tap id
     * is stored as "". Returns the same event it was given, so calls can be chained.
     */
    private CustomEvent setBasicParams(CustomEvent fabricEvent, String action, String tapId, String discoveryId) {
        fabricEvent.putCustomAttribute(trackerParamName.customAttributeName(),
                TextUtils.isEmpty(action) ? "" : action);
        fabricEvent.putCustomAttribute(trackerParamName.customAttributeTapId(),
                TextUtils.isEmpty(tapId) ? "" : tapId);
        fabricEvent.putCustomAttribute(trackerParamName.customAttributeDiscoveryId(),
                TextUtils.isEmpty(discoveryId) ? "" : discoveryId);
        return fabricEvent;

    }

    /**
     * Starts from the caller's SharedParams and adds the order id, the cart, and the delivery and
     * payment methods. The sourceEdp value comes from trackerParamName.experience(), not from the
     * caller.
     */
    @Override
    public CommerceEventPurchaseParams mparticlePurchase(DigitalData digitalData, TrackerData trackerData, SharedParams sharedParams) {
        // A single resale flag selects the resale or the purchase variant for the event code, the
        // tracker id and the tracker action together, so the three always match.
        boolean isResale = digitalData.getIsResale();
        return new CommerceEventPurchaseParams.Builder(sharedParams)
                .orderId(trackerData.getOrder().getId())
                .initWithCart(trackerData.getCart())
                .sourceEdp(trackerParamName.experience())
                .deliverMethod(digitalData.getShippingMethod())
                .paymentMethod(digitalData.getPaymentMethod())
                .eventCode(isResale ? trackerParamName.resaleEvent() : trackerParamName.purchaseEvent())
                .actionTrackerId(isResale ? trackerParamName.resaleTrackerId() : trackerParamName.purchaseTrackerId())
                .actionTracker(isResale ? trackerParamName.resaleTrackerAction() : trackerParamName.purchaseTrackerAction())
                .build();
    }

    /**
     * Returns null unless both the cart and the order are present, so callers must check the
     * result before logging it.
     */
    @Override
    public BranchCommerceEvent branchPurchase(TrackerData trackerData) {
        return (trackerData.getCart() != null && trackerData.getOrder() != null)
                ? new BranchCommerceEvent.Builder()
                .revenue(trackerData.getCart().getGrandTotal())
                .currencyType(trackerData.getCart().getCurrency())
                .products(trackerData.getCart().getOffers())
                .transactionId(trackerData.getOrder().getId())
                .build()
                : null;
    }

    /**
     * Stores the URL, then copies each map entry, using its key as the attribute name.
     */
    @Override
    public CustomEvent fabricDiscoveryNotSupported(String url, Map<String, String> eventParams) {
        CustomEvent fabricEvent = new CustomEvent(trackerParamName.customEventDiscoveryNotSupported());
        fabricEvent.putCustomAttribute(trackerParamName.customAttributeUrl(), url);
        // A null map adds nothing beyond the URL.
        if (eventParams != null) {
            for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                fabricEvent.putCustomAttribute(entry.getKey(), entry.getValue());
            }
        }
        return fabricEvent;
    }
}
