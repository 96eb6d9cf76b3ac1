/*
 * Declares only empty static nested classes and a private constructor, so the outer class acts as
 * a namespace. Each nested class matters only through its Class object and its name. None of the
 * nested classes has fields or methods, and none refers to another, so they share no state and
 * need no call order. Their binary names take the form OmnitureFourTracker$Name, which keeps them
 * distinct from any top-level class with the same simple name.
 */
package com.dranotix.mobile.android.library.tracking;

/**
 * Page and action keys of the Omniture-style page tracking. No tracker of this class is made: the
 * nested classes stand for pages and user actions that have no Android class of their own, so
 * PageNames and OmnitureFourBundleConfig can look them up by class like any screen.
 */
public final class OmnitureFourTracker {

    /**
     * Private and never called here, so OmnitureFourTracker itself cannot be instantiated from
     * outside.
     */
    private OmnitureFourTracker() {
    }

    /**
     * Static, so no enclosing OmnitureFourTracker is needed to refer to it. Final, so a lookup by
     * exact Class never meets a subtype. Its implicit constructor is public, but nothing here
     * creates an instance.
     */
    public static final class AccountLocationToggleFlipped { }
    public static final class AccountManageMyPaymentsClicked { }
    public static final class AccountNotifcaitonToggleFlipped { }
    /**
     * The classes are kept in ASCII order of their names, with capitals before lower case, which
     * is why the CCP entries come before CartTimeLimitExceeded.
     */
    public static final class CCPExperienceActivityISMViewEdp { }
    public static final class CCPExperienceActivityListViewEdp { }
    public static final class CCPExperienceActivityQueueIt { }
    public static final class CCPExperienceActivityQuickPicksOfferCard { }
    public static final class CartTimeLimitExceeded { }
    public static final class CheckoutWebviewActivityBilling { }
    public static final class CheckoutWebviewActivityCheckoutConfirmation { }
    public static final class CheckoutWebviewActivityShipping { }
    public static final class CheckoutWebviewActivityUpsells { }
    /**
     * Names are used exactly as spelled. Renaming any of these changes its Class and simple name,
     * so anything keyed on the old name would stop matching.
     */
    public static final class DiscoveryWebivewCategoryArtsTheatre { }
    public static final class DiscoveryWebivewCategoryConcerts { }
    public static final class DiscoveryWebivewCategoryFamily { }
    public static final class DiscoveryWebivewCategorySports { }
    public static final class DiscoveryWebview404Page { }
    public static final class DiscoveryWebview500ErrorPage { }
    public static final class DiscoveryWebviewArtist { }
    public static final class DiscoveryWebviewArtist404Page { }
    public static final class DiscoveryWebviewHome { }
    public static final class DiscoveryWebviewMaintanenceErrorPage { }
    public static final class DiscoveryWebviewOtherErrorPage { }
    public static final class DiscoveryWebviewSearchPage { }
    public static final class DiscoveryWebviewVenue { }
    public static final class DiscoveryWebviewVenue404Page { }
    public static final class EditPayout { }
    public static final class FavoritesWebViewPerformers { }
    public static final class FavoritesWebViewTeams { }
    public static final class FavoritesWebViewVenues { }
    public static final class FeeDisplayCheckboxClicked { }
    public static final class FeeDisplayToggleFlipped { }
    public static final class FilterFabButtonClicked { }
    public static final class LNPushNotification { }
    public static final class MarketFound { }
    public static final class MarketNotFound { }
    public static final class NearByTabAction { }
    public static final class NotificationToggleFlipped { }
    public static final class NotifyMeToggleFlipped { }
    /**
     * The Onboarding entries are grouped only by the shared prefix in their names; nothing in the
     * code ties them together.
     */
    public static final class OnboardingCityOrZipcodeFieldTap { }
    public static final class OnboardingConnectButtonClick { }
    public static final class OnboardingLocationError { }
    public static final class OnboardingLocationPermissionsDenied { }
    public static final class OnboardingLocationPermissionsGranted { }
    public static final class OnboardingMaybeLaterButtonClick { }
    public static final class OnboardingMusicScanSelected { }
    public static final class OnboardingScanNowButtonClick { }
    public static final class OnboardingSpotifyAccessDenied { }
    public static final class OnboardingSpotifyAccessGranted { }
    public static final class OnboardingSpotifySelected { }
    public static final class OnboardingStoragePermissionDenied { }
    public static final class OnboardingStoragePermissionGranted { }
    public static final class OnboardingUseMyLocationButtonClicked { }
    public static final class PostingConfirmation { }
    public static final class PurchaseConfirmation { }
    public static final class RateMyAppLaterClicked { }
    public static final class RateMyAppNoThanksClicked { }
    public static final class RateMyAppOkClicked { }
    /**
     * RemovePosting and RemovePostingConfirmation are unrelated types. Neither extends the other,
     * since every nested class here is final and extends Object.
     */
    public static final class RemovePosting { }
    public static final class RemovePostingConfirmation { }
    public static final class ResetPasswordCreditCardRadioButton { }
    public static final class ScanCardButtonClicked { }
    public static final class ScanCardResult { }
    public static final class SeeResaleClicked { }
    public static final class TicketTransferAccepted { }
    public static final class TicketTransferCancelled { }
    public static final class TicketTransferInitiated { }
    public static final class TransferNotificationToggleFlipped { }
    public static final class VerifiedFanCloseButtonClicked { }
    public static final class VerifiedFanDoneButtonClicked { }
    public static final class VerifiedFanRegistrationButtonClicked { }
    /**
     * This is the last entry in the ASCII order the list keeps. A duplicate name anywhere in the
     * list would not compile.
     */
    public static final class VerifiedFanTermsAndConditionsClicked { }
}
