/*
 * Shows a deals page from a deep link in a WebView that is built in code and placed inside the
 * swipe-refresh layout. The URL comes from Branch referral params, a "URL" extra or the intent
 * data, in that order. The client drives the refresh spinner and records a page view for each
 * finished page. Event pages on one vendor host are handed to a separate ACTION_VIEW activity
 * instead of loading inline. Back and home step back through WebView history before leaving, and
 * onDestroy detaches and destroys the WebView.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.ActivityRequestCode;
import com.dranotix.mobile.android.library.deeplink.DealsDeepLink;
import com.dranotix.mobile.android.library.discover.delegate.DealsUtils;

import io.branch.referral.Branch;

import org.json.JSONException;

import timber.log.Timber;

@DealsDeepLink("{path}")
public class HolidayDealsWebViewActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private WebView webView = null;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String url = "";

    WebViewClient webViewClient = new WebViewClient() {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            getSwipeRefreshLayout().setRefreshing(true);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            getSwipeRefreshLayout().setRefreshing(false);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            getSwipeRefreshLayout().setRefreshing(false);
            // Fires on each onPageFinished callback, so every page reached inside the view is
            // tracked, not just the first one.
            DealsUtils.trackHolidayDealPageView(HolidayDealsWebViewActivity.this.getClass());
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Example: a link on that host whose URL contains "/event" starts a new ACTION_VIEW
            // activity, while a "/event" link on any other host loads inline. The url field is
            // overwritten with the handed-off link.
            if (!TmUtil.isEmpty(url) && ("www.vendor-site.example".equals(Uri.parse(url).getHost()) && url.contains("/event"))) {
                HolidayDealsWebViewActivity.this.url = url;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HolidayDealsWebViewActivity.this.url));
                // Tags the outgoing intent with a "Holiday Deals" extra.
                intent.putExtra("Holiday Deals", "fromDeals");
                startActivityForResult(intent,ActivityRequestCode.ACTIVITY_WEBVIEW);
            } else if (webView != null) {
                webView.loadUrl(url);
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.holiday_deals_webview);
        // This order works because setToolbar here does not read url.
        setToolbar(findViewById(R.id.tool_bar));
        retrieveURL();
        setupWebview();
    }

    /**
     * Same precedence as above: Branch canonical URL, then the "URL" extra, then intent data. On a
     * JSONException, url keeps its previous value.
     */
    private void retrieveURL() {
        if (Branch.isAutoDeepLinkLaunch(this)) {
            try {
                url = Branch.getInstance().getLatestReferringParams().getString("$canonical_url");
                Timber.i("HolidayDealsWebview url " + url);
            } catch (JSONException e) {
                Timber.e("ArtistUpcomingEventsActivity", e);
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

        // Created in code and added to the refresh layout; onDestroy removes it again before
        // destroying it.
        webView = new WebView(this);
        getSwipeRefreshLayout().addView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);

        webView.loadUrl(url);
        webView.pauseTimers();
        webView.resumeTimers();
    }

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

        // Home steps back if there is history. Otherwise it stops loading and calls
        // super.onBackPressed to leave. Unlike onBackPressed below, history is not cleared here,
        // and with no WebView the press only reaches super.
        if (item.getItemId() == android.R.id.home) {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    webView.stopLoading();
                    super.onBackPressed();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            } else {
                webView.clearHistory();
                webView.stopLoading();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        getSwipeRefreshLayout().setRefreshing(true);
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from its parent before it is destroyed.
        getSwipeRefreshLayout().removeAllViews();
        if (webView != null) {
            webView.destroy();
        }
    }

    public void setToolbar(View toolBar) {
        toolbar = (Toolbar) toolBar;

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }
}
