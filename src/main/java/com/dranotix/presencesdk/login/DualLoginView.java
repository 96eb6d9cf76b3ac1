/*
 * Hosts a login web page in a WebView and connects it to a DualLoginPresenter. onCreate sets up
 * the layout, toolbar, bottom-sheet panel and presenter from Intent extras. When showLogInPage is
 * called, it blanks the identity cookies and configures the WebView with the presenter's model as
 * its client. It also exposes a JavaScript object named AndroidFunction whose methods pass
 * completion, user actions and errors back to the presenter. The presenter is attached in
 * onCreate, then detached and nulled in onDestroy, so the completion callbacks copy it to a local
 * and test it for null.
 */
package com.dranotix.presencesdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dranotix.presencesdk.MainView;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.common.TmxNotificationInfoView;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

public final class DualLoginView extends AppCompatActivity {
    /**
     * Tag used by every log line this view writes.
     */
    public static final String DUAL_LOGIN_TAG = "DualLogin";

    /**
     * Intent extra that holds a LoginMode constant name. onCreate falls back to dualLogin when it
     * is absent or empty, and passes any other value to LoginMode.valueOf, which throws on a name
     * that matches no constant.
     */
    public static final String PARAM_LOGIN_MODE = "simple_webView_LOGIN_MODE";

    /**
     * Cookie names blanked for the login domain by clearCookies before each login page load. The
     * array is package-private, so the same list is reachable from the rest of the package.
     */
    static final String[] IDENTITY_LOGIN_COOKIES = {"SOTC", "SORTC", "tm-id", "tm-hmacid"};

    /**
     * Category strings the page passes to exposedDualLoginUserAction. The first, third and fourth
     * equal the LoginMode constant names.
     */
    private static final String WEB_CATEGORY_DUALLOGIN = "dualLogin";
    private static final String WEB_CATEGORY_DUALLOGIN_LINK = "dualLoginLink";
    private static final String WEB_CATEGORY_HOSTLOGIN = "hostLogin";
    private static final String WEB_CATEGORY_ARCHTICSLOGIN = "archticsLogin";
    /**
     * Action strings matched inside each category in exposedDualLoginUserAction.
     */
    private static final String WEB_ACTION_CUSTOM_LINK = "customLink";
    private static final String WEB_ACTION_CREATE_ACCOUNT = "signUp";
    private static final String WEB_ACTION_FORGOT_PASSWORD = "forgotPassword";
    private static final String WEB_ACTION_TERMS_AND_CONDITIONS = "termsAndConditions";
    /**
     * Error types the page passes to exposedDualLoginError; any other value is only logged.
     */
    private static final String WEB_ERROR_TYPE_FATAL = "fatalError";
    private static final String WEB_ERROR_TYPE_CALLBACK = "callbackError";
    private static final String WEB_ERROR_TYPE_HTTP = "httpError";

    private View progressView;

    private TextView slidingTitleText;
    private TextView slidingSubtitleText;
    private Button slidingTeamButton;
    private Button slidingTicketmasterButton;
    private View slidingPanelBackground;
    /**
     * Drives the bottom sheet that asks the user to pick the team account or the other account,
     * for forgot-password and create-account.
     */
    private BottomSheetBehavior<View> slidingPanelBehavior;
    /**
     * Button labels for the sliding panel. The team name comes from ConfigManager, with a
     * string-resource fallback when it is empty.
     */
    private String teamNameString;
    private String ticketmasterString;

    /**
     * The presenter's model, installed as the WebViewClient in showLogInPage, so it must be
     * assigned before that call.
     */
    private DualLoginModel mModel;

    /**
     * Countdown text and flag read by the menu callbacks; the flag also decides whether the
     * countdown menu is inflated at all.
     */
    String mCountDownValue;
    boolean mShowCountDownTimer;

    /**
     * Makes the login-window-displayed notification fire only on the first onResume of this
     * activity instance.
     */
    private boolean alreadyDidDisplay;

    WebView mOAuthWebView;

    /**
     * Created in onCreate and nulled in onDestroy. JavaScript bridge calls can still arrive after
     * that, which is why the completion callbacks copy it to a local and check it.
     */
    DualLoginPresenter mPresenter;

    /**
     * Static, so it reflects whichever instance last resumed or paused: true between onResume and
     * onPause.
     */
    public static boolean isDualLoginShown = false;

    /**
     * Order matters here: views are looked up after setContentView, the intent extras are read
     * before the presenter is built from the login mode, and mModel is taken from the presenter
     * before onTakeView hands it this activity.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtils.changeStatusBarColor(getWindow(), this);

        setContentView(R.layout.presence_sdk_view_tmx_login_view);

        // register views.
        progressView = findViewById(R.id.presence_sdk_duallogin_progress);
        slidingTitleText = findViewById(R.id.presence_sdk_fed_login_sliding_title);
        slidingSubtitleText = findViewById(R.id.presence_sdk_fed_login_sliding_subtitle);
        slidingTeamButton = findViewById(R.id.presence_sdk_fed_login_sliding_team_button);
        slidingTicketmasterButton = findViewById(R.id.presence_sdk_fed_login_sliding_ticketmaster_button);
        View slidingCancelButton = findViewById(R.id.presence_sdk_fed_login_sliding_cancel_button);
        slidingPanelBackground = findViewById(R.id.presence_sdk_fed_login_sliding_background);
        // BottomSheetBehavior.from throws unless the panel view carries a BottomSheetBehavior in
        // its layout params.
        slidingPanelBehavior = BottomSheetBehavior.from(findViewById(R.id.presence_sdk_fed_login_sliding_panel));
        // The cancel button and the dimmed background both close the panel the same way.
        slidingCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSlidingPanel();
            }
        });
        slidingPanelBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSlidingPanel();
            }
        });

        mOAuthWebView = findViewById(R.id.presence_sdk_login_webview);
        // With history, the back key jumps straight to the first page rather than one step back.
        // For example, with 4 history entries indexTo is -3, which lands on entry 0. Returning
        // true consumes the key even when the jump is refused. Without history, returning false
        // lets the key reach onBackPressed, which cancels the login.
        mOAuthWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && mOAuthWebView.canGoBack()) {
                    final WebBackForwardList history = mOAuthWebView.copyBackForwardList();
                    final int indexTo = - (history.getSize() - 1);
                    Log.d(DUAL_LOGIN_TAG, "going back by " + indexTo);
                    if (mOAuthWebView.canGoBackOrForward(indexTo)) {
                        mOAuthWebView.goBackOrForward(indexTo);
                    }
                    return true;
                }

                return false;
            }
        });

        // The dark theme gives a black toolbar icon and title, otherwise white, drawn over the
        // branding-colour background.
        int themeWiseColor = getResources().getColor(PresenceSdkThemeUtil.getTheme(this) == PresenceSdkTheme.DARK ?
                R.color.presence_sdk_tm_black : R.color.presence_sdk_white);

        Toolbar mToolbar = findViewById(R.id.presence_sdk_login_toolbar);
        mToolbar.setBackgroundColor(PresenceSdkBrandingColor.getBrandingColor(DualLoginView.this));
        mToolbar.setTitle(R.string.presence_sdk_title_login);
        Drawable upArrow = getResources().getDrawable(R.drawable.presence_sdk_ic_arrow_back);
        // SRC_ATOP tints only the arrow's opaque pixels with the theme colour, so the icon keeps
        // its shape.
        upArrow.setColorFilter(themeWiseColor, PorterDuff.Mode.SRC_ATOP);
        mToolbar.setNavigationIcon(upArrow);
        mToolbar.setTitleTextColor(themeWiseColor);

        final Intent intent = getIntent();

        // The optional title extra replaces the default login title only when it is non-empty.
        final String titleX = intent.getStringExtra("simple_webView_TITLE");
        if (!TextUtils.isEmpty(titleX)) {
            mToolbar.setTitle(titleX);
        }

        // flow stays 0 when its extra is missing, and passwordResetToken stays null when its extra
        // is missing.
        if (intent.hasExtra("goto_flow_param")) {
            flow = intent.getIntExtra("goto_flow_param", 0);
        }

        if (intent.hasExtra("simple_webView_TOKEN")) {
            passwordResetToken = intent.getStringExtra("simple_webView_TOKEN");
        }

        final String codeValue = intent.getStringExtra(PARAM_LOGIN_MODE);
        final LoginMode loginMode = TextUtils.isEmpty(codeValue) ? LoginMode.dualLogin : LoginMode.valueOf(codeValue);

        setSupportActionBar(mToolbar);

        if (mPresenter == null) {
            // new login
            mPresenter = new DualLoginPresenter(loginMode);
        }

        mModel = mPresenter.getLoginModel();

        // onTakeView attaches this activity; onDestroy later passes null to detach it.
        mPresenter.onTakeView(this);

        // Sliding Panel Data
        ticketmasterString = getString(R.string.presence_sdk_ticketmaster);
        teamNameString = ConfigManager.getInstance(this).getTeamDisplayName();
        // Covers both a null and an empty team display name.
        if (TextUtils.isEmpty(teamNameString)) {
            teamNameString = getString(R.string.presence_sdk_login_opening_team_account);
        }

        final PresenceSDK presenceSDK = PresenceSDK.getPresenceSDK(this);

        final MainView mainView = presenceSDK.getMainView();

        // The SDK's main view may not exist; its error banner is hidden only when it does.
        if (mainView != null) {
            mainView.hideErrorBanner();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The toolbar up arrow cancels the login and consumes the event.
        if (id == android.R.id.home) {
            mPresenter.onDualLoginCancelled();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Detaching before nulling lets the presenter drop its reference to this destroyed
        // activity.
        if (mPresenter != null) {
            // drop on the flow
            mPresenter.onTakeView(null);
            mPresenter = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The countdown menu is inflated only if the flag is already set when the menu is built;
        // setShowCountDownTimer alone does not rebuild the menu.
        if (mShowCountDownTimer) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.presence_sdk_menu_countdown, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mShowCountDownTimer) {
            // The item comes from the countdown menu, so this relies on onCreateOptionsMenu having
            // run with the same flag set.
            MenuItem item = menu.findItem(R.id.presence_sdk_login_countdown_item);
            item.setTitle(mCountDownValue).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDualLoginShown = true;
        // Only the first resume tells the host backend that the login window appeared. Later
        // resumes after a pause only set isDualLoginShown.
        if (!alreadyDidDisplay) {
            alreadyDidDisplay = true;

            final TMLoginApi tmLoginApi = TMLoginApi.getInstance(this);
            tmLoginApi.notifyLoginWindowDidDisplay(TMLoginApi.BackendName.HOST);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isDualLoginShown = false;
    }

    void setShowCountDownTimer(final boolean show) {
        mShowCountDownTimer = show;
    }

    /**
     * Invalidating makes the menu be rebuilt and prepared again, so the new minutes text appears
     * in the toolbar.
     */
    void updateCountDownTimerValue(String minutes) {
        mCountDownValue = minutes;
        supportInvalidateOptionsMenu();
    }

    /**
     * Resets the WebView before each login load: identity cookies are blanked and cache and
     * history are cleared. The login page then becomes the first history entry, which is where the
     * back-key jump lands.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    void showLogInPage(final String loginURL) {
        //setup cookie
        clearCookies(getApplicationContext(), "https://.dranotix.com");

        mOAuthWebView.clearCache(true);
        mOAuthWebView.clearHistory();
        // The model handles navigation callbacks; ChromeClient only logs dialogs and console
        // output.
        mOAuthWebView.setWebViewClient(mModel);
        mOAuthWebView.setWebChromeClient(new ChromeClient());

        // JavaScript must be on for the bridge object below to be callable, and LOAD_NO_CACHE
        // sends every load to the network instead of the cache.
        mOAuthWebView.getSettings().setJavaScriptEnabled(true);
        mOAuthWebView.getSettings().setDomStorageEnabled(true);
        mOAuthWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page calls these methods as AndroidFunction.<name>. WebView runs them on a
        // background thread rather than the UI thread, so the sliding-panel methods post their
        // work with runOnUiThread.
        mOAuthWebView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void exposedDualLoginComplete(String jsonTokens) {
                final DualLoginPresenter presenter = mPresenter;
                if (presenter != null) {
                    presenter.onDualLoginCompleted(jsonTokens);
                }
            }

            @JavascriptInterface
            public void exposedDualLoginFinished(String jsonTokens) {
                final DualLoginPresenter presenter = mPresenter;
                if (presenter != null) {
                    presenter.onDualLoginFinished(jsonTokens);
                }
            }

            @JavascriptInterface
            @SuppressWarnings("unused")
            public void exposedDualLoginUserAction(final String category, final String action) {
                Log.e(DUAL_LOGIN_TAG, "UserAction Category:" + category + "  action:" + action);
                // Forgot-password and sign-up open the sliding panel so the user chooses which
                // account to use, while terms go straight to the presenter.
                if (category.equals(WEB_CATEGORY_DUALLOGIN)) {
                    if (action.equals(WEB_ACTION_CUSTOM_LINK)) {
                        if (PresenceSDK.getPresenceSDK(DualLoginView.this).getLoginAccountOptionButton() == PresenceSDK.LoginAccountOption.FORGOT_PASSWORD) {
                            showSlidingPanelForgotPassword();
                        }
                        if (PresenceSDK.getPresenceSDK(DualLoginView.this).getLoginAccountOptionButton() == PresenceSDK.LoginAccountOption.CREATE_ACCOUNT) {
                            showSlidingPanelCreateAccount();
                        }
                    }
                    if (action.equals(WEB_ACTION_FORGOT_PASSWORD)) {
                        showSlidingPanelForgotPassword();
                    }
                    if (action.equals(WEB_ACTION_CREATE_ACCOUNT)) {
                        showSlidingPanelCreateAccount();
                    }
                    if (action.equals(WEB_ACTION_TERMS_AND_CONDITIONS)) {
                        mPresenter.showTerms(DualLoginView.this);
                    }
                }

                // Both customLink and forgotPassword go to the host reset flow directly, without
                // the panel.
                if (category.equals(WEB_CATEGORY_DUALLOGIN_LINK)) {
                    if (action.equals(WEB_ACTION_CUSTOM_LINK)) {
                        mPresenter.forgotPasswordHost();
                    }
                    if (action.equals(WEB_ACTION_FORGOT_PASSWORD)) {
                        mPresenter.forgotPasswordHost();
                    }
                    if (action.equals(WEB_ACTION_TERMS_AND_CONDITIONS)) {
                        mPresenter.showTerms(DualLoginView.this);
                    }
                }
                // Actions in this category are only logged.
                if (category.equals(WEB_CATEGORY_HOSTLOGIN)) {
                    Log.e(DUAL_LOGIN_TAG, "UserAction processed on server side");
                }
                // Calls forgotPasswordArchtics and createAccountArchtics directly, with the same
                // customLink rule as the dualLogin category.
                if (category.equals(WEB_CATEGORY_ARCHTICSLOGIN)) {
                    if (action.equals(WEB_ACTION_CUSTOM_LINK)) {
                        if (PresenceSDK.getPresenceSDK(DualLoginView.this).getLoginAccountOptionButton() == PresenceSDK.LoginAccountOption.FORGOT_PASSWORD) {
                            mPresenter.forgotPasswordArchtics();
                        }
                        if (PresenceSDK.getPresenceSDK(DualLoginView.this).getLoginAccountOptionButton() == PresenceSDK.LoginAccountOption.CREATE_ACCOUNT) {
                            mPresenter.createAccountArchtics();
                        }
                    }
                    if (action.equals(WEB_ACTION_FORGOT_PASSWORD)) {
                        mPresenter.forgotPasswordArchtics();
                    }
                    if (action.equals(WEB_ACTION_CREATE_ACCOUNT)) {
                        mPresenter.createAccountArchtics();
                    }
                    if (action.equals(WEB_ACTION_TERMS_AND_CONDITIONS)) {
                        mPresenter.showTerms(DualLoginView.this);
                    }
                }
            }

            @JavascriptInterface
            public void exposedDualLoginError(final String errorType, final String errorDesc) {
                // Only fatal errors reach the presenter, as DUAL_LOGIN_ERROR_FATAL with code 0 and
                // the page's description. Callback and HTTP errors are only logged, and an HTTP
                // description of exactly "{}" also shows a toast.
                switch (errorType) {
                    case WEB_ERROR_TYPE_CALLBACK:
                        Log.e(DUAL_LOGIN_TAG, "DualLogin error. Something wrong with JS callbacks: " + errorType + " " + errorDesc);
                        break;
                    case WEB_ERROR_TYPE_HTTP:
                        if ("{}".equals(errorDesc)) {
                            Toast.makeText(DualLoginView.this, "empty error message comes", Toast.LENGTH_LONG).show();
                        }

                        Log.d(DUAL_LOGIN_TAG, "DualLogin web error. Handled on web side, ignored: " + errorType +
                                " " + errorDesc);
                        break;
                    case WEB_ERROR_TYPE_FATAL:
                        mPresenter.showError(TmxNotificationInfoView.NotificationInfoState.DUAL_LOGIN_ERROR_FATAL, 0, errorDesc);
                        break;
                    default:
                        Log.e(DUAL_LOGIN_TAG, "DualLogin UNKNOWN error:" + errorType + " " + errorDesc);
                }
            }

            @JavascriptInterface
            public void exposedDualLoginTracking(final String json) {
            }

            @JavascriptInterface
            public void linkingSuccess(final String jwt) {
                // The jwt argument is not logged or forwarded, only the call itself is recorded.
                Log.d(DUAL_LOGIN_TAG, "linkingSuccess()");
            }

            @JavascriptInterface
            public void linkingFail(final String error) {
                Log.d(DUAL_LOGIN_TAG, "linkingFail() error=" + error);
            }

            @JavascriptInterface
            public void linkingFinish(final String status) {
                Log.d(DUAL_LOGIN_TAG, "linkingFinish() status=" + status);
            }

        }, "AndroidFunction");


        // Marks the presenter's load as dirty before the URL is queued.
        mPresenter.setLoadDirty();
        // The load runs 500 ms later through the WebView's message queue, after the cookie flush
        // in clearCookies has returned.
        mOAuthWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOAuthWebView.loadUrl(loginURL);
            }
        }, 500);
    }

    /**
     * Below API level 22, cookie writes go through CookieSyncManager start, stop and sync; from 22
     * on, CookieManager.flush persists them. Both branches test the same condition, so
     * cookieSyncManager is never null when stopSync runs.
     */
    private void clearCookies(Context context, String domain) {
        CookieSyncManager cookieSyncManager = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
        }

        clearCookieByList(IDENTITY_LOGIN_COOKIES, domain);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    private void clearCookieByList(String[] identityLoginCookies, String domainName) {
        for (String cookieName : identityLoginCookies) {
            // Writing "name=;" gives each cookie an empty value for the domain URL rather than
            // removing it. For example, "tm-id=;" leaves tm-id set but blank.
            CookieManager.getInstance().setCookie(domainName, cookieName + "=;");
        }
    }

    //Handler for the back key.
    public void onBackPressed() {
        // The default handling runs first, and then the presenter is told the login was cancelled.
        super.onBackPressed();
        mPresenter.onDualLoginCancelled();
    }

    /**
     * Constant names must match the PARAM_LOGIN_MODE extra exactly, case included, because
     * onCreate looks them up with valueOf.
     */
    public enum LoginMode {
        dualLogin,
        hostLogin,
        archticsLogin,
    }

    /**
     * Logs each JavaScript dialog, console message and custom-view request under the tag, then
     * keeps the WebChromeClient default behaviour.
     */
    private class ChromeClient extends WebChromeClient {
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.d(DUAL_LOGIN_TAG, "WebView :: onShowCustomView()");
            super.onShowCustomView(view, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d(DUAL_LOGIN_TAG, "WebView :: onJsAlert() " + message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Log.d(DUAL_LOGIN_TAG, "WebView :: onJsPrompt() " + message);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.d(DUAL_LOGIN_TAG, "WebView :: onJsConfirm() " + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            Log.d(DUAL_LOGIN_TAG, "WebView :: onConsoleMessage() " + cm.message());
            return super.onConsoleMessage(cm);
        }
    }

    int flow = 0;
    String passwordResetToken;

    void setProgress(final boolean inProgress) {
        // GONE removes the spinner from layout rather than leaving blank space.
        progressView.setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * Used by the panel's cancel button and background tap; it hides both the dimmed background
     * and the sheet.
     */
    public void hideSlidingPanel() {
        slidingPanelBackground.setVisibility(View.GONE);
        slidingPanelBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Reached from the JavaScript bridge thread, hence the post to the UI thread. The button
     * listeners are replaced on each call, so the buttons act on the latest panel mode: the team
     * button calls forgotPasswordArchtics and the other calls forgotPasswordHost.
     */
    public void showSlidingPanelForgotPassword() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                slidingTitleText.setText(R.string.presence_sdk_login_opening_forgot_password);
                slidingSubtitleText.setText(R.string.presence_sdk_fed_login_sliding_select_account);
                slidingTeamButton.setText(getString(R.string.presence_sdk_fed_login_sliding_account_button, teamNameString));
                slidingTicketmasterButton.setText(getString(R.string.presence_sdk_fed_login_sliding_account_button, ticketmasterString));
                slidingPanelBackground.setVisibility(View.VISIBLE);
                slidingPanelBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                slidingTeamButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.forgotPasswordArchtics();
                    }
                });
                slidingTicketmasterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.forgotPasswordHost();
                    }
                });
            }
        });
    }

    /**
     * Same panel with app-choice text: the team button calls createAccountArchtics and the other
     * calls createAccountHost, replacing any listeners set by the forgot-password panel.
     */
    public void showSlidingPanelCreateAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                slidingTitleText.setText(R.string.presence_sdk_login_opening_create_account);
                slidingSubtitleText.setText(R.string.presence_sdk_fed_login_sliding_select_app);
                slidingTeamButton.setText(getString(R.string.presence_sdk_fed_login_sliding_app_button, teamNameString));
                slidingTicketmasterButton.setText(getString(R.string.presence_sdk_fed_login_sliding_app_button, ticketmasterString));
                slidingPanelBackground.setVisibility(View.VISIBLE);
                slidingPanelBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                slidingTeamButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.createAccountArchtics();
                    }
                });
                slidingTicketmasterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.createAccountHost();
                    }
                });
            }
        });
    }

}
