/*
 * Carries the data for one tracking call as a mutable holder: a screen or action creates an
 * instance, calls the setters that apply, and passes it on, and a tracker reads values back
 * through the getters. No setter checks or converts its argument. Each setter writes only its own
 * field, except setLoadingProcessName, which writes the name and the completion flag together.
 * Object values stay null, and numbers and flags stay 0 or false, until set, so an unset value
 * cannot be told apart from a real zero or false. The four category getters are the only derived
 * values; they read through the event each time they are called.
 */
package com.dranotix.android.shared.tracking;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.Venue;

import java.util.List;
import java.util.Map;

/**
 * What a screen or action hands to the Tracker: the event, artist, venue, cart and order in view
 * plus the screen-specific values. Every value is optional; a tracker reads only what its report
 * needs.
 */
public class TrackerParams {

    /** How the app was opened. */
    public enum ApplicationLaunchMechanism {
        /**
         * Two mechanisms are defined; appLaunchMechanism stays null until setAppLaunchMechanism is
         * called, so a null means the mechanism was never given.
         */
        DIRECT,
        DEEP_LINK
    }

    private String accountAction;
    private String accountToggleIdentifier;
    private String accountToggleStatus;
    private ApplicationLaunchMechanism appLaunchMechanism;
    private String arrivedFrom;
    /**
     * The artist, cart, delivery, event, order and venue params hold the model objects themselves,
     * not copies, so changes made to those objects after they are set are what a tracker later
     * reads.
     */
    private Artist artistParam;
    /**
     * Defaults to 0 when no market is set; a tracker cannot tell that default from a market whose
     * value really is 0.
     */
    private int browseMarket;
    /**
     * A raw per-ticket amount with no currency and no rounding; 12.5 set here comes back from the
     * getter as 12.5.
     */
    private double buyerFeesPerPostedTicket;
    /**
     * cartParam and resaleCartParam are separate slots, as are orderParam and resaleOrderParam;
     * setting one never fills or clears the other, and the resale flag is kept apart from all
     * four.
     */
    private Cart cartParam;
    private boolean cartVfsEligibility;
    private String code;
    private String confirmPasswordCCButtonChecked;
    private String deeplinkCampaign;
    private String deeplinkReferral;
    private DeliveryOption deliveryParam;
    private String deviceId;
    private String errorMessage;
    private Event eventParam;
    private String eventSearchTerm;
    private String exactTargetUri;
    private String fabButtonClicked;
    private String facebookLogin;
    private String fanPassCloseButtonClicked;
    /**
     * The caller's map is kept as the same instance, so entries the caller adds or removes later
     * also show in what getFavoritesPageviewInfo returns.
     */
    private Map<String, String> favoritesPageviewInfo;
    private String feeDisplayCheckboxClicked;
    private String feeDisplayToggleFlipped;
    private String incomingUrl;
    /**
     * The four view flags are independent booleans; nothing here stops two from being true at once
     * or all four from being false.
     */
    private boolean isOPEISMView;
    private boolean isOPEListView;
    private boolean isSearchResultNoMatch;
    private boolean isSelectedFromSearchSuggestion;
    private boolean isTPEISMView;
    private boolean isTPEListView;
    private String locationStatusMessage;
    private String modulesAvailable;
    private String networkStatus;
    private String notificaitonToggleFlipped;
    private String notifyMeToggleFlipped;
    private int numberOfPrimaryListings;
    private int numberOfResaleListings;
    private String onboardingAction;
    private Order orderParam;
    private String pageNameDetailed;
    private String paymentModules;
    private String platform;
    private double postedFaceValuePerTicket;
    private PaymentMethod postingClawbackOption;
    private String postingId;
    /**
     * Holds a Class object for the page, not an instance of it or a name string.
     */
    private Class previousPage;
    /**
     * Null until set, which differs from an empty list; the list passed in is kept as the same
     * instance, so later changes to it reach any tracker reading it.
     */
    private List<PurchasedTicket> purchasedTickets;
    private String rateMyAppButtonClicked;
    /**
     * Only a flag; setting it does not choose between the resale and regular cart or order params.
     */
    private boolean resale;
    private Cart resaleCartParam;
    private String resaleEligible;
    private Order resaleOrderParam;
    private ReserveTicketsParams reserveTicketsParams;
    private String scanCardButtonClicked;
    private String scanCardResult;
    private String searchTerm;
    private DeliveryOption selectedDeliveryOption;
    private PaymentMethod selectedPaymentOption;
    private String subscriberKey;
    private String tapErrorCode;
    private String tapErrorMessage;
    private String ticketState;
    private String ticketType;
    private String timeStamp;
    private boolean usingCellular;
    private boolean usingWifi;
    private String vFSState;
    private Venue venueParam;
    /**
     * Read back through getVFSElibility; the setter and getter names differ, but both use this one
     * field.
     */
    private boolean viewFromSectionEligibility;
    private String voucherCode;
    private String voucherValue;
    private String webViewPageTitle;
    private String webViewUrl;
    /**
     * Written by setNearByTapAction and read by getNearByTabAction.
     */
    private String nearByTabAction;
    /**
     * Name and completion flag of one loading process. setLoadingProcessName writes both in one
     * call, so they always describe the same call's process.
     */
    private String loadingProcessName;
    private boolean loadingProcessComplete;

    public void setAccountAction(String accountAction) {
        this.accountAction = accountAction;
    }

    public String getAccountAction() {
        return accountAction;
    }

    public void setAccountToggleIdentifier(String accountToggleIdentifier) {
        this.accountToggleIdentifier = accountToggleIdentifier;
    }

    public String getAccountToggleIdentifier() {
        return accountToggleIdentifier;
    }

    public void setAccountToggleStatus(String accountToggleStatus) {
        this.accountToggleStatus = accountToggleStatus;
    }

    public String getAccountToggleStatus() {
        return accountToggleStatus;
    }

    /**
     * A null argument is stored as given and puts the field back to its unset state.
     */
    public void setAppLaunchMechanism(ApplicationLaunchMechanism appLaunchMechanism) {
        this.appLaunchMechanism = appLaunchMechanism;
    }

    public void setArrivedFrom(String arrivedFrom) {
        this.arrivedFrom = arrivedFrom;
    }

    public String getArrivedFrom() {
        return arrivedFrom;
    }

    public void setArtistParam(Artist artistParam) {
        this.artistParam = artistParam;
    }

    public Artist getArtistParam() {
        return artistParam;
    }

    public void setBrowseMarket(int browseMarket) {
        this.browseMarket = browseMarket;
    }

    public int getBrowseMarket() {
        return browseMarket;
    }

    public void setBuyerFeesPerPostedTicket(double buyerFeesPerPostedTicket) {
        this.buyerFeesPerPostedTicket = buyerFeesPerPostedTicket;
    }

    public double getBuyerFeesPerPostedTicket() {
        return buyerFeesPerPostedTicket;
    }

    public void setCartParam(Cart cartParam) {
        this.cartParam = cartParam;
    }

    public Cart getCartParam() {
        return cartParam;
    }

    public void setCartVfsEligibility(boolean cartVfsEligibility) {
        this.cartVfsEligibility = cartVfsEligibility;
    }

    /**
     * Returns false both when the cart was marked ineligible and when no value was ever set.
     */
    public boolean getCartVfsEligibility() {
        return cartVfsEligibility;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setConfirmPasswordCCButtonChecked(String confirmPasswordCCButtonChecked) {
        this.confirmPasswordCCButtonChecked = confirmPasswordCCButtonChecked;
    }

    public String getConfirmPasswordCCButtonChecked() {
        return confirmPasswordCCButtonChecked;
    }

    public void setDeeplinkCampaign(String deeplinkCampaign) {
        this.deeplinkCampaign = deeplinkCampaign;
    }

    public void setDeeplinkReferral(String deeplinkReferral) {
        this.deeplinkReferral = deeplinkReferral;
    }

    public void setDeliveryParam(DeliveryOption deliveryParam) {
        this.deliveryParam = deliveryParam;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setEventParam(Event eventParam) {
        this.eventParam = eventParam;
    }

    public Event getEventParam() {
        return eventParam;
    }

    public void setEventSearchTerm(String eventSearchTerm) {
        this.eventSearchTerm = eventSearchTerm;
    }

    public String getEventSearchTerm() {
        return eventSearchTerm;
    }

    public void setExactTargetUri(String exactTargetUri) {
        this.exactTargetUri = exactTargetUri;
    }

    public void setFabButtonClicked(String fabButtonClicked) {
        this.fabButtonClicked = fabButtonClicked;
    }

    public void setFacebookLogin(String facebookLogin) {
        this.facebookLogin = facebookLogin;
    }

    public String getFacebookLogin() {
        return facebookLogin;
    }

    public void setFanPassCloseButtonClicked(String fanPassCloseButtonClicked) {
        this.fanPassCloseButtonClicked = fanPassCloseButtonClicked;
    }

    public void setFavoritesPageviewInfo(Map<String, String> favoritesPageviewInfo) {
        this.favoritesPageviewInfo = favoritesPageviewInfo;
    }

    public Map<String, String> getFavoritesPageviewInfo() {
        return favoritesPageviewInfo;
    }

    public String getFeeDisplayCheckboxClicked() {
        return feeDisplayCheckboxClicked;
    }

    public String getFeeDisplayToggleFlipped() {
        return feeDisplayToggleFlipped;
    }

    public void setIncomingUrl(String incomingUrl) {
        this.incomingUrl = incomingUrl;
    }

    public String getIncomingUrl() {
        return incomingUrl;
    }

    public void setIsOPEISMView(boolean isOPEISMView) {
        this.isOPEISMView = isOPEISMView;
    }

    public void setIsOPEListView(boolean isOPEListView) {
        this.isOPEListView = isOPEListView;
    }

    public void setIsSearchResultNoMatch(boolean isSearchResultNoMatch) {
        this.isSearchResultNoMatch = isSearchResultNoMatch;
    }

    public boolean getIsSearchResultNoMatch() {
        return isSearchResultNoMatch;
    }

    public void setIsSelectedFromSearchSuggestion(boolean isSelectedFromSearchSuggestion) {
        this.isSelectedFromSearchSuggestion = isSelectedFromSearchSuggestion;
    }

    public boolean getIsSelectedFromSearchSuggestion() {
        return isSelectedFromSearchSuggestion;
    }

    public void setIsTPEISMView(boolean isTPEISMView) {
        this.isTPEISMView = isTPEISMView;
    }

    public void setIsTPEListView(boolean isTPEListView) {
        this.isTPEListView = isTPEListView;
    }

    public void setLocationStatusMessage(String locationStatusMessage) {
        this.locationStatusMessage = locationStatusMessage;
    }

    public String getLocationStatusMessage() {
        return locationStatusMessage;
    }

    public void setModulesAvailable(String modulesAvailable) {
        this.modulesAvailable = modulesAvailable;
    }

    public String getModulesAvailable() {
        return modulesAvailable;
    }

    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    public String getNotificaitonToggleFlipped() {
        return notificaitonToggleFlipped;
    }

    public String getNotifyMeToggleFlipped() {
        return notifyMeToggleFlipped;
    }

    public int getNumberOfPrimaryListings() {
        return numberOfPrimaryListings;
    }

    public int getNumberOfResaleListings() {
        return numberOfResaleListings;
    }

    public void setOnboardingAction(String onboardingAction) {
        this.onboardingAction = onboardingAction;
    }

    public String getOnboardingAction() {
        return onboardingAction;
    }

    public void setOrderParam(Order orderParam) {
        this.orderParam = orderParam;
    }

    public Order getOrderParam() {
        return orderParam;
    }

    public void setPageNameDetailed(String pageNameDetailed) {
        this.pageNameDetailed = pageNameDetailed;
    }

    public String getPageNameDetailed() {
        return pageNameDetailed;
    }

    public void setPaymentModules(String paymentModules) {
        this.paymentModules = paymentModules;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPostedFaceValuePerTicket(double postedFaceValuePerTicket) {
        this.postedFaceValuePerTicket = postedFaceValuePerTicket;
    }

    public double getPostedFaceValuePerTicket() {
        return postedFaceValuePerTicket;
    }

    public void setPostingClawbackOption(PaymentMethod postingClawbackOption) {
        this.postingClawbackOption = postingClawbackOption;
    }

    public void setPostingId(String postingId) {
        this.postingId = postingId;
    }

    /**
     * The argument is a raw Class, so any class can be stored; nothing here checks that it stands
     * for a page.
     */
    public void setPreviousPage(Class previousPage) {
        this.previousPage = previousPage;
    }

    public void setPurchasedTickets(List<PurchasedTicket> purchasedTickets) {
        this.purchasedTickets = purchasedTickets;
    }

    public List<PurchasedTicket> getPurchasedTickets() {
        return purchasedTickets;
    }

    public void setRateMyAppButtonClicked(String rateMyAppButtonClicked) {
        this.rateMyAppButtonClicked = rateMyAppButtonClicked;
    }

    /**
     * Changes only this flag; the resale cart and order params keep whatever was set on them.
     */
    public void setResale(boolean resale) {
        this.resale = resale;
    }

    public boolean isResale() {
        return resale;
    }

    public void setResaleCartParam(Cart resaleCartParam) {
        this.resaleCartParam = resaleCartParam;
    }

    public Cart getResaleCartParam() {
        return resaleCartParam;
    }

    public void setResaleEligible(String resaleEligible) {
        this.resaleEligible = resaleEligible;
    }

    public void setResaleOrderParam(Order resaleOrderParam) {
        this.resaleOrderParam = resaleOrderParam;
    }

    public Order getResaleOrderParam() {
        return resaleOrderParam;
    }

    public void setReserveTicketsParams(ReserveTicketsParams reserveTicketsParams) {
        this.reserveTicketsParams = reserveTicketsParams;
    }

    public ReserveTicketsParams getReserveTicketsParams() {
        return reserveTicketsParams;
    }

    public String getScanCardButtonClicked() {
        return scanCardButtonClicked;
    }

    public String getScanCardResult() {
        return scanCardResult;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSelectedDeliveryOption(DeliveryOption selectedDeliveryOption) {
        this.selectedDeliveryOption = selectedDeliveryOption;
    }

    public DeliveryOption getSelectedDeliveryOption() {
        return selectedDeliveryOption;
    }

    public void setSelectedPaymentOption(PaymentMethod selectedPaymentOption) {
        this.selectedPaymentOption = selectedPaymentOption;
    }

    public PaymentMethod getSelectedPaymentOption() {
        return selectedPaymentOption;
    }

    public void setSubscriberKey(String subscriberKey) {
        this.subscriberKey = subscriberKey;
    }

    public void setTapErrorCode(String tapErrorCode) {
        this.tapErrorCode = tapErrorCode;
    }

    public String getTapErrorCode() {
        return tapErrorCode;
    }

    public void setTapErrorMessage(String tapErrorMessage) {
        this.tapErrorMessage = tapErrorMessage;
    }

    public String getTapErrorMessage() {
        return tapErrorMessage;
    }

    public void setTicketState(String ticketState) {
        this.ticketState = ticketState;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUsingCellular(boolean usingCellular) {
        this.usingCellular = usingCellular;
    }

    public void setUsingWifi(boolean usingWifi) {
        this.usingWifi = usingWifi;
    }

    public void setVFSState(String vFSState) {
        this.vFSState = vFSState;
    }

    public void setVenueParam(Venue venueParam) {
        this.venueParam = venueParam;
    }

    public Venue getVenueParam() {
        return venueParam;
    }

    public void setViewFromSectionEligibility(boolean viewFromSectionEligibility) {
        this.viewFromSectionEligibility = viewFromSectionEligibility;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherValue(String voucherValue) {
        this.voucherValue = voucherValue;
    }

    public String getVoucherValue() {
        return voucherValue;
    }

    public void setWebViewPageTitle(String webViewPageTitle) {
        this.webViewPageTitle = webViewPageTitle;
    }

    public String getWebViewPageTitle() {
        return webViewPageTitle;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    /** The action taken on the "near by" tab. */
    public void setNearByTapAction(String nearByTabAction) {
        // Stores into nearByTabAction, the field that getNearByTabAction returns.
        this.nearByTabAction = nearByTabAction;
    }

    public String getNearByTabAction() {
        return nearByTabAction;
    }

    public boolean getVFSElibility() {
        // Returns viewFromSectionEligibility, the value stored by setViewFromSectionEligibility,
        // false until set.
        return viewFromSectionEligibility;
    }

    /**
     * Names a timed loading process; startTrackingLoadTime / endTrackingLoadTime measure it.
     * isComplete tells whether the process has finished.
     */
    public void setLoadingProcessName(String loadingProcessName, boolean isComplete) {
        // Both fields are overwritten on every call, so marking a process done means calling again
        // with its name and true. For example ("x", false) then ("x", true) leaves name x and
        // complete true. A new name passed with false replaces the earlier process and its
        // completion state.
        this.loadingProcessName = loadingProcessName;
        this.loadingProcessComplete = isComplete;
    }

    public String getLoadingProcessName() {
        return loadingProcessName;
    }

    public boolean isLoadingProcessComplete() {
        return loadingProcessComplete;
    }

    /** Major category name of the event param, null without an event. */
    public String getMajorCategory() {
        // eventParam is read at call time, so the result follows the latest setEventParam call
        // rather than the event present when the params were first filled.
        return eventParam != null ? eventParam.getMajorCategoryNameForAnalytics() : null;
    }

    public String getMajorCategoryId() {
        // Same rule as getMajorCategory: null without an event, otherwise the event's analytics id
        // for the major category.
        return eventParam != null ? eventParam.getMajorCategoryIdForAnalytics() : null;
    }

    public String getMinorCategory() {
        // Null without an event; otherwise the event supplies its minor category name for
        // analytics.
        return eventParam != null ? eventParam.getMinorCategoryNameForAnalytics() : null;
    }

    public String getMinorCategoryId() {
        // Null without an event; otherwise the event's analytics id for the minor category.
        return eventParam != null ? eventParam.getMinorCategoryIdForAnalytics() : null;
    }
}
