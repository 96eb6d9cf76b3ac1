/*
 * Runs a checkout web page inside a WebView and links it to the app's sign-in, cart timer and
 * purchase tracking. setupViews reads the checkout URL, country code and event from the intent and
 * starts the token flow. That flow ends in onOAuthFetched, which stores the token as a cookie on a
 * domain chosen from the URL and country and then loads the page. The page reports back through
 * the CheckoutWebviewListener callbacks: page views, loading animation, cart seconds left and the
 * completed order. Navigation stays in the WebView only for checkout order URLs; other URLs open
 * in a custom tab. A completed order turns the cancel button into done, and its JSON is turned
 * into model objects for several trackers.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.Promoter;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.dranotix.android.shared.FetchOAuthListener;
import com.dranotix.android.shared.FetchOAuthTask;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.PresenceTokenListener;
import com.dranotix.android.shared.dataservices.PresenceTokenManager;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.OPELogBillingParams;
import com.dranotix.android.shared.tracking.OPELogShippingConfirmationParams;
import com.dranotix.android.shared.tracking.OPELogUpsellsParams;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;
import com.dranotix.android.shared.tracking.product.commerce.CommerceEventPurchaseParams;
import com.dranotix.android.shared.util.LorroviaUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.models.DigitalData;
import com.dranotix.mobile.android.library.models.Item;
import com.dranotix.mobile.android.library.tracking.MParticleTracker;
import com.dranotix.mobile.android.library.tracking.OmnitureFourTracker;
import com.dranotix.mobile.android.library.tracking.ual.UalAnalyticsDelegate;
import com.dranotix.mobile.android.library.tracking.ual.checkout.CheckoutWebviewJsInterface;
import com.dranotix.mobile.android.library.tracking.ual.checkout.CheckoutWebviewListener;
import com.dranotix.mobile.android.library.util.WebViewUtil;
import com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil;
import com.dranotix.presencesdk.login.TMLoginApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

/**
 * Uses checkoutWebView, webView, startLoadingTimer, stopLoadingTimer, setActionBar and
 * getDrawerToggle, none of which is declared in this class, so they come from
 * CCPExperienceActivity or its ancestors.
 */
public class CheckoutWebViewActivity extends CCPExperienceActivity implements FetchOAuthListener, CheckoutWebviewListener {

    private static final String TAG = "CheckoutWebViewActivity";
    /**
     * Intent extra keys read in setupViews. If no URL is stored under CHECKOUT_URL_EXTRA,
     * onOAuthFetched shows the error dialog instead of loading a page. The event itself is read
     * under the literal key "EVENT".
     */
    public static final String CHECKOUT_URL_EXTRA = "checkout_url";
    public static final String LAST_VISITED_CLASS_NAME_EXTRA = "class_name";
    public static final String COUNTRY_CODE = "countryCode";
    private String urlCheckout;
    private String countryCode;
    /**
     * Both dialogs are created lazily on first use and then reused; onDestroy dismisses and clears
     * them.
     */
    private AlertDialog errorDialog, dialogExpiredTimerInfo;
    /**
     * The text of this button also serves as the completion state. It reads cancel until
     * didCompleteOrder sets it to done, and setAction and onBackPressed branch on that text.
     */
    private TextView actionButton;
    private AlertDialog dialogExit;
    private RelativeLayout edpLayout;
    private Toolbar toolbar;
    private TextView timerTextview;
    /**
     * Holds a class toString() value that trackPageView and logEvent compare with the toString()
     * of OmnitureFourTracker classes to choose the source view.
     */
    private String lastVisitedEdp;
    /**
     * May be null when the intent carries no event. trackPageView checks for null, but logEvent
     * and initTrackingData dereference it.
     */
    private Event edpEvent;
    /**
     * This field and the parameter fields below stay null until didCompleteOrder parses an order
     * and initTrackingData fills them.
     */
    private DigitalData digitalData;
    private Event eventParam;
    private Artist artistParam;
    private Venue venueParam;
    private Promoter promoterParam;
    private Order orderParam;
    private Cart cartParam;
    private DeliveryOption deliveryOptionParam;
    private PaymentMethod paymentMethodParam;
    /**
     * Created lazily by getTrackerParams and filled by setTrackerParams. The same instance goes to
     * both the button SDK and the trackExactTarget calls.
     */
    private TrackerParams trackerParams;

    /**
     * Set by startTimer and cleared only in onDestroy, where it decides whether the timer still
     * needs cancelling.
     */
    private boolean timerRunning = false;
    private CountDownTimer cartTimer;
    /**
     * Scratch values that each timer tick overwrites while formatting the display.
     */
    private int min;
    private int sec;

    @Override
    protected void setupViews() {
        // These extras are read before onUpdateLogin runs, because the token flow can reach
        // onOAuthFetched, which uses urlCheckout and countryCode.
        urlCheckout = getIntent().getStringExtra(CHECKOUT_URL_EXTRA);
        lastVisitedEdp = getIntent().getStringExtra(LAST_VISITED_CLASS_NAME_EXTRA);
        edpEvent = (Event) getIntent().getSerializableExtra("EVENT");
        countryCode = getIntent().getStringExtra(COUNTRY_CODE);

        // Starts either the OAuth fetch or the presence SDK token path. Both end in
        // onOAuthFetched, which sets the cookie and loads urlCheckout.
        onUpdateLogin();

        edpLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_ccp_checkout, null);
        checkoutWebView = (WebView) edpLayout.findViewById(R.id.checkout_webview);
        checkoutWebView.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for the page script to reach the interface added below.
        checkoutWebView.getSettings().setJavaScriptEnabled(true);
        checkoutWebView.getSettings().setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version check; compatibility
            // mode lets a secure page load some insecure content.
            checkoutWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Exposes CheckoutWebviewJsInterface to page script under the name "android". It is given
        // this activity, whose listener callbacks below receive the page's events.
        checkoutWebView.addJavascriptInterface(new CheckoutWebviewJsInterface(this), "android");
        checkoutWebView.setWebChromeClient(consoleLoggingClient);
        // Returning true consumes every long press, so no text selection or context menu starts in
        // the checkout page.
        checkoutWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        checkoutWebView.setLongClickable(false);
        // The WebViewClient is installed before any load, so its navigation filter applies from
        // the first page.
        setListeners();
        setContentView(edpLayout);
        showToolBar();
        //Exact Target
        SharedToolkit.getExactTargetTracker().trackETCart(getExactTargetTrackerParams(edpEvent));

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays, except in
        // debuggable builds.
        if (!SharedToolkit.isDebuggable()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    //TODO:refactor here
    private void trackPageView(Class PageName) {
        // Sends one page view tagged with platform "CCP". When edpEvent is present, it adds the
        // event, its venue, its first artist and a source-view flag. Nothing is sent when no
        // tracker is configured.
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            if (edpEvent != null) {
                trackerParams.setEventParam(edpEvent);
                // Example: lastVisitedEdp equals the list-view or quick-picks class string and the
                // event has a discovery ID, so the TPE list flag is set; with an empty ID the OPE
                // flag is set. The ISM class works the same way. Any other value sets no flag.
                if (!TmUtil.isEmpty(lastVisitedEdp) && (lastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityListViewEdp.class.toString()) || lastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityQuickPicksOfferCard.class.toString()))) {
                    if (!TmUtil.isEmpty(edpEvent.getDiscoveryID())) {
                        trackerParams.setIsTPEListView(true);
                    } else {
                        trackerParams.setIsOPEListView(true);
                    }
                } else if (!TmUtil.isEmpty(lastVisitedEdp) && lastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityISMViewEdp.class.toString())) {
                    if (!TmUtil.isEmpty(edpEvent.getDiscoveryID())) {
                        trackerParams.setIsTPEISMView(true);
                    } else {
                        trackerParams.setIsOPEISMView(true);
                    }
                }

                trackerParams.setVenueParam(edpEvent.getVenue());
                // Only the first artist is used, and only when the list exists, is non-empty and
                // its first element is non-null.
                if (edpEvent.getArtists() != null && !edpEvent.getArtists().isEmpty() && edpEvent.getArtists().get(0) != null) {
                    trackerParams.setArtistParam(edpEvent.getArtists().get(0));
                }
            }
            trackerParams.setPlatform("CCP");
            tracker.pageViewed(PageName, trackerParams);
        }
    }

    private void logEvent(Class event) {
        // Builds the shared map from stored market info, edpEvent and its venue, so edpEvent must
        // be non-null here. The sourceEDP label follows the same TPE/OPE and list/ISM choice as
        // trackPageView.
        SharedParams.MapBuilder paramsMapBuilder = new SharedParams.MapBuilder().appPlatform("CCP")
                .initWithStoredMarketInfo()
                .initWithEvent(edpEvent)
                .initWithVenue(edpEvent.getVenue());

        // sourceEDP
        if (!TmUtil.isEmpty(lastVisitedEdp) && (lastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityListViewEdp.class.toString()) || lastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityQuickPicksOfferCard.class.toString()))) {
            if (!TmUtil.isEmpty(edpEvent.getDiscoveryID())) {
                paramsMapBuilder.sourceEDP("TPE: List View");
            } else {
                paramsMapBuilder.sourceEDP("OPE: List View");
            }
        } else if (!TmUtil.isEmpty(lastVisitedEdp) && lastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityISMViewEdp.class.toString())) {
            if (!TmUtil.isEmpty(edpEvent.getDiscoveryID())) {
                paramsMapBuilder.sourceEDP("TPE: ISM");
            } else {
                paramsMapBuilder.sourceEDP("OPE: ISM");
            }
        }

        // Class.equals compares identity. Only the three listed param classes log anything; any
        // other class builds the map and sends nothing.
        if (event.equals(OPELogShippingConfirmationParams.class)) {
            SharedToolkit.getEventTracker().logEvent(new OPELogShippingConfirmationParams(paramsMapBuilder.build()));
        } else if (event.equals(OPELogBillingParams.class)) {
            SharedToolkit.getEventTracker().logEvent(new OPELogBillingParams(paramsMapBuilder.build()));
        } else if (event.equals(OPELogUpsellsParams.class)) {
            SharedToolkit.getEventTracker().logEvent(new OPELogUpsellsParams(paramsMapBuilder.build()));
        }
    }

    private void showToolBar() {
        // A toolbar that is already visible returns early, which makes repeated calls do nothing.
        if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
            return;
        }
        toolbar = (Toolbar) edpLayout.findViewById(R.id.tool_bar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        // setCustomActionBarView enables the drawer indicator, and the last line here disables it
        // again. Keeping this order leaves the indicator off.
        setCustomActionBarView();
        setActionBar(edpEvent, true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
        getDrawerToggle().setDrawerIndicatorEnabled(false);
    }

    @Override
    public void setCustomActionBarView() {
        // Replaces the title with a custom view whose single button starts as cancel. Taps go to
        // setAction, which reads the button's text to decide between leaving and finishing.
        final LayoutInflater inflater = getLayoutInflater();
        final View customActionBar = inflater.inflate(R.layout.tm_action_bar_checkout, null);

        actionButton = (TextView) customActionBar.findViewById(R.id.action);
        actionButton.setText(R.string.tm_cancel);
        actionButton.setOnClickListener(v -> setAction());
        getSupportActionBar().setCustomView(customActionBar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Enable drawer menu
        getDrawerToggle().setDrawerIndicatorEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The timer TextView is the menu item's action view. Until this runs, timerTextview is
        // null, so updateTimer does nothing and clearCartTimer cannot run.
        getMenuInflater().inflate(com.dranotix.mobile.android.library.checkout.R.menu.menu_timer, menu);
        MenuItem mi = menu.findItem(com.dranotix.mobile.android.library.checkout.R.id.menu_item_timer);
        if (mi != null) {
            timerTextview = (TextView) mi.getActionView();
            timerTextview.setTextColor(getResources().getColor(com.dranotix.mobile.android.library.checkout.R.color.tm_rebrand_white));
            timerTextview.setPadding(20, 0, 20, 0);
        }
        return true;
    }

    public void updateTimer(final String timeToDisplay) {
        // post queues the change onto the view's UI thread, so CountDownTimer callbacks and other
        // callers need not be on it.
        if (timerTextview != null) {
            timerTextview.post(() -> {
                timerTextview.setVisibility(View.VISIBLE);
                timerTextview.setText(timeToDisplay);
            });

        }
    }

    /**
     * Static, so a single client is shared by every instance of this activity. It only forwards
     * page console messages to Timber.
     */
    private static final WebChromeClient consoleLoggingClient = new WebChromeClient() {

        @Override
        public void onConsoleMessage(String message, int logLevel, String sourceID) {
            Timber.d("Checkout WebView - onConsoleMessage: " + message + " -- From " + sourceID);
        }
    };


    private void setListeners() {
        // Besides logging, this client filters navigation to checkout URLs and hides the WebView
        // from page start until page finish.
        checkoutWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError ssl) {
                Timber.i("SSL error: " + ssl.toString());
                // Deferring to super keeps WebViewClient's default handling of SSL errors, which
                // cancels the load.
                super.onReceivedSslError(view, handler, ssl);
            }

            @SuppressLint("NewApi")
            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError err) {
                Timber.i("Error (23+): " + err.getDescription());
                super.onReceivedError(view, req, err);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Timber.i("Error: " + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Timber.i("Resource: " + url);
                super.onLoadResource(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.i("shouldOverrideUrlLoading url" + url);
                // Below API 24 only this string overload is invoked, so the checkout filter lives
                // here. From API 24 the request overload below does the filtering and this one
                // simply defers.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (isCheckoutUrl(url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        WebViewUtil.openInChromeCustomTab(CheckoutWebViewActivity.this, url);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                Timber.i("NewApi shouldOverrideUrlLoading url" + request.getUrl());
                // Example: a URL whose host lies in a listed domain and which contains
                // "checkout/order" loads in place. Any other URL opens in a custom tab, and
                // returning true stops the WebView from loading it.
                if (isCheckoutUrl(request.getUrl().toString())) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    WebViewUtil.openInChromeCustomTab(CheckoutWebViewActivity.this, request.getUrl().toString());
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Timber.i("Page start: " + url);
                // The page stays invisible while loading and becomes visible in onPageFinished.
                // The page's animation callbacks toggle the same visibility.
                checkoutWebView.setVisibility(View.INVISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.i("Page finished: " + url);
                checkoutWebView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @SuppressLint("NewApi")
            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest req) {
                Timber.i("Loading res (21+): " + req.getUrl());
                // Both overloads only log. Returning super's value, which is null, lets the
                // WebView fetch the resource itself.
                return super.shouldInterceptRequest(view, req);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Timber.i("Loading resource...: " + url);
                return super.shouldInterceptRequest(view, url);
            }

            @SuppressLint("NewApi")
            @TargetApi(23)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest req, WebResourceResponse success) {
                Timber.i("Http error: " + req.getUrl() + " || " + success.getReasonPhrase());
                super.onReceivedHttpError(view, req, success);
            }
        });
    }

    @Override
    public void didPerformActionWith(Map<String, String> data) {
        // Page actions and page views are passed straight to UalAnalyticsDelegate with the page's
        // map unchanged.
        UalAnalyticsDelegate.trackAction(data);
    }

    @Override
    public void didViewPage(Map<String, String> data) {
        UalAnalyticsDelegate.trackPageView(data);
    }

    @Override
    public void didStopAnimating() {
        if (checkoutWebView != null) {
            // The visibility change is posted to the view's thread. stopLoadingTimer then ends the
            // loading timer started in onOAuthFetched or onNewIntent.
            checkoutWebView.post(() -> checkoutWebView.setVisibility(View.VISIBLE));
        }
        stopLoadingTimer();
    }

    @Override
    public void didStartAnimating() {
        if (checkoutWebView != null) {
            checkoutWebView.post(() -> checkoutWebView.setVisibility(View.INVISIBLE));

        }
    }

    @Override
    public void cartExpirationTimerDidUpdate(@Nullable String timeInSeconds) {
        Timber.i("cartExpirationTimerDidUpdate " + timeInSeconds);
        // Example: "90" restarts the countdown at 90 seconds. "0", negative values and null leave
        // the timer alone. A non-numeric string throws NumberFormatException, which is caught and
        // logged.
        try {
            if (timeInSeconds != null) {
                int seconds = Integer.parseInt(timeInSeconds);
                if (seconds > 0) {
                    // update timer will call from user perspective.
                    startTimer(seconds);
                }
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
    }

    @Override
    public void digitalDataDidFinalize(@NotNull String data) {
        // Not implemented.
    }

    @Override
    public void didCompleteOrder(@NotNull String jsonDigitalData) {
        // The button switches to done, which changes setAction and onBackPressed, and the cart
        // timer is cleared. Both run through runOnUiThread, while parsing and tracking below run
        // on the calling thread.
        runOnUiThread(() -> {
            actionButton.setText(getString(R.string.tm_done));
            clearCartTimer();
        });

        try {
            // A parse failure or any exception from the trackers is only logged. Because
            // trackPurchaseCompleted runs first, a throw there also skips the confirmation page
            // view.
            Gson gson = new GsonBuilder().create();
            digitalData = gson.fromJson(jsonDigitalData, DigitalData.class);
            this.trackPurchaseCompleted();
            this.trackPageView(OmnitureFourTracker.CheckoutWebviewActivityCheckoutConfirmation.class);
        } catch (Exception e) {
            Timber.e(e, TAG);
        }
    }

    @Override
    public void onOAuthFailure() {
    }

    @Override
    public void didViewUpsells() {
        trackPageView(OmnitureFourTracker.CheckoutWebviewActivityUpsells.class);
    }

    @Override
    public void didViewShipping() {
        trackPageView(OmnitureFourTracker.CheckoutWebviewActivityShipping.class);
    }

    @Override
    public void didViewBilling() {
        trackPageView(OmnitureFourTracker.CheckoutWebviewActivityBilling.class);
    }

    @Override
    public void onLoginStatusRequested() {
        // Reports the stored sign-in state back to the page through webView.
        UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, MemberPreference.isSignedIn(getApplicationContext()));
    }

    @Override
    public void onShowSignIn() {
        // Clears the stored session before opening sign-in. Request code 223 is handled in
        // onActivityResult, which reloads checkout once sign-in succeeds.
        MemberPreference.signOut(getApplicationContext());
        startActivityForResult(LoginUtil.getSignInIntent(CheckoutWebViewActivity.this), 223);
    }

    @Override
    public void onUpdateLogin() {
        // Chooses the token source from a stored preference: the OAuth fetch task, whose listener
        // callbacks are onOAuthFetched and onOAuthFailure, or the presence SDK.
        if (!AppPreference.isPresenceLoginEnabled(getApplicationContext())) {
            new FetchOAuthTask(CheckoutWebViewActivity.this, CheckoutWebViewActivity.this.getClass().getSimpleName()).execute();
        } else {
            updateOauthTokenFromPresenceSdk();
        }
    }

    private void goToOrdersActivity() {
        // Opens the main activity on the order-list drawer entry and closes checkout so back does
        // not return here.
        startActivity(MainActivity.prepareIntent("DRAWER_MAIN_ORDERLIST"));
        finish();
    }

    /**
     * Null URLs and URLs without a parsable host are rejected first. The host is then lowercased
     * before the domain test.
     */
    private boolean isCheckoutUrl(String url) {
        if (url == null) {
            return false;
        }

        Uri uri = Uri.parse(url);
        if (uri == null || uri.getHost() == null) {
            return false;
        }

        String host = uri.getHost().toLowerCase(Locale.ROOT);
        // The host must lie in one of the four listed domains. The "checkout/order" test searches
        // the whole URL string, so the text may appear in the path or the query.
        return (isHostInDomain(host, "dranotix.com") || isHostInDomain(host, "ticketmaster.ca")
                || isHostInDomain(host, "obrenor.ca") || isHostInDomain(host, "obrenor.com"))
                && url.contains("checkout/order");
    }

    /**
     * Expects a lowercased host, as isCheckoutUrl supplies. Example: host "a.b.example.com" with
     * domain "example.com" matches through the suffix ".example.com".
     */
    static boolean isHostInDomain(String host, String domain) {
        // Requiring the leading dot means "sub.dranotix.com" matches but "notticketmaster.com"
        // does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private boolean isOrderComplete(String url) {
        // Plain substring tests on the whole URL, with no host parsing and no case folding.
        return (url.contains("dranotix.com") || url.contains("obrenor.com"))
                && url.contains("order/complete");
    }

    private void setAction() {
        // Once done is showing, the rating dialog appears unless it was disabled earlier;
        // otherwise the order list opens. Before completion, the exit confirmation is shown.
        if (actionButton.getText().toString().equalsIgnoreCase(getString(R.string.tm_done))) {
            if (!AppPreference.getIsDisabledAppRatingDialog(this) && !isFinishing()) {
                showRateMyAppDialog();
            } else {
                goToOrdersActivity();
            }
        } else {
            showTicketReleaseCautionDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // After completion back is ignored, so the user leaves through the done button. Before
        // completion back asks for confirmation instead of closing.
        if (actionButton.getText().toString().equalsIgnoreCase(getString(R.string.tm_done))) {
            return; //Disable backbuton
        }
        showTicketReleaseCautionDialog();
    }

    private void showTicketReleaseCautionDialog() {
        // Skips the dialog while finishing or when it is already showing, so repeated taps do not
        // stack dialogs.
        if (!isFinishing() && !getExitDialog().isShowing()) {
            getExitDialog().show();
        }
    }

    public AlertDialog getExitDialog() {
        if (dialogExit == null) {
            // Built once and reused. Confirming sets the Lorrovia exit flag and closes checkout;
            // the other button only dismisses.
            dialogExit = AlertDialogBox.exitCartDialog(this, (dialog, which) -> {
                dialogExit.dismiss();
                LorroviaUtil.exitFromCheckoutWebView = true;
                finish();
            }, (dialog, which) -> dialogExit.dismiss(), true);
        }

        return dialogExit;
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialogs here avoids leaked windows after destruction. The cart timer is
        // cancelled so its onFinish cannot show the expiry dialog later.
        super.onDestroy();
        if (dialogExit != null) {
            dialogExit.dismiss();
            dialogExit = null;
        }

        if (dialogExpiredTimerInfo != null) {
            dialogExpiredTimerInfo.dismiss();
            dialogExpiredTimerInfo = null;
        }

        if (cartTimer != null) {
            if (timerRunning) {
                cartTimer.cancel();
                timerRunning = false;
            }
            cartTimer = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads urlCheckout as read in setupViews, hiding the WebView until the page finishes.
        // The new intent's extras are not read.
        if (checkoutWebView != null) {
            startLoadingTimer();
            checkoutWebView.setVisibility(View.INVISIBLE);
            checkoutWebView.loadUrl(urlCheckout);
        }
    }

    @Override
    public void onOAuthFetched() {
        // Both token paths store the token in MemberPreference before calling this method, so it
        // is read from there.
        String accessToken = MemberPreference.getOAuthToken(this);

        CookieManager cookieManager = CookieManager.getInstance();
        if (!TmUtil.isEmpty(urlCheckout)) {
            String cookieDomain;
            // The cookie domain is picked from two loose tests. Any occurrence of "obrenor" in
            // the URL chooses a Live Nation domain, and a country code of "ca" in any case chooses
            // the .ca variant. Every other case falls back to .com. For example, a ticketmaster
            // URL with countryCode "CA" gives ".ticketmaster.ca". The leading dot lets subdomains
            // receive the cookie.
            if (urlCheckout.contains("obrenor")) {
                if ((countryCode != null) && countryCode.equalsIgnoreCase("ca")) {
                    cookieDomain = ".obrenor.ca";
                } else {
                    cookieDomain = ".obrenor.com";
                }
            } else {
                if ((countryCode != null) && countryCode.equalsIgnoreCase("ca")) {
                    cookieDomain = ".ticketmaster.ca";
                } else {
                    cookieDomain = ".dranotix.com";
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The load runs inside the setCookie callback, so the first request already
                // carries the SOTC cookie. Below API 21 this method sets no cookie and loads
                // nothing.
                cookieManager.setCookie(cookieDomain, "SOTC=" + accessToken, success -> {
                    checkoutWebView.setVisibility(View.INVISIBLE);
                    checkoutWebView.loadUrl(urlCheckout);
                });
                // flush writes the cookie store to persistent storage right away.
                cookieManager.flush();
            }

            // Starts the loading timer from the superclass; didStopAnimating stops it.
            startLoadingTimer();
        } else {
            showErrorDialog();
            Crashlytics.log("UrlCheckout null in CheckoutWebviewActivity");
        }
    }

    private void updateOauthTokenFromPresenceSdk() {
        PresenceTokenManager presenceTokenManager = PresenceTokenManager.getInstance(getApplicationContext());
        // With a valid cached token, the page loads and the login state is reported synchronously
        // on the current thread.
        if (presenceTokenManager.hasValidAccessToken()) {
            MemberPreference.setOAuthToken(getApplicationContext(), presenceTokenManager.getAccessToken());
            onOAuthFetched();
            UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, true);
        } else {
            PresenceTokenListener presenceTokenListener = new PresenceTokenListener() {
                @Override
                public void onTokenRefreshed(TMLoginApi.BackendName backendName, String accessToken) {
                    MemberPreference.setOAuthToken(getApplicationContext(), accessToken);
                    runOnUiThread(() -> {
                        onOAuthFetched();
                        UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, true);
                    });
                }

                @Override
                public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
                    runOnUiThread(() -> {
                        MemberPreference.signOut(getApplicationContext());
                        UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, false);
                        Intent i = LoginUtil.getSignInIntent(getBaseContext());
                        startActivityForResult(i, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
                    });
                }
            };
            // The refresh reports asynchronously. Both callbacks move their UI work onto the main
            // thread. A failure signs the user out and opens sign-in, which onActivityResult
            // handles.
            presenceTokenManager.refreshAccessToken(presenceTokenListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The sign-in launched after a failed token refresh and the one requested by the page
        // are handled. Result code 422 reloads checkout with whatever token is then stored.
        if (requestCode == ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY || requestCode == 223) {
            if (resultCode == ActivityResultCode.RESULT_CODE_USER_SIGNED_IN) {
                onOAuthFetched();
            }
        }
    }

    private void showErrorDialog() {
        runOnUiThread(() -> {
            // Built once and shown at most once at a time. It is not cancelable by back or by an
            // outside touch, so only its button, which finishes the activity, closes it.
            if (errorDialog == null) {
                errorDialog = AlertDialogBox.createUntitledDialog(CheckoutWebViewActivity.this,
                        getString(R.string.webview_error_dialog_text),
                        (dialog, which) -> finish(),
                        null);
                errorDialog.setCancelable(false);
                errorDialog.setCanceledOnTouchOutside(false);
            }
            if (!errorDialog.isShowing()) {
                errorDialog.show();
            }
        });
    }

    private void trackRateMyAppClickLink(String data) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            trackerParams.setRateMyAppButtonClicked(data);
            // Callers pass only the three literals below. Any other label is stored on the params
            // but no event is sent.
            switch (data) {
                case "TM_Mob: Rate_Now":
                    tracker.trackRateMyAppOkButtonClicked(trackerParams);
                    break;
                case "TM_Mob: Rate_Later":
                    tracker.trackRateMyAppLaterButtonClicked(trackerParams);
                    break;
                case "TM_Mob: No Thanks":
                    tracker.trackRateMyAppNoThanksButtonClicked(trackerParams);
                    break;
                default:
                    break;
            }
        }
    }

    private void trackRateMyApp() {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            tracker.trackRateMyAppDialog(trackerParams);
        }
    }

    private void showRateMyAppDialog() {

        // The dismiss and cancel listeners do nothing, so closing the dialog any other way leaves
        // the user on this screen.
        final AlertDialog rateDialog = AlertDialogBox.createRateAppDialog(this);
        rateDialog.setOnDismissListener(dialog -> {
            // Do Nothing
        });

        rateDialog.setOnCancelListener(dialog -> {
            // Do Nothing
        });

        if (!isFinishing()) {
            rateDialog.show();
            trackRateMyApp();
        }

        // The list is looked up after show(), once the dialog's content exists. A finishing
        // activity skips show(), and then no click handling is attached.
        final ListView listView = (ListView) rateDialog.getWindow().findViewById(R.id.rate_list);

        if (listView != null) {
            final CheckoutWebViewActivity activity = this;
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Position 0 opens the store and disables future prompts but stays here. Position
                // 1 goes to the orders list and leaves prompts on. Position 2 disables prompts and
                // goes to the orders list.
                switch (position) {
                    case 0:
                        rateDialog.dismiss();
                        ToolkitHelper.openAndroidMarket(activity);
                        activity.trackRateMyAppClickLink("TM_Mob: Rate_Now");
                        AppPreference.setDisableAppRatingDialog(activity, true);
                        break;
                    case 1:
                        rateDialog.dismiss();
                        activity.trackRateMyAppClickLink("TM_Mob: Rate_Later");
                        activity.goToOrdersActivity();
                        break;
                    case 2:
                        rateDialog.dismiss();
                        AppPreference.setDisableAppRatingDialog(activity, true);
                        activity.trackRateMyAppClickLink("TM_Mob: No Thanks");
                        activity.goToOrdersActivity();
                        break;
                    default:
                        break;
                }
            });
        }

    }

    private boolean ticketIsPlatinum(DigitalData digitalData) {
        // Reads only the first item, so the items list must be non-empty and that item must have a
        // ticket type name.
        return digitalData.getItems() != null && digitalData.getItems().get(0) != null && digitalData.getItems().get(0).getTicketTypeName().toLowerCase().contains("platinum");
    }


    private boolean hasMoreThanOneTicketType(DigitalData digitalData) {
        // Counts distinct ticket type IDs. Example: IDs "A", "A", "B" give a set of size 2, so the
        // result is true. A null items list returns false, and null IDs count as one value.
        Set<String> idSet = new HashSet<>();

        if (digitalData.getItems() == null) {
            return false;
        }

        for (Item item : digitalData.getItems()) {
            idSet.add(item.getTicketTypeID());
        }

        return idSet.size() > 1;
    }

    protected void startTimer(int timeInSeconds) {
        // Cancelling the previous timer keeps only one countdown running when the page sends
        // repeated updates.
        if (cartTimer != null) {
            cartTimer.cancel();
        }

        // Multiplying by 1000L keeps the duration in long arithmetic, so large second counts do
        // not overflow an int.
        cartTimer = new CountDownTimer(timeInSeconds * 1000L, 1000L) {
            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms left gives min 2 and sec (125000 % 60000) / 1000 = 5, shown
                // as "2:05". The %02d format pads seconds below ten.
                min = (int) (millisUntilFinished / 60000);
                sec = (int) (millisUntilFinished % 60000 / 1000);
                String timerMinSec = min + ":" + String.format("%02d", sec);
                updateTimer(timerMinSec);
            }

            public void onFinish() {
                // Shows zero, then the expiry dialog unless the activity is already finishing.
                // Dismissing that dialog closes checkout.
                updateTimer("0:00");

                if (!isFinishing()) {
                    showExpiredTimerDialog();
                }
            }
        };
        Timber.d("Setting timer to " + timeInSeconds);
        cartTimer.start();
        timerRunning = true;
    }

    public void clearCartTimer() {
        // timerTextview is used without a null check, so the options menu must already have been
        // created.
        if (cartTimer != null) {
            cartTimer.cancel();
            cartTimer = null;
        }
        timerTextview.setVisibility(View.GONE);
    }

    public void showExpiredTimerDialog() {
        runOnUiThread(() -> {
            // Runs on the UI thread and shows the dialog only when it is not already showing, so
            // repeated expiry signals open a single dialog.
            if (!isFinishing() && !getInfoExpiredTimerDialog().isShowing()) {
                getInfoExpiredTimerDialog().show();
            }
        });
    }

    private AlertDialog getInfoExpiredTimerDialog() {
        if (dialogExpiredTimerInfo == null) {
            // Dismissing the expiry dialog in any way finishes the activity.
            dialogExpiredTimerInfo = AlertDialogBox.timerExpiredDialog(this, null);
            dialogExpiredTimerInfo.setOnDismissListener(dialog -> finish());
        }

        return dialogExpiredTimerInfo;
    }

    public TrackerParams getTrackerParams() {
        // Lazily creates the shared instance, so trackButtonSDK and trackExactTarget receive the
        // same object.
        if (trackerParams != null) {
            return trackerParams;
        } else {
            trackerParams = new TrackerParams();
            return trackerParams;
        }
    }

    public TrackerParams getExactTargetTrackerParams(Event mEvent) {
        // Builds a fresh object on every call, unlike getTrackerParams. It holds only a timestamp,
        // market, device ID and, when present, the event.
        TrackerParams trackerParams = new TrackerParams();
        trackerParams.setTimeStamp(TrackerUtil.getCurrentTimestamp());
        trackerParams.setBrowseMarket(UserPreference.getCurrentMarketId(this));
        trackerParams.setDeviceId(TrackerUtil.getDeviceId());
        if (mEvent != null) {
            trackerParams.setEventParam(mEvent);
        }
        return trackerParams;
    }

    public void trackPurchaseCompleted() {
        // initTrackingData must run first, because every tracker call reads the fields it fills.
        // trackButtonSDK fills the shared params before trackExactTarget reuses them.
        initTrackingData();
        trackMParticle();
        trackButtonSDK();
        trackExactTarget();
        trackFabric();
    }

    private void trackButtonSDK() {
        TrackerParams vMTrackerParams = getTrackerParams();
        // getTrackerParams has just ensured the field exists; setTrackerParams writes into that
        // same instance before it is sent.
        setTrackerParams();
        if (SharedToolkit.getButtonSdkTracker() != null) {
            SharedToolkit.getButtonSdkTracker().trackButtonSdkOrder(vMTrackerParams);
        }
    }

    private void trackExactTarget() {
        TrackerParams trackerParams = getTrackerParams();
        SharedToolkit.getExactTargetTracker().purchaseCompleted(trackerParams);
    }

    private void trackMParticle() {
        String eventActionId;
        String eventId;
        String eventName;

        // The resale flag from the page picks between the resale and primary action ID, code and
        // name.
        if (digitalData.getIsResale()) {
            eventActionId = "9617";
            eventId = "R";
            eventName = "Resale Ticket Purchase";
        } else {
            eventActionId = "9616";
            eventId = "P";
            eventName = "Primary Ticket Purchase";
        }

        // Starts from the intent's country code and switches to the venue's country abbreviation
        // when initTrackingData copied a country from edpEvent's venue.
        String brandCountryCode = countryCode;

        if (venueParam.getCountry() != null) {
            brandCountryCode = venueParam.getCountry().getAbbrev();
        }

        SharedParams sharedParams = new SharedParams.MapBuilder()
                .initWithStoredMarketInfo()
                .initWithEvent(eventParam)
                .initWithArtist(artistParam)
                .initWithVenue(venueParam)
                .initWithPromoter(promoterParam)
                .initResaleFlag(cartParam)
                .initBrandWithCountryCode(brandCountryCode)
                .appPlatform(MParticleTracker.platform)
                .initWithMemeber(MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext()))
                .ticketType(getTicketTypeString(digitalData))
                .majorCatName(digitalData.getMajorCategoryName())
                .majorCatId(digitalData.getMajorCategoryID())
                .minorCatName(digitalData.getMinorCategoryName())
                .minorCatId(digitalData.getMinorCategoryID())
                .build();

        // The order ID, cart and the page's shipping and payment method strings go into the
        // purchase event, with the source fixed to "CCP Experience".
        CommerceEventPurchaseParams params = new CommerceEventPurchaseParams.Builder(sharedParams)
                .orderId(orderParam.getId())
                .initWithCart(cartParam)
                .sourceEdp("CCP Experience")
                .deliverMethod(digitalData.getShippingMethod())
                .paymentMethod(digitalData.getPaymentMethod())
                .eventCode(eventId)
                .actionTrackerId(eventActionId)
                .actionTracker(eventName)
                .build();

        SharedToolkit.getCommerceTracker().logCommerceEvent(params);
    }

    private void trackFabric(){
        // Logs a custom purchase event and a standard purchase event to Answers.
        // Currency.getInstance throws for an unknown currency code, and the exception reaches
        // didCompleteOrder's catch.
        CustomEvent customEvent = new CustomEvent("CCP-Purchase");
        customEvent.putCustomAttribute("EventName", eventParam.getTitle());
        customEvent.putCustomAttribute("EventId", eventParam.getTapId());
        customEvent.putCustomAttribute("FaceValue", cartParam.getGrandTotal());
        customEvent.putCustomAttribute("TicketQuantity", orderParam.getPurchasedTicketCount());
        Answers.getInstance().logCustom(customEvent);

        PurchaseEvent purchaseEvent = new PurchaseEvent()
                .putItemPrice(BigDecimal.valueOf(cartParam.getGrandTotal()))
                .putCurrency(Currency.getInstance(cartParam.getCurrency()))
                .putItemName(eventParam.getTitle())
                .putItemId(eventParam.getTapId())
                .putSuccess(true)
                .putCustomAttribute("ticket quantity", orderParam.getPurchasedTicketCount())
                .putCustomAttribute("From", "CCP-Webview");
        Answers.getInstance().logPurchase(purchaseEvent);

    }


    private void initTrackingData() {
        //Mock Event Parameter
        eventParam = new Event();
        // Builds a tracking Event from the page's digital data. Its start date comes from
        // edpEvent, so edpEvent must be non-null.
        eventParam.setId(digitalData.getEventID());
        eventParam.setTapId(digitalData.getEventID());
        eventParam.setTitle(digitalData.getEventName());
        eventParam.setShortTitle(digitalData.getEventName());
        eventParam.setMajorCategoryIdForAnalytics(digitalData.getMajorCategoryID());
        eventParam.setMinorCategoryIdForAnalytics(digitalData.getMinorCategoryID());
        eventParam.setMinorCategoryNameForAnalytics(digitalData.getMinorCategoryName());
        eventParam.setOnSaleRange(digitalData.getOnSaleRange());
        eventParam.setStartDate(edpEvent.getStartDate());

        //Mock Artist Parameters
        artistParam = new Artist();
        artistParam.setId(digitalData.getArtistID());
        artistParam.setTapId(digitalData.getArtistID());
        artistParam.setArtistName(digitalData.getArtistName());
        eventParam.setArtistNames(digitalData.getArtistName());

        //Mock Venue Parameters
        venueParam = new Venue();
        venueParam.setId(digitalData.getVenueID());
        venueParam.setVenueName(digitalData.getVenueName());
        // Only the country is taken from the original venue. The ID and name come from the digital
        // data.
        if (edpEvent.getVenue() != null) {
            venueParam.setCountry(edpEvent.getVenue().getCountry());
        }

        //Mock Promoter Parameters
        promoterParam = new Promoter();
        // A promoter ID that is not an integer leaves the ID unset and is only logged.
        try {
            //TODO: change the promoter id, String to integer issue
            promoterParam.setId(Integer.parseInt(digitalData.getPromoterID()));
        } catch (Exception e) {
            Timber.e(TAG, e);
        }


        // Builds the order from the page's items: each item becomes one offer in the cart and as
        // many ticket entries as its quantity.
        if (digitalData != null) {
            //Order Parameters
            orderParam = new Order();
            orderParam.setId(digitalData.getOrderID());
            orderParam.setDate(System.currentTimeMillis());  //Fake order date

            //Purchased ticket
            List<PurchasedTicket> purchasedTicketsList = new ArrayList<>(digitalData.getTicketQuantity());

            //offer list for cart
            List<CartOffer> offerList = new ArrayList<>(digitalData.getItems().size());

            //create ticketlist
            for (Item item : digitalData.getItems()) {
                // A new ticket and offer are created per item. The four fee objects below are
                // shared between the two.
                PurchasedTicket purchasedTicket = new PurchasedTicket();
                CartOffer offer = new CartOffer();

                //Ticket and Offer Parameters
                Fee convFee = new Fee(FeeType.CONVENIENCE_CHARGE);
                // All four fees take the order-level currency code, even though the amounts come
                // from the item.
                convFee.setAmount(item.getConvenienceFee());
                convFee.setCurrency(digitalData.getCurrencyCode());

                Fee facFee = new Fee(FeeType.FACILITY_CHARGE);
                facFee.setAmount(item.getFacilityFee());
                facFee.setCurrency(digitalData.getCurrencyCode());

                Fee taxFee = new Fee(FeeType.TAX);
                taxFee.setAmount(item.getTax());
                taxFee.setCurrency(digitalData.getCurrencyCode());

                Fee baseFee = new Fee(FeeType.PRICE);
                baseFee.setAmount(item.getBasePrice());
                baseFee.setCurrency(digitalData.getCurrencyCode());

                purchasedTicket.addFee(convFee);
                purchasedTicket.addFee(facFee);
                purchasedTicket.addFee(taxFee);
                purchasedTicket.addFee(baseFee);
                purchasedTicket.setTaxes(item.getTax());
                purchasedTicket.setTicketTypeId(item.getTicketTypeID());
                purchasedTicket.setTicketTypeDescription(item.getTicketTypeName());

                //create the purchased ticket based on the quantity
                for (int i = 0; i < item.getQuantity(); i++) {
                    // The same PurchasedTicket instance is added once per unit. Example: quantity
                    // 3 adds three references to one object.
                    purchasedTicketsList.add(purchasedTicket);
                }

                Fee balanceFee = new Fee();
                balanceFee.setType(FeeType.BALANCE_DUE);
                balanceFee.setAmount(digitalData.getGrandTotal());
                balanceFee.setCurrency(digitalData.getCurrencyCode());

                List<Fee> offerFees = new ArrayList<>();
                offerFees.add(convFee);
                offerFees.add(facFee);
                offerFees.add(taxFee);
                offerFees.add(baseFee);

                offer.setDescription(item.getTicketTypeName());
                offer.setOfferId(item.getTicketTypeID());
                offer.setQuantity(item.getQuantity());
                offer.setFees(offerFees);

                // Each offer copies the order-level resale flag.
                if (digitalData.getIsResale()) {
                    offer.setResale(true);
                } else {
                    offer.setResale(false);
                }

                offerList.add(offer);

            }

            orderParam.setPurchasedTickets(purchasedTicketsList);

            //Resale tickets are secondary orders, the rest primary
            if (digitalData.getIsResale()) {
                // Resale orders become COP_SECONDARY and every other order becomes HOST_PRIMARY.
                orderParam.setOrderType(Order.OrderType.COP_SECONDARY);
            } else {
                orderParam.setOrderType(Order.OrderType.HOST_PRIMARY);
            }

            //Cart Parameters
            cartParam = new Cart();

            // Both cart fees carry the grand total. Example: a total of 120.50 gives BALANCE_DUE
            // 120.50 and TOTAL_CHARGES 120.50 in the same currency.
            Fee balanceDueFee = new Fee();
            balanceDueFee.setType(FeeType.BALANCE_DUE);
            balanceDueFee.setAmount(digitalData.getGrandTotal());
            balanceDueFee.setCurrency(digitalData.getCurrencyCode());

            Fee totalFee = new Fee();
            totalFee.setType(FeeType.TOTAL_CHARGES);
            totalFee.setAmount(digitalData.getGrandTotal());
            totalFee.setCurrency(digitalData.getCurrencyCode());

            List<Fee> cartFees = new ArrayList<>();
            cartFees.add(balanceDueFee);
            cartFees.add(totalFee);

            cartParam.setTotalFees(cartFees);
            cartParam.setOffers(offerList);

            //Delivery Option for tracking
            deliveryOptionParam = new DeliveryOption();
            // The delivery option carries only the shipping method text from the page.
            deliveryOptionParam.setTitle(digitalData.getShippingMethod());

            //Payment Method for tracking
            paymentMethodParam = new PaymentMethod();
            // The payment type is always set to credit card, whatever payment method the page
            // reported.
            paymentMethodParam.setType(PaymentType.CREDIT_CARD);
            PaymentCard creditCard = new PaymentCard();
            creditCard.setIssuer(digitalData.getPaymentMethod());
        }

    }

    public void setTrackerParams() {
        // Writes into the trackerParams field directly, so getTrackerParams must have created it
        // before this is called.
        trackerParams.setEventParam(eventParam);
        trackerParams.setArtistParam(artistParam);
        trackerParams.setVenueParam(venueParam);

        trackerParams.setTimeStamp(TrackerUtil.getCurrentTimestamp());
        trackerParams.setBrowseMarket(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
        trackerParams.setDeviceId(TrackerUtil.getDeviceId());

        trackerParams.setPostingId(digitalData.getOrderID());
        trackerParams.setArrivedFrom("CCP");

        // The order goes into either the resale or the primary order slot, chosen by the resale
        // flag, while the cart goes into both cart slots.
        if (digitalData.getIsResale()) {
            trackerParams.setResale(true);
            trackerParams.setResaleOrderParam(orderParam);
        } else {
            trackerParams.setResale(false);
            trackerParams.setOrderParam(orderParam);
        }

        trackerParams.setCartParam(cartParam);
        trackerParams.setResaleCartParam(cartParam);
        trackerParams.setSelectedDeliveryOption(deliveryOptionParam);
        trackerParams.setSelectedPaymentOption(paymentMethodParam);

    }

    private String getTicketTypeString(DigitalData digitalData) {
        // Joins the non-null ticket type names with a trailing space. Example: "Adult", null,
        // "Child" gives "Adult Child ".
        StringBuilder sb = new StringBuilder();
        for (Item i : digitalData.getItems()) {
            if (i.getTicketTypeName() != null) {
                sb.append(i.getTicketTypeName()).append(" ");
            }
        }

        return sb.toString();
    }
}
