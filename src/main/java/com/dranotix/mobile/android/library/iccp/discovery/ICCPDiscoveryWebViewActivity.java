/*
 * Hosts the discovery web view, passing ICCPDiscovery commands on to the bound web view and
 * receiving its callbacks as an ICCPDiscoveryListener. Each open call marks the loading timer busy
 * and the matching loaded callback clears it, so the timer can warn with a toast when a page does
 * not finish in time. Event links and unsupported URLs are turned away from the web view: events
 * go to the native details screen and other links to a browser. A shared view model supplies
 * action bar state through LiveData, which drives the toolbar title and the search and favorite
 * menu items, while page views and actions are passed on to analytics.
 */
package com.dranotix.mobile.android.library.iccp.discovery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.databinding.ActivityIccpDiscoveryWebViewBinding;
import com.dranotix.mobile.android.library.iccp.IntentHelper;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTracker;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTrackerImpl;
import com.dranotix.mobile.android.library.iccp.tracking.TrackerParamFactoryImpl;
import com.dranotix.mobile.android.library.iccp.tracking.TrackerParamNameImpl;
import com.dranotix.mobile.android.library.tracking.ual.UalAnalyticsDelegate;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.activity.LocationSettingActivity;
import com.dranotix.mobile.discovery_iccp.ICCPDiscovery;
import com.dranotix.mobile.discovery_iccp.ICCPDiscoveryListener;
import com.dranotix.mobile.discovery_iccp.data.ICCPConfigDiscovery;
import com.dranotix.mobile.discovery_iccp.data.cart.Cart;
import com.dranotix.mobile.discovery_iccp.data.transaction.Product;
import com.dranotix.mobile.discovery_iccp.data.transaction.Transaction;
import com.dranotix.mobile.discovery_iccp.sample.ICCPDiscoveryConfigFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class ICCPDiscoveryWebViewActivity extends AppCompatActivity
        implements ICCPDiscovery, ICCPDiscoveryListener, WebViewLoadingTimer.WebViewLoadingTimeoutListener {
    /**
     * Timeout handed to WebViewLoadingTimer; that class decides its unit.
     */
    private static final int LOADING_TIMEOUT = 20;

    /**
     * Protected so subclasses can reach the web view directly once onCreate has run.
     */
    protected ActivityIccpDiscoveryWebViewBinding binding;
    private ICCPTracker tracker;
    /**
     * Latest action bar state from the view model; it is null until the first emission, and the
     * menu code then hides both items.
     */
    private ICCPActionBar actionBar;
    private ActionBarObserver actionBarObserver;
    private WebViewLoadingTimer timer;
    private ICCPFavoriteViewModel favoriteViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be bound first, because each init step below reads views from the
        // binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_iccp_discovery_web_view);

        if (SharedToolkit.isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The timer is created before the init steps because initTimer registers on it.
        timer = new WebViewLoadingTimer(LOADING_TIMEOUT);

        // Order matters: initActionBar creates favoriteViewModel, which initWebView then registers
        // as a listener.
        initActionBar();
        initWebView();
        initTimer();
        initTracking();
        initMarketId();
    }

    private void initActionBar() {
        setSupportActionBar(binding.toolbar);

        final ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.baseline_arrow_back_white_24);

        actionBarObserver = new ActionBarObserver();

        // ViewModelProviders scopes the model to this activity, so its state outlives
        // configuration changes.
        favoriteViewModel = ViewModelProviders.of(this).get(ICCPFavoriteViewModel.class);
        favoriteViewModel.getActionBar().observe(this, actionBarObserver);
    }

    private void initWebView() {
        // The config is built from the app context and the package's country suffix, and the
        // config type is read from app preferences.
        setConfig(ICCPDiscoveryConfigFactory.Companion.createConfig(
                SharedToolkit.getApplicationContext(),
                SharedToolkit.getPackageNameCountrySuffix()
                ),
                AppPreference.getICCPConfigType(this));

        // Both this activity and the view model's listener receive web view callbacks, so the view
        // model sees the same page events that drive routing and timing here.
        addListener(this);
        addListener(favoriteViewModel.getDiscoveryListener());
    }

    private void initTimer() {
        // Timeouts come back through onWebViewLoadingTimeout.
        timer.addListener(this);
        timer.setWebView(binding.webView);
        timer.setSwipeRefreshLayout(binding.swipeRefresh);
    }

    private void initTracking() {
        TrackerParamNameImpl trackerParamName = new TrackerParamNameImpl();
        TrackerParamFactoryImpl trackerParamFactory = new TrackerParamFactoryImpl(trackerParamName);

        tracker = new ICCPTrackerImpl(trackerParamFactory, trackerParamName);
    }

    private void initMarketId() {
        // Seeds the web view with the market stored in user preferences; later changes arrive
        // through onMarketChanged.
        binding.webView.setMarketId(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
    }

    private void setToolbarTitle(final CharSequence text) {
        // Empty titles are ignored, so the current title stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // No title update once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // Posted through runOnUiThread so the toolbar is only touched on the main thread,
        // whichever thread calls this.
        runOnUiThread(() -> binding.toolbar.setTitle(text));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.iccp_discovery_webview_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final MenuItem searchItem = menu.findItem(R.id.menu_action_search);
        // Both items stay hidden until action bar state arrives; the favorite icon is the filled
        // one only when the state reports a favorite, and the outline one otherwise.
        searchItem.setVisible(actionBar != null && actionBar.isSearch());

        final MenuItem favoriteItem = menu.findItem(R.id.menu_action_favor);
        favoriteItem.setVisible(actionBar != null && actionBar.isFavoriteVisible());
        favoriteItem.setIcon(actionBar != null && actionBar.isFavorite() ? R.drawable.baseline_favorite_white_24 : R.drawable.baseline_favorite_border_white_24);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back button, so it walks back through web history
        // first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_action_search) {
            // Opens search without any query text.
            openSearch(null);
            return true;
        } else if (item.getItemId() == R.id.menu_action_favor) {
            // Favorite handling is left to the view model; any new action bar state it emits
            // refreshes the icon through ActionBarObserver.
            favoriteViewModel.favor();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through the web view's history first and only leaves the activity when there
        // is no page to go back to.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroys the web view to free its resources; the null checks cover a binding that was
        // never set.
        if (binding != null && binding.webView != null) {
            binding.webView.destroy();
        }
    }

    @Override
    public void addListener(@NotNull ICCPDiscoveryListener listener) {
        // Null guard for Java callers, since @NotNull is not enforced at runtime.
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

    @NotNull
    @Override
    public Set<String> getEnvironments() {
        return binding.webView.getEnvironments();
    }

    @Override
    public int getRegionId() {
        return binding.webView.getRegionId();
    }

    @Override
    public void setConfig(@NotNull ICCPConfigDiscovery config, @NotNull String configType) {
        // A null config or an empty config type is ignored, and the web view keeps its earlier
        // configuration.
        if (config == null || TextUtils.isEmpty(configType)) {
            return;
        }

        binding.webView.setConfig(config, configType);
    }

    @Override
    public void setEnvironment(@NotNull String environment) {
        // An empty environment name is ignored.
        if (TextUtils.isEmpty(environment)) {
            return;
        }

        binding.webView.setEnvironment(environment);
    }

    @Override
    public void setMarketId(Integer marketId) {
        binding.webView.setMarketId(marketId);
    }

    @Override
    public int getMarketId() {
        return binding.webView.getMarketId();
    }

    @Override
    public void setUser(@NotNull String userId, @NotNull String providerId,
                        @NotNull String firstName, @NotNull String lastName,
                        @NotNull String emailAddress, @NotNull String accessToken) {
        binding.webView.setUser(userId, providerId, firstName, lastName, emailAddress, accessToken);
    }

    @Override
    public void openArtist(@NotNull String artistId) {
        // After the web view is asked to open the page, the timer is marked loading;
        // onArtistLoaded clears it again, and each other open/loaded pair below follows the same
        // pattern.
        binding.webView.openArtist(artistId);

        timer.setLoading(true);
    }

    @Override
    public void onArtistLoaded(@Nullable String artistId, @NotNull Uri loadUri, int result) {
        Timber.d("Artist: " + artistId);

        timer.setLoading(false);
    }

    @Override
    public boolean shouldLoadArtist(@Nullable String artistId, @NotNull Uri loadUri, int result) {
        // Returning true lets the web view load the page itself, as the other supported shouldLoad
        // callbacks here also do.
        return true;
    }

    @Override
    public void onCategoryLoaded(@Nullable String[] categoryIds, @NotNull Uri loadUri, int result) {
        Timber.d("Category: " + Arrays.toString(categoryIds));

        timer.setLoading(false);
    }

    @Override
    public boolean shouldLoadCategory(@Nullable String[] categoryIds, @NotNull Uri loadUri, int result) {
        return true;
    }

    @Override
    public void openEvent(@NotNull String eventId) {
        binding.webView.openEvent(eventId);

        timer.setLoading(true);
    }

    @Override
    public boolean shouldLoadEvent(@Nullable String eventId, @NotNull Uri loadUri, int result) {
        // Event pages are not shown in the web view: the tap id goes to the native details routing
        // activity, and returning false declines the load in the web view.
        final Intent intent = new Intent(this, EventDetailsPageRoutingActivity.class)
                .putExtra("EVENT_TAP_ID", eventId);

        // The transition animation is turned off for the jump to the native screen.
        overridePendingTransition(0, 0);
        startActivity(intent);

        return false;
    }

    @Override
    public void onEventLoaded(@Nullable String eventId, @NotNull Uri loadUri, int result) {
        Timber.d("Event: " + eventId);

        timer.setLoading(false);
    }

    @Override
    public void openHome() {
        binding.webView.openHome();

        timer.setLoading(true);
    }

    @Override
    public void onHomeLoaded(@NotNull Uri loadUri, int result) {
        Timber.d("Home");

        timer.setLoading(false);
    }

    @Override
    public boolean shouldLoadHome(@NotNull Uri loadUri, int result) {
        return true;
    }

    @Override
    public void openSearch(@NotNull String searchText) {
        binding.webView.openSearch(searchText);

        timer.setLoading(true);
    }

    @Override
    public void onSearchLoaded(@Nullable String searchText, @NotNull Uri loadUri, int result) {
        Timber.d("Searched: " + (searchText == null ? "empty or null" : searchText));

        timer.setLoading(false);
    }

    @Override
    public boolean shouldLoadSearch(@Nullable String searchText, @NotNull Uri loadUri, int result) {
        return true;
    }

    @Override
    public void openVenue(@NotNull String venueId) {
        binding.webView.openVenue(venueId);

        timer.setLoading(true);
    }

    @Override
    public void onVenueLoaded(@Nullable String venueId, @NotNull Uri loadUri, int result) {
        Timber.d("Venue: " + venueId);

        timer.setLoading(false);
    }

    @Override
    public boolean shouldLoadVenue(@Nullable String venueId, @NotNull Uri loadUri, int result) {
        return true;
    }

    @Override
    public void openVenueArtist(@Nullable String venueId, @NotNull String artistId) {
        binding.webView.openVenueArtist(venueId, artistId);

        timer.setLoading(true);
    }

    @Override
    public void onVenueArtistLoaded(@Nullable String venueId, @Nullable String artistId, @NotNull Uri loadUri, int result) {
        Timber.d(new StringBuilder("Venue/artist")
                .append(": ")
                .append(venueId)
                .append("/")
                .append(artistId)
                .toString());

        timer.setLoading(false);
    }

    @Override
    public boolean shouldLoadVenueArtist(@Nullable String venueId, @Nullable String artistId, @NotNull Uri loadUri, int result) {
        return true;
    }

    @Override
    public boolean shouldLoadNotSupported(@NotNull Uri loadUri, int result) {
        // Unsupported links are opened outside the app when a browser intent can be built, and the
        // action is logged to both analytics and the discovery tracker before launching.
        final Intent i = IntentHelper.createBrowserLaunchingIntent(this, loadUri.toString(), true);

        if (i != null) {
            final Map<String, String> data = new HashMap<>();
            data.put("data-event-action", "TM_Mob: ICCP-Discovery: Open unsupported URL");
            data.put("data-event-value", loadUri.toString());
            UalAnalyticsDelegate.trackAction(data);
            tracker.onDiscoveryNotSupported(loadUri.toString(), null);
            startActivity(i);
        }

        // Always false, so the web view never loads an unsupported URL, even when no browser
        // intent could be built.
        return false;
    }

    @Override
    public void onNotSupportedLoaded(@NotNull Uri loadUri, int result) {
        Timber.d("Not supported: " + loadUri);

        timer.setLoading(false);
    }

    @Override
    public boolean shouldLoadSupported(@NotNull Uri loadUri, int result) {
        return true;
    }

    @Override
    public void onSupportedLoaded(@NotNull Uri uri, int result) {
        Timber.d("Supported: " + uri);

        timer.setLoading(false);
    }

    @Override
    public void openUrl(@NotNull String url) {
        binding.webView.openUrl(url);

        timer.setLoading(true);
    }

    @Override
    public void onLocationChangeRequested() {
        // The web view's location request is handled by the app's native location settings screen.
        startActivity(new Intent(this, LocationSettingActivity.class));
    }

    @Override
    public void onMarketChanged(int newMarketId, int previousMarketId) {
        // Keeps the favorite view model in step with the market chosen inside the web view.
        favoriteViewModel.updateMarketID(newMarketId);
    }

    @Override
    public void onPageTitleUpdated(@NotNull CharSequence title) {
        // Page titles are only logged; the toolbar title comes from the view model's action bar
        // state.
        Timber.d("Title: " + title);
    }

    @Override
    public void didAddToCart(@NotNull Cart cart, @NotNull List<Product> products, @NotNull Map<String, String> config) {
        // Cart and transaction callbacks are only logged.
        Timber.d("AddToCart");
    }

    @Override
    public void didPerformActionWith(@NotNull Map<String, String> data) {
        // Gson serialization is only for the debug log; the raw map is what goes to analytics.
        Timber.d("Action: " + new Gson().toJson(data));

        UalAnalyticsDelegate.trackAction(data);
    }

    @Override
    public void didTransaction(@NotNull Transaction transaction, @NotNull List<Product> products, @NotNull Map<String, String> config) {
        Timber.d("Transaction");
    }

    @Override
    public void didViewPage(@NotNull Map<String, String> data) {
        Timber.d("PageView: " + new Gson().toJson(data));

        UalAnalyticsDelegate.trackPageView(data);
    }

    @Override
    public void onWebViewLoadingTimeout() {
        // Only shows a message; nothing is retried or cancelled here.
        Toast.makeText(this, "Loading timeout", Toast.LENGTH_LONG).show();
    }

    /**
     * Receives action bar state from the favorite view model, tied to this activity's lifecycle.
     */
    private final class ActionBarObserver implements Observer<ICCPActionBar> {
        @Override
        public void onChanged(final ICCPActionBar obj) {
            // Null emissions are skipped, so the last known state is kept.
            if (obj == null) {
                return;
            }

            ICCPDiscoveryWebViewActivity.this.actionBar = obj;

            setToolbarTitle(obj.getTitle());
            // Invalidating the menu makes onPrepareOptionsMenu run again with the new state.
            invalidateOptionsMenu();
        }
    }
}
