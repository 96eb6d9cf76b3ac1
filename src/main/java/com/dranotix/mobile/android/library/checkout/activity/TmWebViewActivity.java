/*
 * Shows a web page in a WebView that this activity builds and owns, with the URL, title and cart
 * flag taken from intent extras. onCreated sets up the toolbar and then calls initView, which
 * loads the page and binds the back/forward control panel. The WebViewClient sends some link
 * schemes to other apps, loads the rest in place, and refreshes the panel after each page. When
 * the activity was started from the cart flow, each lifecycle step is broadcast locally, and the
 * activity closes if the user has abandoned the cart. The static linkUrls turns a text's URL links
 * into links that open this activity.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.CheckoutPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.WebviewControlListener;
import com.dranotix.android.shared.views.WebviewControlPanel;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.cart.TmCartActivityAction;

import timber.log.Timber;

public class TmWebViewActivity extends TmAbstractActivity implements WebviewControlListener {
    private FrameLayout webContainer;
    private WebView webView;
    private WebviewControlPanel webviewControlPanel;
    private String title;
    /**
     * Set once in initView from isNavigationAvailable. Even when true, the panel is shown only
     * while there is history to move through.
     */
    private boolean isControlPanelEnabled;
    /**
     * Read from the STARTED_FROM_CART extra, so it is false when that extra is absent. It gates
     * every broadcast in onPause, onResume and onPostResume.
     */
    private boolean startedFromCartFlow;

    @Override
    protected void cancelRequest() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, because the toolbar, the web
        // container and the control panel all come from it.
        setContentView(R.layout.tm_activity_webview);
        setToolbar( findViewById(R.id.tool_bar) );

        View mCustomView = getLayoutInflater().inflate(R.layout.tm_toolbar_title_view, null);

        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Runs last, because it needs web_container, webview_control_panel and the action bar,
        // which are set up above.
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (startedFromCartFlow) {
            Timber.d("TmWebViewActivity onPause() isFinishing()=" + isFinishing());

            // isFinishing tells listeners whether the activity is leaving for good (FINISHING) or
            // only going to the background (PAUSING).
            TmCartActivityAction action = isFinishing() ? TmCartActivityAction.CART_ACTIVITY_FINISHING : TmCartActivityAction.CART_ACTIVITY_PAUSING;
            Intent intent = new Intent(action.toString());
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (startedFromCartFlow) {
            // The preference is read again on every resume. If it is set, the RESUMING broadcast
            // still goes out first, and then the caller receives RESULT_CODE_USER_LEFT_CART.
            boolean userAbandonedCart = CheckoutPreference.getUserAbandonedCart(this);
            Timber.d("TmWebViewActivity onResume() userAbandonedCart=" + userAbandonedCart);

            Intent intent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMING.toString());
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);

            if (userAbandonedCart) {
                setResult(TmActivityResultCode.RESULT_CODE_USER_LEFT_CART);
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (startedFromCartFlow) {
            // onPostResume runs after onResume, so listeners always get RESUMING before RESUMED.
            Intent intent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMED.toString());
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener and client are cleared and the view is detached before destroy, so no page
        // callback reaches the activity after that point.
        if (webView != null) {
            webView.setOnTouchListener(null);
            webView.setWebViewClient(null);
            webContainer.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Replaces each URLSpan in s with a subclass that has the same URL and range, and returns the
     * same object changed in place. A text with no URL spans comes back unchanged.
     */
    public static Spanned linkUrls(Spannable s) {
        int end = s.length();
        URLSpan[] currentSpans = s.getSpans(0, end, URLSpan.class);
        for (URLSpan urlSpan : currentSpans) {
            int spanStart = s.getSpanStart(urlSpan);
            int spanEnd = s.getSpanEnd(urlSpan);
            s.removeSpan(urlSpan);

            s.setSpan(new URLSpan(urlSpan.getURL()) {
                @Override
                public void onClick(View view) {
                    TextView textView = (TextView) view;
                    URLSpan[] urlSpans = textView.getUrls();
                    for (URLSpan span : urlSpans) {
                        // The click handler finds its own span among the TextView's URL spans, so
                        // it can read that span's range from the text being shown.
                        if (span.equals(this)) {

                            //displayed (outputted) text
                            String text;

                            //get text via tag
                            if(view.getTag() instanceof String) {
                                // A String tag on the view takes the place of the link text as the
                                // page title.
                                text = view.getTag().toString();
                            }
                            else { //get text from spannable
                                // The cast needs the TextView's text to be Spannable, for example
                                // after linkUrls has been applied to text set as spannable.
                                Spannable roSpannable = (Spannable) textView.getText();
                                int start  = roSpannable.getSpanStart(span);
                                int end = roSpannable.getSpanEnd(span);
                                text = roSpannable.subSequence(start, end).toString();
                            }

                            //start new activity
                            Context ctx = view.getContext();
                            Intent intent = new Intent(ctx, TmWebViewActivity.class);

                            Bundle b = new Bundle();
                            // These keys are the same ones initView reads to load the page and set
                            // its title.
                            b.putString("BUNDLE_KEY_URL", span.getURL());
                            b.putString("BUNDLE_KEY_PAGE_TITLE", text);

                            intent.putExtras(b);
                            ctx.startActivity(intent);

                            break;
                        }
                    }
                }
            }, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return s;
    }

    public void initView() {

        webContainer = (FrameLayout) findViewById(R.id.web_container);
        // The WebView uses this activity as its context. It is added to
        // web_container here and removed again in onDestroy.
        webView = new WebView(this);
        webContainer.addView(webView);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);

        // The listener returns false, so the WebView still handles every touch. It only makes sure
        // the view has focus on press and release.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
            // Back/forward history can change with each finished page, so the panel is refreshed
            // here. The shield shown in onPageStarted is removed here.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateWebviewControlPanel();
                dismissShield();
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showShield();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the shield on failure, because onPageStarted already showed it.
                dismissShield();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.indexOf("closewebview") != -1) {
                    finish();
                } else if (url.startsWith("tel:") && url.length() > 6) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Timber.w(e, "No activity to handle dial intent");
                    }
                } else if ((url.startsWith("http:") || url.startsWith("https:")) && url.indexOf("accessibleseating.html") == -1) {
                    view.loadUrl(url);
                } else if (url.startsWith("geo:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("mailto:")) {
                    // The mailto link becomes an ACTION_SEND intent. CC is passed as an array only
                    // when the link has one, and the message/rfc822 type offers email apps.
                    MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo()});
                    i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    i.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[] { mt.getCc() });
                    i.setType("message/rfc822");
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Timber.w(e, "No activity to handle email intent");
                    }
                    view.reload();
                } else if(url != null && url.indexOf("accessibleseating.html") != -1 ) {
                    view.requestFocus(View.FOCUS_DOWN);
                    // For the accessible-seating page, the same focus-on-touch listener is set
                    // again before the page loads.
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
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
                    view.loadUrl(url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Extras are required here, because the Bundle is used without a null check.
        String url = bundle.getString("BUNDLE_KEY_URL");

        title = bundle.getString("BUNDLE_KEY_PAGE_TITLE");
        startedFromCartFlow = bundle.getBoolean("STARTED_FROM_CART");

        setCustomActionBarTitle(title);
        // Decided before loading, so the first updateWebviewControlPanel call already sees the
        // final flag.
        setControlPanelEnabled(isNavigationAvailable(url));

        Timber.i("url=" + url);
        webView.loadUrl(url);
        Timber.i("url loaded");

        // Called for its side effect: it binds the panel and its click listener right away rather
        // than on the first page event.
        getWebviewControlPanel();
    }

    /**
     * The field is assigned before updateWebviewControlPanel runs, so that method's calls back
     * into this getter return the cached panel instead of recursing.
     */
    public WebviewControlPanel getWebviewControlPanel() {
        if (webviewControlPanel == null) {
            webviewControlPanel = (WebviewControlPanel) findViewById(R.id.webview_control_panel);
            webviewControlPanel.setOnClickListener(this);
            updateWebviewControlPanel();
        }
        return webviewControlPanel;
    }

    /**
     * The tracking parameters carry only the page title from the extras.
     */
    protected TrackerParams getTrackerParams() {
        TrackerParams params = new TrackerParams();
        params.setWebViewPageTitle(title);
        return params;
    }

     @Override
     public void onZoomIn() {
        webView.zoomIn();
     }

    @Override
    public void onZoomOut() {
        webView.zoomOut();
    }

    @Override
    public void onForwardClick() {
        // The panel is refreshed even when there is no page to move to, so the button states
        // follow the current history.
        if (webView.canGoForward()) {
            webView.goForward();
        }
        updateWebviewControlPanel();
    }

    @Override
    public void onBackClick() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
        updateWebviewControlPanel();
    }

    public void updateWebviewControlPanel() {
        // For example, on the first page canGoBack and canGoForward are both false, so the panel
        // stays hidden even when it is enabled. The enabled state of each button is set apart from
        // visibility.
        if (isControlPanelEnabled() && (webView.canGoBack() || webView.canGoForward())) {
            getWebviewControlPanel().showPanel();
        } else {
            getWebviewControlPanel().hidePanel();
        }
        getWebviewControlPanel().setEnableBackward(webView.canGoBack());
        getWebviewControlPanel().setEnableForward(webView.canGoForward());
    }

    /**
     * used to determine if other URL navigation buttons should be shown
     * @param url
     * @return boolean
     */
    private boolean isNavigationAvailable(String url) {
        if (url == null) {
            return false;
        }
        // The comparison is an exact string match, so a URL that differs only in its query string
        // still enables navigation.
        return !url.equals(AppPreference.getResetPasswordUrl(getApplicationContext()));
    }

    private void setControlPanelEnabled(boolean controlPanelEnabled) {
        this.isControlPanelEnabled = controlPanelEnabled;
    }

    private boolean isControlPanelEnabled() {
        return this.isControlPanelEnabled;
    }
}
