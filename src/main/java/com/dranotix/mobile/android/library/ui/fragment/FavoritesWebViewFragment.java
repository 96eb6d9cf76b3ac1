/*
 * Hosts a favorites web page in a WebView, with a search box in the toolbar that switches the same
 * WebView between the favorites page and a search page. The page calls back through a JavaScript
 * bridge into the listener methods here, which forward analytics, open event, artist or venue
 * screens, report or refresh login status, and request the device location. Location results and
 * failures come back as EventBus events to the main-thread subscribers, which save the location
 * and reload the page or show dialogs. The binding fields are created in onCreateView and used by
 * every later step, and tabIndex carries the selected tab into each page URL.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.dranotix.mobile.android.library.activity.ActivityRequestCode;
import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.google.firebase.database.annotations.NotNull;
import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.PresenceTokenListener;
import com.dranotix.android.shared.dataservices.PresenceTokenManager;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.util.FavoritesUtil;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.android.shared.util.LorroviaUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.databinding.FavoritesSearchBinding;
import com.dranotix.mobile.android.library.databinding.FavoritesWebviewBinding;
import com.dranotix.mobile.android.library.tracking.ual.UalAnalyticsDelegate;
import com.dranotix.mobile.android.library.tracking.ual.favorites.FavoritesWebviewJsInterface;
import com.dranotix.mobile.android.library.tracking.ual.favorites.FavoritesWebviewListener;
import com.dranotix.mobile.android.library.util.FavoritesAnalyticsUtil;
import com.dranotix.mobile.android.library.util.FavoritesWebViewUtils;
import com.dranotix.mobile.android.library.util.LocationHelper;
import com.dranotix.mobile.android.library.util.WebViewUtil;
import com.dranotix.mobile.discovery.data.cart.Cart;
import com.dranotix.mobile.discovery.data.transaction.Product;
import com.dranotix.mobile.discovery.data.transaction.Transaction;
import com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil;
import com.dranotix.presencesdk.login.TMLoginApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Serves as the click listener for the two toolbar buttons and as the FavoritesWebviewListener
 * handed to the JavaScript bridge, so page callbacks run against this instance and its bindings.
 */
public class FavoritesWebViewFragment extends Fragment implements View.OnClickListener, FavoritesWebviewListener {

    /**
     * Used as the Timber log tag for every bridge callback below.
     */
    public static final String FAVORITES_WEBVIEW = "FAVORITES_WEBVIEW";
    public static final String FAVORITES_SEARCH_WEBVIEW = "FAVORITES_SEARCH_WEBVIEW";
    /**
     * Holds the WebView and toolbar; it is null until onCreateView runs.
     */
    FavoritesWebviewBinding binding;
    /**
     * Inflated but never added to the fragment's own layout; setupToolBar places its container in
     * the action bar as the custom view.
     */
    private FavoritesSearchBinding searchBinding;
    /**
     * getLocation either succeeds or throws; fetchCurrentLocation turns the two failures into
     * EventBus events.
     */
    protected LocationHelper locationHelper = new LocationHelper();
    /**
     * Passed into both page URLs as the second format argument; it starts at 0 and changes only
     * when the page reports a "Favorites" category action.
     */
    private int tabIndex = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.favorites_webview, container, false);
        // Both layouts are inflated with attachToRoot false and only the favorites root is
        // returned, so the search layout has no parent until it becomes the action bar custom
        // view.
        searchBinding = DataBindingUtil.inflate(inflater, R.layout.favorites_search, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs searchBinding from onCreateView, which is why it runs here and not earlier.
        setupToolBar();

        // The client pushes device information and location into each page once it finishes
        // loading.
        binding.favoritesWebview.setWebViewClient(new FavoritesWebViewClient());
        // Page scripts reach the bridge under the name "android"; its calls are routed to the
        // listener methods of this fragment.
        binding.favoritesWebview.addJavascriptInterface(new FavoritesWebviewJsInterface(this), "android");

        // Fires once per view creation, not on every resume.
        LorroviaUtil.getLorrovia(SharedToolkit.getApplicationContext()).sendEvent(SharedToolkit.getApplicationContext(), "favs_tab_view");
    }

    @Override
    @SuppressLint("setJavaScriptEnabled")
    public void onResume() {
        super.onResume();
        // Applied on every resume; JavaScript and DOM storage let the page scripts and the bridge
        // run, and wide viewport with overview mode fits the page to the screen width.
        final WebSettings settings = binding.favoritesWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private void setupToolBar() {
        ((DrawerActivity) getActivity()).setSupportActionBar((Toolbar) binding.favoritesToolBar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        // The search container takes the place of the title, so its cross and done buttons sit in
        // the toolbar.
        actionBar.setCustomView(searchBinding.favoritesSearchContainer);

        // Both buttons share onClick, which tells them apart by view id.
        searchBinding.searchCross.setOnClickListener(this);
        searchBinding.favoritesSearchDoneButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads whenever connected, and also when no activity is attached; otherwise the offline
        // notice below is shown instead of the page.
        if (SharedToolkit.isConnected() || getActivity() == null) {
            loadFavoritesWebview();
        } else {
            // Any offline-mode dialog that reports itself as showing is dismissed before the
            // favorites offline notice appears.
            if (AlertDialogBox.offlineModeDialog(getActivity()).isShowing()) {
                AlertDialogBox.offlineModeDialog(getActivity()).dismiss();
            }

            AlertDialogBox.createNotificationDialog(getActivity(),
                    getString(R.string.favorites_webview_offline_message), null,
                    (dialog, which) -> {
                        // By the time the user taps, the fragment may be detached, so the activity
                        // is checked before going back.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }).show();
        }
        // onStart runs each time the screen returns, and EventBus throws if the same subscriber
        // registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Free up all resources after we are done to avoid leaks
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only here keeps the location subscribers receiving events while the
        // fragment is stopped but not yet destroyed.
        EventBus.getDefault().unregister(this);
        if (binding != null && binding.favoritesWebview != null) {
            // Releases the WebView; no bridge callback that touches binding.favoritesWebview can
            // use it after this.
            binding.favoritesWebview.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        // The cross opens the search page and the done button returns to favorites; each also
        // records its own analytics tap.
        if (view.getId() == R.id.search_cross) {
            loadFavoritesSearch();
            FavoritesAnalyticsUtil.trackTapOnCross();
        } else if (view.getId() == R.id.favorites_search__done_button) {
            loadFavoritesWebview();
            FavoritesAnalyticsUtil.trackClickOnDone();
        }
    }

    private void loadFavoritesWebview() {
        // Hides done and shows the cross only when done is visible, so repeated calls such as a
        // reload after a location change leave the buttons as they are.
        if (searchBinding.favoritesSearchDoneButton.getVisibility() == View.VISIBLE) {
            searchBinding.favoritesSearchDoneButton.setVisibility(View.GONE);
            searchBinding.searchCross.setVisibility(View.VISIBLE);
        }

        // Both headers go with this request only; later navigations inside the page do not carry
        // them.
        final Map<String, String> headers = new HashMap<>();
        headers.put("x-flag-device-type", "ANDROID");
        headers.put("iswebview", "true");
        final String webViewHost = WebViewUtil.getWebViewHost(getContext());
        // The format arguments are the host, the current tab and the language, so with tabIndex 2
        // the URL is built with 2 in the tab slot.
        binding.favoritesWebview.loadUrl(getString(R.string.favorites_url, webViewHost,
                tabIndex, WebViewUtil.getCurrentLanguage()), headers);
    }

    private void loadFavoritesSearch() {
        // Mirror of loadFavoritesWebview: the cross gives way to done so the user can return to
        // favorites.
        if (searchBinding.searchCross.getVisibility() == View.VISIBLE) {
            searchBinding.searchCross.setVisibility(View.GONE);
            searchBinding.favoritesSearchDoneButton.setVisibility(View.VISIBLE);
        }

        final Map<String, String> headers = new HashMap<>();
        headers.put("x-flag-device-type", "ANDROID");
        headers.put("iswebview", "true");
        final String webViewHost = WebViewUtil.getWebViewHost(getContext());
        binding.favoritesWebview.loadUrl(getString(R.string.favorites_search_url, webViewHost,
                tabIndex, WebViewUtil.getCurrentLanguage()), headers);
    }

    @Override
    public void didPerformActionWith(@NotNull Map<String, String> dict) {
        Timber.tag(FAVORITES_WEBVIEW).i("Favorites Webview action");
        // Every page action is forwarded to analytics before any local handling.
        UalAnalyticsDelegate.trackAction(dict);
        // When the user is signed in, queryUserFavoritesCount reads "data-event-action" from
        // dict if it is present.
        queryUserFavoritesCount(dict);
        // Only "Favorites" category actions can move the tab; the current index is passed in and
        // the returned one is kept for the next URL load.
        if ("Favorites".equals(dict.get("data-event-category"))) {
            tabIndex = FavoritesWebViewUtils.getSelectedTab(dict, tabIndex);
        }
    }

    @Override
    public void didViewPage(final Map<String, String> dict) {
        Timber.tag(FAVORITES_WEBVIEW).i("Favorites Webview Pageview");
        // Page views are only logged and forwarded; no state changes.
        UalAnalyticsDelegate.trackPageView(dict);
    }

    @Override
    public void goToDiscovery(@NonNull final String id, @NonNull final String type) {
        // An empty parsed id skips navigation in every case below.
        final String discoveryId = FavoritesWebViewUtils.parseDiscoveryID(id, type);
        Timber.tag(FAVORITES_WEBVIEW).i("open discovery " + type);

        // The three known types each start their own screen; any other type is ignored.
        switch (type) {
            case "eventID":
                if (!TmUtil.isEmpty(discoveryId)) {
                    final Intent startIntent = FavoritesWebViewUtils.createEdpIntent(getContext(), discoveryId);
                    // Started from the activity rather than the fragment, so the result goes to
                    // the activity with ACTIVITY_WEBVIEW as the request code.
                    getActivity().startActivityForResult(startIntent, ActivityRequestCode.ACTIVITY_WEBVIEW);
                }
                break;
            case "attractionID":
                if (!TmUtil.isEmpty(discoveryId)) {
                    final Intent startIntent = FavoritesWebViewUtils.createArtistIntent(getContext(), discoveryId);
                    getActivity().startActivityForResult(startIntent, ActivityRequestCode.ACTIVITY_WEBVIEW);
                }
                break;
            case "venueID":
                if (!TmUtil.isEmpty(discoveryId)) {
                    final Intent startIntent = FavoritesWebViewUtils.createVenueIntent(getContext(), discoveryId);
                    getActivity().startActivityForResult(startIntent, ActivityRequestCode.ACTIVITY_WEBVIEW);
                }
                break;
            default:
                /*do nothing*/
                break;
        }

    }

    @Override
    public void goToFavoritesSearch() {
        if (getActivity() != null ) {
            // Bridge calls from the page arrive on a WebView background thread, while loadUrl and
            // view visibility changes must run on the UI thread.
            getActivity().runOnUiThread(() -> loadFavoritesSearch());
        }
    }


    private void queryUserFavoritesCount(Map<String, String> dict) {
        String dataEventAction = dict.get("data-event-action");
        // Signed in here means a non-empty stored member hmacid.
        boolean isSignedIn = !TmUtil.isEmpty(MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext()));
        // Only these six action strings trigger a favorites refresh, and they compare exactly, so
        // "Performer" and "Performers" must match the page's values as written.
        if (isSignedIn && dataEventAction != null &&
                (dataEventAction.equals("Add to Favorites - Performer") ||
                        dataEventAction.equals("Remove from Favorites - Performers") ||
                        dataEventAction.equals("Remove from Favorites - Team") ||
                        dataEventAction.equals("Add to Favorites - Team") ||
                        dataEventAction.equals("Add to Favorites - Venue") ||
                        dataEventAction.equals("Remove from Favorites - Venue"))) {
            FavoritesUtil.queryUserFavorites();
        }
    }
    @Override
    public void didAddToCart(@NonNull final Cart cart,
                             @NonNull final List<Product> lineItems,
                             @NonNull final Map<String, String> dict) {
        Timber.tag(FAVORITES_WEBVIEW).i("Favorites Webview Add to cart");
        UalAnalyticsDelegate.trackAddToCart(cart, lineItems, dict);
    }

    @Override
    public void didTransaction(@NonNull final Transaction transaction,
                               @NonNull final List<Product> lineItems,
                               @NonNull final Map<String, String> dict) {
        Timber.tag(FAVORITES_WEBVIEW).i("Favorites Webview Transaction");
        UalAnalyticsDelegate.trackTransaction(transaction, lineItems, dict);
    }


    @Override
    public void onLoginStatusRequested() {
        // Answers the page's request by pushing the stored sign-in state back into it.
        final boolean loginStatus = MemberPreference.isSignedIn(getContext());
        UnifiedWebViewUtil.appviewLoginStatusUpdated(binding.favoritesWebview, loginStatus);
    }

    @Override
    public void onShowSignIn() {
        // The local session is cleared before the sign-in screen starts, and its result comes back
        // to this fragment's onActivityResult.
        MemberPreference.signOut(getContext());
        final Intent intent = LoginUtil.getSignInIntent(getContext());

        startActivityForResult(intent, 223);
    }

    @Override
    public void onUpdateLogin() {
        // Exactly one of the two callbacks below is expected for each refresh request.
        PresenceTokenManager.getInstance(getContext()).refreshAccessToken(new PresenceTokenListener() {
            @Override
            public void onTokenRefreshed(TMLoginApi.BackendName backendName, String accessToken) {
                // The token is saved first so that anything reading MemberPreference after the
                // page update sees the new value.
                MemberPreference.setOAuthToken(getContext(), accessToken);
                final WebView localStatusWebview = binding.favoritesWebview;
                if (localStatusWebview != null) {
                    // Posting to the WebView puts the JavaScript call on its thread, since the
                    // refresh callback may arrive on another one.
                    localStatusWebview.post(() -> {
                        onOAuthFetched();
                        UnifiedWebViewUtil.appviewLoginStatusUpdated(localStatusWebview, true);
                    });
                }
            }

            @Override
            public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
                // On failure the session is cleared, the page is told the user is signed out, and
                // sign-in is offered again.
                MemberPreference.signOut(getContext());
                UnifiedWebViewUtil.appviewLoginStatusUpdated(binding.favoritesWebview, false);
                final Intent intent = LoginUtil.getSignInIntent(getContext());

                startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void goToGetCurrentLocation(@NonNull String jsonData) {
        // The payload from the page is not read; every request triggers the same location lookup.
        fetchCurrentLocation();
    }

    /**
     * A found location reaches onLocationFoundEvent; the two failures are posted here, so every
     * outcome lands in a main-thread subscriber.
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
    public void onLocationFoundEvent(LocationHelper.LocationFoundEvent event) {
        // An event without a location is ignored and the page is not reloaded.
        if (event.getLocation() != null) {
            final Context appContext = SharedToolkit.getApplicationContext();
            // The same coordinates are stored as both current and market location, and
            // auto-location is turned on if it was off.
            UserPreference.setCurrentLocation(appContext,
                    event.getLocation().getLatitude(),
                    event.getLocation().getLongitude());
            UserPreference.setMarketLocation(appContext, new LatLon(event.getLocation()
                    .getLatitude(), event.getLocation().getLongitude()));
            if (!UserPreference.isAutoLocationEnabled(appContext)) {
                UserPreference.setAutoLocationEnabled(true);
            }
            // The reload makes onPageFinished push location to the new page.
            loadFavoritesWebview();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationUnavailableEvent(LocationHelper.LocationUnavailableEvent event) {
        // The error dialog is skipped when the activity is gone or finishing, or when offline,
        // where the offline notice already covers the screen.
        if (getActivity() != null && !getActivity().isFinishing() &&
                SharedToolkit.isConnected()) {
            getLocationErrorDialog().show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoLocationPermissionsEvent(LocationHelper.NoLocationPermissionsEvent event) {
        // Prompts only when coarse location permission is missing, and records the prompt
        // impression.
        if (!PermissionUtil.hasCoarseLocationPermission()) {
            getLocationPromptDialog().show();
            UalAnalyticsDelegate.trackAction(getActivity().getString(R.string.protective_location_prompt_analytics),
                    getActivity().getString(R.string.location_change_user_analytics),
                    getActivity().getString(R.string.impression_analytics));
        }
    }

    private AlertDialog getLocationPromptDialog() {
        // "Maybe later" records the tap and tells the page location failed so it stops waiting.
        DialogInterface.OnClickListener maybeLaterListener = (dialog, which) -> {
            UalAnalyticsDelegate.trackAction(getActivity().getString(R.string.protective_location_prompt_analytics),
                    getActivity().getString(R.string.location_change_user_maybe_later_analytics),
                    getActivity().getString(R.string.click_analytics));
            disableProgressBarForLocationPrompt();
            dialog.dismiss();
        };
        DialogInterface.OnClickListener okListener = (dialog, which) -> {
            UalAnalyticsDelegate.trackAction(getActivity().getString(R.string.protective_location_prompt_analytics),
                    getActivity().getString(R.string.location_change_user_ok_analytics),
                    getActivity().getString(R.string.click_analytics));
            // The user's answer arrives in onRequestPermissionsResult.
            PermissionUtil.requestCoarseLocationPermission(this);
            dialog.dismiss();
        };
        return AlertDialogBox.locationPromptDialog(true,
                getString(R.string.tm_dialog_box_location_prompt_message_text), getActivity(),
                okListener,
                maybeLaterListener);
    }

    private void disableProgressBarForLocationPrompt() {
        // Calls the page's location handler with a PositionError payload instead of coordinates.
        binding.favoritesWebview.loadUrl("javascript:appviewLocationDidChange"
                    + "('{\"PositionError\":{\"code\":\"1\"}}')");
    }

    private AlertDialog getLocationErrorDialog() {
        // A plain notice with a title and generic message.
        return AlertDialogBox.createNotificationDialog(getActivity(),
                getString(R.string.tm_dialog_box_title_sorry),
                getString(R.string.tm_dialog_box_generic_error_message));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; any other code does nothing beyond the superclass call.
        switch (requestCode) {
            case 1: {
                // A cancelled request gives an empty grantResults, which is treated like a denial.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    fetchCurrentLocation();
                } else {
                    disableProgressBarForLocationPrompt();
                }
                return;
            }
        }
    }

    final void onOAuthFetched() {
    }

    /**
     * Static, so it holds no reference to the fragment and works only through the WebView passed
     * to each callback.
     */
    private static class FavoritesWebViewClient extends WebViewClient {

        /**
         * When the webview page finishes, send over device info json and location if there is any.
         *
         * @param view The WebView that is initiating the callback.
         * @param url  The url of the page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each value is spliced into the script text as is, so both must form valid JavaScript
            // arguments, such as a JSON object.
            view.loadUrl("javascript:appviewDidReceiveDeviceInformation(" + FavoritesWebViewUtils.getJsonObjectString() + ")");

            view.loadUrl("javascript:appviewLocationDidChange(" + FavoritesWebViewUtils.getLocation() + ")");

            // Runs after every page load, including the search page, so the shared static is reset
            // each time.
            FavoritesAnalyticsUtil.TAB_TO_SEARCH = "Performers"; // Reset the search to Performers tab
        }
    }

}
