/*
 * An activity that shows a login page in a WebView and passes its lifecycle to a TmxLoginPresenter
 * built for the backend named in the intent. onCreate themes the toolbar, wires the back key and
 * attaches itself to the presenter. The presenter then calls showLogInPage, which clears cookies,
 * cache and history and loads the URL, with the presenter's login model handling page events. The
 * presenter can also turn on a countdown shown as a menu item and push new text to it. onDestroy
 * detaches the view and drops the presenter, and closing through the home button reports the login
 * as cancelled.
 */
package com.dranotix.presencesdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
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
 * Activity for handling Logins
 */
public final class TmxLoginView extends AppCompatActivity {
    private static final String TAG = "TmxLoginView";
    private static final String EXPRESSION_SESSION = "express:sess";
    private static final String EXPRESSION_SESSION_SIG = "express:sess.sig";
    private static final String SESSION_SIG = "session.sig";
    private static final String SESSION = "session";
    private static final String ARCHTICS_COOKIE_URL = "https://auth.sso-service.example";
    private static final String SID_COOKIE = "connect.sid";

    /**
     * Receives the login page; its WebViewClient is the presenter's login model, set in
     * showLogInPage.
     */
    WebView mOAuthWebView;
    TmxLoginPresenter mPresenter;
    /**
     * Text shown in the countdown menu item; it is applied only in onPrepareOptionsMenu.
     */
    String mCountDownValue;
    boolean mShowCountDownTimer;

    /**
     * Makes the "login window did display" notice fire once per activity instance, even though
     * onResume runs on every return to the foreground.
     */
    private boolean alreadyDidDisplay = false;

    static {
        // Enable Vector drawable support on pre-Lollipop Android version
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final PresenceSdkTheme sdkTheme;
        int toolbarTextColor;
        int upDrawableColor;

        // Change status bar color
        CommonUtils.changeStatusBarColor(getWindow(), this);

        setContentView(R.layout.presence_sdk_view_tmx_login_view);

        mOAuthWebView = (WebView) findViewById(R.id.presence_sdk_login_webview);
        // Back key returns to the first page of the web view history
        mOAuthWebView.setOnKeyListener((view, keyCode, event) -> {
            // The key is consumed only for BACK when there is history, so other keys, and BACK on
            // the first page, fall through to the default handling.
            boolean consumed = false;
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mOAuthWebView.canGoBack()) {
                int size = mOAuthWebView.copyBackForwardList().getSize();
                // The jump is relative to the current entry; with four entries and the last one
                // current, size 4 gives -3, which lands on the first page.
                int steps = -(size - 1);
                Log.d(TAG, "going back by " + steps);
                // If the jump would go past the start, for example after earlier back steps,
                // nothing moves but the key is still consumed.
                if (mOAuthWebView.canGoBackOrForward(steps)) {
                    mOAuthWebView.goBackOrForward(steps);
                }
                consumed = true;
            }
            return consumed;
        });

        sdkTheme = PresenceSdkThemeUtil.getTheme(TmxLoginView.this);
        // The dark theme gets a black arrow and title, the other themes a white one, drawn on the
        // branding-colored toolbar.
        if (sdkTheme == PresenceSdkTheme.DARK) {
            upDrawableColor = getResources().getColor(R.color.presence_sdk_tm_black);
        } else {
            upDrawableColor = getResources().getColor(R.color.presence_sdk_white);
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.presence_sdk_login_toolbar);
        toolbar.setBackgroundColor(PresenceSdkBrandingColor.getBrandingColor(this));

        toolbar.setTitle(R.string.presence_sdk_title_login);
        Drawable upDrawable = getResources().getDrawable(R.drawable.presence_sdk_ic_arrow_back);
        // SRC_ATOP tints only the arrow's opaque pixels, so its shape is kept.
        upDrawable.setColorFilter(upDrawableColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upDrawable);
        toolbarTextColor = upDrawableColor;
        toolbar.setTitleTextColor(toolbarTextColor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
        // A non-empty title passed in the intent replaces the default login title set above.
        String title = getIntent().getStringExtra("simple_webView_TITLE");
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }

        // The same intent extra is read again in onResume to say which backend's login window was
        // shown.
        TMLoginApi.BackendName backendName =
                (TMLoginApi.BackendName) getIntent().
                        getSerializableExtra("Backend_Name_Key");

        if (mPresenter == null) {
            mPresenter = new TmxLoginPresenter(backendName);
        }

        // Attaching the view lets the presenter drive the WebView and the countdown through the
        // package-private methods below.
        mPresenter.onTakeView(this);

        final MainView mainView = PresenceSDK.getPresenceSDK(this).getMainView();
        if (mainView != null) {
            // Hides any error banner on the SDK's main view while the login page is up; there may
            // be no main view, hence the null check.
            mainView.hideErrorBanner();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!alreadyDidDisplay) {
            alreadyDidDisplay = true;
            TMLoginApi.getInstance(this).notifyLoginWindowDidDisplay(
                    (TMLoginApi.BackendName) getIntent().getSerializableExtra("Backend_Name_Key"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // The activity is finished before the presenter learns of the cancel.
            mPresenter.onLoginCancelled();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching before dropping the reference keeps the presenter from calling into a
        // destroyed activity.
        mPresenter.onTakeView(null);
        mPresenter = null;
    }

    /**
     * Overwrites each named session cookie with an empty value, so a new login page starts with no
     * earlier session.
     */
    public void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().setCookie("oauth.sso-service.example", SID_COOKIE + "=");
            CookieManager.getInstance().setCookie(ARCHTICS_COOKIE_URL, SID_COOKIE + "=");
            CookieManager.getInstance().setCookie(ARCHTICS_COOKIE_URL, SESSION + "=");
            CookieManager.getInstance().setCookie(ARCHTICS_COOKIE_URL, SESSION_SIG + "=");
            CookieManager.getInstance().setCookie(ARCHTICS_COOKIE_URL, EXPRESSION_SESSION + "=");
            CookieManager.getInstance().setCookie(ARCHTICS_COOKIE_URL, EXPRESSION_SESSION_SIG + "=");
            // On API 22 and later, flush writes the changes to storage at once.
            CookieManager.getInstance().flush();
        } else {  //noinspection deprecation
            // Older versions need CookieSyncManager: changes made between startSync and stopSync
            // are written by sync.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager.getInstance().setCookie("oauth.sso-service.example", SID_COOKIE + "=");
            CookieManager.getInstance().setCookie(ARCHTICS_COOKIE_URL, SID_COOKIE + "=");
            CookieManager.getInstance().setCookie(ARCHTICS_COOKIE_URL, SESSION + "=");
            CookieManager.getInstance().setCookie(ARCHTICS_COOKIE_URL, SESSION_SIG + "=");
            CookieManager.getInstance().setCookie(ARCHTICS_COOKIE_URL, EXPRESSION_SESSION + "=");
            CookieManager.getInstance().setCookie(ARCHTICS_COOKIE_URL, EXPRESSION_SESSION_SIG + "=");
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The countdown item exists only if the flag was set when the menu was built; invalidating
        // the menu rebuilds it, so a later change takes effect then.
        if (mShowCountDownTimer) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.presence_sdk_menu_countdown, menu);

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mShowCountDownTimer) {
            // This lookup relies on onCreateOptionsMenu having inflated the countdown menu, which
            // happens under the same flag.
            MenuItem item = menu.findItem(R.id.presence_sdk_login_countdown_item);
            item.setTitle(mCountDownValue).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    void setShowCountDownTimer(boolean showTimer) {
        mShowCountDownTimer = showTimer;
    }

    void updateCountDownTimerValue(String value) {
        mCountDownValue = value;
        // Invalidating the menu makes the framework call onPrepareOptionsMenu again, which shows
        // the new value.
        supportInvalidateOptionsMenu();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void showLogInPage(String logInURL) {
        // Cookies, cache and history are cleared before loading, so no earlier session is reused
        // and the back key cannot return to pages from before this login.
        clearCookies(TmxLoginView.this);

        // Clear the cache and history
        mOAuthWebView.clearCache(true);
        mOAuthWebView.clearHistory();

        mOAuthWebView.setWebViewClient(mPresenter.getLoginModel());
        // JavaScript is turned on only here, just before the login URL loads.
        mOAuthWebView.getSettings().setJavaScriptEnabled(true);
        mOAuthWebView.loadUrl(logInURL);
    }
}
