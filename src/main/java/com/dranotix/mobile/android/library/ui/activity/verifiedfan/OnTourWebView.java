/*
 * Runs a registration web page in a WebView and, for signed-in users, opens it through an OAuth
 * token URL carrying user attributes. onCreated reads the base URL and OAuth path extras, sets up
 * the WebView with a JavaScript bridge, and calls next(APP_INITIALIZED). next is a step machine:
 * each step starts an async task whose callback calls next with the following step. Advertising ID
 * retrieval leads to ADVERTISING_ID_RETRIEVED, a token fetch leads to OAUTH_TOKEN_RETRIEVED, and
 * that step loads the built URL. Sign-out, failed or declined sign-in, and malformed URLs fall
 * back to loadDefaultURL. If the feature is disabled in preferences, a dialog closes the screen
 * instead. The page can call showNativeLogin, and the sign-in result re-enters next.
 */
package com.dranotix.mobile.android.library.ui.activity.verifiedfan;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.FetchOAuthListener;
import com.dranotix.android.shared.FetchOAuthTask;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.listeners.AsyncReachAbilityResponse;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;
import com.dranotix.mobile.android.library.handlers.AsyncReachAbilityTask;
import com.dranotix.mobile.android.library.util.GoogleAdvertisingIdRetriever;
import com.dranotix.mobile.android.library.util.WebViewIntentBuilder;
import com.dranotix.voltron.Identity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import timber.log.Timber;

public class OnTourWebView extends VerifiedFanBaseActivity implements AsyncReachAbilityResponse, GoogleAdvertisingIdRetriever.AdvertisingIdListener, FetchOAuthListener {
    /**
     * Value reported with the close-button tracking event.
     */
    private static final String OMNITURE_FANPASS_CLOSE_BUTTON_VALUE = "TM_Mob: Fan_Pass_Close";
    /**
     * Filled from the launch extras. Also the base against which the OAuth path is resolved and
     * the prefix of the default page URL.
     */
    private String webRegistrationBaseURL;
    private String webOauthPath;
    private CookieManager cookieManager;
    /**
     * Set in onOAuthFetched just before the OAUTH_TOKEN_RETRIEVED step puts it into the path.
     */
    private String oauthToken;
    /**
     * Weak references passed to the advertising ID task, so the task holds this activity only
     * weakly.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<GoogleAdvertisingIdRetriever.AdvertisingIdListener> advertisingIdListenerRef;
    /**
     * Null until onAdvertisingIdRetrieved runs; sent as the deviceId query parameter.
     */
    private String advertisingId;
    private AsyncReachAbilityTask hasActiveConnectionAsyncTask;
    /**
     * Reported once by getTrackerParams and then cleared, so only the next page view carries it.
     */
    private Class previousPage;
    /**
     * Deep-link campaign and referral, reread from the intent on every onResume.
     */
    private String deeplinkCampaign;
    private String deeplinkReferral;
    private WebView webView;


    /**
     * Step ids accepted by next, restricted by the PreRegistrationLaunch annotation.
     */
    private static final int PRE_REGISTRATION_LAUNCH = 1;
    private static final int APP_INITIALIZED = 2;
    private static final int ADVERTISING_ID_RETRIEVED = 3;
    private static final int OAUTH_TOKEN_RETRIEVED = 4;

    /**
     * Source-only IntDef, so the restriction is checked by lint and leaves no runtime trace.
     */
    @IntDef({PRE_REGISTRATION_LAUNCH, APP_INITIALIZED, ADVERTISING_ID_RETRIEVED, OAUTH_TOKEN_RETRIEVED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PreRegistrationLaunch {

    }


    /**
     * This is the starting entry point for OnTour web page.
     */
    public static void start(Context context, String fanPassWebRegistrationBaseURL, String fanPassWebRegistrationOAuthPath) {
        // The extras keys match the ones read in getIntentExtras.
        Intent intent = new Intent(context, OnTourWebView.class);
        intent.putExtra("vfWebRegistrationBaseURL", fanPassWebRegistrationBaseURL);
        intent.putExtra("vfWebRegistrationOAuthURL", fanPassWebRegistrationOAuthPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.ontour_web_view);

        setToolbar((Toolbar) findViewById(R.id.tool_bar));
        // The up button shows a close icon, and onOptionsItemSelected treats every item as close.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Use a close icon as the up indicator.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_clear_mtrl_alpha);
        // Hide the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        contextRef = new WeakReference<>(this);
        advertisingIdListenerRef = new WeakReference<>(this);

        // Extras must be read and the WebView built before next runs, because its steps use both.
        getIntentExtras();
        setupWebView();

        // Starts at APP_INITIALIZED, which skips the PRE_REGISTRATION_LAUNCH reachability check.
        next(APP_INITIALIZED);
    }

    private void getIntentExtras() {
        Bundle intent = getIntent().getExtras();
        // Both URLs stay null when the activity is launched without extras.
        if (intent != null) {
            webRegistrationBaseURL = intent.getString("vfWebRegistrationBaseURL");
            webOauthPath = intent.getString("vfWebRegistrationOAuthURL");
        }
    }


    private void setupWebView() {
        // Process-wide cookie manager; its accept setting is toggled by loadDefaultURL and
        // onPageFinished.
        cookieManager = CookieManager.getInstance();

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes the bridge to page JavaScript under the name "android", so the page can call
        // android.showNativeLogin().
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(), "android");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                dismissShield();
                // Cookies are accepted again after any page finishes, undoing the switch-off in
                // loadDefaultURL.
                cookieManager.setAcceptCookie(true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                showShield();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                dismissShield();
            }

            // Used from API 24 on. A URL containing "privacy" or "terms" anywhere opens in a
            // separate screen titled "Verified Fan". Any other URL is loaded explicitly into this
            // view, and true is returned because loading is done here.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Terms and privacy links open in a new web view;
                // anything else loads in the current web view.
                if (request.getUrl().toString().contains("privacy") || request.getUrl().toString().contains("terms")) {
                    startActivity(WebViewIntentBuilder.buildFanPassIntent(OnTourWebView.this, "Verified Fan", request.getUrl().toString()));
                } else {
                    webView.loadUrl(request.getUrl().toString());
                }

                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                if (urlNewString.contains("privacy") || urlNewString.contains("terms")) {
                    startActivity(WebViewIntentBuilder.buildFanPassIntent(OnTourWebView.this, "Verified Fan", urlNewString));
                } else {
                    webView.loadUrl(urlNewString);
                }
                return true;
            }

        });
    }

    private class WebViewJavaScriptInterface {
        @JavascriptInterface
        public void showNativeLogin() {
            showLogin();
        }
    }

    private void showLogin() {
        // The result arrives in onActivityResult under this request code.
        startActivityForResult(new Intent(this, SignInActivity.class), ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both OK codes resume at ADVERTISING_ID_RETRIEVED, which now finds a signed-in user and
        // fetches a token. Any other result loads the default page.
        if (requestCode == ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY) {
            switch (resultCode) {
                case ActivityResultCode.RESULT_CODE_OK:
                case ActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED:
                    next(OnTourWebView.ADVERTISING_ID_RETRIEVED);
                    break;
                default:
                    loadDefaultURL();
            }
        }
    }


    private void loadDefaultURL() {
        // The marker is appended as plain text to the base URL.
        String webUrl = webRegistrationBaseURL + "?webview_android";

        // Cookies are refused for the default page load; onPageFinished turns them back on.
        cookieManager.setAcceptCookie(false);
        webView.loadUrl(webUrl);
    }


    @Override
    protected void onResume() {
        // AbstractActivity.onResume sends the page view with getTrackerParams, so the deep-link
        // fields are read first.
        deeplinkCampaign = getIntent().getStringExtra("~campaign");
        deeplinkReferral = getIntent().getStringExtra("ref");
        // The superclass call comes last, after the deep-link fields are read.
        super.onResume();
    }

    private boolean isPrePregistrationDisabled(){
        return AppPreference.isDisableVerifiedFan(getApplicationContext());
    }

    public void next(@OnTourWebView.PreRegistrationLaunch int step) {
        switch (step) {
            case PRE_REGISTRATION_LAUNCH:
                // The reachability check runs in the background without being awaited. Its result
                // only updates the shared flag, and the flow moves straight on to APP_INITIALIZED.
                if (!SharedToolkit.hasActiveConnection) {
                    hasActiveConnectionAsyncTask = new AsyncReachAbilityTask(false);
                    hasActiveConnectionAsyncTask.asyncResponseDelegate = this;
                    hasActiveConnectionAsyncTask.execute();
                }

                next(OnTourWebView.APP_INITIALIZED);
                break;
            case APP_INITIALIZED:
                // When disabled, the dialog's button or a cancel finishes the activity and no page
                // is loaded.
                if(isPrePregistrationDisabled()){
                    DialogInterface.OnClickListener generalExitClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    };

                    final AlertDialog alertDialog = AlertDialogBox.createNotificationDialog(this,
                            getString(R.string.tm_verified_fan_landing_operation_could_not_be_completed),
                            "",
                            generalExitClickListener);

                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    alertDialog.show();
                }else {

                    // Runs asynchronously; onAdvertisingIdRetrieved continues the flow.
                    GoogleAdvertisingIdRetriever task = new GoogleAdvertisingIdRetriever(contextRef, advertisingIdListenerRef);
                    task.execute();
                }

                break;
            case ADVERTISING_ID_RETRIEVED:
                // Signed-in users get an OAuth token; otherwise sign out and load the default page.
                if (MemberPreference.isSignedIn(getApplicationContext()) && !AppPreference.isPresenceLoginEnabled(getApplicationContext())) {
                    // The task reports back through onOAuthFetched or onOAuthFailure. The else
                    // branch also signs out a signed-in user whenever presence login is enabled.
                    new FetchOAuthTask(this, getClass().getSimpleName()).execute();
                } else {
                    MemberPreference.signOut(this);
                    loadDefaultURL();
                }

                break;
            case OAUTH_TOKEN_RETRIEVED:
                // The path must contain "{token}". With token abc, "/auth/{token}" becomes
                // "/auth/abc". Without the placeholder the path is null and this step loads
                // nothing.
                String builtOAuthUrlPath = webOauthPath.contains("{token}") ? webOauthPath.replace("{token}", oauthToken) : null;
                if (builtOAuthUrlPath != null) {
                    try {
                        // Resolved against the base URL by java.net.URL rules, so a path starting
                        // with "/" replaces the base path. A malformed base or result loads the
                        // default page instead.
                        URL builtOAuthUrl = new URL(new URL(webRegistrationBaseURL), builtOAuthUrlPath);
                        Uri.Builder builder = Uri.parse(builtOAuthUrl.toString()).buildUpon();

                        appendRegistrantAttributes(builder);

                        String webUrl = builder.build().toString();
                        webView.loadUrl(webUrl);
                    } catch (MalformedURLException muE) {
                        loadDefaultURL();
                    }
                }
                break;
        }
    }

    /**
     * Appends currently logged in user attributes to given builder.
     */
    private void appendRegistrantAttributes(Uri.Builder builder) {
        if (builder != null) {
            // Built as "Android <release> / <model>" from the platform's Build fields.
            String deviceInfo = "Android " + Build.VERSION.RELEASE + " / " + Build.MODEL;

            LatLon currentLL = UserPreference.getCurrentLocation(this);

            // Uri.Builder encodes each value as it appends it as a query parameter.
            builder.appendQueryParameter("deviceInfo", deviceInfo)
                    .appendQueryParameter("firstName", MemberPreference.getMemberFirstName(this))
                    .appendQueryParameter("lastName", MemberPreference.getMemberLastName(this))
                    .appendQueryParameter("refreshToken", Identity.getInstance().getRefreshToken())
                    .appendQueryParameter("deviceId", advertisingId);

            // Latitude and longitude are added only when a stored location exists.
            if (currentLL != null) {
                builder.appendQueryParameter("location.latitude", String.valueOf(currentLL.getLat()))
                        .appendQueryParameter("location.longitude", String.valueOf(currentLL.getLon()));
            }
        }
    }

    @Override
    protected void cancelRequest() {
        Timber.i("OnTourWebView.cancelRequest()");
    }

    /**
     * Every menu item acts as close: the click is tracked, home is launched and true is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //track Close button click
        trackCloseButtonClick();

        launchTicketmasterHomeActivity();
        return true;
    }


    @Override
    public void onBackPressed() {
        // From API 21, the task is also removed from recents. finishAffinity then closes this
        // activity and the ones below it in the same affinity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAndRemoveTask();
        finishAffinity();
    }


    /**
     * Shows the connection error dialog; cancelling it goes home and finishes.
     */
    public void onFailure(Throwable error) {
        Timber.i("onFailure", error);
        showGenericServerErrorDialog("", getString(R.string.tm_verified_fan_connection_error));
    }

    @Override
    public void onPostReachAbilityCheck(boolean result, boolean hasConnection) {
        // Stores the global connectivity flag that PRE_REGISTRATION_LAUNCH checks.
        SharedToolkit.hasActiveConnection = hasConnection;
    }


    @Override
    public void showGenericServerErrorDialog(String display, String errorMessage) {
        Dialog dialog = AlertDialogBox.createFanPassServerFailedErrorDialog(this, errorMessage, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                launchTicketmasterHomeActivity();
                finish();
            }
        });

        dialog.show();
    }


    @Override
    protected TrackerParams getTrackerParams() {
        TrackerParams trackerParams = new TrackerParams();

        // Deep-link fields are sent only when non-empty.
        if (!TmUtil.isEmpty(deeplinkCampaign))
            trackerParams.setDeeplinkCampaign(deeplinkCampaign);

        if (!TmUtil.isEmpty(deeplinkReferral))
            trackerParams.setDeeplinkReferral(deeplinkReferral);

        if (previousPage != null) {
            trackerParams.setPreviousPage(previousPage);
            previousPage = null;
        }

        return trackerParams;
    }

    private void trackCloseButtonClick() {
        Tracker tracker = SharedToolkit.getTracker();

        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            trackerParams.setFanPassCloseButtonClicked(OMNITURE_FANPASS_CLOSE_BUTTON_VALUE);
            tracker.trackFanPassCloseButtonClick(trackerParams);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Android - back button clicked
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAdvertisingIdRetrieved(String advertisingId) {
        // Stored before next so appendRegistrantAttributes can send it.
        this.advertisingId = advertisingId;

        next(OnTourWebView.ADVERTISING_ID_RETRIEVED);
    }


    @Override
    public void onOAuthFetched() {
        // The token is read from preferences, where the fetch task left it, before the final step
        // runs.
        oauthToken = MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext());
        next(OnTourWebView.OAUTH_TOKEN_RETRIEVED);
    }

    @Override
    public void onOAuthFailure() {
        // A failed token fetch loads the default page without sign-in.
        loadDefaultURL();
    }
}
