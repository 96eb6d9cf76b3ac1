/*
 * Hosts the identity login WebView. onCreate styles the toolbar, reads the flow, token, title and
 * backend from the intent, and hands itself to an IdentityLoginPresenter, whose refreshView calls
 * back into showLogInPage with the built URL. showLogInPage wipes cookies, cache and history,
 * installs IdentityLoginModel and a logging Chrome client, exposes the AndroidFunction bridge, and
 * then loads the URL after a one-second delay. The page's result reaches the presenter through the
 * bridge only when the current page shares the login URL's origin. Back or the toolbar's home
 * button report cancellation instead.
 */
package com.dranotix.presencesdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranotix.presencesdk.MainView;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

/**
 * WebView for login using Identity
 */
public final class IdentityLoginView extends AppCompatActivity {
    WebView mOAuthWebView;
    private static final String TAG = "IdentityLoginView";
    /**
     * Shown as the countdown menu item's title. updateCountDownTimerValue invalidates the menu so
     * that onPrepareOptionsMenu applies the new value.
     */
    String mCountDownValue;
    /**
     * Read when the menu is created, so the countdown item is inflated only if this was already
     * true by then.
     */
    boolean mShowCountDownTimer;
    IdentityLoginPresenter mPresenter;
    /**
     * Static, so it reflects whichever instance last resumed or paused: it is true while one is in
     * the foreground.
     */
    public static boolean isIdentityLoginShown = false;
    /**
     * 0 by default. 10 selects account creation and 20 selects password reset, both in the
     * presenter's URL and in the completion log.
     */
    public int flow = 0;
    public String token = null;
    /**
     * Guards the display notification so that it fires once per activity instance, not on every
     * resume.
     */
    private boolean alreadyDidDisplay = false;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.changeStatusBarColor(getWindow(), this);
        setContentView(R.layout.presence_sdk_view_tmx_login_view);
        mOAuthWebView = findViewById(R.id.presence_sdk_login_webview);
        mOAuthWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key is consumed only when the WebView has history. Otherwise returning false
                // lets the activity's onBackPressed close it and report cancellation.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && mOAuthWebView.canGoBack()) {
                    // Go back to the first page of the history
                    final int backSteps = -( mOAuthWebView.copyBackForwardList().getSize() - 1);
                    Log.d(TAG, "going back by " + backSteps);
                    if(mOAuthWebView.canGoBackOrForward(backSteps)) {
                        mOAuthWebView.goBackOrForward(backSteps);
                    }
                    return true;
                }
                return false;
            }
        });

        // The dark theme gives a black icon and title, and any other theme gives white, drawn over
        // the branding color.
        int backIconColor = getResources().getColor(PresenceSdkThemeUtil.getTheme(this) == PresenceSdkTheme.DARK ? R.color.presence_sdk_tm_black : R.color.presence_sdk_white);
        final Toolbar toolbar = findViewById(R.id.presence_sdk_login_toolbar);
        toolbar.setBackgroundColor(PresenceSdkBrandingColor.getBrandingColor(this));
        toolbar.setTitle(R.string.presence_sdk_title_login);

        Drawable backIcon = getResources().getDrawable(R.drawable.presence_sdk_ic_arrow_back);
        backIcon.setColorFilter(backIconColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);
        toolbar.setTitleTextColor(backIconColor);

        Intent intent = getIntent();
        // A missing extra keeps the current flow value, which is 0 on a fresh instance.
        flow = intent.getIntExtra("goto_flow_param", flow);
        token = intent.getStringExtra("simple_webView_TOKEN");
        String title = intent.getStringExtra("simple_webView_TITLE");
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        // Null when the extra is absent.
        TMLoginApi.BackendName backendName = (TMLoginApi.BackendName) intent.getSerializableExtra("Backend_Name_Key");
        if (mPresenter == null) {
            mPresenter = new IdentityLoginPresenter(backendName);
        }
        // Triggers refreshView, which either calls showLogInPage or, when there is no
        // configuration, calls onBackPressed.
        mPresenter.onTakeView(this);

        final MainView mainView = PresenceSDK.getPresenceSDK(this).getMainView();
        if (mainView != null) {
            mainView.hideErrorBanner();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home ) {
            // The activity finishes first, and then cancellation is reported for the presenter's
            // backend.
            finish();
            mPresenter.onIdentityLoginCancelled();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            // The presenter ignores null, so only dropping the reference here detaches it.
            mPresenter.onTakeView(null);
            mPresenter = null;
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mShowCountDownTimer) {
            getMenuInflater().inflate(R.menu.presence_sdk_menu_countdown, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mShowCountDownTimer) {
            menu.findItem(R.id.presence_sdk_login_countdown_item).setTitle(mCountDownValue).setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isIdentityLoginShown = true;
        if(!alreadyDidDisplay) {
            alreadyDidDisplay = true;
            // Always reported for HOST, whatever backend the intent carried.
            TMLoginApi.getInstance(this).notifyLoginWindowDidDisplay(TMLoginApi.BackendName.HOST);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isIdentityLoginShown = false;
    }

    void setShowCountDownTimer(boolean showCountDownTimer) {
        mShowCountDownTimer = showCountDownTimer;
    }

    void updateCountDownTimerValue(String time) {
        mCountDownValue = time;
        supportInvalidateOptionsMenu();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    void showLogInPage(final String oAuthUrl) {
        // The cookies named in DualLoginView.IDENTITY_LOGIN_COOKIES are blanked before each load,
        // along with the cache and history, so the page starts without them.
        clearCookies(getApplicationContext(), "https://.vendor.example");
        mOAuthWebView.clearCache(true);
        mOAuthWebView.clearHistory();

        // A fresh IdentityLoginModel is built on each call, so its redirect flag starts false.
        mOAuthWebView.setWebViewClient(mPresenter.getLoginModel());
        mOAuthWebView.setWebChromeClient(new ChromeClient());
        WebSettings settings = mOAuthWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        // WebView calls @JavascriptInterface methods on a background thread, so the work is posted
        // to the UI thread, where WebView methods may be called.
        Object handler = new Object() {
            @JavascriptInterface
            public void aIdentityLoginComplete(final String json, final String code) {
                mOAuthWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        String pageUrl = mOAuthWebView.getUrl();
                        // The bridge is visible to every loaded page, so a result counts only when
                        // the current page shares the login URL's scheme, host and port. Otherwise
                        // the activity stays open.
                        if (!isLoginOrigin(pageUrl, oAuthUrl)) {
                            Log.e(TAG, "Social login response ignored from page: " + pageUrl);
                            return;
                        }
                        Log.d(TAG, "Social login response received. code:" + code);
                        if (TextUtils.isEmpty(json)) {
                            Log.e(TAG, "Social login response is empty. code:" + code);
                            // Finishes without notifying the presenter, so neither success nor
                            // cancellation is reported.
                            finish();
                        } else {
                            // 10: create account flow, 20: reset password flow
                            if (flow == 10 || flow == 20) {
                                Log.d("FederatedLoginAPI", "federated login flow:: account created or password reset completed");
                            }
                            // The presenter stores the tokens before the activity finishes.
                            mPresenter.onIdentityLoginCompleted(json);
                            finish();
                        }
                    }
                });
            }
        };
        mOAuthWebView.addJavascriptInterface(handler, "AndroidFunction");

        mOAuthWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Loading starts one second after setup, on the UI thread.
                mOAuthWebView.loadUrl(oAuthUrl);
            }
        }, 1000);

    }

    /**
     * Ports compare as Uri reports them, which is -1 when absent, so an explicit :443 does not
     * match an implied one. A null scheme or host in the login URL returns false.
     */
    private static boolean isLoginOrigin(String pageUrl, String loginUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(loginUrl)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri login = Uri.parse(loginUrl);
        return login.getScheme() != null && login.getScheme().equalsIgnoreCase(page.getScheme())
                && login.getHost() != null && login.getHost().equalsIgnoreCase(page.getHost())
                && login.getPort() == page.getPort();
    }

    /**
     * Each override only logs and then defers to the default behavior.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.d(TAG, "WebView :: onShowCustomView()");
            super.onShowCustomView(view, callback);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            Log.d(TAG, "WebView :: onJsAlert() " + message);
            return super.onJsAlert(webView, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            Log.d(TAG, "WebView :: onJsPrompt() " + message);
            return super.onJsPrompt(webView, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
            Log.d(TAG, "WebView :: onJsConfirm() " + message);
            return super.onJsConfirm(webView, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d(TAG, "WebView :: onConsoleMessage() " + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    }

    @SuppressWarnings("deprecation")
    private void clearCookies(Context context, String url) {
        CookieSyncManager syncManager = null;
        // Below API 22, cookie changes go through CookieSyncManager. From API 22 on, flush
        // persists them.
        if (Build.VERSION.SDK_INT < 22) {
            syncManager = CookieSyncManager.createInstance(context);
            syncManager.startSync();
        }
        clearCookieByList(DualLoginView.IDENTITY_LOGIN_COOKIES, url);

        // Same condition as above, so syncManager is non-null whenever it is used here.
        if (Build.VERSION.SDK_INT < 22) {
            syncManager.stopSync();
            syncManager.sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }

    private void clearCookieByList(String[] list, String url) {
        for (String cookie : list) clearCookie(url, cookie);
    }

    private void clearCookie(String url, String key) {
        // Sets the named cookie to an empty value for the URL rather than expiring it.
        CookieManager.getInstance().setCookie(url, key + "=;");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also reached from the presenter when no configuration exists. super finishes the
        // activity before cancellation is reported.
        mPresenter.onIdentityLoginCancelled();
    }

}
