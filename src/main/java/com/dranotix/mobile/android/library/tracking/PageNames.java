/*
 * Maps screen, presenter and marker classes to analytics page-name strings and builds the final
 * name sent with a tracking call. A static initializer fills a class-to-name table and a
 * package-to-prefix table, then picks the prefix once from the running app's package name.
 * getPageName joins that prefix with the table entry. getFullPageName then either appends a web
 * page title for WebViewActivity or lets updatePageName add a suffix chosen from the
 * TrackerParams, such as "View From Section", "No Tickets Found" or a search match state. Classes
 * missing from the table yield null.
 */
package com.dranotix.mobile.android.library.tracking;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.AndroidLibToolkit;
import com.dranotix.mobile.android.library.account.AccountFragment;
import com.dranotix.mobile.android.library.activity.SetNewPasswordActivityWithIdentity;
import com.dranotix.mobile.android.library.checkout.activity.CaptchaV2Activity;
import com.dranotix.mobile.android.library.checkout.activity.SetNewPasswordActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmCINValidationActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmCaptchaActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmDeliveryOptionsActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedCheckoutActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedCheckoutProgressActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedListingsActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmNoTicketsActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmPasswordResetActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmPaymentOptionsActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmSeatingChartActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignUpActivity;
import com.dranotix.mobile.android.library.checkout.activity.VfsFullScreenActivity;
import com.dranotix.mobile.android.library.discover.mvp.presenter.DiscoverPopularPresenter;
import com.dranotix.mobile.android.library.discover.mvp.presenter.DiscoverUpcomingPresenter;
import com.dranotix.mobile.android.library.fragment.ArtistUpcomingEventsFragment;
import com.dranotix.mobile.android.library.iccp.myevents.tracking.ICCPMyEventsTracker;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTracker;
import com.dranotix.mobile.android.library.nearby.NearByTabFragment;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.view.LocationSelectionActivity;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.view.TrackFavoritesActivity;
import com.dranotix.mobile.android.library.recommendations.presenter.ForYouPresenter;
import com.dranotix.mobile.android.library.recommendations.presenter.ThisWeekPresenter;
import com.dranotix.mobile.android.library.ui.TicketRedemptionActvity;
import com.dranotix.mobile.android.library.ui.activity.AboutActivity;
import com.dranotix.mobile.android.library.ui.activity.AbstractTicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.ArtistVenueInfoActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.activity.HolidayDealsWebViewActivity;
import com.dranotix.mobile.android.library.ui.activity.LocationSettingActivity;
import com.dranotix.mobile.android.library.ui.activity.MyMobileETicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.MyTicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.ResalePayoutActivity;
import com.dranotix.mobile.android.library.ui.activity.ShelledEventWebViewActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;
import com.dranotix.mobile.android.library.ui.fragment.ArtistDetailFragment;
import com.dranotix.mobile.android.library.ui.fragment.ArtistDetailTabFragment;
import com.dranotix.mobile.android.library.ui.fragment.ArtistListFragment;
import com.dranotix.mobile.android.library.ui.fragment.ArtistSetListsFragment;
import com.dranotix.mobile.android.library.ui.fragment.FavouriteListViewPagerFragment;
import com.dranotix.mobile.android.library.ui.fragment.MyOrderListsFragment;
import com.dranotix.mobile.android.library.ui.fragment.SearchResultFragment;
import com.dranotix.mobile.android.library.ui.fragment.SetListDetailFragment;
import com.dranotix.mobile.android.library.ui.fragment.SplashScreenFragment;
import com.dranotix.mobile.android.library.ui.fragment.VenueDetailFragment;
import com.dranotix.mobile.android.library.ui.fragment.VenueListsFragment;
import com.dranotix.mobile.android.library.ui.fragment.VenueTabFragment;
import com.dranotix.mobile.android.library.ui.fragment.VideoFragment;
import com.dranotix.mobile.android.library.ui.fragment.WebViewFragment;
import com.dranotix.mobile.android.library.ui.search.SearchActivity;
import com.dranotix.presencesdk.MainView;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsView;
import com.dranotix.presencesdk.event_tickets.TmxSingleTicketView;
import com.dranotix.presencesdk.event_tickets.TmxTicketBarcodeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static and is set once when the class loads; nothing afterwards changes either
 * table or the prefix, so every lookup reads fixed data.
 */
public class PageNames {
    /**
     * Assigned at the end of the static block. It is null when the app's package is not a key of
     * prefixApp, and page names then carry no prefix at all.
     */
    static String prefix;
    /**
     * Joins a base page name to a state suffix in updatePageName; for example "Search" becomes
     * "Search: Match".
     */
    static final String SEPARATOR_WITH_SPACE = ": ";

    /**
     * Keyed by Class, so lookup is by exact class: a subclass of a mapped class gets no name
     * unless it has its own entry.
     */
    private static Map<Class, String> pageNames = new HashMap<>( );
    /**
     * Keyed by application package name. Each value ends with a colon and a space so it can be
     * placed directly in front of a table entry.
     */
    private static Map<String, String> prefixApp = new HashMap<>( );

    static {

        // This runs at class load, so AndroidLibToolkit's instance must already return the event
        // list class the first time PageNames is touched. This key comes from the app at runtime
        // rather than being a fixed class literal.
        pageNames.put(AndroidLibToolkit.getInstance().getEventListClass(), "Events");
        pageNames.put(VenueListsFragment.class, "Venues List");
        pageNames.put(ArtistListFragment.class, "Artists List");
        pageNames.put(ArtistVenueInfoActivity.class, "View Event Info Page");
        pageNames.put(EventDetailsPageRoutingActivity.class, "Combined EDP");
        pageNames.put(MyOrderListsFragment.class, "Orders");
        pageNames.put(LocationSettingActivity.class, "Location");
        pageNames.put(AboutActivity.class, "About");
        // The empty name leaves room for getFullPageName to append the web page title, so the
        // final result is just the prefix followed by that title.
        pageNames.put(WebViewActivity.class, "");
        pageNames.put(ArtistUpcomingEventsFragment.class, "Upcoming Events");
        pageNames.put(OmnitureFourTracker.PurchaseConfirmation.class, "Checkout: Confirmation");
        pageNames.put(OmnitureFourTracker.CartTimeLimitExceeded.class, "Checkout: Cart: Time Limit Exceeded");
        pageNames.put(VenueDetailFragment.class, "Venues: On Sale");
        pageNames.put(VenueTabFragment.class, "Combined EDP Venue");
        pageNames.put(ArtistDetailTabFragment.class, "Combined EDP Artist");
        // A second put for the same key replaces the first, so ArtistDetailTabFragment resolves to
        // "Combined EDP Artist List".
        pageNames.put(ArtistDetailTabFragment.class, "Combined EDP Artist List");
        pageNames.put(MyMobileETicketsActivity.class, "MyTickets");
        pageNames.put(MyTicketsActivity.class, "Manage Tickets");
        pageNames.put(TmSeatingChartActivity.class, "SeatingChart");
        pageNames.put(ArtistSetListsFragment.class, "SetlistsByArtist");
        pageNames.put(WebViewFragment.class, "WebView");
        pageNames.put(VideoFragment.class, "Videos");
        pageNames.put(SetListDetailFragment.class, "SetlistDetails");
        pageNames.put(ArtistDetailFragment.class, "Artist");
        pageNames.put(SplashScreenFragment.class, "Splash");
        pageNames.put(DiscoverUpcomingPresenter.class, "Discover");
        pageNames.put(DiscoverPopularPresenter.class, "Popular");
        pageNames.put(ForYouPresenter.class, "Ursa-ForYou");
        pageNames.put(ThisWeekPresenter.class, "Ursa-ThisWeek");
        pageNames.put(DiscoverPopularPresenter.class, "Popular");
        pageNames.put(NearByTabFragment.class, "Nearby");
        pageNames.put(SearchResultFragment.class, "Search");
        pageNames.put(FavouriteListViewPagerFragment.class, "Favorites");
        pageNames.put(SignUpActivity.class, "Sign Up");
        pageNames.put(SignInActivity.class, "Sign In");
        // This name starts with the text of the TmIntegratedListingsActivity entry, so
        // updatePageName's substring test also treats this screen as an integrated listings page.
        pageNames.put(TmNoTicketsActivity.class, "Checkout: Integrated Listings: No Match ");
        pageNames.put(TmIntegratedCheckoutProgressActivity.class, "Checkout: Searching Tickets");
        pageNames.put(TmCaptchaActivity.class, "Checkout: CaptchaV1");
        pageNames.put(CaptchaV2Activity.class, "Checkout: RecaptchaV2");
        pageNames.put(TmIntegratedCheckoutActivity.class, "Checkout: Cart");
        pageNames.put(VfsFullScreenActivity.class, "Checkout: Cart");
        pageNames.put(TmDeliveryOptionsActivity.class, "Checkout: Cart: Shipping");
        pageNames.put(TmPaymentOptionsActivity.class, "Checkout: Cart: Billing");
        pageNames.put(TmCINValidationActivity.class, "Checkout: CVV");
        pageNames.put(OmnitureFourTracker.LNPushNotification.class, "LNPushNotification");
        pageNames.put(TmIntegratedListingsActivity.class, "Checkout: Integrated Listings");
        pageNames.put(ResalePayoutActivity.class, "Orders: Manage Tickets: Review Posting");
        pageNames.put(OmnitureFourTracker.RemovePosting.class, "Orders: Manage Tickets: Remove Posting");
        pageNames.put(OmnitureFourTracker.RemovePostingConfirmation.class, "Orders: Manage Tickets: Remove Posting Confirmation");
        pageNames.put(OmnitureFourTracker.EditPayout.class, "Orders: Manage Tickets: Edit Payout");
        pageNames.put(OmnitureFourTracker.PostingConfirmation.class, "Orders: Manage Tickets: Posting Confirmation");
        pageNames.put(MainView.class, "Orders: PresenceSDK: TmxMainView");
        pageNames.put(TmxEventTicketsView.class, "Orders: PresenceSDK: TmxEventTicketsView");
        pageNames.put(TmxSingleTicketView.class, "Orders: PresenceSDK: TmxSingleTicketView");
        pageNames.put(TmxTicketBarcodeView.class, "Orders: PresenceSDK: TmxTicketBarcodeView");
        pageNames.put(TmPasswordResetActivity.class, "Password Reset");
        pageNames.put(SetNewPasswordActivityWithIdentity.class, "Reset Password: Confirm Password");
        pageNames.put(SetNewPasswordActivity.class, "Reset Password: Confirm Password");
        pageNames.put(TicketRedemptionActvity.class, "Redeem");
        pageNames.put(HolidayDealsWebViewActivity.class, "Deals Webview");
        // The prefixed name starts with the prefixed "Search" entry, so updatePageName's
        // search-results branch also matches this screen.
        pageNames.put(SearchActivity.class, "SearchSuggestions");
        pageNames.put(ShelledEventWebViewActivity.class, "Webview");
        pageNames.put(TrackFavoritesActivity.class,"Onboarding: Music");
        pageNames.put(LocationSelectionActivity.class,"Onboarding: Location");
        pageNames.put(AccountFragment.class,"Accounts");
        pageNames.put(TmIntegratedCheckoutActivity.AddVoucherSuccess.class,"Checkout: Vouchers: Successful");
        pageNames.put(TmIntegratedCheckoutActivity.AddVoucherFail.class,"Checkout: Vouchers: Unsuccessful");

        // CCP EDP
        pageNames.put(OmnitureFourTracker.CCPExperienceActivityListViewEdp.class, "CCP EDP");
        pageNames.put(OmnitureFourTracker.CCPExperienceActivityISMViewEdp.class, "CCP EDP");
        pageNames.put(OmnitureFourTracker.CCPExperienceActivityQuickPicksOfferCard.class, "CCP EDP: Offer Card");
        pageNames.put(OmnitureFourTracker.CCPExperienceActivityQueueIt.class, "CCP EDP: Queue It");

        //CCP Responsive Checkout
        pageNames.put(OmnitureFourTracker.CheckoutWebviewActivityCheckoutConfirmation.class, "Responsive Checkout: Confirmation ");
        pageNames.put(OmnitureFourTracker.CheckoutWebviewActivityShipping.class, "Responsive Checkout: Shipping ");
        pageNames.put(OmnitureFourTracker.CheckoutWebviewActivityUpsells.class, "Responsive Checkout: Upsells ");
        pageNames.put(OmnitureFourTracker.CheckoutWebviewActivityBilling.class, "Responsive Checkout: Billing ");

        //ICCP EDP
        pageNames.put(ICCPTracker.EventDetailsPageTicketList.class,"ICCP-EDP: Ticket List");
        pageNames.put(ICCPTracker.EventDetailsPageSeatMap.class,"ICCP-EDP: Seat Map");
        pageNames.put(ICCPTracker.EventDetailsPageTicketOffer.class,"ICCP-EDP: Ticket Offer");

        //ICCP Responsive Checkout
        pageNames.put(ICCPTracker.ResponsiveCheckoutUpsells.class, "ICCP-RCO: Upsells");
        pageNames.put(ICCPTracker.ResponsiveCheckoutShipping.class, "ICCP-RCO: Shipping");
        pageNames.put(ICCPTracker.ResponsiveCheckoutBilling.class, "ICCP-RCO: Billing");
        pageNames.put(ICCPTracker.ResponsiveCheckoutPurchase.class, "ICCP-RCO: Purchase");

        //ICCP MyEvents
        pageNames.put(ICCPMyEventsTracker.ICCPMyEventsPageTicketList.class,"ICCP-MyEvents: Ticket List");
        pageNames.put(ICCPMyEventsTracker.ICCPMyEventsPageTicketDetails.class,"ICCP-MyEvents: Ticket Details");

        // CCP Discovery
        pageNames.put(OmnitureFourTracker.DiscoveryWebviewHome.class, "CCP Homepage");
        pageNames.put(OmnitureFourTracker.DiscoveryWebviewSearchPage.class, "CCP In Page Search");
        pageNames.put(OmnitureFourTracker.DiscoveryWebviewArtist.class, "CCP Artist: On Sale");
        pageNames.put(OmnitureFourTracker.DiscoveryWebviewVenue.class, "CCP Venue: On Sale");
        pageNames.put(OmnitureFourTracker.DiscoveryWebivewCategoryConcerts.class, "CCP Discover: Concerts");
        pageNames.put(OmnitureFourTracker.DiscoveryWebivewCategorySports.class, "CCP Discover: Sports");
        pageNames.put(OmnitureFourTracker.DiscoveryWebivewCategoryArtsTheatre.class, "CCP Discover: Arts-theater");
        pageNames.put(OmnitureFourTracker.DiscoveryWebivewCategoryFamily.class, "CCP Discover: Family");

        // Error pages
        pageNames.put(OmnitureFourTracker.DiscoveryWebview404Page.class, "CCP Discovery: 404");
        pageNames.put(OmnitureFourTracker.DiscoveryWebviewArtist404Page.class, "CCP Artist: 404");
        pageNames.put(OmnitureFourTracker.DiscoveryWebviewVenue404Page.class, "CCP Venue: 404");
        pageNames.put(OmnitureFourTracker.DiscoveryWebview500ErrorPage.class, "CCP Discovery: 500 Error");
        pageNames.put(OmnitureFourTracker.DiscoveryWebviewOtherErrorPage.class, "CCP Discovery: Unknown Error Page");
        pageNames.put(OmnitureFourTracker.DiscoveryWebviewMaintanenceErrorPage.class, "CCP Discovery: Maintenance ");

        // webView Favorites
        pageNames.put(OmnitureFourTracker.FavoritesWebViewPerformers.class, "CCP Favorites: Performers");
        pageNames.put(OmnitureFourTracker.FavoritesWebViewTeams.class, "CCP Favorites: Teams");
        pageNames.put(OmnitureFourTracker.FavoritesWebViewVenues.class, "CCP Favorites: Venues");


        // Only these package names get a prefix; any other package leaves prefix null.
        prefixApp.put("com.obrenor.mobile.android.na","LN_Mob: NA App Android: ");
        prefixApp.put("com.dranotix.mobile.android.na","TM_Mob: ");
        prefixApp.put("com.dranotix.mobile.android.uk","TM_Mob: ");
        prefixApp.put("com.dranotix.mobile.android.ie","TM_Mob: ");
        prefixApp.put("com.dranotix.mobile.android.au","TM_Mob: ");
        prefixApp.put("com.dranotix.mobile.android.nz","TM_Mob: ");

        pageNames.put(AbstractTicketsActivity.class, "Rate My App");
        // Must come after the prefixApp puts because getPrefixName reads that map; placed earlier,
        // it would find an empty map and yield null. It also needs SharedToolkit's application
        // context to be available at class load.
        prefix = getPrefixName();
    }

    /**
     * Entry point for the tracker; it returns null for unmapped classes. WebViewActivity is
     * handled first and never reaches updatePageName, so no suffix rule applies to it.
     */
    static String getFullPageName(Class clazz, TrackerParams params, List<OmnitureFourParamKeys> listOfOmnitureKeys) {
        String pageName = getPageName(clazz);
        if (pageName == null)
            return null;
        if(clazz.equals(WebViewActivity.class)){
            // params is dereferenced here without a null check, so a call for WebViewActivity
            // needs non-null params.
            return appendWebViewTitle(pageName, params);
        }
        return updatePageName(pageName, params, listOfOmnitureKeys);

    }

    private static String appendWebViewTitle(String pageName, TrackerParams params){
        // With prefix "TM_Mob: " and page title "Help", the result is "TM_Mob: Help", because the
        // table entry for WebViewActivity is empty.
        return pageName + params.getWebViewPageTitle();
    }

    /**
     * Serves both as the public lookup and as the comparison text inside updatePageName, so its
     * output includes the prefix whenever one is set.
     */
    public static String getPageName(Class clazz) {
        StringBuilder stringBuilder = new StringBuilder();
        if(prefix != null){
            stringBuilder.append(prefix);

        }
        // The test uses containsKey rather than checking get for null, so a class mapped to the
        // empty string still returns the bare prefix.
        if (pageNames.containsKey(clazz)) {

            return stringBuilder.append(pageNames.get(clazz)).toString();
        } else {
            return null;
        }
    }

    /**
     * Suffixes apply only when params is non-null and the caller's key list includes PAGE_NAME.
     * The checks run in a fixed order and the first match wins, so the cart VFS flag overrides
     * every later rule, including the search states.
     */
    private static String updatePageName(String pageName, TrackerParams params, List<OmnitureFourParamKeys> listOfOmnitureKeys) {
        if(params != null && listOfOmnitureKeys.contains(OmnitureFourParamKeys.PAGE_NAME)) {
            if (params.getCartVfsEligibility()){
                return (pageName + SEPARATOR_WITH_SPACE + "View From Section");
            }
            // On VFS pages, zero primary listings with some resale listings gives "No Tickets
            // Found". For example, primary 0 and resale 4 gives "...: No Tickets Found", while
            // primary 0 and resale 0 gives "...: View From Section".
            if (params.getVFSElibility()) {
                if (params.getNumberOfPrimaryListings() == 0 && params.getNumberOfResaleListings() != 0) {
                    return (pageName + SEPARATOR_WITH_SPACE + "No Tickets Found");
                } else {
                    return (pageName + SEPARATOR_WITH_SPACE + "View From Section");
                }

            }

            // Integrated Listing Page
            if (pageName.contains(getPageName(TmIntegratedListingsActivity.class))) {
                if (params.getNumberOfPrimaryListings() == 0 && params.getNumberOfResaleListings() != 0) {
                    return (pageName + SEPARATOR_WITH_SPACE + "No Tickets Found");
                } else {
                    return pageName;
                }
            }

            // Search Results Page (Match/No Match)
            if (pageName.contains(getPageName(SearchResultFragment.class))) {
                if (params.getIsSearchResultNoMatch() && params.getIsSelectedFromSearchSuggestion())
                    return pageName + SEPARATOR_WITH_SPACE +"No Match Predictive";
                else if (!params.getIsSearchResultNoMatch() && params.getIsSelectedFromSearchSuggestion())
                    return pageName + SEPARATOR_WITH_SPACE + "Match Predictive";
                else if (params.getIsSearchResultNoMatch() && !params.getIsSelectedFromSearchSuggestion())
                    return pageName + SEPARATOR_WITH_SPACE + "No Match";
                else if (!params.getIsSearchResultNoMatch() && !params.getIsSelectedFromSearchSuggestion())
                    return pageName + SEPARATOR_WITH_SPACE +"Match";

            }

        }
        // Pages that match no rule keep the base name unchanged, as do calls without params or
        // without PAGE_NAME requested.
        return pageName;
    }

    /**
     * Looks up the running app's package name in prefixApp and returns null for an unknown
     * package.
     */
    private static String getPrefixName(){
        String  packageName = ToolkitHelper.getApplicationPackageName(SharedToolkit.getApplicationContext());
        return prefixApp.get(packageName);

    }
}
