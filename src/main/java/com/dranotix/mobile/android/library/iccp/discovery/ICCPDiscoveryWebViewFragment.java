/*
 * Hosts a discovery web view that the binding inflates, passes every ICCPDiscovery call on to that
 * web view, and acts as its listener for navigation, market and analytics callbacks. onCreate
 * builds the helpers, registers on EventBus and creates the loading timer. onViewCreated then
 * wires the action bar, web view, timer, signed-in user, tracker and market id in a fixed order,
 * and onResume loads home when nothing is shown yet. Each open or shouldLoad call marks the timer
 * as loading, and the matching loaded callback clears it. Location lookups and their failures
 * travel as EventBus events back into this fragment's subscribers, and a favorites view model
 * publishes the action bar state that drives the title, the up indicator and the menu.
 */
package com.dranotix.mobile.android.library.iccp.discovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.databinding.FragmentIccpDiscoveryWebViewBinding;
import com.dranotix.mobile.android.library.iccp.IntentHelper;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTracker;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTrackerImpl;
import com.dranotix.mobile.android.library.iccp.tracking.TrackerParamFactoryImpl;
import com.dranotix.mobile.android.library.iccp.tracking.TrackerParamNameImpl;
import com.dranotix.mobile.android.library.tracking.ual.UalAnalyticsDelegate;
import com.dranotix.mobile.android.library.ui.activity.LocationSettingActivity;
import com.dranotix.mobile.android.library.util.LocationHelper;
import com.dranotix.mobile.discovery_iccp.ICCPDiscovery;
import com.dranotix.mobile.discovery_iccp.ICCPDiscoveryListener;
import com.dranotix.mobile.discovery_iccp.data.ICCPConfigDiscovery;
import com.dranotix.mobile.discovery_iccp.data.cart.Cart;
import com.dranotix.mobile.discovery_iccp.data.transaction.Product;
import com.dranotix.mobile.discovery_iccp.data.transaction.Transaction;
import com.dranotix.mobile.discovery_iccp.sample.ICCPDiscoveryConfigFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ICCPDiscoveryWebViewFragment extends Fragment implements ICCPDiscovery, ICCPDiscoveryListener, WebViewLoadingTimer.WebViewLoadingTimeoutListener {

    // Passed unchanged to the WebViewLoadingTimer constructor in onCreate, which decides how the
    // number is measured.
    private static final int LOADING_TIMEOUT = 20;

    protected ICCPDiscoveryNavigationDelegate navigation;
    // Replaced on each onCreateView, so every method that reaches binding.webView needs the
    // fragment's view to exist.
    protected FragmentIccpDiscoveryWebViewBinding binding;
    protected LocationHelper locationHelper;

    // Scoped to this fragment through ViewModelProviders.of(this) and created in initActionBar, so
    // the menu handler, onResume and initWebView all rely on onViewCreated having run first.
    private ICCPFavoriteViewModel favoriteViewModel;
    private ActionBarObserver actionBarObserver;
    // Latest state from ActionBarObserver. It stays null until the first emission, and while it is
    // null onPrepareOptionsMenu hides both the search and favorite items.
    private ICCPActionBar actionBar;
    private WebViewUpdater webViewUpdater;
    // Set to loading when a navigation starts and cleared when the matching loaded callback
    // arrives; it reports expiry through onWebViewLoadingTimeout.
    private WebViewLoadingTimer timer;
    // Built in initTracking and used only when an unsupported URL is handed to an external
    // browser.
    private ICCPTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigation = new ICCPDiscoveryNavigationDelegate(getActivity());
        locationHelper = new LocationHelper();
        // setWebContentsDebuggingEnabled is a static, process-wide switch, so it is turned on only
        // for debuggable builds.
        if (SharedToolkit.isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Registration comes before any location work so the MAIN-thread subscribers below can
        // receive the location events that fetchLocation and lookupLocation post.
        EventBus.getDefault().register(this);

        webViewUpdater = new WebViewUpdater(this);
        webViewUpdater.displayUpdateDialogIfNeeded();

        // Created before any view exists; its web view, swipe layout and listener are attached
        // later in initTimer for each new view.
        timer = new WebViewLoadingTimer(LOADING_TIMEOUT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is rebuilt while the fragment lives on, for example on return from the
        // back stack, the previous web view is destroyed before a new binding replaces it.
        if (binding != null && binding.webView != null) {
            binding.webView.destroy();
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_iccp_discovery_web_view, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initActionBar must run before initWebView because initWebView registers
        // favoriteViewModel.getDiscoveryListener(), and that view model is created in
        // initActionBar.
        initActionBar();
        initWebView();
        initTimer();
        initUser();
        initTracking();
        initMarketId();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.iccp_discovery_webview_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // With a null actionBar both items are hidden. The favorite icon is filled only when the
        // state says the page is a favorite and otherwise shows the border version.
        menu.findItem(R.id.menu_action_search).setVisible(actionBar != null && actionBar.isSearch());
        MenuItem item = menu.findItem(R.id.menu_action_favor);
        item.setVisible(actionBar != null && actionBar.isFavoriteVisible());
        item.setIcon(actionBar != null && actionBar.isFavorite() ? R.drawable.baseline_favorite_white_24 :
                R.drawable.baseline_favorite_border_white_24);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_search) {
            openSearch(null);
            return true;
        } else if (item.getItemId() == R.id.menu_action_favor) {
            // The menu is not changed here; a new ICCPActionBar from the view model reaches
            // ActionBarObserver, which invalidates the menu so onPrepareOptionsMenu redraws the
            // icon.
            favoriteViewModel.favor();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty or about:blank URL means no page is loaded yet, so home is opened. Otherwise
        // the current page is kept and only the favorite state is refreshed.
        if (TextUtils.isEmpty(binding.webView.getUrl()) || "about:blank".equals(binding.webView.getUrl())) {
            openHome();
        } else {
            favoriteViewModel.refresh();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the coarse location request is handled. A grant retries fetchLocation, and an empty
        // grantResults array, as from a cancelled request, is treated like a denial and shows the
        // snack bar.
        if (requestCode == PermissionUtil.TM_PERMISSION_REQUEST_LOCATION_COARSE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchLocation();
            } else {
                PermissionUtil.showLocationDeniedSnackBar(getActivity(), binding.mainContent);
            }
        }
    }

    // Unregistering balances the register in onCreate. binding is null-checked because
    // onCreateView may never have run. The current web view is destroyed here, and an earlier one
    // is destroyed when onCreateView builds a new view.
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (binding != null && binding.webView != null) {
            binding.webView.destroy();
        }
    }

    @Override
    public void addListener(@NotNull ICCPDiscoveryListener listener) {
        // Null listeners are dropped silently even though the parameter is annotated as non-null.
        if (listener == null) {
            return;
        }
        binding.webView.addListener(listener);
    }

    @Override
    public void removeListener(@NotNull ICCPDiscoveryListener listener) {
        if (listener == null) {
            return;
        }
        binding.webView.removeListener(listener);
    }

    @Override
    public int getRegionId() {
        return binding.webView.getRegionId();
    }

    @NotNull
    @Override
    public Set<String> getEnvironments() {
        return binding.webView.getEnvironments();
    }

    @Override
    public void setConfig(@NotNull ICCPConfigDiscovery config, String host) {
        // In initWebView the host comes from AppPreference.getICCPConfigType, so an empty stored
        // type means no configuration is applied to the web view.
        if (config == null || TextUtils.isEmpty(host)) {
            return;
        }
        binding.webView.setConfig(config, host);
    }

    @Override
    public void setEnvironment(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        binding.webView.setEnvironment(config);
    }

    @Override
    public void setMarketId(Integer id) {
        binding.webView.setMarketId(id);
    }

    @Override
    public int getMarketId() {
        return binding.webView.getMarketId();
    }

    @Override
    public void setUser(@NotNull String email, @NotNull String firstName, @NotNull String lastName, @NotNull String tapId, @NotNull String hmac, @NotNull String country) {
        binding.webView.setUser(email, firstName, lastName, tapId, hmac, country);
    }

    @Override
    public void openArtist(@NotNull String artist) {
        // The load is requested first and then the timer is flagged; onArtistLoaded clears the
        // flag.
        binding.webView.openArtist(artist);
        timer.setLoading(true);
    }

    @Override
    public boolean shouldLoadArtist(@NotNull String artist, @NotNull Uri url, int marketId) {
        // Returning true lets the web view go ahead. The timer is flagged again because this also
        // fires for navigations that start inside the page, not only through openArtist.
        timer.setLoading(true);
        return true;
    }

    @Override
    public void onArtistLoaded(@NotNull String artist, @NotNull Uri url, int marketId) {
        Timber.d("Artist: " + artist);
        timer.setLoading(false);
    }

    @Override
    public boolean shouldLoadCategory(@Nullable String[] parameters, @NotNull Uri url, int marketId) {
        timer.setLoading(true);
        return true;
    }

    @Override
    public void onCategoryLoaded(@Nullable String[] parameters, @NotNull Uri url, int marketId) {
        Timber.d("Category: " + Arrays.toString(parameters));
        timer.setLoading(false);
    }

    @Override
    public void openEvent(@NotNull String event) {
        binding.webView.openEvent(event);
        timer.setLoading(true);
    }

    @Override
    public boolean shouldLoadEvent(@Nullable String event, @NotNull Uri url, int marketId) {
        // Event pages are never shown in the web view: a model Event carrying only the tap id is
        // handed to the navigation delegate, and returning false stops the web view load.
        Event lnEvent = new Event();
        lnEvent.setTapId(event);
        navigation.handleEventClick(lnEvent);
        return false;
    }

    @Override
    public void onEventLoaded(@Nullable String event, @NotNull Uri url, int marketId) {
        Timber.d("Event: " + event);
        timer.setLoading(false);
    }

    @Override
    public void openHome() {
        binding.webView.openHome();
        timer.setLoading(true);
    }

    @Override
    public boolean shouldLoadHome(@NotNull Uri url, int marketId) {
        timer.setLoading(true);
        return true;
    }

    @Override
    public void onHomeLoaded(@NotNull Uri url, int marketId) {
        Timber.d("Home");
        timer.setLoading(false);
    }

    @Override
    public void openSearch(String query) {
        binding.webView.openSearch(query);
        timer.setLoading(true);
    }

    @Override
    public boolean shouldLoadSearch(@NotNull String query, @NotNull Uri url, int marketId) {
        timer.setLoading(true);
        return true;
    }

    @Override
    public void onSearchLoaded(@NotNull String query, @NotNull Uri url, int marketId) {
        Timber.d("Searched: " + query);
        timer.setLoading(false);
    }

    @Override
    public void openVenue(@NotNull String venue) {
        binding.webView.openVenue(venue);
        timer.setLoading(true);
    }

    @Override
    public boolean shouldLoadVenue(@NotNull String venue, @NotNull Uri url, int marketId) {
        timer.setLoading(true);
        return true;
    }

    @Override
    public void onVenueLoaded(@NotNull String venue, @NotNull Uri url, int marketId) {
        Timber.d("Venue: " + venue);
        timer.setLoading(false);
    }

    @Override
    public void openVenueArtist(@NotNull String venue, @NotNull String artist) {
        binding.webView.openVenueArtist(venue, artist);
        timer.setLoading(true);
    }

    @Override
    public boolean shouldLoadVenueArtist(@Nullable String venue, @Nullable String artist, @NotNull Uri url, int marketId) {
        timer.setLoading(true);
        return true;
    }

    @Override
    public void onVenueArtistLoaded(@Nullable String venue, @Nullable String artist, @NotNull Uri url, int marketId) {
        Timber.d("Venue/artist: " + venue + "/" + artist);
        timer.setLoading(false);
    }

    @Override
    public boolean shouldLoadNotSupported(@NotNull Uri url, int marketId) {
        // If no browser intent can be built, nothing is tracked or launched. In both cases false
        // is returned, so the web view stays on its current page.
        Intent intent = IntentHelper.createBrowserLaunchingIntent(getActivity(), url.toString(), true);
        if (intent != null) {
            // Two analytics reports are sent, one as an action map for UalAnalyticsDelegate and
            // one through the ICCP tracker, both before the browser starts.
            Map<String, String> map = new HashMap<>();
            map.put("data-event-action", "TM_Mob: ICCP-Discovery: Open unsupported URL");
            map.put("data-event-value", url.toString());
            UalAnalyticsDelegate.trackAction(map);

            tracker.onDiscoveryNotSupported(url.toString(), null);
            getActivity().startActivity(intent);
        }
        return false;
    }

    @Override
    public void onNotSupportedLoaded(@NotNull Uri url, int marketId) {
        Timber.w("Not supported: " + url.toString());
        timer.setLoading(false);
    }

    @Override
    public boolean shouldLoadSupported(@NotNull Uri url, int marketId) {
        timer.setLoading(true);
        return true;
    }

    @Override
    public void onSupportedLoaded(@NotNull Uri url, int marketId) {
        Timber.d("Supported: " + url.toString());
        timer.setLoading(false);
    }

    @Override
    public void openUrl(@NotNull String url) {
        binding.webView.openUrl(url);
        timer.setLoading(true);
    }

    @Override
    public void onLocationChangeRequested() {
        Timber.d("displayNativeLocationSelector");
        // Location changes are handled by the native settings screen, not by the web page.
        startActivity(new Intent(getContext(), LocationSettingActivity.class));
    }

    @Override
    public void onMarketChanged(int newMarketId, int oldMarketId) {
        // The favorites model gets the new market first, then home is reloaded so the page content
        // matches that market.
        favoriteViewModel.updateMarketID(newMarketId);
        openHome();
    }

    @Override
    public void onPageTitleUpdated(@NotNull CharSequence title) {
        Timber.d("Title: " + title);
    }

    @Override
    public void didAddToCart(@NotNull Cart cGrpMap, @NotNull List<Product> coll, @NotNull Map<String, String> map) {
        Timber.d("AddToCart");
    }

    @Override
    public void didPerformActionWith(Map<String, String> map) {
        // The map is logged as JSON through Gson and then forwarded unchanged as an analytics
        // action.
        Timber.d("Action: " + new Gson().toJson(map));
        UalAnalyticsDelegate.trackAction(map);
    }

    @Override
    public void didTransaction(Transaction tranMap, List<Product> coll, Map<String, String> map) {
        Timber.d("Transaction");
    }

    @Override
    public void didViewPage(Map<String, String> map) {
        // Same as didPerformActionWith, but the map is reported as a page view.
        Timber.d("PageView: " + new Gson().toJson(map));
        UalAnalyticsDelegate.trackPageView(map);
    }

    // Lets the host re-run the update check that onCreate already performed once.
    public void displayWebViewAppUpdateDialogIfNeeded() {
        webViewUpdater.displayUpdateDialogIfNeeded();
    }

    // Lets the host activity route the back key into the web view's history; it should check this
    // before calling goBack.
    public boolean canGoBack() {
        return (binding.webView.canGoBack());
    }

    public void goBack() {
        binding.webView.goBack();
    }

    // Failures are not handled inline: each exception becomes the matching EventBus event, which
    // this fragment's own subscribers then handle on the main thread.
    public void fetchLocation() {
        try {
            locationHelper.getLocation();
        } catch (LocationHelper.LocationUnavailableException e) {
            EventBus.getDefault().post(new LocationHelper.LocationUnavailableEvent());
        } catch (LocationHelper.NoLocationPermissionsException e) {
            EventBus.getDefault().post(new LocationHelper.NoLocationPermissionsEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationFoundEvent(LocationHelper.LocationFoundEvent event) {
        // A found event can arrive in two passes. Without a country name the location is
        // reverse-geocoded on a new thread, and lookupLocation posts a fresh event with the first
        // address's country, which then takes the else branch; for example, event(loc, null) turns
        // into event(loc, country).
        if (event.getLocation() == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getCountryName())) {
            new Thread(() -> lookupLocation(event.getLocation())).start();
        } else {
            // The market id is read back from preferences, not derived from the new location, and
            // the coordinates are stored both as the current location and as the market location.
            setMarketId(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
            UserPreference.setCurrentLocation(SharedToolkit.getApplicationContext(), event.getLocation().getLatitude(), event.getLocation().getLongitude());
            UserPreference.setMarketLocation(SharedToolkit.getApplicationContext(), new LatLon(event.getLocation().getLatitude(), event.getLocation().getLongitude()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationUnavailableEvent(LocationHelper.LocationUnavailableEvent event) {
        // Dialogs need a live activity, so events that arrive after detach or while finishing are
        // dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Offline gets a dialog that offers the orders screen, and online gets a generic error
        // dialog.
        if (!SharedToolkit.isConnected()) {
            getOfflineModeDialog().show();
        } else {
            getLocationErrorDialog().show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoLocationPermissionEvent(LocationHelper.NoLocationPermissionsEvent event) {
        // The permission result comes back to onRequestPermissionsResult, which calls
        // fetchLocation again when it is granted.
        if (!PermissionUtil.hasCoarseLocationPermission()) {
            PermissionUtil.requestCoarseLocationPermission(this);
        }
    }

    private void initActionBar() {
        // The toolbar becomes the support action bar only in a non-finishing AppCompatActivity.
        // The view model and observer below are set up in every case.
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            AppCompatActivity act = (AppCompatActivity) getActivity();
            if (!act.isFinishing()) {
                act.setSupportActionBar(binding.toolbar);
                setActionBarHome();
                // A fixed starting title that stays until the view model publishes a non-empty
                // one.
                setActionTitle("Ticketmaster");
                setHasOptionsMenu(true);
            }
        }

        actionBarObserver = new ActionBarObserver();
        favoriteViewModel = ViewModelProviders.of(this).get(ICCPFavoriteViewModel.class);
        // Tied to the view lifecycle, so observation stops when the view is destroyed and a fresh
        // observer is registered for each new view.
        favoriteViewModel.getActionBar().observe(getViewLifecycleOwner(), actionBarObserver);
    }

    private void initWebView() {
        // Lets page media start playing without a user tap.
        binding.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The configuration is built from the application context and the package's country
        // suffix, and the stored config type is passed as the host argument.
        setConfig(ICCPDiscoveryConfigFactory.Companion.createConfig(SharedToolkit.getApplicationContext(), SharedToolkit.getPackageNameCountrySuffix()), AppPreference.getICCPConfigType(getContext()));
        // Both this fragment and the favorites model receive the web view's callbacks; the model's
        // listener is what keeps its action bar state up to date.
        addListener(this);
        addListener(favoriteViewModel.getDiscoveryListener());
    }

    private void initTimer() {
        timer.addListener(this);
        // The timer gets views from the current binding, so this has to run again for every new
        // view.
        timer.setWebView(binding.webView);
        timer.setSwipeRefreshLayout(binding.swipeRefresh);
    }

    private void initUser() {
        if (MemberPreference.isSignedIn(SharedToolkit.getApplicationContext())) {
            Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
            String email;
            try {
                // The stored email is encrypted. If decryption fails it is logged and treated as
                // absent, and an empty email means setUser is skipped, so the page loads without a
                // user.
                email = Utils.decrypt(member.getEmail());
            } catch (GeneralSecurityException | IOException e) {
                Timber.e(e);
                email = null;
            }
            if (!TextUtils.isEmpty(email)) {
                // The country value is turned into text with String.valueOf before it is passed
                // on.
                setUser(email, member.getFirstName(), member.getLastName(), member.getTapId(), member.getHmacId(), String.valueOf(member.getCountry()));
            }
        }
    }

    private void initTracking() {
        TrackerParamNameImpl paramName = new TrackerParamNameImpl();
        TrackerParamFactoryImpl paramFactory = new TrackerParamFactoryImpl(paramName);
        tracker = new ICCPTrackerImpl(paramFactory, paramName);
    }

    private void initMarketId() {
        // Uses the same stored market id that the location-found path applies again later.
        setMarketId(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
    }

    // Home mode shows the menu icon as the up indicator and enables the drawer.
    // invalidateOptionsMenu then makes onPrepareOptionsMenu run with the latest actionBar.
    private void setActionBarHome() {
        FragmentActivity act = getActivity();
        if (act == null || act.isFinishing()) {
            return;
        }
        if (act instanceof AppCompatActivity) {
            ((AppCompatActivity) act).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
            ((AppCompatActivity) act).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (act instanceof DrawerActivity) {
            ((DrawerActivity) act).setDrawerEnabled(true);
        }
        getActivity().invalidateOptionsMenu();
    }

    // Mode for pages other than home: a back arrow replaces the menu icon and the drawer is
    // disabled.
    private void setActionBarNotHome() {
        FragmentActivity act = getActivity();
        if (act == null || act.isFinishing()) {
            return;
        }
        if (act instanceof AppCompatActivity) {
            ActionBar ab = ((AppCompatActivity) act).getSupportActionBar();
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.baseline_arrow_back_white_24);
        }
        if (act instanceof DrawerActivity) {
            ((DrawerActivity) act).setDrawerEnabled(false);
        }
        getActivity().invalidateOptionsMenu();
    }

    private void setActionTitle(CharSequence title) {
        // Empty titles are ignored so the current title stays. The update goes through
        // runOnUiThread, so a caller on any thread can use this method.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> binding.toolbar.setTitle(title));
        }
    }

    @WorkerThread
    private void lookupLocation(Location location) {
        List<Address> addresses = locationHelper.lookupAddressFromLocation(location);
        // A null or empty address list counts as unavailable, and from a non-empty list only the
        // first address's country is used.
        if (addresses != null && addresses.size()> 0) {
            EventBus.getDefault().post(new LocationHelper.LocationFoundEvent(location, addresses.get(0).getCountryName()));
        } else {
            EventBus.getDefault().post(new LocationHelper.LocationUnavailableEvent());
        }
    }

    private AlertDialog getOfflineModeDialog() {
        // The cancel button only dismisses; the other button navigates to the orders screen.
        DialogInterface.OnClickListener cancelListener = (dialogInterface, id) -> dialogInterface.dismiss();

        DialogInterface.OnClickListener goToOrdersListener = (dialog, id) -> navigation.goToOrdersFragment();
        return AlertDialogBox.adu_offlineMode_NotOnMyOrders_Dialog(getActivity(), cancelListener, goToOrdersListener );
    }

    private AlertDialog getLocationErrorDialog() {
        return AlertDialogBox.createNotificationDialog(getActivity(),
                getString(R.string.tm_dialog_box_title_sorry),
                getString(R.string.tm_dialog_box_generic_error_message));
    }

    @Override
    public void onWebViewLoadingTimeout() {
        FragmentActivity act = getActivity();
        // The toast is shown only while the fragment is attached to an activity.
        if (act != null) {
            Toast.makeText(act, "Loading timeout", Toast.LENGTH_LONG).show();
        }
    }

    private class ActionBarObserver implements Observer<ICCPActionBar> {
        @Override
        public void onChanged(ICCPActionBar iccpActionBar) {
            // A null emission is ignored so the previous state stays in place.
            if (iccpActionBar == null) {
                return;
            }
            // Stored before setActionBarHome or setActionBarNotHome is called, because their
            // invalidateOptionsMenu call makes onPrepareOptionsMenu read this field.
            actionBar = iccpActionBar;
            setActionTitle(iccpActionBar.getTitle());
            if (iccpActionBar.isHome()) {
                setActionBarHome();
            } else {
                setActionBarNotHome();
            }
        }
    }
}
