/*
 * MainActivity is the drawer host and the entry point for launches and deep links. onCreate
 * applies the theme, shows SplashScreenFragment, starts a reachability check and, when the launch
 * intent carries data or extras, selects a drawer item and passes the intent to handleDeepLink.
 * handleDeepLink sets bot, referrer, campaign and notification tracking first, then routes the
 * data URI to affiliate, order, generated-dispatcher or custom web-view handling. mDrawerEnum
 * records the drawer item on screen. Static flags such as
 * IndexingDelegate.isAppLaunchedByDeepLink, isAppLaunchedFromETNotification and
 * needsToCloseAppOnBackPressBranchDeepLink are set during routing and later decide whether back
 * press or a child activity's result finishes this screen.
 */
package com.dranotix.mobile.android.library.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.TaskStackBuilder;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.crashlytics.android.Crashlytics;
import com.dranotix.mobile.android.library.newonboarding.NewOnBoardingActivity;
import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.obrenor.app.model.Member;
import com.salesforce.marketingcloud.notifications.NotificationMessage;
import com.dranotix.android.shared.Constants;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.listeners.AsyncReachAbilityResponse;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.DeepLinkOpenedParams;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;
import com.dranotix.android.shared.util.CookieUtil;
import com.dranotix.android.shared.util.TmxSdkDelegate;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.deeplink.CheckoutDeepLinkModuleLoader;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.dataservices.AppInitializer;
import com.dranotix.mobile.android.library.dataservices.FavoritesIntentService;
import com.dranotix.mobile.android.library.dataservices.PostLaunchListener;
import com.dranotix.mobile.android.library.deeplink.AppDeepLink;
import com.dranotix.mobile.android.library.deeplink.AppDeepLinkModuleLoader;
import com.dranotix.mobile.android.library.deeplink.TmMDotDeepLink;
import com.dranotix.mobile.android.library.delegate.IndexingDelegate;
import com.dranotix.mobile.android.library.delegate.WebViewDelegate;
import com.dranotix.mobile.android.library.discover.delegate.DealsUtils;
import com.dranotix.mobile.android.library.handlers.AsyncReachAbilityTask;
import com.dranotix.mobile.android.library.inbox.InboxUtils;
import com.dranotix.mobile.android.library.myorderdecode.OrderDecodeUtils;
import com.dranotix.mobile.android.library.tracking.FabricTracker;
import com.dranotix.mobile.android.library.tracking.mparticle.mParticleUtil;
import com.dranotix.mobile.android.library.ui.activity.DiscoverSearchActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.activity.HolidayDealsWebViewActivity;
import com.dranotix.mobile.android.library.ui.activity.MyTicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;
import com.dranotix.mobile.android.library.ui.fragment.SplashScreenFragment;
import com.dranotix.mobile.android.library.util.DeepLinkUtil;
import com.dranotix.mobile.android.library.util.GoogleAdvertisingIdRetriever;
import com.dranotix.mobile.android.library.util.GroupPushNotificationUtils;
import com.rallelio.sdk.Button;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MainActivity extends DrawerActivity implements AsyncReachAbilityResponse, PostLaunchListener, DialogInterface.OnClickListener, GoogleAdvertisingIdRetriever.AdvertisingIdListener  {

    /**
     * Name of the query parameter that intentForTaskStackBuilderMethods reads to build its
     * event-details intent.
     */
    public static final String KEY_REDIRECT = "redirect";

    /**
     * Host that marks a wrapped affiliate link; handleDeepLink takes the real target from the
     * link's "u" query parameter.
     */
    private static final String IMPACT_RADIUS_PATH = "ticketmaster.evyy.net";
    private static final String ORDER_PATH = "order/";
    private static final String ORDER_PATH_ALT = "order/#";
    /**
     * Equals the length of ORDER_PATH, so adding it to the index of "order/" points at the first
     * character after it. For example, "/order/12345" has "order/" at index 1, and 1 + 6 = 7 gives
     * "12345".
     */
    private static final int ORDER_PATH_LENGTH = 6;

    /**
     * Code that uriMatcher returns for drawer URIs; getDrawerFromIntent switches on it.
     */
    private static final int MATCH_APP_DRAWER_ID = 1;

    /**
     * Cleared again in onMemberCredentialsInvalid before the sign-in screen opens.
     */
    public static Boolean hasSkippedDiscover = false;
    /**
     * Set by handleETDeeplink when a Marketing Cloud notification message is present and reset in
     * onCreate; while true, onActivityResult finishes this activity.
     */
    private static Boolean isAppLaunchedFromETNotification = false;
    /**
     * Set in onActivityResult only when the location-changed result arrives for the location alert
     * request while isFromFanPass is true.
     */
    private static boolean hasLocationRequestedFromFanPass = false;
    public static boolean isFromFanPass = false;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Both flags are set by handleBranchDeepLinking; onBackPressed clears them when it closes the
     * whole task.
     */
    public static boolean isBranchDeferredDeepLinking = false;
    public static boolean needsToCloseAppOnBackPressBranchDeepLink = false;

    // "*" is a wildcard matcher to match any string.
    static {
        // "*" matches exactly one segment, so only app/drawer/<key> returns MATCH_APP_DRAWER_ID.
        uriMatcher.addURI("m.dranotix.com","app/drawer/*", MATCH_APP_DRAWER_ID);
    }

    /**
     * At most one reachability task is kept: it is created in onCreate, recreated in onResume if
     * onPause cleared it, and cancelled and nulled in onPause.
     */
    private AsyncReachAbilityTask hasActiveConnectionAsyncTask;
    private ActionBar nonDiscoverActionbar;
    /**
     * Drawer key currently shown, or null before any is chosen; callers compare against it so the
     * same item is not shown twice.
     */
    private String mDrawerEnum;

    /**
     * Builds an intent whose data path is app/drawer/<drawer>, which uriMatcher recognises.
     * CLEAR_TOP with SINGLE_TOP lets a running MainActivity receive it in onNewIntent instead of a
     * new instance being created.
     */
    public static Intent prepareIntent(String drawer) {
        Intent startIntent = new Intent(Intent.ACTION_MAIN);
        startIntent.addCategory(Intent.CATEGORY_DEFAULT);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startIntent.setData(Uri.parse("uri://m.dranotix.com/app/drawer").buildUpon().appendPath(drawer).build());
        Timber.i("MainActivity.prepareIntent  " + startIntent);
        return startIntent;
    }

    /**
     * Picks the drawer key in this order: a matching drawer URI, then a tapped group
     * notification's TAP_GROUP_ID, and finally null for a plain launcher tap. A data URI that does
     * not match, or an intent with none of these, keeps the event-list default. Callers treat null
     * as "leave the drawer as it is".
     */
    private String getDrawerFromIntent(Intent intent) {
        String drawerID = "DRAWER_MAIN_EVENTLIST";

        Uri uri = intent.getData();

        // check for group tapped notification
        String groupID = intent.getStringExtra("TAP_GROUP_ID");

        if (uri != null) {
            int match = uriMatcher.match(uri);
            Timber.d("MainActivity.getDrawerFromIntent uri , match  = " + uri + ", " + match);
            switch (match) {
                case MATCH_APP_DRAWER_ID:
                    try {
                        // If the last segment fails PATTERN_DRAWER_ID and throws
                        // IllegalArgumentException, drawerID is never reassigned, so the
                        // event-list default is returned.
                        drawerID = sanitizeSegment(uri.getLastPathSegment(),
                                PATTERN_DRAWER_ID);
                    } catch (IllegalArgumentException x) {
                        Timber.i("uri failed:" + x);
                    }
                    break;
                case UriMatcher.NO_MATCH:
                default:
            }
        } else if (groupID != null) {
            // getDrawerEnumForMenuItem returns a list; element 0 is the drawer key, and element 1
            // is the position that showDrawerItem and onSaveInstanceState parse.
            drawerID = getDrawerEnumForMenuItem(-1, groupID).get(0);
            Timber.d("MainActivity.getDrawerFromIntent groupID , drawerEnum  = " + groupID + ", " + drawerID);
        } else if (intent.getAction() != null && (intent.getAction().equals(Intent.ACTION_MAIN) && intent.hasCategory(Intent.CATEGORY_LAUNCHER))) {
            //This occurs when you tap the app icon in the launcher.
            drawerID = null;
        }

        return drawerID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is already in place when the base class
        // builds its views.
        setTheme(R.style.tm_rebrand_theme_shared);
        super.onCreate(savedInstanceState);
        Crashlytics.setBool("MainActivity-OnCreate", true);
        // Run the test to get the accurate connection
        hasActiveConnectionAsyncTask = new AsyncReachAbilityTask(false);
        // The task reports back through onPostReachAbilityCheck, which stores the result in
        // SharedToolkit.hasActiveConnection.
        hasActiveConnectionAsyncTask.asyncResponseDelegate = this;
        hasActiveConnectionAsyncTask.execute();
        // Static flags outlive the activity within the process, so a fresh launch clears the
        // values left by an earlier deep link or notification.
        IndexingDelegate.isAppLaunchedByDeepLink = false;
        isAppLaunchedFromETNotification = false;

        // The base class's location check is skipped when the launch carries a deep link.
        super.setShouldCheckForLocation(!hasDeepLink());
        mDrawerEnum = null;

        Timber.i("MainActivity onCreate mIntent:  " + getIntent());

        //Create a group summary notification.
        GroupPushNotificationUtils.createGroupSummaryNotificationAndroidN(this);

        showFragment(SplashScreenFragment.class);

        // Runs before hasDeepLink routing because it can replace the intent data with the
        // canonical URL from the extras.
        handleBranchDeepLinking(getIntent());

        if (hasDeepLink()) {
            Crashlytics.setBool("HasDeeplink", true);
            String intentDrawerItem = getDrawerFromIntent(getIntent());
            // The drawer is selected from the URI before handleDeepLink runs, and only when the
            // key differs from the current one.
            if (intentDrawerItem != null && !intentDrawerItem.equals(mDrawerEnum)) {
                mDrawerEnum = intentDrawerItem;
                setSelectedDrawerItem(mDrawerEnum);
                showDrawerItem(mDrawerEnum);
            }
            handleDeepLink(getIntent());
        } else {
            Crashlytics.setBool("HasDeeplink", false);
        }

        // Asks the Button SDK for a deferred link; if one is found, its intent is started on top
        // of this activity.
        Button.checkForDeepLink(this.getApplicationContext(), new Button.DeepLinkListener() {
            @Override
            public void onDeepLink(Intent intent) {
                Timber.i("Deeplink: ButtonSDK onDeepLink");
                Crashlytics.setBool("HasDeeplink", true);
                startActivity(intent);
            }

            @Override
            public void onNoDeepLink() {
                Timber.i("Deeplink: ButtonSDK No button deeplink found");
            }
        });

        // completeUrl holds the original affiliate URI whose data handleDeepLink replaced with the
        // "u" target. Writing it back restores the launch intent's data, and it is then cleared so
        // it is applied only once.
        if (completeUrl != null) {
            getIntent().setData(completeUrl);
            completeUrl = null;
        }
    }

    /**
     * && binds tighter than ||, so this is true when the data is non-null and the intent is
     * browsable or has no categories, or whenever the intent has any extras. For example, a
     * launcher intent with extras counts as a deep link, while one with only data and the LAUNCHER
     * category does not.
     */
    private boolean hasDeepLink() {
        return ((getIntent().hasCategory(Intent.CATEGORY_BROWSABLE) || getIntent().getCategories() == null) && getIntent().getData() != null || getIntent().getExtras() != null);

    }

    @Override
    protected void onResume() {
        Timber.i("DEEPLINK "+ IndexingDelegate.isAppLaunchedByDeepLink);

        // onPause nulls the task, so each return to the foreground starts a fresh connectivity
        // check.
        if (hasActiveConnectionAsyncTask == null) {
            hasActiveConnectionAsyncTask = new AsyncReachAbilityTask(false);
            hasActiveConnectionAsyncTask.asyncResponseDelegate = this;
            hasActiveConnectionAsyncTask.execute();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (hasActiveConnectionAsyncTask != null) {
            // Cancelled with interruption so no result arrives while the activity is paused.
            hasActiveConnectionAsyncTask.cancel(true);
            hasActiveConnectionAsyncTask = null;
        }

        super.onPause();
    }

    /**
     * Tracking runs first and routing after it. handleETDeeplink may replace the intent data with
     * the notification's URI before getData is read below, so that URI is the one dispatched.
     * Returns early on a null intent, and after any data URI.
     */
    private void handleDeepLink(Intent intent) {

        if(intent == null) {
            return;
        }

        // Every tracker receives the same result from isGoogleBot, which reads getIntent() and not
        // the intent passed in.
        SharedToolkit.getTracker().setIsGoogleBot(isGoogleBot());
        SharedToolkit.getUserTracker().setIsGoogleBot(isGoogleBot());
        SharedToolkit.getLocationTracker().setIsGoogleBot(isGoogleBot());
        SharedToolkit.getExactTargetTracker().setIsGoogleBot(isGoogleBot());
        SharedToolkit.getEventTracker().setIsGoogleBot(isGoogleBot());
        SharedToolkit.getCommerceTracker().setIsGoogleBot(isGoogleBot());
        SharedToolkit.getOnboardingTracker().setIsGoogleBot(isGoogleBot());
        SharedToolkit.getToggleTracker().setIsGoogleBot(isGoogleBot());
        SharedToolkit.getmParticleButtonTracker().setIsGoogleBot(isGoogleBot());

        Timber.i("isGoogleBot = " + isGoogleBot());

        handleDeepLinkReferrer();
        handleCampaignTracking(intent);
        handleETDeeplink(intent);
        handleMParticleDeepLinkAttribution(intent);

        Uri uri = intent.getData();
        Timber.i("MainActivity handleDeepLink intent:  " + intent);
        Timber.i("MainActivity handleDeepLink getExtras:  " + intent.getExtras());
        Timber.i("MainActivity handleDeepLink getAction:  " + intent.getAction());
        Timber.i("MainActivity handleDeepLink TAP_GROUP_ID:  " + intent.getStringExtra("TAP_GROUP_ID"));
        Timber.i("MainActivity handleDeepLink getData:  " + intent.getData());

        if(uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            String title = uri.getQueryParameter("title");
            int port = uri.getPort();
            Timber.i("MainActivity handleDeepLink, scheme =  " + scheme);
            Timber.i("MainActivity handleDeepLink, host =  " + host);
            Timber.i("MainActivity handleDeepLink, path =  " + path);
            Timber.i("MainActivity handleDeepLink, title =  " + title);
            Timber.i("MainActivity handleDeepLink, port =  "  + String.valueOf(port));

            List<String> pathSegmentsList = uri.getPathSegments();

            if (pathSegmentsList != null) {
                Timber.i("MainActivity handleDeepLink, got =  " + " path segments" + pathSegmentsList.size());
            }

            // One dispatcher covers the routes from both the app and checkout module loaders.
            DeepLinkDelegate deepLinkDispatcher = new DeepLinkDelegate(new AppDeepLinkModuleLoader(), new CheckoutDeepLinkModuleLoader());

            // The original URI is kept in completeUrl and the target in impactAffiliateLink. If
            // the target dispatches, the launch is marked as a deep link. Otherwise, if it is one
            // of the app's own web sites, the advertising ID is fetched asynchronously and the
            // page is opened from onAdvertisingIdRetrieved. If "u" is empty, handling falls
            // through to the general path below.
            if(host != null && host.equals(IMPACT_RADIUS_PATH)) {
                completeUrl = uri;
                impactAffiliateLink = uri.getQueryParameter("u");

                if(!TmUtil.isEmpty(impactAffiliateLink)) {
                    intent.setData(Uri.parse(impactAffiliateLink));
                    if(deepLinkDispatcher.dispatchFrom(this, intent).isSuccessful()) {
                        IndexingDelegate.isAppLaunchedByDeepLink = true;
                        // Finishes when no market is stored (-1), _clickedPosition is not 2 and
                        // the device is connected; the same test appears in the general dispatch
                        // branch.
                        if (UserPreference.getCurrentMarketId(getApplicationContext()) == -1
                                && _clickedPosition != 2
                                && SharedToolkit.isConnected()) {
                            finish();
                        }
                    }else if (isOwnSite(Uri.parse(impactAffiliateLink))) {
                        // Weak references let the activity be collected while the retriever's
                        // background work is still running.
                        WeakReference<Context> context = new WeakReference<Context>(this);
                        WeakReference<GoogleAdvertisingIdRetriever.AdvertisingIdListener> listener = new WeakReference<GoogleAdvertisingIdRetriever.AdvertisingIdListener>(this);
                        GoogleAdvertisingIdRetriever googleAdvertisingIdRetriever = new GoogleAdvertisingIdRetriever(context, listener);
                        googleAdvertisingIdRetriever.execute();
                    }
                    return;

                }
            }

            // Order links get their own handling, but the generic dispatch below is still
            // attempted afterwards.
            if(path != null && (path.contains("order") || path.contains("orders"))) {
                handleOrderDeepLink(path, uri);
            }

            // A successful dispatch marks the launch as a deep link, which makes onActivityResult
            // and onBackPressed treat this activity as a pass-through.
            if (deepLinkDispatcher.dispatchFrom(this, intent).isSuccessful()) {
                IndexingDelegate.isAppLaunchedByDeepLink = true;

                if (UserPreference.getCurrentMarketId(getApplicationContext()) == -1
                        && _clickedPosition != 2
                        && SharedToolkit.isConnected()) {
                    finish();
                }
            } else {
                // The fallback runs only for a Marketing Cloud notification flagged customLink:
                // its data URL opens in WebViewActivity, titled by the "title" query parameter or
                // "".
                if (!TmUtil.isEmpty(intent.getData()) && !TmUtil.isEmpty(intent.getExtras()) && intent
                        .getBooleanExtra("customLink", false) && intent.hasExtra("com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE")) {

                    String customUrl = intent.getData().toString();

                    if (customUrl.length() <= 0) {
                        return;
                    }

                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("PAGE_TITLE", (TmUtil.isEmpty(title) ? "" : title));
                    intent.putExtra("URL", customUrl);
                    startActivity(intent);
                }
            }
            return;
        }
        Timber.i("MainActivity handleDeepLink, intent data is null");
    }
    /**
     * Carries the affiliate target from handleDeepLink to the asynchronous
     * onAdvertisingIdRetrieved callback.
     */
    private String impactAffiliateLink;
    /**
     * Static, so the value set inside handleDeepLink is still there when onCreate restores it.
     */
    private static Uri completeUrl;

    /** Whether the link is a web page on a domain the app sets its sign-in cookie on (its own sites), or under one. */
    private static boolean isOwnSite(Uri link) {
        // The host is prefixed with "." before the suffix tests, so a domain entry written with a
        // leading dot matches both the bare domain and its subdomains. Besides the region
        // constants, every entry in CookieUtil.naDomainList is tried, and a match counts only for
        // http or https links.
        String host = "." + link.getHost();
        boolean own = host.endsWith(Constants.COOKIE_URL_UK) || host.endsWith(Constants.COOKIE_URL_IE) || host.endsWith(Constants.COOKIE_URL_AU) || host.endsWith(Constants.COOKIE_URL_NZ);
        for (String domain : CookieUtil.naDomainList) {
            own |= host.endsWith(domain);
        }
        return own && ("https".equals(link.getScheme()) || "http".equals(link.getScheme()));
    }
    @Override
    public void onAdvertisingIdRetrieved(String advertisingId) {
        // no advertising id without Play services or with tracking limited: googleaid stays empty
        if (advertisingId == null) {
            advertisingId = "";
        }
        try {
            String decodedUrl = URLDecoder.decode(impactAffiliateLink, "UTF-8");
            if(decodedUrl.contains("?")){
                impactAffiliateLink = impactAffiliateLink.concat("&duplicate=1&googleaid=").concat(advertisingId);
            }else {
                impactAffiliateLink = impactAffiliateLink.concat("?duplicate=1&googleaid=").concat(advertisingId);
            }

        } catch (UnsupportedEncodingException unusedException1) {
            Timber.e(unusedException1);
        }

        // Opens the tagged link in the shell event web view, whether or not decoding succeeded.
        MainActivity.this.startActivity(WebViewDelegate.getShellEventWebviewActivityIntentRequestByUrl(impactAffiliateLink));
    }

    private void deeplinkToDealsIfvalid(String url){
        Intent intent = new Intent(this, HolidayDealsWebViewActivity.class);
        intent.putExtra("PAGE_TITLE", "Holiday Deals");
        intent.putExtra("URL", url);
        startActivity(intent);

    }

    /**
     * Runs only when the extras hold "homeIdentifier", and then sets both static flags so back
     * press later closes the task. "homePage" and "orders" keep the canonical URL as it is. Any
     * other identifier is appended as orderNumber, so "123" becomes <canonical>?orderNumber=123.
     */
    private void handleBranchDeepLinking(Intent mIntent) {
        if(mIntent.getExtras() != null && mIntent.getExtras().containsKey("homeIdentifier")) {
            String identifier = (String) mIntent.getExtras().get("homeIdentifier");
            isBranchDeferredDeepLinking = true;
            MainActivity.needsToCloseAppOnBackPressBranchDeepLink = true;
            switch (identifier) {
                case "homePage":
                     setNewUrlToIntent(mIntent,"");
                    break;
                case "orders":
                     setNewUrlToIntent(mIntent,"");
                    break;
                default:
                    setNewUrlToIntent(mIntent,identifier);
                    break;
            }
        }
    }

    /**
     * Leaves the intent data untouched when $canonical_url is absent or empty. The caller has
     * already checked that getExtras() is not null, and the stored value is URL-decoded before it
     * is parsed.
     */
    private void setNewUrlToIntent(Intent mIntent,String identifier) {
        String canonicalUrl = null;
        try {
            if(!TmUtil.isEmpty(mIntent.getExtras().getString("$canonical_url"))) {
                canonicalUrl = URLDecoder.decode(mIntent.getExtras().getString("$canonical_url"), "UTF-8");
            }
        } catch (UnsupportedEncodingException mUnsupportedEncodingException) {
            mUnsupportedEncodingException.printStackTrace();
        }
        if(!TmUtil.isEmpty(canonicalUrl)){
            Uri.Builder newUri = Uri.parse(canonicalUrl).buildUpon();
            if(!TmUtil.isEmpty(identifier)){
                newUri.appendQueryParameter("orderNumber", identifier);
            }
            mIntent.setData(newUri.build());
        }
    }

    /**
     * Links on the three fixed hosts go through encoded-order handling. Other links take the order
     * ID from "order/#<id>" first, then from the orderNumber parameter, then from the text after
     * "order/". Links with no ID open the full order list. For example, "/order/#987" gives "987".
     * In every case the launch is marked as a deep link.
     */
    private void handleOrderDeepLink(@NonNull String path, @NonNull Uri uri) {
        if(uri.getHost() != null &&
                (uri.getHost().equalsIgnoreCase("my.dranotix.com")
                || uri.getHost().equalsIgnoreCase("my.ticketmaster.ca")
                || uri.getHost().equalsIgnoreCase("my.obrenor.com"))) {

            handleEncodedOrderDeeplink(path, uri);

        } else {

             if (orderLinkHasOrderId(path, uri)) {

                if(path.contains(ORDER_PATH_ALT)) {
                    deeplinkToSpecificOrder(path.substring(path.indexOf('#') + 1));
                } else if(urlHasOrderNumber(uri)) {
                     deeplinkToSpecificOrder(uri.getQueryParameter("orderNumber"));
                 } else{
                    deeplinkToSpecificOrder(path.substring(path.indexOf(ORDER_PATH) + ORDER_PATH_LENGTH));
                }
            } else {
                deeplinkToAllOrders();
            }
        }
        IndexingDelegate.isAppLaunchedByDeepLink = true;
    }

    /**
     * Null-safe; only the presence of the orderNumber key is checked, not its value.
     */
    private boolean urlHasOrderNumber(Uri uri) {
        return (uri != null && uri.getQueryParameterNames().contains("orderNumber"));
    }

    /**
     * A link that names a user opens the order only when that user is signed in and the IDs match.
     * Otherwise it shows the wrong-user dialog, or the order list when signed out. A link with no
     * user parameter goes straight to decryption.
     */
    private void handleEncodedOrderDeeplink(@NonNull String path, @NonNull Uri uri) {
        if(OrderDecodeUtils.linkHasUserParam(uri)){
            if (MemberPreference.isSignedIn(getApplicationContext())) {
                if(OrderDecodeUtils.userIdsMatch(getApplicationContext(), uri)) {
                    deeplinkToEncryptedOrder(path, uri);
                } else {
                    showWrongUserDialog();
                    trackTextToTicket(false, false);
                }
            } else {
                deeplinkToAllOrders();
                trackTextToTicket(false, false);
            }
        } else {
            deeplinkToEncryptedOrder(path, uri);
        }
    }



    private void trackTextToTicket(boolean showMyOrders, boolean validOrder) {
        // Records whether the user is signed in, together with the two flags passed in.
        FabricTracker.trackTextToTicket(MemberPreference.isSignedIn(MainActivity.this), showMyOrders, validOrder);
    }

    /**
     * On API 24 and above the order ID is decrypted from the path, with the order list as the
     * fallback. Below API 24 only the orderNumber query parameter is used.
     */
    private void deeplinkToEncryptedOrder(String path, @NonNull Uri uri) {
        if(Build.VERSION.SDK_INT >= 24) {
            String decryptedOrderId = OrderDecodeUtils.getDencryptedOrderId(path);
            if(decryptedOrderId != null) {
                deeplinkToSpecificOrder(decryptedOrderId);
                trackTextToTicket(true, true);
            } else {
                deeplinkToAllOrders();
                trackTextToTicket(true, false);
            }
        } else {
            if(urlHasOrderNumber(uri)) {
                deeplinkToSpecificOrder(uri.getQueryParameter("orderNumber"));
            } else {
                deeplinkToAllOrders();
                trackTextToTicket(true, false);
            }
        }
    }

    /**
     * Signed-out users get the order drawer instead. When signed in, the order is opened in the
     * Tmx SDK unless AppPreference disables it. In that case MyTicketsActivity is started with the
     * launch extras plus the order ID, and its result comes back to onActivityResult.
     */
    private void deeplinkToSpecificOrder(String orderId) {
        if (MemberPreference.isSignedIn(this)) {
            Bundle args;
            if (getIntent().getExtras() == null) {
                args = new Bundle();
            } else {
                args = getIntent().getExtras();
            }
            if (!AppPreference.isTmxSdkDisabled(getApplicationContext())) {
                TmxSdkDelegate.jumpToOrder(orderId, getApplicationContext());
            } else {
                mDrawerEnum = "DRAWER_MAIN_ORDERLIST";
                args.putString("BUNDLE_KEY_ORDER_ID", orderId);
                args.putBoolean("ORDER_DEEPLINK", true);
                Intent toOrderDetails = new Intent(this, MyTicketsActivity.class);
                toOrderDetails.putExtras(args);
                startActivityForResult(toOrderDetails, ActivityRequestCode.ACTIVITY_ORDER_DETAIL);
            }
        } else {
            showTmxDrawer();
        }
    }

    /**
     * Showing all orders is the same as selecting the order drawer.
     */
    private void deeplinkToAllOrders() {
        showTmxDrawer();
    }

    private void showWrongUserDialog() {
        // The first listener signs the user out, switches to the order drawer and launches
        // sign-in; the second listener only dismisses the dialog.
        AlertDialogBox.createWrongAccountDialog(MainActivity.this,
                (dialog, which) -> {
                    dialog.dismiss();
                    MemberPreference.signOut(getApplicationContext());
                    showTmxDrawer();
                    launchSignIn();
                },
                (dialog, which) -> dialog.dismiss()
        ).show();
    }

    /**
     * Requires "order/" plus either at least one character after it or an orderNumber parameter.
     * For example, "/order/" has length 7, which is not greater than 1 + 6, so it is true only
     * with orderNumber; "/order/5" has length 8, so it is true.
     */
    private boolean orderLinkHasOrderId(String path, Uri uri) {
        return path.contains(ORDER_PATH) && (path.length() > path.indexOf(ORDER_PATH) + ORDER_PATH_LENGTH || uri.getQueryParameterNames().contains("orderNumber"));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Route method used by the deep-link dispatcher: a non-empty drawer_type becomes a
     * prepareIntent drawer intent, and anything else opens MainActivity plainly.
     */
    @AppDeepLink("app/drawer/{drawer_type}")
    @TmMDotDeepLink("/app/drawer/{drawer_type}")
    public static Intent intentForDeepLinkMethod(Context context, Bundle parameters) {
        if(!TmUtil.isEmpty(parameters.getString("drawer_type"))){
            return prepareIntent(parameters.getString("drawer_type"));
        }
        return new Intent(context, MainActivity.class);
    }

    @DeepLink("https://identity.dranotix.com/")
    public static TaskStackBuilder intentForTaskStackBuilderMethods(Context context, Bundle parameters) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        if(!TmUtil.isEmpty(parameters.getString(KEY_REDIRECT))){
            String link = parameters.getString(KEY_REDIRECT);
            Uri uri = new Uri.Builder()
                    .scheme("https")
                    .path(link.substring(link.lastIndexOf("//") + 2))
                    .build();
            Intent intent = new Intent(context, EventDetailsPageRoutingActivity.class);
            intent.setData(uri);
            intent.putExtra("VF_REDIRECT_DEEPLINK", true);
            stackBuilder.addNextIntent(intent);
        }
        if(!MemberPreference.isSignedIn(context)){
            stackBuilder.addNextIntent(LoginUtil.getSignInIntent(context));
        }
        return stackBuilder;
    }

    /**
     * Does nothing if the order list is already shown; otherwise it selects and shows that item
     * and runs the same handling as a drawer tap.
     */
    public void showTmxDrawer(){
        if(!"DRAWER_MAIN_ORDERLIST".equals(mDrawerEnum)) {
            mDrawerEnum = "DRAWER_MAIN_ORDERLIST";
            setSelectedDrawerItem(mDrawerEnum);
            showDrawerItem(mDrawerEnum);
            onDrawerMenuItemClick(mDrawerEnum);
        }

    }

    /**
     * The referrer is tracked only when getReferrerString accepts it; otherwise the tracker is
     * told there is none.
     */
    private void handleDeepLinkReferrer() {
        Uri referrerString = getReferrerString();

        if(referrerString != null) {

            SharedToolkit.getTracker().setHasReferrer(true, referrerString.toString());

            // track this referrer
            SharedToolkit.getTracker().trackDeepLinkAppReferrer(referrerString);
        } else {
            SharedToolkit.getTracker().setHasReferrer(false, null);
        }
    }

    /**
     * Web referrers (http/https) are returned as they are. android-app referrers are returned
     * unless they come from the crawler package or from one of the app's own packages. Any other
     * scheme, or no referrer, yields null.
     */
    private Uri getReferrerString() {
        Uri referrer = getReferrer();

        if(referrer != null) {
            String refScheme = referrer.getScheme();

            if("http".equals(refScheme) || "https".equals(refScheme)) {
                return referrer;
            } else if ("android-app".equals(refScheme)) {
                String otherApp = AndroidAppUri.newAndroidAppUri(referrer).getPackageName();
                if(otherApp.equals("com.google.appcrawler")) {
                    // this is a crawl, do not log it
                } else if(otherApp.contains("com.dranotix.mobile.android")) {
                    // tmx shares an intent, no need to track..
                } else {
                    return referrer;
                }
            }
        }

        return null;
    }

    /**
     * An empty campaign from getCampaign marks the launch as not a campaign.
     */
    private void handleCampaignTracking(Intent intent) {
        SharedToolkit.getTracker().setIsCampaign(!TmUtil.isEmpty(getCampaign(intent)), getCampaign(intent));
    }


    /**
     * Runs only when the intent has data or extras. With data, normalized query parameters are
     * kept: "c" or "cfc" becomes camefrom, and other keys are kept only if mParticleUtil allows
     * them. Marketing Cloud custom keys are then added and overwrite any equal keys. Without data,
     * every extra is kept as text. The incoming URL and the referrer are added before the map is
     * passed to the user tracker.
     */
    private void handleMParticleDeepLinkAttribution(Intent intent) {
        if(intent.getData() != null || intent.getExtras() != null) {

            HashMap<String, String> attributes = new HashMap<>();

            if(intent.getData() != null) {
                String key = "";
                try {
                    Uri normalizedQueryParamUri = DeepLinkUtil.normalizeDeepLinkQueryParameters(intent.getData());

                    for(String queryKey : normalizedQueryParamUri.getQueryParameterNames()) {
                        key = queryKey;
                        String value = normalizedQueryParamUri.getQueryParameter(queryKey);
                        if(!TmUtil.isEmpty(value)) {
                            if(queryKey.equals("c") || queryKey.equals("cfc")) {
                                attributes.put("camefrom", value);
                            } else if(mParticleUtil.shouldTrackUserParamWithKey(queryKey)) {
                                attributes.put(key, value);
                            }
                        }
                    }

                    if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE")) {
                        NotificationMessage message = intent.getExtras().getParcelable("com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE");
                        if(message != null && message.customKeys() != null) {
                            for(Map.Entry<String,String> pair : message.customKeys().entrySet()) {
                                attributes.put(pair.getKey(), pair.getValue());
                            }
                        }
                    }
                } catch (UnsupportedOperationException unusedException) {
                    Timber.e(unusedException);
                } catch (ClassCastException e) {
                    Timber.i("Class Cast Exception" + e.getMessage());
                }
            } else {
                try {
                    for(String queryKey : intent.getExtras().keySet()) {
                        // String.valueOf turns each extra into text, whatever its type.
                        String value = String.valueOf(intent.getExtras().get(queryKey));
                        if(!TmUtil.isEmpty(value)) {
                            attributes.put(queryKey, value);
                        }
                    }
                } catch (UnsupportedOperationException unusedException) {
                    Timber.e(unusedException);
                }
            }

            String deeplinkUrl = "";
            if(!TmUtil.isEmpty(intent.getDataString())) {
                deeplinkUrl = intent.getDataString();
                attributes.put("incoming_url",deeplinkUrl);
            }

            Uri referrerUri = getReferrerString();
            String referrerString = "";
            if(referrerUri != null) {
                referrerString = referrerUri.toString();
                attributes.put("Referral", referrerString);
            }

            if(!TmUtil.isEmpty(attributes)) {
                SharedToolkit.getUserTracker().setDeepLinkUserAttributes(attributes);
            }

            //To get given notification params.
            final String nID = intent.getStringExtra("nId");
            // The notification ID is added under both "campaign" and "c" after
            // setDeepLinkUserAttributes has been called.
            if(!TmUtil.isEmpty(nID)){
                attributes.put("campaign", nID);
                attributes.put("c", nID);
            }

            DeepLinkOpenedParams deepLinkOpenedParams = new DeepLinkOpenedParams();

            if(MemberPreference.isSignedIn(getApplicationContext())) {
                deepLinkOpenedParams.getParams().put("Referral", referrerString);
                deepLinkOpenedParams.getParams().put("Link", deeplinkUrl);
            }

            // The event is logged on every call that reaches this point, even when attributes is
            // empty.
            deepLinkOpenedParams.setParamMap(attributes);
            SharedToolkit.getEventTracker().logEvent(deepLinkOpenedParams);
        }
    }

    /**
     * The notification payload's URI, when present, replaces the intent data so the later steps
     * route it. A present message marks the launch as notification-started, flags a campaign under
     * the message ID and records both the Marketing Cloud click and the message launch.
     */
    private void handleETDeeplink(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            NotificationMessage message = intent.getExtras().getParcelable("com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE");
            Uri etUri = TrackerUtil.parseETNotificationPayload(message);

            if (etUri != null) {
                intent.setData(etUri);
            }

            if (message != null) {
                TrackerParams params = new TrackerParams();
                params.setTimeStamp(TrackerUtil.getCurrentTimestamp());
                params.setDeviceId(TrackerUtil.getDeviceId());
                isAppLaunchedFromETNotification = true;
                // set is campaign
                SharedToolkit.getTracker().setIsCampaign(true, message.id());

                // track through ET
                params.setCode(message.id());
                if(etUri != null) {
                    params.setExactTargetUri(etUri.toString());
                }
                SharedToolkit.getExactTargetTracker().trackETNotificationClick(params);
                SharedToolkit.getTracker().gcmMessageLaunched(params);
            }
        }
    }

    /**
     * Before app initialization completes, the intent is ignored if onboarding is needed and no
     * member is stored. Otherwise a data URI with a scheme other than "uri" goes to
     * handleDeepLink, and any other intent only switches the drawer. This path returns without
     * calling super.onNewIntent. After initialization, the drawer is updated first and the intent
     * is then routed.
     */
    @Override
    protected void onNewIntent(Intent receivedIntent) {
        Uri uri = receivedIntent.getData();

        if (!AppInitializer.isInitializationComplete()) {
            Member mMember = MemberPreference.getMember(getApplicationContext());
            if (AppInitializer.isOnBoardingNeeded() && mMember == null) {
                return;
            }

            String intentDrawerItem = getDrawerFromIntent(receivedIntent);

            if ((uri != null && !uri.getScheme().equals("uri"))) {
                handleDeepLink(receivedIntent);
            } else if (intentDrawerItem != null && !intentDrawerItem.equals(mDrawerEnum)) {
                mDrawerEnum = intentDrawerItem;
                setSelectedDrawerItem(mDrawerEnum);
                showDrawerItem(mDrawerEnum);
            } else {
                mDrawerEnum = "DRAWER_MAIN_EVENTLIST";
                setSelectedDrawerItem(mDrawerEnum);
                showDrawerItem(mDrawerEnum);
            }

            return;
        }

        super.onNewIntent(receivedIntent);

        String intentDrawerItem = getDrawerFromIntent(receivedIntent);

        Timber.d("MainActivity onNewIntent intentDrawerItem =  , mDrawerEnum =   = " + intentDrawerItem + ", " + mDrawerEnum);
        if(intentDrawerItem != null && !intentDrawerItem.equals(mDrawerEnum)) {
            mDrawerEnum = intentDrawerItem;
            setSelectedDrawerItem(mDrawerEnum);
            showDrawerItem(mDrawerEnum);
        }

        if (receivedIntent.getData() != null){
            // The new intent replaces getIntent() only when it has data, so later reads of
            // getIntent() (bot check, referrer, orderNumber in onActivityResult) see that data.
            setIntent(receivedIntent);
        }

        handleDeepLink(receivedIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The drawer position is saved under DRAWER_ID only when it lies strictly between 0 and 7.
        super.onSaveInstanceState(outState);

        int position;
        if (mDrawerEnum != null) {
            position = Integer.parseInt(getDrawerEnumForMenuItem(-1, mDrawerEnum).get(1));

            if (position > 0 && position < 7) {
                outState.putInt("DRAWER_ID",
                        Integer.parseInt(getDrawerEnumForMenuItem(-1, mDrawerEnum).get(1)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        Timber.i("MainActivity onBackPressed:  " + mDrawerEnum);
        IS_FRAGMENT_CALLED_FROM_DRAWER = false;

        if (MainActivity.needsToCloseAppOnBackPressBranchDeepLink) {
            MainActivity.needsToCloseAppOnBackPressBranchDeepLink = false;
            MainActivity.isBranchDeferredDeepLinking = false;
            TmxSdkDelegate.setIsShowingTmxSdk(false);
            finishAffinity();
        } else if (mDrawerEnum != null
                && !mDrawerEnum.equals("DRAWER_MAIN_EVENTLIST")
                && !IndexingDelegate.isAppLaunchedByDeepLink) {
            // If drawer is open, close it.
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                // Remove the previous selected item
                setSelectedDrawerItem("DRAWER_MAIN_EVENTLIST");
                mDrawerEnum = "DRAWER_MAIN_EVENTLIST";
                setSelectedDrawerItem(mDrawerEnum);

                // Show the selected Drawer item
                showDrawerItem(mDrawerEnum);
            }
        } else {
            super.onBackPressed();
            TmxSdkDelegate.setIsShowingTmxSdk(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (IndexingDelegate.isAppLaunchedByDeepLink && resultCode != ActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED) {
            finish();
            return;
        } else if (isAppLaunchedFromETNotification) {
            finish();
            return;
        } else if (getIntent() != null && getIntent().getData() != null && urlHasOrderNumber(getIntent().getData())) {
            deeplinkToSpecificOrder(getIntent().getData().getQueryParameter("orderNumber"));
            finish();
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Same no-market test as handleDeepLink, but not after the location screen. The stored
        // intent is replaced by a plain main intent and the splash restarts, with favorites
        // arguments when the result is FAVORITES_FRAGMENT.
        if (UserPreference.getCurrentMarketId(
                getApplicationContext()) == -1
                && _clickedPosition != 2
                && requestCode != ActivityResultCode.ACTIVITY_CODE_LOCATION_ACTIVITY
                && SharedToolkit.isConnected()) {

            // Clear Drawer pages history
            mDrawerEnum = null;

            // Start over event activity
            Intent eventsIntent = new Intent(getApplicationContext(), MainActivity.class);
            eventsIntent.setAction(Intent.ACTION_MAIN);
            eventsIntent.addCategory(Intent.CATEGORY_DEFAULT);
            setIntent(eventsIntent);

            if (resultCode == NewOnBoardingActivity.FAVORITES_FRAGMENT) {
                showFragment(SplashScreenFragment.class, SplashScreenFragment.createFavoritesArgs());
            } else {
                showFragment(SplashScreenFragment.class);
            }
        }

        if (resultCode == ActivityResultCode.RESULT_CODE_LOCATION_CHANGED && requestCode == ActivityRequestCode.GOOGLE_LOCATION_ALERT_REQUEST_CODE && isFromFanPass) {
            hasLocationRequestedFromFanPass = true;
        }
    }

    @UiThread
    private void showDrawerItem(String DrawerEnum) {
        if(isFinishing())  return;

        int position;

        position = Integer.parseInt(getDrawerEnumForMenuItem(-1, DrawerEnum).get(1));

        if (position > 0 && position < 7) {

            selectDrawerItem(DrawerEnum);
        } else {
            showSupportDrawerItems(DrawerEnum);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A drawer locked closed is unlocked first so the toggle below can open it.
        if (DrawerLayout.LOCK_MODE_LOCKED_CLOSED == getDrawerLayout().getDrawerLockMode(GravityCompat.START)) {
            // UnLock the drawer
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // When the toggle consumes the tap and the favorites call to action is still set, the flag
        // is cleared once and the home indicator is reset.
        if (getDrawerToggle().onOptionsItemSelected(item)) {
            if (AppPreference.isCallToActionFavShow(getApplicationContext())) {
                AppPreference.setCallToActionFavShow(getApplicationContext(), false);
                DealsUtils.setHomeAsUpIndicator(getSupportActionBar(), this);
            }
            return true;
        }

        int id = item.getItemId();

        // Account and info items are launched here, and the item is still passed to the base class
        // afterwards.
        if (id == R.id.menu_item_my_account) {
            Timber.i("MainActivity MY_ACCOUNT");
            launchMyAccount();
        } else if (id == R.id.menu_item_info) {
            Timber.i("MainActivity INFO_MENU_ITEM");
            launchInfo();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        // Search opens DiscoverSearchActivity for a result instead of the platform search dialog.
        Intent in = new Intent(MainActivity.this, DiscoverSearchActivity.class);
        startActivityForResult(in, ActivityResultCode.ACTIVITY_CODE_SEARCH_ACTIVITY);
        return true;
    }

    /**
     * Returns true only when EXTRA_REFERRER_NAME is an android-app URI whose package is the app
     * crawler; web referrers and other apps give false.
     */
    private boolean isGoogleBot() {

        Intent mIntent = getIntent();
        String intentReferer = mIntent.getStringExtra(Intent.EXTRA_REFERRER_NAME);

        if (intentReferer != null) {

            if (intentReferer.startsWith("http://") || intentReferer.startsWith("https://")) {
                // Web browser
                String host = Uri.parse(intentReferer).getHost();
            } else if (intentReferer.startsWith("android-app://")) {
                AndroidAppUri appUri = AndroidAppUri.newAndroidAppUri(Uri.parse(intentReferer));
                // The referring app's package name
                String referrerPackageName = appUri.getPackageName();
                if ("com.google.android.googlequicksearchbox".equals(referrerPackageName)) {
                    // The user was at a search result when the link was clicked
                    Uri referrerAppUri = appUri.getDeepLinkUri();
                    // The host name for the link
                    referrerAppUri.getHost();
                } else if ("com.google.appcrawler".equals(referrerPackageName)) {
                    // The user clicked the link from App Crawler
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches "?c=" or its URL-encoded form "%3Fc%3D" in the raw data string and then returns the
     * "c" parameter. For example, "?x=1&c=abc" contains neither pattern and yields "". It returns
     * "" when there is no data.
     */
    private String getCampaign(Intent mIntent) {

        if (mIntent.getData() != null) {
            String uri = mIntent.getDataString();
            try {
                if (uri.contains("?c=") || uri.contains(URLEncoder.encode("?c=", "UTF-8"))) {
                    return mIntent.getData().getQueryParameter("c");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Timber.i("context"+e);
            }
        }
        return "";
    }

    @Override
    public Uri getReferrer() {

        if (Build.VERSION.SDK_INT >= 22) { // Android 5.1
            return super.getReferrer();
        } else {
            return getReferrerCompatible();
        }
    }

    /**
     * Tries EXTRA_REFERRER as a Uri first and then parses EXTRA_REFERRER_NAME, returning null when
     * neither is set.
     */
    private Uri getReferrerCompatible() {
        Intent intent = getIntent();
        Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer != null) {
            return referrer;
        }
        String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (referrerName != null) {
            try {
                return Uri.parse(referrerName);
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Broadcasts the intent action that starts the media scraper.
     */
    public void startMusicScrape() {

        if (SharedToolkit.getApplicationContext() == null) {
            return;
        }

        // Scraping needs both the app-level switch and the user's consent, and it also needs
        // favorites to be synchronized at startup.
        boolean shouldScrape = (AppPreference.isMediaScrapeEnabled(
                SharedToolkit.getApplicationContext()) && UserPreference
                .userAllowsMediaScrape(SharedToolkit.getApplicationContext()));

        if (UserPreference.isFavoriteSynchronizeUponStartup() && shouldScrape) {
            Intent intent = new Intent("com.dranotix.mobile.android.START_MEDIA_SCRAPER");
            SharedToolkit.getApplicationContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onPostReachAbilityCheck(boolean isConnected, boolean hasActiveConnection) {
        // Stored globally so other code can read the latest result of the reachability check.
        SharedToolkit.hasActiveConnection = hasActiveConnection;
    }

    public void onAppInitializerComplete() {
        Crashlytics.setString("AppInitialized", "true");

        // Starts the post-launch work; its outcome arrives in onPostLaunchInitializationComplete
        // or onPostLaunchInitializationFailed.
        getPostLaunchInitializer().sendMsgRequest(this, 0);

        //Making Inbox retrieval based off rollout flag
        InboxUtils.enableInboxOnFlags(getNavigationView());

        //Export the legacy device id for favorites
        if (TmUtil.isEmpty(UserPreference.getFavoritesDeviceId(this)) &&
                AppPreference.getEnableLegacyFavoritesExportToTrackingAPI(this)) {

            String deviceId = Settings.Secure.getString(
                    SharedToolkit.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String hmacId = "";
            String oauthToken = "";
            if (!TmUtil.isEmpty(MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext())))
                hmacId = MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext());
            if (!TmUtil.isEmpty(MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext())))
                oauthToken = MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext());
            /* set favorite deviceId to UserPreference */
            UserPreference.setFavoritesDeviceId(this, deviceId);

            Intent userFavoritesIntent = new Intent();
            userFavoritesIntent.putExtra("userFavorites", "favorites");
            userFavoritesIntent.putExtra("ANDROID_SECURE_ID", deviceId);
            userFavoritesIntent.putExtra("HMAC_ID", hmacId);
            userFavoritesIntent.putExtra("IDENTITY_SECURE_TOKE", oauthToken);

            FavoritesIntentService.enqueueWork(SharedToolkit.getApplicationContext(), userFavoritesIntent);
        }
    }

    @Override
    public void onPostLaunchInitializationComplete() {
        Timber.i("onPostLaunchInitializationComplete");
    }

    @Override
    public void onPostLaunchInitializationFailed() {
        Timber.i("onPostLaunchInitializationFailed");
    }

    @Override
    public void onMemberCredentialsInvalid() {
        // Reset the drawer to the event list
        mDrawerEnum = "DRAWER_MAIN_EVENTLIST";
        setSelectedDrawerItem(mDrawerEnum);

        runOnUiThread(() -> {
            showDrawerItem(mDrawerEnum);
            MemberPreference.signOut(getApplicationContext());
            final Intent logginIntent = LoginUtil.getSignInIntent(this);
            IndexingDelegate.isAppLaunchedByDeepLink=false;
            MainActivity.hasSkippedDiscover=false;
            startActivityForResult(logginIntent, ActivityRequestCode.ACTIVITY_SIGNIN);
        });
    }

    @Override
    public void onSafetyNetApiSuccess(String response) {
        Timber.i("onSafetyNetApiSuccess");
        FabricTracker.SafetyNetApiResult(true, response);
    }

    @Override
    public void onSafetyNetApiFailure(String errorCode) {
        Timber.i("onSafetyNetApiFailure");
        if(errorCode != null) {
            FabricTracker.SafetyNetApiResult(false, errorCode);
        }
    }
}
