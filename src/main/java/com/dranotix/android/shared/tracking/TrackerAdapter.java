/*
 * Stands between Tracker and the concrete providers: it overrides all of Tracker's methods,
 * including the six Tracker already defaults, so a provider compiles after overriding any subset.
 * The class is abstract yet declares no abstract method, which keeps it from being instantiated on
 * its own. A provider's super call does nothing, except in setIsGoogleBot, where super is the only
 * way to store the flag. When Tracker gains a method without a default, an empty override belongs
 * here, or every concrete provider stops compiling.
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
 * Every callback is empty (isGoogleBot reports the flag last set), so a subclass overrides only
 * the events its provider reports and ignores the rest.
 */
public abstract class TrackerAdapter implements Tracker {

    /**
     * Private and false until set. setIsGoogleBot is its only writer, so a subclass cannot change
     * it except through that method.
     */
    private boolean isGoogleBot;

    /**
     * activityStarted and activityStopped take different types, Activity and Context, so an
     * override of the stop callback that needs the Activity has to check and cast the Context.
     */
    @Override
    public void activityStarted(Activity activity) {

    }

    @Override
    public void activityStopped(Context context) {

    }

    @Override
    public void addPaymentOption(String page, TrackerParams params) {

    }

    @Override
    public void addToCart() {

    }

    @Override
    public void androidMPermissionDenied(String permission) {

    }

    @Override
    public void androidMPermissionGranted(String permission) {

    }

    @Override
    public void androidPayErrorCode(String event, String errorCode) {

    }

    /**
     * appLaunched, gcmMessageReceived and gcmMessageLaunched each get a TrackerParams bundle that
     * this class never reads, so its contents matter only to overriding subclasses.
     */
    @Override
    public void appLaunched(TrackerParams params) {

    }

    @Override
    public void cartTimeLimitExceeded(TrackerParams params) {

    }

    @Override
    public void changePreferedPaymentOption(String page, TrackerParams params) {

    }

    @Override
    public void dayOfEventBarcodeSecurityShown(String event) {

    }

    @Override
    public void editPayout(TrackerParams params) {

    }

    /**
     * startTrackingLoadTime and endTrackingLoadTime both do nothing here, and the adapter holds no
     * timing state, so a subclass measuring load time keeps any start value itself.
     */
    @Override
    public void endTrackingLoadTime(TrackerParams params) {

    }

    @Override
    public void filterClicked() {

    }

    /**
     * A subclass override must treat both Boolean flags as nullable:
     * Boolean.TRUE.equals(dateFilterApplied) is false for null, while a plain if
     * (dateFilterApplied) throws NullPointerException.
     */
    @Override
    public void filteredUpcomingEvents(Boolean dateFilterApplied, Boolean categoryFilterApplied, String categories, String startDate, String endDate) {

    }

    @Override
    public void gcmMessageLaunched(TrackerParams params) {

    }

    @Override
    public void gcmMessageReceived(TrackerParams params) {

    }

    @Override
    public void googleReCaptchaEvent(String event) {

    }

    /**
     * Returns the stored flag: false before any call, true after setIsGoogleBot(true), and false
     * again after setIsGoogleBot(false).
     */
    @Override
    public boolean isGoogleBot() {
        return isGoogleBot;
    }

    /**
     * loginSuccess may be null, so an override that unboxes it to a boolean throws
     * NullPointerException for that case, while Boolean.TRUE.equals(loginSuccess) gives false.
     */
    @Override
    public void logIn(Boolean loginSuccess, String loginSource) {

    }

    @Override
    public void noDeliveryOptionsFound(Event event) {

    }

    @Override
    public void orderConfirmationShowTicketsButtonClicked(TrackerParams params) {

    }

    /**
     * pageViewed and tmxPageView receive a Class. An override that reports a name can take it from
     * getSimpleName, so a class com.x.HomeActivity gives "HomeActivity"; a null Class would throw
     * there.
     */
    @Override
    public void pageViewed(Class currentPage, TrackerParams paramObject) {

    }

    @Override
    public void postingConfirmation(TrackerParams params) {

    }

    @Override
    public void purchaseCompleted(TrackerParams params) {

    }

    @Override
    public void purchaseFailed(TrackerParams params) {

    }

    @Override
    public void removePaymentOption(String page, TrackerParams params) {

    }

    @Override
    public void removePosting(TrackerParams params) {

    }

    @Override
    public void removePostingConfirmation(TrackerParams params) {

    }

    @Override
    public void requestPasswordResetIsSuccessFul(String requestPasswordSource) {

    }

    @Override
    public void resetPasswordClicked() {

    }

    @Override
    public void resetPasswordIsSuccessful(String resetPasswordSource) {

    }

    @Override
    public void seeResaleClicked(TrackerParams params) {

    }

    /**
     * Both arguments are dropped. Unlike setIsGoogleBot, this setter and setIsCampaign keep no
     * state here, so a subclass that needs the referrer later must store it itself.
     */
    @Override
    public void setHasReferrer(boolean hasReferrer, String referrerString) {

    }

    @Override
    public void setIsCampaign(boolean isCampaign, String campaignString) {

    }

    /**
     * The only writer of the flag; a subclass that overrides this method without calling super
     * leaves isGoogleBot returning its previous value, which is false if it was never set.
     */
    @Override
    public void setIsGoogleBot(boolean isGooglebot) {
        this.isGoogleBot = isGooglebot;
    }

    @Override
    public void signUp(String signUpSource) {

    }

    @Override
    public void startCheckout() {

    }

    @Override
    public void startTrackingLoadTime(TrackerParams params) {

    }

    @Override
    public void ticketTransferAccepted(TrackerParams params) {

    }

    @Override
    public void ticketTransferCancelled(TrackerParams params) {

    }

    @Override
    public void ticketTransferInitiated(TrackerParams params) {

    }

    @Override
    public void tmxPageView(Class pageID, TrackerParams params) {

    }

    @Override
    public void trackAccountAction(TrackerParams params) {

    }

    @Override
    public void trackAccountToggle(TrackerParams params) {

    }

    @Override
    public void trackAddToCalender(String event, String eventDate) {

    }

    /**
     * trackCVVError takes its details as one String named params, not a TrackerParams bundle.
     */
    @Override
    public void trackCVVError(String params) {

    }

    @Override
    public void trackCaptchaV1(TrackerParams params) {

    }

    @Override
    public void trackCombinedEDP(TrackerParams params) {

    }

    @Override
    public void trackConfirmPasswordCCRadioBtnChecked(TrackerParams params) {

    }

    @Override
    public void trackDeepLinkAppReferrer(Uri uri) {

    }

    @Override
    public void trackDeepLinkWebReferrer(Uri uri) {

    }

    @Override
    public void trackDialog(String dialog, String value, String action) {

    }

    @Override
    public void trackEDPPreOnsalePageView(TrackerParams params) {

    }

    /**
     * Replaces Tracker's empty default with another empty body, so a subclass's super.trackEvent
     * call does nothing either way.
     */
    @Override
    public void trackEvent(String eventCategory, String eventId, String method, String message) {

    }

    @Override
    public void trackEventDetailPage(TrackerParams params) {

    }

    @Override
    public void trackFacebookLogin(TrackerParams params) {

    }

    @Override
    public void trackFanPassCloseButtonClick(TrackerParams params) {

    }

    @Override
    public void trackFanPassDoneButtonClick(TrackerParams params) {

    }

    @Override
    public void trackFanPassRegistrationButtonClick(TrackerParams params) {

    }

    @Override
    public void trackFanPassTermsAndConditionsClick(TrackerParams params) {

    }

    @Override
    public void trackFeeDisplayCheckboxClicked(TrackerParams params) {

    }

    @Override
    public void trackFeeDisplayToggleFlipped(TrackerParams params) {

    }

    @Override
    public void trackFilterFabButtonClicked(TrackerParams params) {

    }

    @Override
    public void trackFindTicketsPage(TrackerParams params) {

    }

    /**
     * trackGetMemberInfo, trackIdentityLogin and trackPresenceLogin take a primitive boolean, so
     * unlike logIn their outcome is never null.
     */
    @Override
    public void trackGetMemberInfo(boolean isSuccessful) {

    }

    @Override
    public void trackIdentityLogin(boolean isSuccessful, String method, String errorMessage) {

    }

    @Override
    public void trackMarketFound(TrackerParams params) {

    }

    @Override
    public void trackMarketNotFound(TrackerParams params) {

    }

    @Override
    public void trackMasterToggleFlipped(TrackerParams params) {

    }

    @Override
    public void trackNativeReserveError(boolean networkType, Event event, String errorCode, String errorDescription) {

    }

    @Override
    public void trackNearByTabAction(TrackerParams params) {

    }

    @Override
    public void trackNoTicketsFoundPage(TrackerParams params) {

    }

    @Override
    public void trackNotifyMeToggle(TrackerParams params) {

    }

    @Override
    public void trackOAuthTokenRefreshing(String result, String errorMsg) {

    }

    @Override
    public void trackOnBoardingLocation(String locationUsed) {

    }

    @Override
    public void trackOnboardingCityOrZipcodeFieldTap(TrackerParams params) {

    }

    @Override
    public void trackOnboardingConnectButtonClick(TrackerParams params) {

    }

    @Override
    public void trackOnboardingLocationError(TrackerParams params) {

    }

    @Override
    public void trackOnboardingLocationPermissionDenied(TrackerParams params) {

    }

    @Override
    public void trackOnboardingLocationPermissionGranted(TrackerParams params) {

    }

    @Override
    public void trackOnboardingLocationSelectionScreen(TrackerParams params) {

    }

    @Override
    public void trackOnboardingMaybeLaterButtonClick(TrackerParams params) {

    }

    @Override
    public void trackOnboardingMusicScanSelected(TrackerParams params) {

    }

    @Override
    public void trackOnboardingSpotifyAccessDenied(TrackerParams params) {

    }

    @Override
    public void trackOnboardingSpotifyAccessGranted(TrackerParams params) {

    }

    @Override
    public void trackOnboardingSpotifySelected(TrackerParams params) {

    }

    @Override
    public void trackOnboardingStoragePermissionDenied(TrackerParams params) {

    }

    @Override
    public void trackOnboardingStoragePermissionGranted(TrackerParams params) {

    }

    @Override
    public void trackOnboardingTrackyourFavoritesScreen(TrackerParams params) {

    }

    @Override
    public void trackOnboardingUseMyLocationClick(TrackerParams params) {

    }

    @Override
    public void trackOtlError(TrackerParams params) {

    }

    @Override
    public void trackPlaySong(String nowPlayingSongName, String event) {

    }

    @Override
    public void trackPopularEventClick(String event) {

    }

    @Override
    public void trackPresenceLogin(boolean isSuccessful, String method, String errorMessage) {

    }

    @Override
    public void trackRateMyAppDialog(TrackerParams params) {

    }

    @Override
    public void trackRateMyAppLaterButtonClicked(TrackerParams params) {

    }

    @Override
    public void trackRateMyAppNoThanksButtonClicked(TrackerParams params) {

    }

    @Override
    public void trackRateMyAppOkButtonClicked(TrackerParams params) {

    }

    @Override
    public void trackReCaptchaV2(TrackerParams params) {

    }

    @Override
    public void trackResaleBeforeOnsaleFindTicketsClick(TrackerParams params) {

    }

    /**
     * An override computing a per-ticket price with
     * totalPrice.divide(BigDecimal.valueOf(ticketQuantity)) gets 30 for 90 and 3.
     * BigDecimal.divide throws ArithmeticException when the quantity is 0, or when the quotient
     * does not terminate, as for 100 and 3.
     */
    @Override
    public void trackResaleBeforeOnsalePurchase(BigDecimal totalPrice, int ticketQuantity, String eventName, String eventId) {

    }

    @Override
    public void trackResaleBeforeOnsaleView(TrackerParams params) {

    }

    @Override
    public void trackResaleInMaintenanceModeFindTicketsClick(TrackerParams params) {

    }

    /**
     * Same argument list as trackResaleBeforeOnsalePurchase, so the same division limits apply to
     * an override.
     */
    @Override
    public void trackResaleInMaintenanceModePurchase(BigDecimal totalPrice, int ticketQuantity, String eventName, String eventId) {

    }

    @Override
    public void trackResaleInMaintenanceModeView(TrackerParams params) {

    }

    @Override
    public void trackResaleSoftLandingEnabled(TrackerParams params) {

    }

    @Override
    public void trackScanCardButtonClick(TrackerParams params) {

    }

    @Override
    public void trackScanCardResult(TrackerParams params) {

    }

    @Override
    public void trackSearchSuggest(TrackerParams params) {

    }

    @Override
    public void trackShare(String event, String shareAction) {

    }

    @Override
    public void trackSignInFromNavDrawer() {

    }

    @Override
    public void trackSignOutFromNavDrawer() {

    }

    /**
     * The SoundCheck deep-link purchase and EDP callbacks take an Event while the orders callback
     * takes nothing, so an override of the orders one has no event to report.
     */
    @Override
    public void trackSoundCheckDeepLinkEdp(Event event) {

    }

    @Override
    public void trackSoundCheckDeepLinkOrders() {

    }

    @Override
    public void trackSoundCheckDeepLinkPurchase(Event event) {

    }

    @Override
    public void trackTicketPurchaseCancellation(TrackerParams params) {

    }

    @Override
    public void trackTicketPurchaseSearch(TrackerParams params) {

    }

    @Override
    public void trackTicketRedemptionClaim(TrackerParams params) {

    }

    @Override
    public void trackTicketRedemptionPageView(TrackerParams params) {

    }

    @Override
    public void trackTicketState(TrackerParams params) {

    }

    @Override
    public void trackTransferNotificationToggleFlipped(TrackerParams params) {

    }

    @Override
    public void trackVFS(TrackerParams params) {

    }

    @Override
    public void trackVfsInCart(TrackerParams params) {

    }

    @Override
    public void trackVoucherAddition(TrackerParams params) {

    }

    @Override
    public void trackVoucherRemoval(TrackerParams params) {

    }

    /**
     * The UAL overrides below repeat Tracker's empty defaults; a subclass reporting that data
     * layer overrides them here like any other callback.
     */
    @Override
    public void ualPageViewed(Map<String, String> trackerParams) {

    }

    @Override
    public void ualTrackAddToCart(UalCart cartData, List<UalProduct> productData, Map<String, String> extraInfo) {

    }

    /**
     * The one-map and two-map ualTrackEvent are distinct methods, and a subclass that overrides
     * only one leaves calls to the other empty. A provider reporting both forwards one to the
     * other or overrides both.
     */
    @Override
    public void ualTrackEvent(Map<String, String> customerData) {

    }

    @Override
    public void ualTrackEvent(Map<String, String> customerData, Map<String, String> extraInfo) {

    }

    /**
     * Takes the transaction, its product list and extra string pairs. Nothing here reads them, so
     * empty or null arguments cause nothing in this base class.
     */
    @Override
    public void ualTrackTransaction(UalTransaction transactionData, List<UalProduct> productData, Map<String, String> extraInfo) {

    }

    /**
     * Last of the payment-option callbacks taking a page string before the params; like the rest,
     * its arguments are not read here.
     */
    @Override
    public void viewPaymentOptionsPage(String page, TrackerParams params) {

    }
}
