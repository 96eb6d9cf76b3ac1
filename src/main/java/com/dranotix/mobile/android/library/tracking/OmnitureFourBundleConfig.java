/*
 * Maps screen, presenter and tracking-action classes to the arrays of Omniture parameter keys
 * reported for them, with every array taken from a field of OmnitureFourClassKeysFactory. The map
 * is one static HashMap, built on the first call to getOmnitureKeys and reused by every later
 * call. Lookup matches the exact Class object, and a null or unmapped class falls back to the
 * array stored for the toolkit's event-list class. Nested types of OmnitureFourTracker and
 * TmIntegratedCheckoutActivity serve as keys for user actions, so actions and screens go through
 * the same lookup.
 */
package com.dranotix.mobile.android.library.tracking;

import com.dranotix.mobile.android.library.AndroidLibToolkit;
import com.dranotix.mobile.android.library.account.AccountFragment;
import com.dranotix.mobile.android.library.checkout.activity.CaptchaV2Activity;
import com.dranotix.mobile.android.library.checkout.activity.TmCINValidationActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmCaptchaActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmDeliveryOptionsActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedCheckoutActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedCheckoutProgressActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedListingsActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmNoTicketsActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmPaymentOptionsActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignUpActivity;
import com.dranotix.mobile.android.library.checkout.activity.VfsFullScreenActivity;
import com.dranotix.mobile.android.library.discover.mvp.presenter.DiscoverUpcomingPresenter;
import com.dranotix.mobile.android.library.fragment.ArtistUpcomingEventsFragment;
import com.dranotix.mobile.android.library.ui.TicketRedemptionActvity;
import com.dranotix.mobile.android.library.ui.activity.AboutActivity;
import com.dranotix.mobile.android.library.ui.activity.AbstractTicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.activity.LocationSettingActivity;
import com.dranotix.mobile.android.library.ui.activity.MyMobileETicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.MyTicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.ResalePayoutActivity;
import com.dranotix.mobile.android.library.ui.activity.ShelledEventWebViewActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;
import com.dranotix.mobile.android.library.ui.fragment.ArtistDetailFragment;
import com.dranotix.mobile.android.library.ui.fragment.MyOrderListsFragment;
import com.dranotix.mobile.android.library.ui.fragment.SearchResultFragment;
import com.dranotix.mobile.android.library.ui.fragment.VenueDetailFragment;
import com.dranotix.mobile.android.library.ui.fragment.VenueTabFragment;
import com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.view.OrderConfirmationActivity;
import com.dranotix.mobile.android.library.ui.search.SearchActivity;
import com.dranotix.presencesdk.MainView;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsView;
import com.dranotix.presencesdk.event_tickets.TmxSingleTicketView;
import com.dranotix.presencesdk.event_tickets.TmxTicketBarcodeView;

import java.util.HashMap;

/**
 * Loads Tracking bundle config to determine which tracker variables to use for a given class.
 */
public class OmnitureFourBundleConfig {

    // Hash Map - Key is Android class, value is the set of omniture keys
    // to use for that class.
    private static HashMap<Class, OmnitureFourParamKeys[]> bundleConfigMap = null;

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private OmnitureFourBundleConfig() {
    }

    /**
     * Fills a fresh map with one put per class. HashMap.put replaces an existing value, so a class
     * listed twice keeps its later value. The event-list entry goes in first, so a later put for
     * that same class would override it. Many classes share one factory array, so the map holds
     * the same array object under several keys.
     */
    private static void createBundleConfigurationMap() {
        // The event-list class is read from AndroidLibToolkit while this map is built, and
        // getOmnitureKeys makes the same call for its fallback. Whatever class the toolkit reports
        // at that point is the key that receives the events array.
        bundleConfigMap = new HashMap<>();

        //event list
        bundleConfigMap.put(AndroidLibToolkit.getInstance().getEventListClass(), OmnitureFourClassKeysFactory.events);

        // Venue Details
        bundleConfigMap.put(VenueDetailFragment.class, OmnitureFourClassKeysFactory.venues);

        // The tab fragment shares the venues array with VenueDetailFragment, so both venue views
        // report the same parameter set.
        bundleConfigMap.put(VenueTabFragment.class, OmnitureFourClassKeysFactory.venues);

        // Artist Details
        bundleConfigMap.put(ArtistDetailFragment.class, OmnitureFourClassKeysFactory.artist);

        //Combined EDP
        bundleConfigMap.put(EventDetailsPageRoutingActivity.class, OmnitureFourClassKeysFactory.combined_edp);

        // My Tickets - Tickets ready screen
        bundleConfigMap.put(MyOrderListsFragment.class, OmnitureFourClassKeysFactory.ticketsReady);

        // Location Setting
        bundleConfigMap.put(LocationSettingActivity.class, OmnitureFourClassKeysFactory.generic);

        // Search Results
        bundleConfigMap.put(SearchResultFragment.class, OmnitureFourClassKeysFactory.discover);
        // A presenter class rather than a view serves as the key here. A caller passing
        // DiscoverUpcomingPresenter.class gets the discover array, the same one used for search
        // results.
        bundleConfigMap.put(DiscoverUpcomingPresenter.class, OmnitureFourClassKeysFactory.discover);

        //About
        bundleConfigMap.put(AboutActivity.class, OmnitureFourClassKeysFactory.generic);

        //WebViews
        bundleConfigMap.put(WebViewActivity.class, OmnitureFourClassKeysFactory.webViews);

        //Artist upcoming events
        bundleConfigMap.put(ArtistUpcomingEventsFragment.class, OmnitureFourClassKeysFactory.generic);

        // Integrated Checkout
        bundleConfigMap.put(OmnitureFourTracker.PurchaseConfirmation.class,
                OmnitureFourClassKeysFactory.cartConfirmation);

        // Cart expiry is keyed by a tracker marker type, not an activity. It gets its own
        // cartTimeExceeded array, separate from the cart screens mapped below.
        bundleConfigMap.put(OmnitureFourTracker.CartTimeLimitExceeded.class,
                OmnitureFourClassKeysFactory.cartTimeExceeded);

        // Sign-up and sign-in report only the generic keys, like the location and about screens
        // above.
        bundleConfigMap.put(SignUpActivity.class, OmnitureFourClassKeysFactory.generic);

        bundleConfigMap.put(SignInActivity.class, OmnitureFourClassKeysFactory.generic);

        // The empty-result screen gets its own noTicketsFound array rather than the cart keys.
        bundleConfigMap.put(TmNoTicketsActivity.class, OmnitureFourClassKeysFactory.noTicketsFound);

        // The progress screen shown during checkout has its own checkoutprogress array.
        bundleConfigMap.put(TmIntegratedCheckoutProgressActivity.class,
                OmnitureFourClassKeysFactory.checkoutprogress);

        // The two captcha screens map to separate arrays, CaptchaV1 here and reCaptchaV2 on the
        // next entry.
        bundleConfigMap.put(TmCaptchaActivity.class, OmnitureFourClassKeysFactory.CaptchaV1);

        bundleConfigMap.put(CaptchaV2Activity.class, OmnitureFourClassKeysFactory.reCaptchaV2);

        // Both this activity and VfsFullScreenActivity below report the cart array. The voucher
        // marker types nested in this activity are separate keys with their own array.
        bundleConfigMap.put(TmIntegratedCheckoutActivity.class, OmnitureFourClassKeysFactory.cart);

        bundleConfigMap.put(VfsFullScreenActivity.class, OmnitureFourClassKeysFactory.cart);

        // Shipping, billing and CVV validation each get a distinct cart-step array: cartShipping,
        // cartBilling and cartCVV.
        bundleConfigMap.put(TmDeliveryOptionsActivity.class, OmnitureFourClassKeysFactory.cartShipping);

        bundleConfigMap.put(TmPaymentOptionsActivity.class, OmnitureFourClassKeysFactory.cartBilling);

        bundleConfigMap.put(TmCINValidationActivity.class, OmnitureFourClassKeysFactory.cartCVV);

        // Rate My App
        bundleConfigMap.put(AbstractTicketsActivity.class,
                OmnitureFourClassKeysFactory.rateMyAppDialogDisplayed);

        // The three rate-my-app choices share the navigationLinkClicked array, which is also used
        // by most toggle, button and onboarding actions below. The dialog's display is keyed
        // separately by AbstractTicketsActivity.
        bundleConfigMap.put(OmnitureFourTracker.RateMyAppOkClicked.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.RateMyAppLaterClicked.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.RateMyAppNoThanksClicked.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        //Filter button
        bundleConfigMap.put(OmnitureFourTracker.FilterFabButtonClicked.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        //LN push notification tracking
        bundleConfigMap.put(OmnitureFourTracker.LNPushNotification.class,
                OmnitureFourClassKeysFactory.pushNotification);

        //Fee display toggle
        bundleConfigMap.put(OmnitureFourTracker.FeeDisplayToggleFlipped.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        //Notification toggle
        bundleConfigMap.put(OmnitureFourTracker.NotificationToggleFlipped.class,
                OmnitureFourClassKeysFactory.notificationToggleFlipped);

        //Notify Me toggle
        bundleConfigMap.put(OmnitureFourTracker.NotifyMeToggleFlipped.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        //Account - Location toggle
        bundleConfigMap.put(OmnitureFourTracker.AccountLocationToggleFlipped.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        //Account - Notification toggle
        bundleConfigMap.put(OmnitureFourTracker.AccountNotifcaitonToggleFlipped.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        //Manage My payments link
        bundleConfigMap.put(OmnitureFourTracker.AccountManageMyPaymentsClicked.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        // Every verified-fan button action, from close to done, reports through
        // navigationLinkClicked.
        bundleConfigMap.put(OmnitureFourTracker.VerifiedFanCloseButtonClicked.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.VerifiedFanTermsAndConditionsClicked.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.VerifiedFanRegistrationButtonClicked.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.VerifiedFanDoneButtonClicked.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        // The nearby-tab action is a marker type that also uses the navigation-link keys.
        bundleConfigMap.put(OmnitureFourTracker.NearByTabAction.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        //Onboarding
        bundleConfigMap.put(OmnitureFourTracker.OnboardingUseMyLocationButtonClicked.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        // Each onboarding step, permission result and location error maps to
        // navigationLinkClicked, the same array as the use-my-location click above.
        bundleConfigMap.put(OmnitureFourTracker.OnboardingCityOrZipcodeFieldTap.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.OnboardingLocationPermissionsGranted.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.OnboardingLocationPermissionsDenied.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.OnboardingMusicScanSelected.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.OnboardingSpotifySelected.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.OnboardingConnectButtonClick.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.OnboardingSpotifyAccessGranted.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.OnboardingSpotifyAccessDenied.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.OnboardingStoragePermissionGranted.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.OnboardingStoragePermissionDenied.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.OnboardingScanNowButtonClick.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.OnboardingMaybeLaterButtonClick.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.OnboardingLocationError.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        //switching market
        bundleConfigMap.put(OmnitureFourTracker.MarketFound.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);
        // A market found and a market not found share one array, so both outcomes report the same
        // keys.
        bundleConfigMap.put(OmnitureFourTracker.MarketNotFound.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        //Ticket Notification Tracking
        bundleConfigMap.put(OmnitureFourTracker.TransferNotificationToggleFlipped.class,
                OmnitureFourClassKeysFactory.transferNotificationToggle);

        // The account screen itself reports generic keys, while the account toggles and the
        // payments link above use navigationLinkClicked.
        bundleConfigMap.put(AccountFragment.class, OmnitureFourClassKeysFactory.generic);

        // The fee-display checkbox reports like the fee-display toggle above.
        bundleConfigMap.put(OmnitureFourTracker.FeeDisplayCheckboxClicked.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        // Each ticket-transfer outcome (cancelled, accepted, initiated) is keyed by its own marker
        // type with a matching array.
        bundleConfigMap.put(OmnitureFourTracker.TicketTransferCancelled.class,
                OmnitureFourClassKeysFactory.ticketTransferCancelled);

        bundleConfigMap.put(OmnitureFourTracker.TicketTransferAccepted.class,
                OmnitureFourClassKeysFactory.ticketTransferAccepted);

        bundleConfigMap.put(OmnitureFourTracker.TicketTransferInitiated.class,
                OmnitureFourClassKeysFactory.ticketTransferInitiated);

        //Tickets
        bundleConfigMap.put(MyTicketsActivity.class, OmnitureFourClassKeysFactory.myTickets);

        // Mobile e-tickets use the mobileTickets array, separate from the myTickets array of
        // MyTicketsActivity.
        bundleConfigMap.put(MyMobileETicketsActivity.class, OmnitureFourClassKeysFactory.mobileTickets);

        // Integrated listings get their own array, not the cart keys used by checkout.
        bundleConfigMap.put(TmIntegratedListingsActivity.class,
                OmnitureFourClassKeysFactory.integratedListings);

        //Resale Payout
        bundleConfigMap.put(ResalePayoutActivity.class, OmnitureFourClassKeysFactory.resalePayout);

        // Views from the presencesdk package are keyed like the library's own classes, and all
        // four map to generic.
        bundleConfigMap.put(MainView.class, OmnitureFourClassKeysFactory.generic);
        bundleConfigMap.put(TmxEventTicketsView.class, OmnitureFourClassKeysFactory.generic);
        bundleConfigMap.put(TmxSingleTicketView.class, OmnitureFourClassKeysFactory.generic);
        bundleConfigMap.put(TmxTicketBarcodeView.class, OmnitureFourClassKeysFactory.generic);

        // The order confirmation screen reports generic keys. It does not use the cartConfirmation
        // array that is keyed by PurchaseConfirmation.
        bundleConfigMap.put(OrderConfirmationActivity.class, OmnitureFourClassKeysFactory.generic);

        // Removing a posting and confirming the removal share the removePosting array.
        bundleConfigMap.put(OmnitureFourTracker.RemovePosting.class,
                OmnitureFourClassKeysFactory.removePosting);

        bundleConfigMap.put(OmnitureFourTracker.RemovePostingConfirmation.class,
                OmnitureFourClassKeysFactory.removePosting);

        // Editing a payout uses editPayout, separate from the resalePayout array of
        // ResalePayoutActivity.
        bundleConfigMap.put(OmnitureFourTracker.EditPayout.class,
                OmnitureFourClassKeysFactory.editPayout);

        // Posting confirmation and the see-resale click below each have a dedicated array.
        bundleConfigMap.put(OmnitureFourTracker.PostingConfirmation.class,
                OmnitureFourClassKeysFactory.postingConfirmation);

        bundleConfigMap.put(OmnitureFourTracker.SeeResaleClicked.class,
                OmnitureFourClassKeysFactory.seeResaleClicked);

        // The password-reset radio button and the card-scan actions below all fall under
        // navigationLinkClicked.
        bundleConfigMap.put(OmnitureFourTracker.ResetPasswordCreditCardRadioButton.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.ScanCardButtonClicked.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        bundleConfigMap.put(OmnitureFourTracker.ScanCardResult.class,
                OmnitureFourClassKeysFactory.navigationLinkClicked);

        // ArtistDetailFragment is put a second time with the same artist array as earlier, so the
        // replacement leaves its mapping unchanged.
        bundleConfigMap.put(ArtistDetailFragment.class, OmnitureFourClassKeysFactory.artist);

        // The redemption screen gets generic keys.
        bundleConfigMap.put(TicketRedemptionActvity.class, OmnitureFourClassKeysFactory.generic);

        //search activity
        bundleConfigMap.put(SearchActivity.class, OmnitureFourClassKeysFactory.search);

        // This is the webview field, a different factory field from the webViews array mapped to
        // WebViewActivity.
        bundleConfigMap.put(ShelledEventWebViewActivity.class, OmnitureFourClassKeysFactory.webview);

        // Vouchers
        bundleConfigMap.put(TmIntegratedCheckoutActivity.AddVoucherSuccess.class,
                OmnitureFourClassKeysFactory.voucherActions);

        // Voucher success and failure share voucherActions.
        bundleConfigMap.put(TmIntegratedCheckoutActivity.AddVoucherFail.class,
                OmnitureFourClassKeysFactory.voucherActions);

        // From here on, each CCP experience and checkout webview marker type maps to the ope
        // array.
        bundleConfigMap.put(OmnitureFourTracker.CCPExperienceActivityListViewEdp.class,
                OmnitureFourClassKeysFactory.ope);

        bundleConfigMap.put(OmnitureFourTracker.CCPExperienceActivityISMViewEdp.class,
                OmnitureFourClassKeysFactory.ope);

        bundleConfigMap.put(OmnitureFourTracker.CCPExperienceActivityQuickPicksOfferCard.class,
                OmnitureFourClassKeysFactory.ope);

        bundleConfigMap.put(OmnitureFourTracker.CCPExperienceActivityQueueIt.class,
                OmnitureFourClassKeysFactory.ope);

        bundleConfigMap.put(OmnitureFourTracker.CheckoutWebviewActivityCheckoutConfirmation.class,
                OmnitureFourClassKeysFactory.ope);

        bundleConfigMap.put(OmnitureFourTracker.CheckoutWebviewActivityUpsells.class,
                OmnitureFourClassKeysFactory.ope);


        bundleConfigMap.put(OmnitureFourTracker.CheckoutWebviewActivityBilling.class,
                OmnitureFourClassKeysFactory.ope);

        bundleConfigMap.put(OmnitureFourTracker.CheckoutWebviewActivityShipping.class,
                OmnitureFourClassKeysFactory.ope);


    }

    /**
     * Returns the key array for class c. The map is built on the first call. An exact match
     * returns its array, and anything else returns the event-list array.
     */
    protected static OmnitureFourParamKeys[] getOmnitureKeys(Class c) {
        // Nothing in this class resets the field to null, so the map is built once and every later
        // call reuses it.
        if (bundleConfigMap == null) {
            createBundleConfigurationMap();
        }

        // Class keys compare by identity, so a subclass of a mapped class is not matched. For
        // example, a class extending AbstractTicketsActivity gets the event-list keys. A null c
        // takes the same fallback.
        if (c == null || !bundleConfigMap.containsKey(c)) {
            //default to the event list keys if it is not a supported class type
            return bundleConfigMap.get(AndroidLibToolkit.getInstance().getEventListClass());
        }

        // The array returned is the one stored in the map. It is shared by every key mapped to the
        // same factory field, so writing into it would change later lookups for all of those keys.
        return bundleConfigMap.get(c);
    }
}
