/*
 * Shows one web page in a WebView with pull-to-refresh, driven by the URL, title and mode flags in
 * the launching intent's extras. onCreated inflates the layout and calls initView. initView sets
 * up the WebView and installs a client that sends every navigation to the chosen
 * WebViewURLHandler. It then picks that handler from the extras and starts the first load. loadUrl
 * turns the refresh spinner on, and the client turns it off when a load finishes or fails. In
 * cart-flow mode, the lifecycle callbacks send local broadcasts of cart activity actions. The
 * static linkUrls rewires links in other text so they open here.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.android.shared.preferences.CheckoutPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.cart.TmCartActivityAction;
import com.dranotix.mobile.android.library.ui.activity.webview.WebViewURLHandler;
import com.dranotix.mobile.android.library.ui.activity.webview.impl.DeepLinkWebViewURLHandler;
import com.dranotix.mobile.android.library.ui.activity.webview.impl.HttpDeepLinkWebViewURLHandler;
import com.dranotix.mobile.android.library.ui.activity.webview.impl.InboxWebViewURLHandler;
import com.dranotix.mobile.android.library.util.WebViewUtil;

import timber.log.Timber;

/**
 * Three ways to launch
 * 1. for general web view:
 * launch with 2 parameters : URL, PAGE_TITLE
 * 2. for the cart flow:
 * launch with 3 parameters: URL, PAGE_TITLE and STARTED_FROM_CART (boolean)
 * 3. for VIP Package tickets (Top Pick tickets)
 * launch with 3 parameters: URL, PAGE_TITLE, and isFromVIPPakage (boolean)
 */
public class WebViewActivity extends AbstractActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Log tag used by the WebViewClient callbacks.
     */
    private static final String TAG_WEBCLIENT = "WebClient";
    private WebView webView;
    /**
     * Shell-view form of the "URL" extra, set once in initView. Every pull-to-refresh reloads this
     * value, not the page the user has since moved to.
     */
    String url;
    /**
     * Bound lazily by getSwipeRefreshLayout and null until that getter first runs, so code should
     * go through the getter.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    private String title;
    /**
     * Read from the STARTED_FROM_CART extra. It gates every cart broadcast in onPause, onResume
     * and onPostResume.
     */
    private boolean startedFromCartFlow;
    /**
     * Only changes the title sent to tracking, never the toolbar.
     */
    private boolean isVipPackageTickets = false;

    //default strategy when can not resolve url
    private WebViewURLHandler urlHandler = new DeepLinkWebViewURLHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // The layout must be set before initView looks up the webview and swipe refresh views by
        // id.
        setContentView(R.layout.webview);
        setToolbar(findViewById(R.id.tool_bar));
        initView();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button leaves straight away, even when the WebView has history, unlike
        // hardware back.
        if (item.getItemId() == android.R.id.home) {
            // Stop loading the page's resources immediately when leaving.
            if (webView != null) {
                webView.stopLoading();
            }

            // Calls the superclass back handling directly, so this class's history-walking
            // onBackPressed is skipped.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Hardware back first steps back through WebView history. It closes the activity only when
        // no earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Stop loading the page's resources immediately when leaving.
            if (webView != null) {
                webView.stopLoading();
            }

            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Detaching the client drops its reference to this activity. If webView was never
            // assigned, the NullPointerException is swallowed so destroy still completes.
            webView.setWebViewClient(null);
            webView = null;
        } catch (NullPointerException npe) {

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (startedFromCartFlow) {
            Timber.i("WebViewActivity onPause() isFinishing()= " + isFinishing());
            // FINISHING is sent when the activity is going away for good and PAUSING otherwise, so
            // receivers can tell a final exit from a pause. The action string is the enum's
            // toString.
            TmCartActivityAction action = isFinishing() ?
                    TmCartActivityAction.CART_ACTIVITY_FINISHING :
                    TmCartActivityAction.CART_ACTIVITY_PAUSING;

            Intent intent = new Intent(action.toString());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * Replaces every URLSpan in the given text with a span over the same range whose click opens
     * this activity with that URL. The Spannable is changed in place and returned.
     */
    public static Spanned linkUrls(Spannable text) {

        // Replace each URLSpan with one that opens its url in this activity.
        int text_length = text.length();
        // getSpans returns an array up front, so removing and adding spans inside the loop does
        // not disturb the iteration.
        for (URLSpan span : text.getSpans(0, text_length, URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The old span is removed before the new one is set on the same start and end, leaving
            // one URLSpan per range.
            text.removeSpan(span);

            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    // Only a TextView is handled, because the fallback title comes from its text.
                    if (!(widget instanceof TextView)) {
                        return;
                    }

                    // Try to get the span that matches current span and then fire an intent
                    // that opens the current url overriding title if one was passed as a tag
                    TextView textView = (TextView) widget;
                    // Finds this span among the view's current URL spans so its range in the
                    // displayed text can be read.
                    for (URLSpan span : textView.getUrls()) {
                        if (span.equals(this)) {
                            String title;
                            // A String tag on the view overrides the title. Otherwise the linked
                            // text becomes the title, so a link over "Help" opens a page titled
                            // "Help".
                            if (widget.getTag() instanceof String) {
                                title = widget.getTag().toString();
                            } else {
                                Spannable text = (Spannable) textView.getText();
                                title = text
                                        .subSequence(text.getSpanStart(span), text.getSpanEnd(span))
                                        .toString();
                            }

                            // Only URL and PAGE_TITLE are passed, so the page opens in general
                            // mode with the default deep-link handler.
                            Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
                            intent.putExtra("URL", span.getURL());
                            intent.putExtra("PAGE_TITLE", title);
                            widget.getContext().startActivity(intent);
                            break;
                        }
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return text;
    }

    @Override
    public void showShield() {
        getSwipeRefreshLayout().setRefreshing(true);
    }

    @Override
    public void dismissShield() {
        getSwipeRefreshLayout().setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the original url field.
        loadUrl();
    }


    private void loadUrl() {
        // The spinner is hidden again by onPageFinished, onReceivedError or onReceivedSslError in
        // the client.
        showShield();
        webView.loadUrl(url);
    }


    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // The first call also sets the colours and registers this activity as refresh listener.
        // initView reaches it through loadUrl and showShield, which enables pull-to-refresh.
        if (swipeRefreshLayout == null) {

            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.tm_rebrand_blue, R.color.tm_rebrand_resale_magenta);
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        return swipeRefreshLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startedFromCartFlow) {
            // Even when the cart was abandoned, RESUMING is broadcast before the activity
            // finishes.
            boolean userAbandonedCart = CheckoutPreference.getUserAbandonedCart(this);
            Timber.i("WebViewActivity onResume() userAbandonedCart " + userAbandonedCart);
            // onResume is called before onPostResume, sending RESUMING action
            Intent intent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMING.toString());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            if (userAbandonedCart) {
                this.finish();
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (startedFromCartFlow) {
            // Sent after the RESUMING broadcast from onResume, so receivers see RESUMING then
            // RESUMED.
            Intent intent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMED.toString());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        // JavaScript and DOM storage are enabled. Overview mode with a wide viewport fits the page
        // to the screen width, and pinch zoom works with the on-screen zoom buttons hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // Request focus on touch so the page can receive input
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested on press and release so page inputs can take the keyboard.
                // Returning false lets the WebView still handle the touch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            /**
             * Number of page loads still running, used to decide when the
             * refresh indicator can be hidden.
             */
            private int running = 0;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start resets the count to one rather than adding to it.
                running = 1;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If all 'running' loads have finished, we can now hide the swipe refresh layout
                if (--running == 0) {
                    dismissShield();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Only logs each resource, with no effect on loading.
                Log.i(TAG_WEBCLIENT, "onLoadResource called:" + url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e(TAG_WEBCLIENT, "onReceivedSslError:" + error.toString());
                // Cancelling stops the load of the page with the certificate error. The spinner is
                // hidden here directly.
                handler.cancel();
                dismissShield();
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                // Only logs the request.
                Log.i(TAG_WEBCLIENT, "onReceivedClientCertRequest:" + request.toString());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The spinner is hidden on any reported error, including errors for a page's
                // sub-resources.
                dismissShield();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                // Each navigation raises the running count and goes to urlHandler. Returning true
                // stops the WebView from loading it itself, so the handler decides where the URL
                // goes.
                running++;
                urlHandler.handle(WebViewActivity.this, view, urlString);
                return true;
            }


        });

        //Disable long click
        webView.setOnLongClickListener((v) -> true);
        // Long presses are consumed and disabled, so no selection or context menu appears.
        webView.setLongClickable(false);

        // Extras are assumed present; a launch without extras fails on the next line.
        Bundle bun = getIntent().getExtras();

        url = bun.getString("URL");
        // The URL is converted by WebViewUtil before the first load, and the converted form is
        // what refresh reloads.
        url = WebViewUtil.getShellViewUrl(url);
        title = bun.getString("PAGE_TITLE");
        // getBoolean yields false when the extra is absent.
        startedFromCartFlow = bun.getBoolean("STARTED_FROM_CART");

        //set Title from bun.
        if (!TmUtil.isEmpty(title)) {
            // The toolbar title is set only for a non-empty PAGE_TITLE.
            setTitle(title);
        }

        isVipPackageTickets = bun.getBoolean("isFromVIPPakage", false);
        //set "title" variable for tracking purpose
        if (isVipPackageTickets) {
            // Runs after setTitle, so the toolbar keeps the passed title while tracking gets the
            // fixed label.
            title = "Webview: Top Picks EDP";
        }

        boolean isInboxItemContent = bun.getBoolean("isInboxItemContent", false);
        // The inbox flag wins; the HTTP deep-link flag is checked only when it is false. With
        // neither flag, the default handler stays.
        if (isInboxItemContent) {
            urlHandler = new InboxWebViewURLHandler();
        } else {
            boolean isHttpDeepLinkSupported = bun.getBoolean("isHttpDeepLinkSupported", false);

            if (isHttpDeepLinkSupported) {
                urlHandler = new HttpDeepLinkWebViewURLHandler();
            }
        }

        // Runs last, so the handler and flags are settled before the first navigation can reach
        // the client.
        loadUrl();
    }

    @Override
    protected TrackerParams getTrackerParams() {
        TrackerParams trackerParams = new TrackerParams();
        trackerParams.setWebViewPageTitle("Webview");
        // The PAGE_TITLE value, or the VIP label, is reported in the modules-available field.
        trackerParams.setModulesAvailable(title);
        return trackerParams;
    }

    @Override
    protected void cancelRequest() {

    }
}
