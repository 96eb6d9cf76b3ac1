/*
 * Shows a web page in a full-screen WebView after first setting a session cookie for the page's
 * domain. onCreated inflates the layout and a custom toolbar title view. initView then reads the
 * URL, page title and auth token from the launching intent's extras, picks a cookie domain from
 * the URL, stores the token as a SOTC cookie and only then loads the URL. Links followed inside
 * the page stay in the same view, and PDF links are routed through an online viewer. The toolbar
 * up button and the hardware back key both step back through the page history, and close the
 * activity once there is none.
 */
package com.dranotix.mobile.android.library.ui.activity.verifiedfan;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

public class VerifiedFanWebView extends VerifiedFanBaseActivity {

    /**
     * Prefix that makes a PDF open through an online document viewer; formatURL appends the target
     * URL as-is, without encoding it.
     */
    private static final String PDF_VIEWER = "https://docs.google.com/viewer?url=";

    /**
     * Assigned in initView; goBackInWebView reads it, so the back handling relies on initView
     * having run from onCreated.
     */
    private WebView webView;

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_verifiedfan_web_view);
        setToolbar(findViewById(com.dranotix.mobile.android.library.checkout.R.id.tool_bar));
        //Apply custom layout for toolbar title
        View rootView = getLayoutInflater().inflate(com.dranotix.mobile.android.library.checkout.R.layout.tm_toolbar_title_view, null);
        // The custom title view must be set here, before initView, because setCustomViewTitle
        // finds its title TextView through getCustomView().
        getSupportActionBar().setCustomView(rootView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initView();
    }

    @Override
    protected void cancelRequest() {
        //do nothing
    }

    @Override
    public void setToolbar(View view) {
        // The view is cast without a check, so the caller must pass a Toolbar.
        setSupportActionBar((Toolbar) view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void setCustomViewTitle(String title) {
        if (getSupportActionBar() != null) {
            // Assumes a custom view with an R.id.title child is already set; with no action bar
            // the title is left unchanged.
            TextView titleTextView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
            titleTextView.setText(title);
        }
    }

    private String formatURL(String url) {
        if (url.isEmpty()) {
            return "";
        } else if (url.endsWith("pdf")) {
            return PDF_VIEWER + url;
        }
        return url;
    }

    private static boolean isCanadianHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.endsWith(".ca");
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading shield shown in onPageStarted is hidden either when the page
                // finishes or when an error is reported, so a failed load does not leave it on
                // screen.
                dismissShield();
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

            // On API 21+ this overload is used and the URL is passed through formatURL.
            // Returning true stops the default navigation; the URL is loaded in this same view
            // instead.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(formatURL(request.getUrl().toString()));
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older overload for devices below API 21; it applies the same formatURL rewrite
                // and loads the link in this view.
                view.loadUrl(formatURL(url));
                return true;
            }
        });

        //load data
        Bundle bundle = getIntent().getExtras();
        // getExtras() is used without a null check, so the activity must be started with an extras
        // bundle.
        String url = bundle.getString("BUNDLE_KEY_URL");
        String pageTitle = bundle.getString("BUNDLE_KEY_PAGE_TITLE");
        String cookieURL = "";
        // The cookie domain comes from substring tests: "obrenor" picks Live Nation, and any
        // host ending in ".ca" picks the .ca domain. An empty url leaves cookieURL as "".
        if (!TmUtil.isEmpty(url)) {
            if (url.contains("obrenor")) {
                if (isCanadianHost(url)) {
                    cookieURL = ".obrenor.ca";
                } else {
                    cookieURL = ".obrenor.com";
                }
            } else {
                if (isCanadianHost(url)) {
                    cookieURL = ".ticketmaster.ca";
                } else {
                    cookieURL = ".dranotix.com";
                }
            }
        }

        // Defaults to an empty string, so with no token the cookie is set as "SOTC=" with no
        // value.
        String sotc = bundle.getString("BUNDLE_KEY_AUTH_TOKEN", "");
        setCustomViewTitle(pageTitle);
        // if we had a session variable we just needed to pass it in the cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21 the page load waits in the setCookie callback so that the request carries
        // the cookie, and flush() persists the store. Below API 21 setCookie has no callback, so
        // the URL is loaded right after it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setCookie(cookieURL, "SOTC=" + sotc, value -> webView.loadUrl(url));
            cookieManager.flush();
        } else {
            cookieManager.setCookie(cookieURL, "SOTC=" + sotc + ";");
            webView.loadUrl(url);
        }
    }

    /**
     * Shared by the up button and the back key: pages in history are popped first, and the
     * activity finishes only when the WebView has none left.
     */
    private void goBackInWebView() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home, is treated as back navigation and reported as handled.
        goBackInWebView();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key on ACTION_DOWN is consumed; other keys get the default handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            goBackInWebView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
