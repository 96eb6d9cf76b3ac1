/*
 * Lists each report the app can send to an analytics provider as one method, taking a
 * TrackerParams bundle, plain values such as strings, flags and BigDecimal totals, or a model
 * Event. Every method but isGoogleBot returns nothing, so a report gives the caller no result. Six
 * methods have empty default bodies and all others are abstract, so a class implementing Tracker
 * directly must write each one, which TrackerAdapter does with empty bodies.
 */
package com.dranotix.android.shared.tracking;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.tracking.product.commerce.UalCart;
import com.dranotix.android.shared.tracking.product.commerce.UalProduct;
import com.dranotix.android.shared.tracking.product.commerce.UalTransaction;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * The app-wide analytics sink: one call per screen, tap or outcome that the app reports. The
 * TrackingAggregator set on SharedToolkit forwards every call to each provider. The UAL calls
 * (ualPageViewed, ualTrackEvent, ualTrackTransaction, ualTrackAddToCart) and trackEvent are only
 * reported by providers that speak that data layer, so by default a provider ignores them.
 */
public interface Tracker {

    /**
     * The start callback gets the Activity itself while the stop callback gets only a Context, so
     * an implementation cannot use Activity methods on stop without a cast.
     */
    void activityStarted(Activity activity);

    void activityStopped(Context context);

    /**
     * The payment-option calls (add, remove, change preferred, view page) all take the page as a
     * string before the params bundle.
     */
    void addPaymentOption(String page, TrackerParams params);

    void addToCart();

    void androidMPermissionDenied(String permission);

    void androidMPermissionGranted(String permission);

    void androidPayErrorCode(String event, String errorCode);

    void appLaunched(TrackerParams params);

    void cartTimeLimitExceeded(TrackerParams params);

    void changePreferedPaymentOption(String page, TrackerParams params);

    void dayOfEventBarcodeSecurityShown(String event);

    void editPayout(TrackerParams params);

    void endTrackingLoadTime(TrackerParams params);

    void filterClicked();

    /**
     * The two flags are boxed Booleans and may be null; an implementation that unboxes them, as in
     * if (dateFilterApplied), throws NullPointerException on null. Categories arrive as one
     * string, and the dates as strings whose format the signature does not fix.
     */
    void filteredUpcomingEvents(Boolean dateFilterApplied, Boolean categoryFilterApplied, String categories, String startDate, String endDate);

    void gcmMessageLaunched(TrackerParams params);

    void gcmMessageReceived(TrackerParams params);

    void googleReCaptchaEvent(String event);

    /**
     * The only method that returns a value; it answers a query instead of reporting, and pairs
     * with setIsGoogleBot.
     */
    boolean isGoogleBot();

    /**
     * loginSuccess is a boxed Boolean, so null is a possible third value besides true and false.
     */
    void logIn(Boolean loginSuccess, String loginSource);

    void noDeliveryOptionsFound(Event event);

    void orderConfirmationShowTicketsButtonClicked(TrackerParams params);

    /**
     * Pages are identified by a Class object rather than by a name, as in tmxPageView.
     */
    void pageViewed(Class currentPage, TrackerParams paramObject);

    void postingConfirmation(TrackerParams params);

    void purchaseCompleted(TrackerParams params);

    void purchaseFailed(TrackerParams params);

    void removePaymentOption(String page, TrackerParams params);

    void removePosting(TrackerParams params);

    void removePostingConfirmation(TrackerParams params);

    void requestPasswordResetIsSuccessFul(String requestPasswordSource);

    void resetPasswordClicked();

    void resetPasswordIsSuccessful(String resetPasswordSource);

    void seeResaleClicked(TrackerParams params);

    /**
     * setHasReferrer and setIsCampaign each carry a flag together with the string it came from.
     */
    void setHasReferrer(boolean hasReferrer, String referrerString);

    void setIsCampaign(boolean isCampaign, String campaignString);

    void setIsGoogleBot(boolean isGooglebot);

    void signUp(String signUpSource);

    void startCheckout();

    void startTrackingLoadTime(TrackerParams params);

    void ticketTransferAccepted(TrackerParams params);

    void ticketTransferCancelled(TrackerParams params);

    void ticketTransferInitiated(TrackerParams params);

    void tmxPageView(Class pageID, TrackerParams params);

    void trackAccountAction(TrackerParams params);

    void trackAccountToggle(TrackerParams params);

    /**
     * Event and event date arrive as strings, with no date format fixed by the signature.
     */
    void trackAddToCalender(String event, String eventDate);

    void trackCVVError(String params);

    void trackCaptchaV1(TrackerParams params);

    void trackCombinedEDP(TrackerParams params);

    void trackConfirmPasswordCCRadioBtnChecked(TrackerParams params);

    void trackDeepLinkAppReferrer(Uri uri);

    void trackDeepLinkWebReferrer(Uri uri);

    void trackDialog(String dialog, String value, String action);

    void trackEDPPreOnsalePageView(TrackerParams params);

    /**
     * Takes four plain strings rather than a TrackerParams bundle.
     */
    default void trackEvent(String eventCategory, String eventId, String method, String message) {
    }

    void trackEventDetailPage(TrackerParams params);

    void trackFacebookLogin(TrackerParams params);

    void trackFanPassCloseButtonClick(TrackerParams params);

    void trackFanPassDoneButtonClick(TrackerParams params);

    void trackFanPassRegistrationButtonClick(TrackerParams params);

    void trackFanPassTermsAndConditionsClick(TrackerParams params);

    void trackFeeDisplayCheckboxClicked(TrackerParams params);

    void trackFeeDisplayToggleFlipped(TrackerParams params);

    void trackFilterFabButtonClicked(TrackerParams params);

    void trackFindTicketsPage(TrackerParams params);

    /**
     * These member-info and login outcomes use a primitive boolean, which cannot be null, unlike
     * logIn.
     */
    void trackGetMemberInfo(boolean isSuccessful);

    void trackIdentityLogin(boolean isSuccessful, String method, String errorMessage);

    void trackMarketFound(TrackerParams params);

    void trackMarketNotFound(TrackerParams params);

    void trackMasterToggleFlipped(TrackerParams params);

    void trackNativeReserveError(boolean networkType, Event event, String errorCode, String errorDescription);

    void trackNearByTabAction(TrackerParams params);

    void trackNoTicketsFoundPage(TrackerParams params);

    void trackNotifyMeToggle(TrackerParams params);

    void trackOAuthTokenRefreshing(String result, String errorMsg);

    void trackOnBoardingLocation(String locationUsed);

    void trackOnboardingCityOrZipcodeFieldTap(TrackerParams params);

    void trackOnboardingConnectButtonClick(TrackerParams params);

    void trackOnboardingLocationError(TrackerParams params);

    void trackOnboardingLocationPermissionDenied(TrackerParams params);

    void trackOnboardingLocationPermissionGranted(TrackerParams params);

    void trackOnboardingLocationSelectionScreen(TrackerParams params);

    void trackOnboardingMaybeLaterButtonClick(TrackerParams params);

    void trackOnboardingMusicScanSelected(TrackerParams params);

    void trackOnboardingSpotifyAccessDenied(TrackerParams params);

    void trackOnboardingSpotifyAccessGranted(TrackerParams params);

    void trackOnboardingSpotifySelected(TrackerParams params);

    void trackOnboardingStoragePermissionDenied(TrackerParams params);

    void trackOnboardingStoragePermissionGranted(TrackerParams params);

    void trackOnboardingTrackyourFavoritesScreen(TrackerParams params);

    void trackOnboardingUseMyLocationClick(TrackerParams params);

    void trackOtlError(TrackerParams params);

    void trackPlaySong(String nowPlayingSongName, String event);

    void trackPopularEventClick(String event);

    void trackPresenceLogin(boolean isSuccessful, String method, String errorMessage);

    void trackRateMyAppDialog(TrackerParams params);

    void trackRateMyAppLaterButtonClicked(TrackerParams params);

    void trackRateMyAppNoThanksButtonClicked(TrackerParams params);

    void trackRateMyAppOkButtonClicked(TrackerParams params);

    void trackReCaptchaV2(TrackerParams params);

    void trackResaleBeforeOnsaleFindTicketsClick(TrackerParams params);

    /**
     * The total is a BigDecimal and the quantity a separate int, the same pair as
     * trackResaleInMaintenanceModePurchase; a per-ticket figure is totalPrice divided by
     * ticketQuantity, so 90.00 over 3 gives 30.00.
     */
    void trackResaleBeforeOnsalePurchase(BigDecimal totalPrice, int ticketQuantity, String eventName, String eventId);

    void trackResaleBeforeOnsaleView(TrackerParams params);

    void trackResaleInMaintenanceModeFindTicketsClick(TrackerParams params);

    void trackResaleInMaintenanceModePurchase(BigDecimal totalPrice, int ticketQuantity, String eventName, String eventId);

    void trackResaleInMaintenanceModeView(TrackerParams params);

    void trackResaleSoftLandingEnabled(TrackerParams params);

    void trackScanCardButtonClick(TrackerParams params);

    void trackScanCardResult(TrackerParams params);

    void trackSearchSuggest(TrackerParams params);

    void trackShare(String event, String shareAction);

    /**
     * Sign-in and sign-out from the navigation drawer take no arguments, so an implementation has
     * nothing to report beyond the call itself.
     */
    void trackSignInFromNavDrawer();

    void trackSignOutFromNavDrawer();

    void trackSoundCheckDeepLinkEdp(Event event);

    void trackSoundCheckDeepLinkOrders();

    void trackSoundCheckDeepLinkPurchase(Event event);

    void trackTicketPurchaseCancellation(TrackerParams params);

    void trackTicketPurchaseSearch(TrackerParams params);

    void trackTicketRedemptionClaim(TrackerParams params);

    void trackTicketRedemptionPageView(TrackerParams params);

    void trackTicketState(TrackerParams params);

    void trackTransferNotificationToggleFlipped(TrackerParams params);

    void trackVFS(TrackerParams params);

    void trackVfsInCart(TrackerParams params);

    void trackVoucherAddition(TrackerParams params);

    void trackVoucherRemoval(TrackerParams params);

    /**
     * Receives the page data as a string map, unlike pageViewed, which takes a page Class and a
     * TrackerParams.
     */
    default void ualPageViewed(Map<String, String> trackerParams) {
    }

    /**
     * Receives the cart, a list of its products and a map of extra string pairs. This is the same
     * three-part shape as ualTrackTransaction, with the transaction in place of the cart.
     */
    default void ualTrackAddToCart(UalCart cartData, List<UalProduct> productData, Map<String, String> extraInfo) {
    }

    /**
     * The two ualTrackEvent overloads are separate methods with separate default bodies.
     * Overriding the one-map form does nothing for calls to the two-map form, so an implementation
     * must override each form it wants to report.
     */
    default void ualTrackEvent(Map<String, String> customerData) {
    }

    default void ualTrackEvent(Map<String, String> customerData, Map<String, String> extraInfo) {
    }

    default void ualTrackTransaction(UalTransaction transactionData, List<UalProduct> productData, Map<String, String> extraInfo) {
    }

    void viewPaymentOptionsPage(String page, TrackerParams params);
}
