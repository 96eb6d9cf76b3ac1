/*
 * Hosts a discovery web page inside a fragment and keeps it in step with the app's stored sign-in,
 * market and country state. Before each page load, the load methods push location, member
 * identity, domain and deep-link parameters into the web view. Page callbacks arrive through the
 * listener methods and drive analytics, navigation, share and favorite menu items, sign-in screens
 * and location lookups. Location and sign-in results come back as EventBus events, so the fragment
 * is registered from onCreate until onDestroy. The web view field is set in onCreateView and
 * configured in onViewCreated, and every later call depends on both having run.
 */
package com.dranotix.mobile.android.library.fragment.discovery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.PresenceTokenListener;
import com.dranotix.android.shared.dataservices.PresenceTokenManager;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.preferences.UserSignInEvent;
import com.dranotix.android.shared.preferences.UserSignOutEvent;
import com.dranotix.android.shared.util.CookieUtil;
import com.dranotix.android.shared.util.FavoritesUtil;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.databinding.FragmentDiscoveryWebViewBinding;
import com.dranotix.mobile.android.library.delegate.WebViewDelegate;
import com.dranotix.mobile.android.library.discover.delegate.DiscoverNavigation;
import com.dranotix.mobile.android.library.discover.delegate.DiscoverNavigationDelegate;
import com.dranotix.mobile.android.library.fragment.discovery.util.DiscoveryWebviewShareUtil;
import com.dranotix.mobile.android.library.location.UserLocationPreferenceManager;
import com.dranotix.mobile.android.library.tracking.ual.UalAnalyticsDelegate;
import com.dranotix.mobile.android.library.ui.activity.MyAccountActivity;
import com.dranotix.mobile.android.library.util.CCPDevEnvironmentUtil;
import com.dranotix.mobile.android.library.util.DeepLinkUtil;
import com.dranotix.mobile.android.library.util.LocationHelper;
import com.dranotix.mobile.discovery.DiscoveryJsInterface;
import com.dranotix.mobile.discovery.DiscoveryListener;
import com.dranotix.mobile.discovery.DiscoveryWebView;
import com.dranotix.mobile.discovery.data.ArraySupportedUrl;
import com.dranotix.mobile.discovery.data.FavoriteState;
import com.dranotix.mobile.discovery.data.Location;
import com.dranotix.mobile.discovery.data.Search;
import com.dranotix.mobile.discovery.data.SearchSuggestion;
import com.dranotix.mobile.discovery.data.cart.Cart;
import com.dranotix.mobile.discovery.data.transaction.Product;
import com.dranotix.mobile.discovery.data.transaction.Transaction;
import com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil;
import com.dranotix.presencesdk.login.TMLoginApi;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Receives page callbacks as the web view's DiscoveryListener and cookie events as a
 * CookieUtil.CookieListener; onCookieSet and onCookieCleared below have empty bodies.
 */
public class DiscoveryWebViewFragment extends Fragment implements DiscoveryListener, CookieUtil.CookieListener {

    /**
     * JSON payload handed to the web view whenever the user declines location, either in the app's
     * own prompt or in the system permission dialog.
     */
    private static final String LOCATION_ERROR = "{\"PositionError\":{\"code\":\"1\"}}";
    protected FragmentDiscoveryWebViewBinding binding;
    /**
     * Location lookups and geocoding are delegated to this helper. Its failures surface as
     * exceptions that fetchCurrentLocation turns into EventBus events.
     */
    protected LocationHelper locationHelper = new LocationHelper();
    /**
     * Static, so one title value is shared by every instance of this fragment and its subclasses.
     * didSetTitle only ever overwrites it with a non-empty value.
     */
    protected static String pageToolbarTitle = "";
    /**
     * Protected and checked for null in onCreate, so a delegate assigned before onCreate runs is
     * kept rather than replaced.
     */
    protected DiscoverNavigation navigationDelegate;
    /**
     * Last favorite state reported by the page. It is read when the options menu is prepared and
     * flipped locally when the heart is tapped.
     */
    private FavoriteState favoriteState;
    /**
     * True only after loadHome; loadArtist and loadVenue reset it. The market prompt's accept
     * action reloads the home page only when this is set.
     */
    private boolean isHomePageAlreadyLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A delegate set earlier, for example by a subclass, takes precedence over the default one
        // built from the current activity.
        if (navigationDelegate == null) {
            navigationDelegate = new DiscoverNavigationDelegate(getActivity());
        }

        // Remote inspection of web contents is switched on only for debuggable builds. The call is
        // static and affects all WebViews in the process.
        if (SharedToolkit.isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The @Subscribe handlers below receive events only while registered. onDestroy
        // unregisters, so registration must stay paired with that call.
        EventBus.getDefault().register(this);
    }


    private static final String TAG = "DiscoveryWebView";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_discovery_web_view, container, false);
        // If the view is inflated again for the same fragment instance, the WebView from the
        // earlier view is destroyed before the field points at the new one.
        if (discoveryWebView != null) {
            discoveryWebView.destroy();
        }
        discoveryWebView = binding.discoveryWebView;
        // Lets page media start without a tap by the user.
        discoveryWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        return binding.getRoot();
    }

    @Override
    public void showFavState(@NotNull FavoriteState state) {
        this.favoriteState = state;
        // Invalidating the menu makes onPrepareOptionsMenu run again, which redraws the heart from
        // the new state. Nothing is redrawn when the favorites flag is off.
        if (AppPreference.isDiscoFavoritesEnabled(getContext())) {
            getActivity().invalidateOptionsMenu();
        }
    }

    protected void showToolbar() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Visibility changes are posted to the UI thread because callers may run elsewhere. A
        // missing or finishing activity makes this a no-op.
        getActivity().runOnUiThread(() -> binding.toolbar.setVisibility(View.VISIBLE));
    }

    protected void hideToolbar() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // INVISIBLE, not GONE, so the toolbar keeps its layout space and the content does not
        // shift.
        getActivity().runOnUiThread(() -> binding.toolbar.setVisibility(View.INVISIBLE));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the WebView field is already bound when setupWebView
        // configures it.
        setupWebView();
    }

    /**
     * Order matters: location, member, domain and deep-link params are all set on the web view
     * before loadHomePage, so the first request carries them. The location step may also show the
     * market-change prompt.
     */
    protected void loadHome() {
        isHomePageAlreadyLoaded = true;
        addLocationHeadersIfAvailable();
        addSignInHeadersIfAvialable();
        setDomainBasedOnLocation();
        addDeeplinkParams();
        discoveryWebView.loadHomePage();
    }

    protected void loadArtist(String attractionId) {
        isHomePageAlreadyLoaded = false;
        addLocationHeadersIfAvailable();
        addSignInHeadersIfAvialable();
        setDomainBasedOnLocation();
        // With a null id, headers and domain are still applied, but no page is loaded and
        // deep-link params are not added.
        if (attractionId != null) {
            addDeeplinkParams();
            discoveryWebView.loadAttractionPage(attractionId);
        }
    }

    protected void loadVenue(String venueName) {
        isHomePageAlreadyLoaded = false;
        addLocationHeadersIfAvailable();
        addSignInHeadersIfAvialable();
        setDomainBasedOnLocation();
        if (venueName != null) {
            addDeeplinkParams();
            discoveryWebView.loadVenuePage(venueName);
        }
    }

    /**
     * Forwards the query parameters of the launching intent's data URI to the page, but only when
     * the app preference allows it. The activity must be attached, since getActivity is
     * dereferenced directly.
     */
    private void addDeeplinkParams() {
        if (AppPreference.shouldPassDiscoveryQueryParametersThrough(getContext())) {
            String dataString = getActivity().getIntent().getDataString();
            discoveryWebView.setDeepLinkParams(DeepLinkUtil.getDeepLinkParameters(dataString));
        }
    }

    private void setDomainBasedOnLocation() {
        // Priority order: a debug-build custom path wins; otherwise a stored country equal to
        // "canada" in any case selects the Canada domain; anything else, including other
        // countries, falls back to the United States domain.
        if (getResources().getBoolean(R.bool.tm_debug_mode) && !TmUtil.isEmpty(CCPDevEnvironmentUtil.getInstance().getCCP_Disco_EnvironmentPath())) {
            discoveryWebView.setCustomDomain(CCPDevEnvironmentUtil.getInstance().getCCP_Disco_EnvironmentPath());
        } else if (UserPreference.getCountry(SharedToolkit.getApplicationContext()).toLowerCase().equals("canada")) {
            discoveryWebView.setCanadaDomain();
        } else {
            discoveryWebView.setUnitedStatesDomain();
        }
    }

    /*
        Passes the stored location to the discovery webview. It will also trigger a prompt if the
        market has changed, unless the user already rejected the current market.
     */
    private void addLocationHeadersIfAvailable() {
        // The previous market's coordinates are handed over before the market comparison, so the
        // page has a location even when the prompt is showing or the user later rejects it.
        setInitialLocationIfAvailable();
        int previousMarketId = UserPreference.getPreviousMarketId(SharedToolkit.getApplicationContext());
        int currentMarketId = UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext());
        int previouslyRejectedMarketId = UserPreference.getPreviouslyRejectedMarketId(SharedToolkit.getApplicationContext());


        //If the market ID's don't match and it hasn't been previously rejected then prompt the user to see if they want to
        //switch to the new market
        if (previousMarketId != currentMarketId && previouslyRejectedMarketId != currentMarketId) {
            // Example: previous 5, current 7, rejected -2 shows the prompt. Previous 5, current 7,
            // rejected 7 skips the prompt and takes the else branch. Previous 7, current 7,
            // rejected -2 does nothing.
            getMarketChangePromptDialog().show();
            //The user has rejected the change so set the marketId and location to the previous value.
        } else if (previouslyRejectedMarketId == currentMarketId) {
            // Reached whenever the current market equals the rejected one, even if previous and
            // current are equal, so a rejected market is rolled back on every load.
            setCurrentLocationToPreviousLocation();
        }
    }

    /**
     * Copies the three "previous" preferences (market id, location name, coordinates) over the
     * "current" ones. This is the inverse of the prompt's accept action.
     */
    private void setCurrentLocationToPreviousLocation() {
        int previousMarketId = UserPreference.getPreviousMarketId(SharedToolkit.getApplicationContext());
        String locationName = UserPreference.getPreviousLocationName(SharedToolkit.getApplicationContext());
        LatLon latLon = UserPreference.getPreviousMarketLocation(SharedToolkit.getApplicationContext());
        UserPreference.setCurrentMarketId(SharedToolkit.getApplicationContext(), previousMarketId);
        UserPreference.setCurrentLocationName(SharedToolkit.getApplicationContext(), locationName);
        UserPreference.setMarketLocation(SharedToolkit.getApplicationContext(), latLon);

        // The coordinates are read back from preferences rather than reusing latLon. A null value,
        // or a WebView not yet created, skips the page update but keeps the stored rollback.
        LatLon marketLatLon = UserPreference.getMarketLocation(SharedToolkit.getApplicationContext());
        if (marketLatLon != null && discoveryWebView != null) {
            discoveryWebView.updateLocation(marketLatLon.getLat(), marketLatLon.getLon());
        }
        // With the flag cleared, didUpdateCurrentLocation ignores location reports from the page
        // until something sets it again.
        isLocationManuallyUpdatedFromApp = false;
    }

    /*
        This dialog prompts the user to switch to a changed market.  If they accept it the market is stored
        as the previous one and the webView is updated; if they reject it the market is remembered as rejected
        and the previous location is restored.
     */
    private AlertDialog getMarketChangePromptDialog() {
        // Reject: records the current market as rejected first, so later loads take the rollback
        // branch instead of prompting again, then restores the previous market.
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
            int currentMarketId = UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext());
            UserPreference.setPreviouslyRejectedMarketId(SharedToolkit.getApplicationContext(), currentMarketId);
            setCurrentLocationToPreviousLocation();
            dialog.dismiss();
        };
        // Accept: promotes the current market id, name and coordinates to "previous". After that,
        // previous equals current and later loads no longer prompt.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            int currentMarketId = UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext());
            String locationName = UserPreference.getCurrentLocationName(SharedToolkit.getApplicationContext());
            LatLon latLon = UserPreference.getMarketLocation(SharedToolkit.getApplicationContext());
            UserPreference.setPreviousMarketId(SharedToolkit.getApplicationContext(), currentMarketId);
            UserPreference.setPreviousLocationName(SharedToolkit.getApplicationContext(), locationName);
            UserPreference.setPreviousMarketLocation(SharedToolkit.getApplicationContext(), latLon);
            // Overwrites any stored rejection with -2, so the rollback branch no longer matches
            // unless the current market id is itself -2.
            UserPreference.setPreviouslyRejectedMarketId(SharedToolkit.getApplicationContext(), -2);
            LatLon marketLatLon = UserPreference.getMarketLocation(SharedToolkit.getApplicationContext());
            // Enables didUpdateCurrentLocation to persist what the page reports next. This is set
            // even if no coordinates are stored.
            isLocationManuallyUpdatedFromApp = true;
            if (marketLatLon != null) {
                discoveryWebView.updateLocation(marketLatLon.getLat(), marketLatLon.getLon());
                // Only the home page is reloaded; artist or venue pages just receive the new
                // coordinates.
                if (isHomePageAlreadyLoaded) {
                    discoveryWebView.loadHomePage();
                }
            }
            dialog.dismiss();
        };
        // The message is formatted with the current location name, so the prompt names the market
        // being offered. The first argument is false here, while the location-permission prompt
        // passes true.
        return AlertDialogBox.locationPromptDialog(false, getString(R.string.tm_dialog_box_market_id_prompt_message_text, UserPreference.getCurrentLocationName(SharedToolkit.getApplicationContext())), getActivity(), positiveListener, negativeListener);
    }

    /*
        Adds any user session headers to the discovery webView
     */
    private void addSignInHeadersIfAvialable() {
        // When signed in, the member's details are pushed to the page. When signed out, both the
        // page's user and the identity cookies are cleared.
        if (MemberPreference.isSignedIn(SharedToolkit.getApplicationContext())) {
            Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
            String emailAddress = member.getEmail();
            try {
                // If decryption throws, the error is logged and the raw stored email value is sent
                // instead.
                emailAddress = Utils.decrypt(member.getEmail());
            } catch (GeneralSecurityException | IOException e) {
                Timber.e(e);

            }
            // An empty tap id is sent as "0", and a null OAuth token is sent as an empty string.
            // The country is converted to text with String.valueOf.
            discoveryWebView.setInitialMember(emailAddress,
                    member.getFirstName(),
                    member.getLastName(),
                    member.getTapId().equals("") ? "0" : member.getTapId(),
                    MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext()),
                    member.getOAuthToken() == null ? "" : member.getOAuthToken(),
                    FavoritesUtil.getAndroidSecureId(),
                    String.valueOf(member.getCountry()));
        } else {
            // Clearing both the page user and the identity cookies keeps a signed-out app from
            // showing a stale web session.
            discoveryWebView.clearUser();
            CookieUtil.clearIdentityCookies(null);
        }
    }

    public DiscoveryWebView getDiscoveryWebView() {
        return discoveryWebView;
    }

    /**
     * Package-private and assigned in onCreateView from the inflated binding. Methods reached
     * before that, or after a failed inflate, would see null.
     */
    DiscoveryWebView discoveryWebView;

    /**
     * Must run after onCreateView. It wires the JavaScript bridge, console client and listener
     * before any page loads, then seeds the member and location.
     */
    protected void setupWebView() {
        // Page scripts reach DiscoveryJsInterface through the global name "android"; renaming it
        // would break every script call on that name.
        discoveryWebView.addJavascriptInterface(new DiscoveryJsInterface(this), "android");
        discoveryWebView.setWebChromeClient(consoleLoggingClient);
        discoveryWebView.setListener(this);
        addSignInHeadersIfAvialable();
        setInitialLocationIfAvailable();
    }

    /**
     * Uses the previous, accepted market's coordinates rather than the current ones. Nothing is
     * set when none are stored.
     */
    private void setInitialLocationIfAvailable() {
        LatLon previousLocation = UserPreference.getPreviousMarketLocation(SharedToolkit.getApplicationContext());
        if (previousLocation != null) {
            discoveryWebView.setInitialLocation(previousLocation.getLat(), previousLocation.getLon());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item is handled here, but the result of super is still returned, so this method
        // never claims the event itself.
        if (item.getItemId() == R.id.menu_item_share) {
            shareIfArtistOrVenue();
        } else if (item.getItemId() == R.id.menu_item_search) {
            showSearch();
        } else if (item.getItemId() == R.id.menu_item_favorite) {
            clickFavorite(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem shareItem = menu.findItem(R.id.menu_item_share);

        // Share visibility follows isShowingShare, which the page toggles through showShareButton
        // and hideShareButton.
        if (isShowingShare) {
            shareItem.setVisible(true);
        } else {
            shareItem.setVisible(false);
        }
        prepareFavoriteOptionsMenu(menu);
    }

    /**
     * The favorite heart is shown under the same condition as share, and only when the favorites
     * flag is enabled. With the flag off, the item's visibility is left untouched.
     */
    private void prepareFavoriteOptionsMenu(Menu menu) {
        if (AppPreference.isDiscoFavoritesEnabled(getContext())) {
            MenuItem favoriteItem = menu.findItem(R.id.menu_item_favorite);
            if (isShowingShare) {
                favoriteItem.setVisible(true);
                // A signed-out user always sees an unfilled heart, because the cached state is
                // discarded.
                if (!MemberPreference.isSignedIn(getContext())) {
                    favoriteState = null;
                }
                // A null state is drawn as not favorite.
                updateFavoriteMenu(favoriteItem, favoriteState != null && favoriteState.isFavorite());
            } else {
                favoriteItem.setVisible(false);
            }
        }
    }

    /**
     * Both flags are set only by page callbacks: didShowSearch and didDismissSearch for search,
     * showShareButton and hideShareButton for share.
     */
    private boolean isShowingSearch = false;
    private boolean isShowingShare = false;

    /**
     * Share content comes from whatever updateSharedArtistVenue last stored in didViewPage.
     */
    private void shareIfArtistOrVenue() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            DiscoveryWebviewShareUtil.shareCurrentPage(getActivity());
        }
    }

    /**
     * Delegates directly to the WebView's history, so callers can route the back key into the page
     * before closing the screen.
     */
    public boolean canGoBack() {
        return discoveryWebView.canGoBack();
    }

    public void goBack() {
        discoveryWebView.goBack();
    }

    public boolean isShowingSearch() {
        return isShowingSearch;
    }

    /**
     * Builds an Event with only its tap id set from the given string. Despite the parameter name,
     * didLoadEvent passes a plain event id.
     */
    private Event getEvent(String eventJson) {
        Event event = new Event();
        event.setTapId(eventJson);
        return event;
    }

    /**
     * Safe before the view exists: a null binding is skipped.
     */
    private void hideProgress() {
        if (binding != null) {
            binding.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void didSetTitle(String title) {
        // Empty or null titles are ignored, so the last non-empty title stays in the shared static
        // field.
        if (!TmUtil.isEmpty(title)) {
            pageToolbarTitle = title;
        }
    }

    @Override
    public void didLoadEvent(String eventId) {
        Timber.i("DiscoveryWebView loadEvent:" + eventId);
        // The event is opened through the navigation delegate rather than inside the web view.
        Event event = getEvent(eventId);
        navigationDelegate.handleEventClick(event);
    }

    protected void showSearch() {
        discoveryWebView.showSearch();
    }

    /**
     * Only asks the page to hide search; isShowingSearch changes when the page answers through
     * didDismissSearch.
     */
    public void dismissSearch() {
        discoveryWebView.hideSearch();
    }

    @Override
    public void didDismissSearch() {
        // Search state is tracked from page callbacks so isShowingSearch reflects what the page
        // actually shows.
        isShowingSearch = false;
    }

    @Override
    public void didShowSearch() {
        isShowingSearch = true;
    }

    @Override
    public void didPerformActionWith(Map<String, String> args) {

        // Offline, the action is not tracked and the offline dialog is shown instead.
        if (!SharedToolkit.isConnected()) {
            getOfflineModeDialog().show();
        } else {
            UalAnalyticsDelegate.trackAction(args);
        }
    }

    @Override
    public void didPresentError(com.dranotix.mobile.discovery.data.Error error) {
        // Errors reported by the page are only logged; no message is shown to the user.
        Timber.i("DiscoveryWebView DiscoveryListener didPresentError arrayMap: " + error.toString());
    }

    @Override
    public void didRequestCurrentLocation() {
        Timber.i("DiscoveryWebView DiscoveryListener didRequestCurrentLocation");
        // A page request for the device location starts the same lookup that a granted permission
        // triggers.
        fetchCurrentLocation();
    }

    @Override
    public void didRequestSignIn() {
        Timber.i("DiscoveryWebView DiscoveryListener didRequestSignIn");
        launchSignIn();
    }

    @Override
    public void didSearchWith(Search search) {
        Timber.i("DiscoveryWebView DiscoveryListener didSearchWith " + search.toString());
    }

    @Override
    public void didSelectSearchSuggestion(SearchSuggestion suggestion) {
        Timber.i("DiscoveryWebView DiscoveryListener didSelectSearchSuggestion " + suggestion.toString());
    }

    /**
     * Supported URLs reported by the page are ignored.
     */
    @Override
    public void didSetSupportedUrls(ArraySupportedUrl supportedUrls) {

    }

    /**
     * Gates didUpdateCurrentLocation. It is set true after an accepted market change or a
     * same-country device fix, and set false when the previous market is restored.
     */
    private boolean isLocationManuallyUpdatedFromApp = false;

    @Override
    public void didUpdateCurrentLocation(Location location) {
        // Without the flag, locations reported by the page are dropped entirely, not even logged.
        if (isLocationManuallyUpdatedFromApp) {
            Timber.i("DiscoveryWebView DiscoveryListener didUpdateCurrentLocation " + location.toString());
            Context context = SharedToolkit.getApplicationContext();
            UserPreference.setCurrentLocation(context, location.getLatitude(), location.getLongitude());
            // The market id arrives as text and is parsed to an int before being stored.
            UserPreference.setCurrentMarketId(context, Integer.valueOf(location.getMarketID()));
            UserPreference.setMarketLocation(context, new LatLon(location.getLatitude(), location.getLongitude()));
            // Any country code other than "ca", in any case, maps to "United States".
            String countryCode = "United States";
            if (location.getCountryCode().toLowerCase().equals("ca")) {
                countryCode = "Canada";
            }
            String countryName = countryCode;
            // Computed before changeMarketAndNotify, so it compares the new country against the
            // value stored before this update. Example: stored "Canada", code "us" gives true.
            boolean isCountryChanged = !UserPreference.getCountry(SharedToolkit.getApplicationContext()).toLowerCase().equals(countryName.toLowerCase());
            UserLocationPreferenceManager.getInstance().changeMarketAndNotify(location.getLocalizedName(), "", location.getMarketName(), countryName);
            // The domain is chosen again from the stored country right after the market change is
            // announced.
            setDomainBasedOnLocation();
            // The home page is reloaded only when the country changed, and the reload is posted to
            // the UI thread. loadHome also re-runs the market check, which may prompt.
            if (isCountryChanged) {
                getActivity().runOnUiThread(() -> {
                    refreshHomePage();
                });

            }
        }
    }

    /**
     * Reloads through loadHome, so headers, domain and deep-link params are applied again, and it
     * also marks the home page as loaded.
     */
    private void refreshHomePage() {
        loadHome();
    }

    @Override
    public void onPageFinished(String s) {
        Timber.i("DiscoveryWebView finished loading page: " + s);
    }

    @Override
    public void onPageStarted(String s) {

    }

    @Override
    public void didViewPage(Map<String, String> args) {

        Timber.i("DiscoveryWebView DiscoveryListener didViewPage " + args.toString());
        // Each page view is tracked and also recorded as the current artist or venue for the share
        // action.
        UalAnalyticsDelegate.trackPageView(args);
        DiscoveryWebviewShareUtil.updateSharedArtistVenue(args);
        getActivity().runOnUiThread(() -> {
            // Below API 23 the content is revealed here; newer versions leave that to
            // onPageCommitVisible.
            if (Build.VERSION.SDK_INT < 23) {
                hideProgress();
                binding.gradientBg.setVisibility(View.GONE);
                discoveryWebView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Signed-out users get a direct sign-in with the sign-in request code. Signed-in users open
     * the account screen with the settings request code.
     */
    public void launchSignIn() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent myAccountActivityIntent = new Intent(getActivity().getApplicationContext(), MyAccountActivity.class);
            if (!MemberPreference.isSignedIn(getActivity().getApplicationContext())) {
                myAccountActivityIntent.putExtra("DIRECT_SIGN_IN", true);
                startActivityForResult(myAccountActivityIntent, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
            } else {
                myAccountActivityIntent.putExtra("DIRECT_SIGN_IN", false);
                startActivityForResult(myAccountActivityIntent, ActivityResultCode.ACTIVITY_CODE_SETTINGS_ACTIVITY);
            }
        }
    }

    @Override

    public void onPageCommitVisible(@Nullable WebView view, @Nullable String url) {
        // Offline, the background is shown and the web view hidden, even if it was visible; the
        // method returns before the reveal below.
        if (!SharedToolkit.isConnected()) {
            hideProgress();
            binding.gradientBg.setVisibility(View.VISIBLE);
            discoveryWebView.setVisibility(View.GONE);
            return;
        }
        // Reveals the web view only from INVISIBLE, so a view hidden with GONE by the offline
        // branch stays hidden on later commits.
        if (discoveryWebView.getVisibility() == View.INVISIBLE) {
            binding.gradientBg.setVisibility(View.GONE);
            hideProgress();
            discoveryWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void didLaunchExternalUrl(String url) {
        // External links open in a separate web view activity instead of navigating this page.
        startActivity(WebViewDelegate.getShellEventWebviewActivityIntentRequest(url));
    }

    @Override
    public void didLoadHome(String url) {

    }

    @Override
    public void didLoadNonHome(String url) {

    }

    @Override
    public void didSignOut() {
        Timber.i("DiscoveryWebView DiscoveryListener didSignOut");
        // Only the page's user is cleared here; unlike the signed-out path of
        // addSignInHeadersIfAvialable, cookies are left as they are.
        discoveryWebView.clearUser();
    }

    @Override
    public void hideShareButton() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The flag is updated only while an activity is attached and not finishing, so the
            // menu and the flag change together.
            isShowingShare = false;
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showShareButton() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Same guard as hideShareButton; invalidation makes onPrepareOptionsMenu show both
            // share and favorite.
            isShowingShare = true;
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Both lookup failures are turned into EventBus events, so the dialogs and prompts in the
     * subscribers handle them on the main thread.
     */
    public void fetchCurrentLocation() {
        try {
            locationHelper.getLocation();
        } catch (LocationHelper.LocationUnavailableException e) {
            EventBus.getDefault().post(new LocationHelper.LocationUnavailableEvent());
        } catch (LocationHelper.NoLocationPermissionsException e) {
            EventBus.getDefault().post(new LocationHelper.NoLocationPermissionsEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationFoundEvent(LocationHelper.LocationFoundEvent locationFoundEvent) {
        if (locationFoundEvent.getLocation() != null) {
            Context context = SharedToolkit.getApplicationContext();
            // With no country name, geocoding runs on a new background thread, whose result comes
            // back here as a fresh LocationFoundEvent.
            if (TmUtil.isEmpty(locationFoundEvent.getCountryName())) {
                new Thread(() -> lookupLocationGeocoder(locationFoundEvent.getLocation())).start();
                return;
            }
            // If the country differs from the stored one, switch the domain and reload the home page.
            if (!locationFoundEvent.getCountryName().toLowerCase().equals(UserPreference.getCountry(SharedToolkit.getApplicationContext()).toLowerCase())) {
                // Only "canada" selects the Canada domain; any other differing country uses the
                // United States domain.
                if (locationFoundEvent.getCountryName().toLowerCase().equals("canada")) {
                    discoveryWebView.setCanadaDomain();
                } else {
                    discoveryWebView.setUnitedStatesDomain();
                }
                // Country changed: the fix is stored as both current location and market location,
                // set as the page's initial location, and the home page is loaded, whatever page
                // was showing before.
                UserPreference.setCurrentLocation(context, locationFoundEvent.getLocation().getLatitude(), locationFoundEvent.getLocation().getLongitude());
                UserPreference.setMarketLocation(context, new LatLon(locationFoundEvent.getLocation().getLatitude(), locationFoundEvent.getLocation().getLongitude()));
                discoveryWebView.setInitialLocation(locationFoundEvent.getLocation().getLatitude(), locationFoundEvent.getLocation().getLongitude());
                discoveryWebView.loadHomePage();
            } else {
                // Same country: the open page only receives updated coordinates, and the flag lets
                // the page's next location report be saved.
                discoveryWebView.updateLocation(locationFoundEvent.getLocation().getLatitude(), locationFoundEvent.getLocation().getLongitude());
                UserPreference.setCurrentLocation(context, locationFoundEvent.getLocation().getLatitude(), locationFoundEvent.getLocation().getLongitude());
                isLocationManuallyUpdatedFromApp = true;
            }
        }
    }

    /**
     * Blocking geocoder call, kept off the main thread by the caller. Results are handed back
     * through EventBus.
     */
    @WorkerThread
    private void lookupLocationGeocoder(android.location.Location location) {
        List<Address> addressList = locationHelper.lookupAddressFromLocation(location);
        // Only the first address's country name is used.
        if (addressList != null && addressList.size() > 0) {
            EventBus.getDefault().post(new LocationHelper.LocationFoundEvent(location, addressList.get(0).getCountryName()));
        } else if (addressList == null) {
            EventBus.getDefault().post(new LocationHelper.LocationUnavailableEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationUnavailableEvent(LocationHelper.LocationUnavailableEvent locationUnavailableEvent) {
        // Dialogs need a live activity, so the event is dropped if there is none.
        if (getActivity() == null || getActivity().isFinishing()) return;

        // Offline is reported with the offline dialog rather than the generic location error.
        if (!SharedToolkit.isConnected()) {
            getOfflineModeDialog().show();
        } else {
            getLocationErroreDialog().show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoLocationPermissionsEvent(LocationHelper.NoLocationPermissionsEvent event) {
        // The prompt and its impression are shown only when the coarse permission is missing;
        // otherwise the event is ignored.
        if (!PermissionUtil.hasCoarseLocationPermission()) {
            UalAnalyticsDelegate.trackAction(getActivity().getString(R.string.protective_location_prompt_analytics),
                    getActivity().getString(R.string.location_change_user_analytics), getActivity().getString(R.string.impression_analytics));
            getLocationPromptDialog().show();
        }
    }

    private AlertDialog getLocationPromptDialog() {
        // "Maybe later" sends the denial payload so the page can stop waiting for a location.
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
            UalAnalyticsDelegate.trackAction(getActivity().getString(R.string.protective_location_prompt_analytics),
                    getActivity().getString(R.string.location_change_user_maybe_later_analytics), getActivity().getString(R.string.click_analytics));
            dialog.dismiss();
            discoveryWebView.updateLocationOnDenial(LOCATION_ERROR);
        };

        // Accepting hands over to the system permission dialog; its answer comes back in
        // onRequestPermissionsResult.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            UalAnalyticsDelegate.trackAction(getActivity().getString(R.string.protective_location_prompt_analytics),
                    getActivity().getString(R.string.location_change_user_ok_analytics), getActivity().getString(R.string.click_analytics));
            PermissionUtil.requestCoarseLocationPermission(this);
            dialog.dismiss();
        };

        return AlertDialogBox.locationPromptDialog(true, getActivity().getString(R.string.tm_dialog_box_location_prompt_message_text), getActivity(), positiveListener, negativeListener);
    }

    /**
     * The negative button just dismisses. The positive button opens the orders screen and does not
     * dismiss explicitly.
     */
    private AlertDialog getOfflineModeDialog() {
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
            dialog.dismiss();
        };

        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            navigationDelegate.goToOrdersFragment();
        };

        return AlertDialogBox.adu_offlineMode_NotOnMyOrders_Dialog(getActivity(),
                negativeListener,
                positiveListener);
    }

    /**
     * A generic error dialog shown when a location cannot be determined while online.
     */
    private AlertDialog getLocationErroreDialog() {
        return AlertDialogBox.createNotificationDialog(getActivity(),
                getString(R.string.tm_dialog_box_title_sorry),
                getString(R.string.tm_dialog_box_generic_error_message));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSignInEvent(UserSignInEvent event) {
        // A missing stored member makes the event a no-op.
        Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
        if (member != null) {
            String emailAddress = member.getEmail();
            try {
                emailAddress = Utils.decrypt(member.getEmail());
            } catch (GeneralSecurityException | IOException e) {
                Timber.e(e);
            }
            // An empty last name is sent as a single space and an empty tap id as "0". The OAuth
            // token is passed as is, without the null-to-empty substitution used in
            // addSignInHeadersIfAvialable.
            discoveryWebView.updateSignedInMember(emailAddress,
                    member.getFirstName(),
                    member.getLastName().equals("") ? " " : member.getLastName(),
                    member.getTapId().equals("") ? "0" : member.getTapId(),
                    MemberPreference.getTmMemberHmacid(getActivity().getApplicationContext()),
                    member.getOAuthToken(),
                    FavoritesUtil.getAndroidSecureId(),
                    String.valueOf(member.getCountry()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSignOutEvent(UserSignOutEvent event) {
        // Mirrors didSignOut; cookies are not cleared here.
        discoveryWebView.clearUser();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionUtil.TM_PERMISSION_REQUEST_LOCATION_COARSE) {

            // An empty result array, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UalAnalyticsDelegate.trackAction(getActivity().getString(R.string.protective_location_prompt_analytics),
                        getActivity().getString(R.string.location_change_user_always_analytics),
                        getActivity().getString(R.string.granted_analytics));
                // On grant, the lookup runs again, and its events reach the subscribers above.
                fetchCurrentLocation();
            } else {
                UalAnalyticsDelegate.trackAction(getActivity().getString(R.string.protective_location_prompt_analytics),
                        getActivity().getString(R.string.location_change_user_access_analytics),
                        getActivity().getString(R.string.denied_analytics));
                // On denial, the page gets the same payload as "maybe later", and a snackbar is
                // shown over the main content.
                discoveryWebView.updateLocationOnDenial(LOCATION_ERROR);
                PermissionUtil.showLocationDeniedSnackBar(getActivity(), binding.mainContent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate; events posted afterwards no
        // longer reach this fragment.
        EventBus.getDefault().unregister(this);
        if (discoveryWebView != null) {
            // The WebView is destroyed only when the fragment itself is destroyed, not when its
            // view is.
            discoveryWebView.destroy();
        }
    }

    private void clickFavorite(MenuItem item) {
        // Without an hmac id, the tap opens sign-in with request code 11021 instead of toggling.
        // With no cached state, the tap does nothing.
        if (!FavoritesUtil.hasHmacId()) {
            Intent loginIntent = LoginUtil.getSignInIntent(getContext());
            startActivityForResult(loginIntent, 11021);
        } else if (favoriteState != null) {
            // The local state is flipped first, so the menu can redraw without waiting for the
            // page; the copy keeps type, name and error flag.
            favoriteState = favoriteState.copy(favoriteState.getType(),
                    favoriteState.getName(),
                    "",
                    "",
                    !favoriteState.isFavorite(),
                    favoriteState.isError());
            discoveryWebView.clickFavorite(favoriteState);
        }
    }

    /**
     * Checked state and icon always change together, so the two never disagree.
     */
    private void updateFavoriteMenu(MenuItem item, boolean isFavorite) {
        if (item == null) return;
        if (isFavorite) {
            item.setChecked(true);
            item.setIcon(R.drawable.tm_menu_fav_heart_magenta);
        } else {
            item.setChecked(false);
            item.setIcon(R.drawable.fav_heart_white);
        }
    }

    @Override
    public void didAddToCart(@NonNull Cart cart, @NonNull List<Product> products, @NonNull Map<String, String> map) {
        Timber.i("DiscoveryWebView DiscoveryListener didAddToCart");
        // Cart and purchase callbacks are forwarded to analytics without any UI change.
        UalAnalyticsDelegate.trackAddToCart(cart, products, map);
    }

    @Override
    public void didTransaction(@NonNull Transaction transaction, @NonNull List<Product> products, @NonNull Map<String, String> map) {
        Timber.i("DiscoveryWebView DiscoveryListener didTransaction");
        UalAnalyticsDelegate.trackTransaction(transaction, products, map);
    }

    @Override
    public void onCookieSet() {

    }

    @Override
    public void onCookieCleared() {

    }

    @Override
    public void onLoginStatusRequested() {
        FragmentActivity activity = getActivity();
        if (discoveryWebView != null && activity != null) {
            // Answers the page's login-status query from stored preferences. It does nothing if
            // the view or activity is gone.
            discoveryWebView.appviewLoginStatusUpdated(MemberPreference.isSignedIn(activity));
        }
    }

    @Override
    public void onShowSignIn() {
        launchSignIn();
    }

    @Override
    public void onUpdateLogin() {
        // Success stores the new token and marks the page logged in. Failure signs the user out,
        // tells the page, and opens sign-in.
        PresenceTokenManager.getInstance(getContext())
                .refreshAccessToken(new PresenceTokenListener() {
                    @Override
                    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String s) {
                        MemberPreference.setOAuthToken(DiscoveryWebViewFragment.this.getContext(), s);
                        if (discoveryWebView != null) {
                            // Posting through the view runs both steps on its UI thread, after the
                            // token has been stored.
                            discoveryWebView.post(() -> {
                                onOAuthFetched();
                                UnifiedWebViewUtil.appviewLoginStatusUpdated(discoveryWebView, true);
                            });
                        }
                    }

                    @Override
                    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
                        // The stored session is dropped before the page is told it is logged out,
                        // so later status queries also report signed out.
                        MemberPreference.signOut(DiscoveryWebViewFragment.this.getContext());
                        UnifiedWebViewUtil.appviewLoginStatusUpdated(discoveryWebView, false);
                        Intent loginIntent = LoginUtil.getSignInIntent(DiscoveryWebViewFragment.this.getContext());
                        startActivityForResult(loginIntent, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
                    }
                });
    }

    protected void updateToolbarTitle(String title) {

    }

    final void onOAuthFetched() {
    }

    /**
     * {@link  android.webkit.WebChromeClient}
     * if this.discoveryWebView.setWebChromeClient is set to consoleLoggingClient
     * console messages from the WebView will go through the debug log
     */
    private static final WebChromeClient consoleLoggingClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks each page console message as handled once it has been logged
            // with its source.
            Timber.d(TAG + " CCP Discovery WebView - onConsoleMessage: " + consoleMessage.message() + " -- From " + consoleMessage.sourceId());
            return true;
        }
    };
}
