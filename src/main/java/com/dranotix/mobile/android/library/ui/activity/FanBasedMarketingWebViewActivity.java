/*
 * Shows a marketing web page in a WebView with a swipe-to-refresh spinner, a toolbar close/back
 * button and a JavaScript bridge to the app. onCreate resolves the URL first, because setToolbar
 * takes the title from its query string and setupWebview loads it, and only if its host passes the
 * domain check. The page calls back through the UnifiedWebListener methods, which forward
 * analytics to UalAnalyticsDelegate, report sign-in state and refresh the access token through
 * TokenRefreshListener. That listener reads the package-visible webView field. Back and home both
 * step back through WebView history before the activity closes.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.android.shared.Constants;
import com.dranotix.android.shared.dataservices.PresenceTokenManager;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.deeplink.FanBasedMarketingDeepLink;
import com.dranotix.mobile.android.library.tracking.ual.UalAnalyticsDelegate;
import com.dranotix.mobile.discovery.data.cart.Cart;
import com.dranotix.mobile.discovery.data.transaction.Product;
import com.dranotix.mobile.discovery.data.transaction.Transaction;
import com.dranotix.mobile.discovery.unified.UnifiedJsInterface;
import com.dranotix.mobile.discovery.unified.UnifiedWebListener;
import com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil;

import io.branch.referral.Branch;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

import timber.log.Timber;

@FanBasedMarketingDeepLink({"", "/{path}"})
public class FanBasedMarketingWebViewActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, UnifiedWebListener {

    // Package-visible so TokenRefreshListener can push login state into the page. Null until
    // setupWebview runs, which is why the handlers below check it.
    WebView webView = null;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    // Stays empty if none of the sources tried in retrieveURL supplies a URL.
    private String url = "";

    // Keeps the refresh spinner in step with page loads and switches the toolbar icon between back
    // and close.
    WebViewClient webViewClient = new WebViewClient() {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // turn on refreshing when new page starts
            getSwipeRefreshLayout().setRefreshing(true);
            // A null indicator falls back to the theme's up arrow when there is history to go back
            // through. The close icon is used on the first page, matching what handleClose does in
            // each case.
            if (view.canGoBack()) {
                getSupportActionBar().setHomeAsUpIndicator(null);
            } else {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // turn off refreshing if error occurs
            getSwipeRefreshLayout().setRefreshing(false);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // webpage finished loading, turn off refreshing
            getSwipeRefreshLayout().setRefreshing(false);
        }

        // Every link the page follows is loaded into this same WebView, and returning true tells
        // WebView the navigation is already handled.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webView != null) {
                webView.loadUrl(url);
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);
        // Must run before setToolbar and setupWebview, since both read url.
        retrieveURL();
        setToolbar(findViewById(R.id.tool_bar));
        setupWebview();
    }

    // Sources are tried in a fixed order: a Branch auto deep link's $canonical_url, then a "URL"
    // string extra, then the intent's data URI. A Branch launch wins even when a URL extra is
    // present. If the Branch params lack the key, the JSONException is logged and url keeps its
    // empty value.
    private void retrieveURL() {
        if (Branch.isAutoDeepLinkLaunch(this)) {
            try {
                url = Branch.getInstance().getLatestReferringParams().getString("$canonical_url");
                Timber.i("FanBasedMarketing url " + url);
            } catch (JSONException e) {
                Timber.e("FanBasedMarketingWebViewActivity", e);
            }
        } else if (getIntent() != null && getIntent().getStringExtra("URL") != null) {
            url = getIntent().getStringExtra("URL");
        } else {
            if (getIntent() != null && getIntent().getData() != null) {
                url = getIntent().getData().toString();
            }
        }
    }

    private void setupWebview() {
        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);

        // Exposes the bridge to page scripts under the name "android"; its calls arrive through
        // the UnifiedWebListener methods of this activity.
        webView.addJavascriptInterface(new UnifiedJsInterface(this), "android");

        // the page gets the native bridge, so only the sites of the deep links (FanBasedMarketingDeepLink) load
        String host = Uri.parse(url).getHost();
        // A URL with no host fails the null check, so the WebView stays blank.
        if (host != null && (CheckoutWebViewActivity.isHostInDomain(host, Constants.BRANCH_FAN_BASED_MARKETING_URL) || CheckoutWebViewActivity.isHostInDomain(host, "dranotix.com"))) {
            webView.loadUrl(url);
        }
        // Both calls act on every WebView in the process, and calling them back to back leaves the
        // timers running.
        webView.pauseTimers();
        webView.resumeTimers();
    }

    // Created lazily so the WebViewClient callbacks and onRefresh can reach the layout whenever
    // they fire. The first call also sets the spinner colours and registers this activity as the
    // refresh listener.
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        if (swipeRefreshLayout == null) {
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.tm_rebrand_blue, R.color.tm_rebrand_resale_magenta);
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        return swipeRefreshLayout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The activity finishes only when handleClose reports there is no page to go back to. The
        // super call runs in both cases.
        if (item.getItemId() == android.R.id.home) {
            if (handleClose()) {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (handleClose()) {
            super.onBackPressed();
        }
    }

    // Returns false after stepping back one page, which keeps the activity open. Returns true when
    // it should close, after clearing history and stopping any load. Also returns true when there
    // is no WebView.
    private boolean handleClose() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return false;
            } else {
                webView.clearHistory();
                webView.stopLoading();
            }
        }

        return true;
    }

    @Override
    public void onRefresh() {
        getSwipeRefreshLayout().setRefreshing(true);
        if (webView != null) {
            webView.reload();
        }
    }

    /* package */ final void onOAuthFetched() {
    }

    // The title comes from the URL's "title" query parameter: a URL ending in ?title=Deals shows
    // "Deals". Without that parameter the title is set to an empty string.
    public void setToolbar(View toolBar) {
        toolbar = (Toolbar) toolBar;

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            Uri uri = Uri.parse(url);
            String title = uri.getQueryParameter("title");
            if (title != null) {
                getSupportActionBar().setTitle(title);
            } else {
                getSupportActionBar().setTitle("");
            }
        }
    }

    @Override
    public void didPerformActionWith(@NotNull Map<String, String> map) {
        UalAnalyticsDelegate.trackAction(map);
    }

    @Override
    public void didViewPage(@NotNull Map<String, String> map) {
        UalAnalyticsDelegate.trackPageView(map);
    }

    @Override
    public void didAddToCart(@NonNull Cart cart, @NonNull List<Product> list, @NonNull Map<String, String> map) {
        UalAnalyticsDelegate.trackAddToCart(cart, list, map);
    }

    @Override
    public void didTransaction(@NonNull Transaction transaction, @NonNull List<Product> list, @NonNull Map<String, String> map) {
        UalAnalyticsDelegate.trackTransaction(transaction, list, map);
    }

    @Override
    public void onLoginStatusRequested() {
        // Answers the page's request with the locally stored sign-in flag.
        UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, MemberPreference.isSignedIn(this));
    }

    @Override
    public void onShowSignIn() {
        // Local member state is cleared before the sign-in screen opens. Its result returns
        // through onActivityResult.
        MemberPreference.signOut(getApplicationContext());
        Intent intent = LoginUtil.getSignInIntent(this);
        startActivityForResult(intent, 223);
    }

    @Override
    public void onUpdateLogin() {
        // The listener holds this activity and updates the page once the refresh succeeds or
        // fails.
        PresenceTokenManager.getInstance(getApplicationContext()).refreshAccessToken(new TokenRefreshListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only delegates to super; no result, including that of the sign-in request, is acted on
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
