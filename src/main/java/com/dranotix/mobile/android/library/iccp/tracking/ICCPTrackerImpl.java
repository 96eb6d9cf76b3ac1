/*
 * Fans screen and purchase tracking out to several analytics back ends: Tracker, EventTracker,
 * CommerceTracker, ExactTargetTracker and ButtonSdkTracker come from SharedToolkit, and Answers
 * and Branch from their own singletons. Each back end is null-checked and skipped when it is
 * unavailable. Screen callbacks run onPageView and then onEvent, which build params from the Event
 * and from names supplied by TrackerParamName. Purchase completion parses JSON into DigitalData,
 * rebuilds Event, Order and Cart objects in createTrackingData, and derives each back end's
 * payload from them through TrackerParamFactory. The instance holds no state beyond its two
 * injected collaborators.
 */
package com.dranotix.mobile.android.library.iccp.tracking;

import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.GsonBuilder;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.Promoter;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.obrenor.services.parsers.DateParserHelper;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.AddEventToCalendarParams;
import com.dranotix.android.shared.tracking.EventTracker;
import com.dranotix.android.shared.tracking.ExactTargetTracker;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;
import com.dranotix.android.shared.tracking.buttonsdk.ButtonSdkTracker;
import com.dranotix.android.shared.tracking.product.commerce.BranchCommerceEvent;
import com.dranotix.android.shared.tracking.product.commerce.CommerceEventPurchaseParams;
import com.dranotix.android.shared.tracking.product.commerce.CommerceTracker;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.iccp.DblTypeAdapter;
import com.dranotix.mobile.android.library.iccp.IntgrTypeAdapter;
import com.dranotix.mobile.android.library.models.DigitalData;
import com.dranotix.mobile.android.library.models.Item;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class ICCPTrackerImpl implements ICCPTracker {

    /**
     * Builds the per-back-end payloads: SharedParams, the mParticle commerce params, the Branch
     * commerce event and the Fabric CustomEvents.
     */
    private final TrackerParamFactory trackerParamFactory;
    /**
     * Supplies the platform string and page display names. pageName takes a flag telling whether
     * the event has a discovery id, so one page can map to two names.
     */
    private final TrackerParamName trackerParamName;

    public ICCPTrackerImpl(TrackerParamFactory trackerParamFactory, TrackerParamName trackerParamName) {
        this.trackerParamFactory = trackerParamFactory;
        this.trackerParamName = trackerParamName;
    }

    @Override
    public Class<?> getPageClass(Page page) {
        // Any page not listed here, including a page with no holder class, falls through to
        // Object.class.
        switch (page) {
            case TICKET_LIST:
                return EventDetailsPageTicketList.class;
            case SEAT_MAP:
                return EventDetailsPageSeatMap.class;
            case TICKET_OFFERS:
                return EventDetailsPageTicketOffer.class;
            case UPSELLS:
                return ResponsiveCheckoutUpsells.class;
            case SHIPPING:
                return ResponsiveCheckoutShipping.class;
            case BILLING:
                return ResponsiveCheckoutBilling.class;
            case PURCHASE_COMPLETED:
                return ResponsiveCheckoutPurchase.class;
        }
        return Object.class;
    }

    @Override
    public void trackExactTargetCart(Event event) {
        // ExactTarget cart tracking sends only timestamp, market, device id and, when non-null,
        // the event.
        ExactTargetTracker et = SharedToolkit.getExactTargetTracker();
        if (et != null) {
            et.trackETCart(getExactTargetTrackerParams(event));
        }
    }

    @Override
    public void onTicketListDisplayed(Event event, String incomingUrl) {
        // Each display callback logs a page view first and then a navigation event. Screens
        // reached by URL pass null for the from page.
        onPageView(Page.TICKET_LIST, event, incomingUrl, null);
        onEvent(Page.TICKET_LIST, event, incomingUrl, null);
    }

    @Override
    public void onSeatMapDisplayed(Event event, String incomingUrl) {
        onPageView(Page.SEAT_MAP, event, incomingUrl, null);
        onEvent(Page.SEAT_MAP, event, incomingUrl, null);
    }

    @Override
    public void onTicketOfferDisplayed(Event event, String incomingUrl) {
        onPageView(Page.TICKET_OFFERS, event, incomingUrl, null);
        onEvent(Page.TICKET_OFFERS, event, incomingUrl, null);
    }

    @Override
    public void onUpSellsDisplayed(Event event, Page from) {
        // Checkout screens pass the previous page in place of a URL, and it becomes the
        // arrived-from name.
        onPageView(Page.UPSELLS, event, null, from);
        onEvent(Page.UPSELLS, event, null, from);
    }

    @Override
    public void onShippingDisplayed(Event event, Page from) {
        onPageView(Page.SHIPPING, event, null, from);
        onEvent(Page.SHIPPING, event, null, from);
    }

    @Override
    public void onBillingDisplayed(Event event, Page from) {
        onPageView(Page.BILLING, event, null, from);
        onEvent(Page.BILLING, event, null, from);
    }

    @Override
    public void onPurchaseCompleted(String jsonData, Event event, Page from) {
        // Gson gets custom adapters for int, Integer, double and Double, so numeric fields of the
        // payload are read by IntgrTypeAdapter and DblTypeAdapter instead of Gson's defaults.
        DigitalData digitalData = new GsonBuilder()
                .registerTypeAdapter(int.class, new IntgrTypeAdapter())
                .registerTypeAdapter(Integer.class, new IntgrTypeAdapter())
                .registerTypeAdapter(double.class, new DblTypeAdapter())
                .registerTypeAdapter(Double.class, new DblTypeAdapter())
                .create().fromJson(jsonData, DigitalData.class);

        // Every payload is derived from the same DigitalData and rebuilt TrackerData. All of them
        // are built before any back end is called.
        TrackerData trackerData = createTrackingData(digitalData);
        TrackerParams params = createTrackingParams(digitalData, trackerData);
        SharedParams sharedParams = trackerParamFactory.sharedPurchase(digitalData, trackerData);
        // The Fabric purchase event reads title, tap id and discovery id from the rebuilt event,
        // plus the cart's grand total and the order's ticket count.
        CustomEvent fabricEvent = trackerParamFactory.fabricPurchase(trackerData.getEvent().getTitle(),
                trackerData.getEvent().getTapId(), trackerData.getEvent().getDiscoveryID(),
                trackerData.getCart().getGrandTotal(), trackerData.getOrder().getPurchasedTicketCount());
        CommerceEventPurchaseParams mparticleParams = trackerParamFactory.mparticlePurchase(digitalData, trackerData, sharedParams);
        BranchCommerceEvent branchEvent = trackerParamFactory.branchPurchase(trackerData);

        // Each back end is looked up and checked on its own, so a missing one does not stop the
        // others from being sent.
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.purchaseCompleted(params);
        }

        CommerceTracker commerceTracker = SharedToolkit.getCommerceTracker();
        if (commerceTracker != null) {
            commerceTracker.logCommerceEvent(mparticleParams);
        }

        Branch branch = Branch.getInstance();
        // Branch is skipped when branchPurchase yields null as well as when no Branch instance
        // exists.
        if (branch != null && branchEvent != null) {
            branch.sendCommerceEvent(branchEvent);
        }

        //button sdk
        ButtonSdkTracker buttonSdkTracker = SharedToolkit.getButtonSdkTracker();
        if (buttonSdkTracker != null) {
            // The Button SDK receives the same TrackerParams object that the main tracker got.
            buttonSdkTracker.trackButtonSdkOrder(params);
        }

        Answers answers = Answers.getInstance();
        if (answers != null) {
            answers.logCustom(fabricEvent);
        }

        // PURCHASE_COMPLETED is not among onPageView's Tracker cases, so this call logs only the
        // Answers page event.
        onPageView(Page.PURCHASE_COMPLETED, event, null, from);
    }

    @Override
    public void onPurchaseFailed(String errorMessage, Event event, Page from) {
        // Failure is reported to Answers only. A null event is sent as empty strings for title,
        // tap id and discovery id.
        Answers answers = Answers.getInstance();
        if (answers == null) {
            return;
        }

        answers.logCustom(trackerParamFactory.fabricPurchaseFailed(errorMessage,
                event == null ? "" : event.getTitle(),
                event == null ? "" : event.getTapId(),
                event == null ? "" : event.getDiscoveryID())
        );

    }

    @Override
    public void onWebPageError(String errorMessage, Event event) {
        // Web page errors follow the same Answers-only, null-tolerant pattern as purchase
        // failures.
        Answers answers = Answers.getInstance();
        if (answers == null) {
            return;
        }

        answers.logCustom(trackerParamFactory.fabricWebError(errorMessage,
                event == null ? "" : event.getTitle(),
                event == null ? "" : event.getTapId(),
                event == null ? "" : event.getDiscoveryID())
        );

    }


    @Override
    public void trackExactTargetEvent(DiscoveryEventDetailsData discoveryData, Event event) {

        // Returns before touching the event when ExactTarget is unavailable.
        ExactTargetTracker et = SharedToolkit.getExactTargetTracker();
        if (et == null) {
            return;
        }

        TrackerParams trackerParams = new TrackerParams();
        trackerParams.setTimeStamp(TrackerUtil.getCurrentTimestamp());
        trackerParams.setBrowseMarket(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
        trackerParams.setDeviceId(TrackerUtil.getDeviceId());


        // The event is attached only when discovery data has at least one attraction; otherwise
        // ExactTarget gets params with no event. The passed Event is mutated here, so it must be
        // non-null on this path.
        if (discoveryData != null) {
            if (discoveryData.attractionDataList() != null && discoveryData.attractionDataList().size() > 0) {
                Artist discoverArtist = new Artist();
                // Only the first attraction is used: its name and legacy id become the single
                // artist, replacing any existing artist list.
                discoverArtist.setArtistName(discoveryData.attractionDataList().get(0).name());
                discoverArtist.setTapId(discoveryData.attractionDataList().get(0).legacyId());
                List<Artist> artists = new ArrayList<>();
                artists.add(discoverArtist);
                event.setArtists(artists);

                // The start date may be set to null when the discovery date is missing or cannot
                // be parsed.
                event.setStartDate(getEventStartDate(discoveryData));
                event.setArtistNames(discoverArtist.getArtistName());

                trackerParams.setEventParam(event);
            }
        }

        et.trackETEvent(trackerParams);
    }


    /**
     * Walks dates, then eventStartData, then dateTime, and returns null at the first missing link.
     * A ParseException is logged at info level and also yields null.
     */
    private Date getEventStartDate(DiscoveryEventDetailsData discoveryEventDetailsData) {
        if (discoveryEventDetailsData.dates() != null &&
                discoveryEventDetailsData.dates().eventStartData() != null &&
                discoveryEventDetailsData.dates().eventStartData().dateTime() != null) {
            String eventStartDate = discoveryEventDetailsData.dates().eventStartData().dateTime();
            try {
                return DateParserHelper.parseGMTISO8601Date(eventStartDate);
            } catch (ParseException e) {
                Timber.i("Error while parsing date");
            }
        }

        return null;
    }

    @Override
    public void onCartAbandoned(Event event) {
        // Cart abandonment is logged to Answers as a purchase-canceled event, with empty strings
        // for a null event.
        Answers answers = Answers.getInstance();
        if (answers == null) {
            return;
        }

        answers.logCustom(trackerParamFactory.fabricPurchaseCanceled(
                event == null ? "" : event.getTitle(),
                event == null ? "" : event.getTapId(),
                event == null ? "" : event.getDiscoveryID()
        ));
    }

    @Override
    public void onApplicationRatingDisplayed() {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker == null) {
            return;
        }

        // The rating dialog is tracked with empty TrackerParams.
        TrackerParams p = new TrackerParams();
        tracker.trackRateMyAppDialog(p);
    }

    @Override
    public void onApplicationRated(String ratedAction) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker == null) {
            return;
        }

        TrackerParams p = new TrackerParams();
        p.setRateMyAppButtonClicked(ratedAction);

        // Only these three exact strings trigger a tracker call. Any other action sets the
        // button-clicked field on p but tracks nothing.
        switch (ratedAction) {
            case "TM_Mob: Rate_Later":
                tracker.trackRateMyAppLaterButtonClicked(p);
                break;
            case "TM_Mob: Rate_Now":
                tracker.trackRateMyAppOkButtonClicked(p);
                break;
            case "TM_Mob: No Thanks":
                tracker.trackRateMyAppNoThanksButtonClicked(p);
        }
    }

    @Override
    public void onAddedToCalendar(Event event, SharedParams sharedParams) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            // Reports the calendar add by short title and the start Date's toString form, so event
            // and its start date must be non-null here.
            tracker.trackAddToCalender(event.getShortTitle(), event.getStartDate().toString());
        }

        EventTracker eventTracker = SharedToolkit.getEventTracker();
        if (eventTracker != null) {
            // The EventTracker gets a separate params object wrapping the caller's SharedParams.
            AddEventToCalendarParams params = new AddEventToCalendarParams(sharedParams);
            eventTracker.logEvent(params);
        }
    }

    @Override
    public void onDiscoveryNotSupported(String value, Map<String, String> tags) {
        Answers answers = Answers.getInstance();
        if (answers == null) {
            return;
        }

        // Value and tags go to the factory unchanged.
        answers.logCustom(trackerParamFactory.fabricDiscoveryNotSupported(value, tags)
        );
    }

    /**
     * Tracker page views go out only for the six listed pages, keyed by getPageClass. The Answers
     * event is logged for every page, including PURCHASE_COMPLETED.
     */
    private void onPageView(Page page, Event event, String incomingUrl, Page from) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            switch (page) {
                case TICKET_LIST:
                case SEAT_MAP:
                case TICKET_OFFERS:
                case UPSELLS:
                case SHIPPING:
                case BILLING:
                    // Params are filled in a fixed order: platform, arrived-from, event, venue,
                    // artist. Each helper mutates and returns the same object.
                    TrackerParams params = new TrackerParams();
                    params = setPlatform(params);
                    params = setArrivedFrom(params, incomingUrl, from, event);
                    params = setEvent(params, event);
                    params = setVenue(params, event);
                    params = setArtist(params, event);
                    tracker.pageViewed(getPageClass(page), params);
                    break;
            }
        }

        Answers answers = Answers.getInstance();
        if (answers == null) {
            return;
        }
        // The event must be non-null here because its fields are read directly. The page name flag
        // is true when the discovery id is non-empty.
        answers.logCustom(trackerParamFactory.fabricEvent(event.getTitle(), event.getTapId(), event.getDiscoveryID(),
                trackerParamName.pageName(page, !TmUtil.isEmpty(event.getDiscoveryID())))
        );
    }

    /**
     * Sends an mParticle-style navigation event, then an Answers event, for the six display pages.
     */
    private void onEvent(Page page, Event event, String incomingUrl, Page from) {
        EventTracker eventTracker = SharedToolkit.getEventTracker();
        if (eventTracker != null) {
            // Shared params are named after the from page, which is null for URL-entry screens;
            // pageName receives it as is.
            SharedParams params = trackerParamFactory.sharedEvent(event,
                    trackerParamName.pageName(from, !TextUtils.isEmpty(event.getDiscoveryID()))
            );

            switch (page) {
                case TICKET_LIST:
                case SEAT_MAP:
                case TICKET_OFFERS:
                case UPSELLS:
                case SHIPPING:
                case BILLING:
                    // The navigation event carries the current page's name, while its shared
                    // params carry the previous page's name.
                    eventTracker.logEvent(new MParticleNavigationEvent(
                            trackerParamName.pageName(page, !TextUtils.isEmpty(event.getDiscoveryID())), params));
                    break;
            }
        }

        Answers answers = Answers.getInstance();
        if (answers == null) {
            return;
        }

        // Display callbacks reach this after onPageView has already logged an Answers event with
        // the same arguments, so each display produces two Answers entries.
        switch (page) {
            case TICKET_LIST:
            case SEAT_MAP:
            case TICKET_OFFERS:
            case UPSELLS:
            case SHIPPING:
            case BILLING:
                answers.logCustom(trackerParamFactory.fabricEvent(event.getTitle(), event.getTapId(),
                        event.getDiscoveryID(), trackerParamName.pageName(page, !TmUtil.isEmpty(event.getDiscoveryID())))
                );
                break;
        }
    }

    /**
     * Collects distinct ticket type ids in a set. For example, items with ids A, A and B give size
     * 2, so the result is true. A null or empty item list gives false.
     */
    private boolean hasMoreThanOneTicketType(DigitalData digitalData) {
        Set<String> ticketTypeIds = new HashSet<>();
        if (digitalData.getItems() == null) {
            return false;
        }
        for (Item i : digitalData.getItems()) {
            ticketTypeIds.add(i.getTicketTypeID());
        }

        return ticketTypeIds.size() > 1;
    }

    /**
     * True when the first item's ticket type name contains platinum in any letter case; for
     * example, VIP Platinum lowercases to vip platinum and matches.
     */
    private boolean ticketIsPlatinum(DigitalData digitalData) {
        return digitalData.getItems() != null
                && digitalData.getItems().get(0) != null
                && digitalData.getItems().get(0).getTicketTypeName().toLowerCase().contains("platinum");
    }

    private TrackerParams getExactTargetTrackerParams(Event event) {
        TrackerParams params = new TrackerParams();
        params.setTimeStamp(TrackerUtil.getCurrentTimestamp());
        params.setBrowseMarket(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
        params.setDeviceId(TrackerUtil.getDeviceId());
        // The event is attached only when it is non-null.
        if (event != null) {
            params.setEventParam(event);
        }

        return params;
    }


    /**
     * Rebuilds model objects from the flat DigitalData so existing tracker APIs taking Event,
     * Order and Cart can be reused. The event and artist use the payload id for both id and tap
     * id. The item list must be non-null here.
     */
    private TrackerData createTrackingData(DigitalData digitalData) {
        Event event = new Event();
        event.setId(digitalData.getEventID());
        event.setTapId(digitalData.getEventID());
        event.setTitle(digitalData.getEventName());
        event.setShortTitle(digitalData.getEventName());
        event.setMajorCategoryIdForAnalytics(digitalData.getMajorCategoryID());
        event.setMinorCategoryIdForAnalytics(digitalData.getMinorCategoryID());
        event.setMinorCategoryNameForAnalytics(digitalData.getMinorCategoryName());
        event.setOnSaleRange(digitalData.getOnSaleRange());

        Artist artist = new Artist();
        artist.setId(digitalData.getArtistID());
        artist.setTapId(digitalData.getArtistID());
        artist.setArtistName(digitalData.getArtistName());

        event.setArtistNames(digitalData.getArtistName());

        Venue venue = new Venue();
        venue.setId(digitalData.getVenueID());
        venue.setVenueName(digitalData.getVenueName());

        Promoter promoter = new Promoter();
        // A missing or non-numeric promoter id is logged and leaves the promoter without an id,
        // without aborting the rest of tracking.
        try {
            promoter.setId(Integer.parseInt(digitalData.getPromoterID()));
        } catch (Exception ex) {
            Timber.e("Failed to set Promoter ID", ex);
        }

        Order order = new Order();
        order.setId(digitalData.getOrderID());
        // The order date is the device clock at tracking time, not a value from the payload.
        order.setDate(System.currentTimeMillis());
        // The ticket quantity is only an initial capacity; the list grows as needed.
        List<PurchasedTicket> purchasedTickets = new ArrayList<>(digitalData.getTicketQuantity());
        List<CartOffer> cartOffers = new ArrayList<>(digitalData.getItems().size());

        for (Item i : digitalData.getItems()) {
            PurchasedTicket purchasedTicket = new PurchasedTicket();
            CartOffer cartOffer = new CartOffer();

            // Each item yields four fees (convenience, facility, tax and base price), all in the
            // payload's single currency code.
            Fee fee01 = new Fee(FeeType.CONVENIENCE_CHARGE);
            fee01.setAmount(i.getConvenienceFee());
            fee01.setCurrency(digitalData.getCurrencyCode());

            Fee fee02 = new Fee(FeeType.FACILITY_CHARGE);
            fee02.setAmount(i.getFacilityFee());
            fee02.setCurrency(digitalData.getCurrencyCode());

            Fee fee03 = new Fee(FeeType.TAX);
            fee03.setAmount(i.getTax());
            fee03.setCurrency(digitalData.getCurrencyCode());

            Fee fee04 = new Fee(FeeType.PRICE);
            fee04.setAmount(i.getBasePrice());
            fee04.setCurrency(digitalData.getCurrencyCode());

            purchasedTicket.addFee(fee01);
            purchasedTicket.addFee(fee02);
            purchasedTicket.addFee(fee03);
            purchasedTicket.addFee(fee04);
            purchasedTicket.setTaxes(i.getTax());
            purchasedTicket.setTicketTypeId(i.getTicketTypeID());
            purchasedTicket.setTicketTypeDescription(i.getTicketTypeName());

            // The same PurchasedTicket instance is added once per unit. For example, an item with
            // quantity 3 adds three references to one object, so the list size equals the summed
            // quantities.
            for (int j = 0; j < i.getQuantity(); j++) {
                purchasedTickets.add(purchasedTicket);
            }

            Fee balanceDueFee = new Fee();
            balanceDueFee.setType(FeeType.BALANCE_DUE);
            balanceDueFee.setAmount(digitalData.getGrandTotal());
            balanceDueFee.setCurrency(digitalData.getCurrencyCode());

            List<Fee> cartOfferFees = new ArrayList<>();
            cartOfferFees.add(fee01);
            cartOfferFees.add(fee02);
            cartOfferFees.add(fee03);
            cartOfferFees.add(fee04);

            // Each item becomes one cart offer keyed by ticket type id. It shares the four Fee
            // objects with the purchased ticket.
            cartOffer.setDescription(i.getTicketTypeName());
            cartOffer.setOfferId(i.getTicketTypeID());
            cartOffer.setQuantity(i.getQuantity());
            cartOffer.setFees(cartOfferFees);

            if (digitalData.getIsResale()) {
                cartOffer.setResale(true);
            } else {
                cartOffer.setResale(false);
            }

            cartOffers.add(cartOffer);
        }

        order.setPurchasedTickets(purchasedTickets);

        // The resale flag picks the order type: COP_SECONDARY for resale, HOST_PRIMARY otherwise.
        if (digitalData.getIsResale()) {
            order.setOrderType(Order.OrderType.COP_SECONDARY);
        } else {
            order.setOrderType(Order.OrderType.HOST_PRIMARY);
        }

        Cart cart = new Cart();

        // Balance due and total charges on the cart are both set to the payload's grand total.
        Fee balanceDueFee = new Fee();
        balanceDueFee.setType(FeeType.BALANCE_DUE);
        balanceDueFee.setAmount(digitalData.getGrandTotal());
        balanceDueFee.setCurrency(digitalData.getCurrencyCode());

        Fee totalChargesFee = new Fee();
        totalChargesFee.setType(FeeType.TOTAL_CHARGES);
        totalChargesFee.setAmount(digitalData.getGrandTotal());
        totalChargesFee.setCurrency(digitalData.getCurrencyCode());

        List<Fee> cartFees = new ArrayList<>();
        cartFees.add(balanceDueFee);
        cartFees.add(totalChargesFee);

        cart.setTotalFees(cartFees);
        cart.setOffers(cartOffers);

        // The shipping method string becomes the delivery option title. The payment type is set to
        // CREDIT_CARD regardless of the payload.
        DeliveryOption deliveryOption = new DeliveryOption();
        deliveryOption.setTitle(digitalData.getShippingMethod());

        PaymentMethod paymentOption = new PaymentMethod();
        paymentOption.setType(PaymentType.CREDIT_CARD);
        PaymentCard paymentCard = new PaymentCard();
        paymentCard.setIssuer(digitalData.getPaymentMethod());

        return new TrackerData(event, artist, venue, promoter, order, cart, deliveryOption, paymentOption);
    }

    private TrackerParams createTrackingParams(DigitalData digitalData, TrackerData trackerData) {
        TrackerParams params = new TrackerParams();
        params.setEventParam(trackerData.getEvent());
        params.setArtistParam(trackerData.getArtist());
        params.setVenueParam(trackerData.getVenue());
        params.setTimeStamp(TrackerUtil.getCurrentTimestamp());
        params.setBrowseMarket(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
        params.setDeviceId(TrackerUtil.getDeviceId());
        params.setPostingId(digitalData.getOrderID());
        // Arrived-from is set to the platform string here rather than to a page name.
        params.setArrivedFrom(trackerParamName.platform());

        // The order fills either the resale or the primary order slot according to the resale
        // flag, while the same cart fills both cart slots.
        if (digitalData.getIsResale()) {
            params.setResale(true);
            params.setResaleOrderParam(trackerData.getOrder());
        } else {
            params.setResale(false);
            params.setOrderParam(trackerData.getOrder());
        }

        params.setCartParam(trackerData.getCart());
        params.setResaleCartParam(trackerData.getCart());
        params.setSelectedDeliveryOption(trackerData.getDeliveryOption());
        params.setSelectedPaymentOption(trackerData.getPaymentMethod());

        return params;
    }


    /**
     * Each setter helper mutates and returns the params it was given, so callers can chain
     * reassignments.
     */
    private TrackerParams setPlatform(TrackerParams params) {
        params.setPlatform(trackerParamName.platform());
        return params;
    }

    private TrackerParams setArrivedFrom(TrackerParams params, String incomingUrl, Page from, Event event) {
        // The incoming URL is set only when non-empty. Arrived-from is set only when both from and
        // event are non-null and pageName yields a non-empty name.
        if (!TextUtils.isEmpty(incomingUrl)) {
            params.setIncomingUrl(incomingUrl);
        }

        if (from != null && event != null) {
            String fromName = trackerParamName.pageName(from, !TmUtil.isEmpty(event.getDiscoveryID()));
            if (!TextUtils.isEmpty(fromName)) {
                params.setArrivedFrom(fromName);
            }
        }

        return params;
    }

    private TrackerParams setEvent(TrackerParams params, Event event) {
        if (event != null) {
            params.setEventParam(event);
        }

        return params;
    }

    private TrackerParams setVenue(TrackerParams params, Event event) {
        // The venue is attached only when the event and its venue are both non-null.
        if (event != null && event.getVenue() != null) {
            params.setVenueParam(event.getVenue());
        }

        return params;
    }

    private TrackerParams setArtist(TrackerParams params, Event event) {
        // Only the first artist is attached, and only when the list exists, is non-empty and its
        // first entry is non-null.
        if (event != null && event.getArtists() != null && !event.getArtists().isEmpty() && event.getArtists().get(0) != null) {
            params.setArtistParam(event.getArtists().get(0));
        }

        return params;
    }

}
