/*
 * Declares the builders that turn event, venue, purchase and error data into analytics payloads.
 * They produce SharedParams maps for page views, events and purchases, Crashlytics Answers
 * CustomEvent objects for web, purchase and unsupported-discovery reports, and mParticle and
 * Branch commerce objects. A purchase is described by a DigitalData and a TrackerData pair. The
 * mparticlePurchase call takes an already built SharedParams as the base for its commerce
 * parameters.
 */
package com.dranotix.mobile.android.library.iccp.tracking;

import com.crashlytics.android.answers.CustomEvent;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.product.commerce.BranchCommerceEvent;
import com.dranotix.android.shared.tracking.product.commerce.CommerceEventPurchaseParams;
import com.dranotix.mobile.android.library.models.DigitalData;

import java.util.Map;

public interface TrackerParamFactory {

    SharedParams sharedPageView(Event event, String sourceEdp);

    SharedParams sharedEvent(Event event, String sourceEdp);

    SharedParams sharedPurchase(DigitalData digitalData, TrackerData trackerData);

    CustomEvent fabricEvent(String action, String tapId, String discoveryId, String viewType);

    CustomEvent fabricWebError(String error, String action, String tapId, String discoveryId);

    CustomEvent fabricPurchase(String action, String tapId, String discoveryId, double price, int quantity);

    CustomEvent fabricPurchaseCanceled(String action, String tapId, String discoveryId);

    CustomEvent fabricPurchaseFailed(String error, String action, String tapId, String discoveryId);

    /**
     * The sharedParams argument is the builder's starting point, so callers build it first,
     * typically with sharedPurchase.
     */
    CommerceEventPurchaseParams mparticlePurchase(DigitalData digitalData, TrackerData trackerData, SharedParams sharedParams);

    BranchCommerceEvent branchPurchase(TrackerData trackerData);

    /**
     * The map carries extra attributes copied onto the event as they are; the implementation
     * accepts a null map.
     */
    CustomEvent fabricDiscoveryNotSupported(String url, Map<String, String > eventParams);

}
