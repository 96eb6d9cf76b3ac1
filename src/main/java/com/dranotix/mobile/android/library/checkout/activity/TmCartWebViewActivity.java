/*
 * Shows a web page whose URL and title come from the launching intent, while listening to the cart
 * timer so that an expired cart shows the expired dialog. The WebViewClient sends close links to
 * finish, tel links to the dialer and mailto links to an email app, and loads other links inside
 * the same WebView. It updates the back/forward control panel after each finished page. The timer
 * listener is added in initView and onRestart and removed by cancelRequest, which onStop calls.
 * The WebView is created in code, placed in the layout container and torn down in onDestroy.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dranotix.android.shared.views.WebviewControlListener;
import com.dranotix.android.shared.views.WebviewControlPanel;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;

import timber.log.Timber;

public class TmCartWebViewActivity extends AbstractCartActivity implements WebviewControlListener {

    private static final String TICKET_PRICES_URL = "http://www.tickets.example/h/how-are-ticket-prices-determined.html?faq=1";
    private String mTitle;
    private WebView webView;
    private WebView mWebView;
    private WebviewControlPanel mWebviewControlPanel;
    private FrameLayout webviewContainer;
    /**
     * Counts page starts from 1; onPageStarted reads it before incrementing.
     */
    private int pageLoadCount = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_webview);
        setToolbar(findViewById(R.id.tool_bar));

        initView();

        setTitle(mTitle);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (CheckoutFactory.getCartManager()!= null) {
            CheckoutFactory.getCartManager().addCartTimerListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        cancelRequest();

        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    protected void onDestroy() {
        // Touch and client listeners are cleared and the WebView is removed from its container
        // before it is destroyed.
        super.onDestroy();

        mWebView.setOnTouchListener( null );
        mWebView.setWebViewClient( null );
        webviewContainer.removeAllViews();
        mWebView.destroy();
    }

    private void initView() {
        if (CheckoutFactory.getCartManager()!= null) {
            CheckoutFactory.getCartManager().addCartTimerListener(this);
        }
        webviewContainer = (FrameLayout) findViewById( R.id.web_container );
        // Built with this activity as its context, so popups of the page can attach to its window.
        // It is added to the container in code.
        mWebView = new WebView(this);
        webviewContainer.addView(mWebView);

        // Software rendering is used for this WebView instead of a hardware layer.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport fits pages to the screen width, and built-in zoom
        // controls allow pinch zoom.
        mWebView.getSettings().setLoadWithOverviewMode(true);
    	mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);

        mWebView.setOnTouchListener( new View.OnTouchListener() {
            // Touches request focus so text inputs in the page can take the keyboard; returning
            // false lets the WebView still handle the touch.
            public boolean onTouch( View v, MotionEvent event ) {
                switch ( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if ( !v.hasFocus() ) v.requestFocus();
                        break;
                }
                return false;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page refreshes the panel, since the back/forward history may have
                // changed, and hides any shield.
                updateWebviewControlPanel();
                dismissShield();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Example: the first start sees 1 and the second sees 2, so the shield appears
                // only when the third page start is the ticket prices page; the counter increments
                // on every start either way.
                if ( url.equals(TICKET_PRICES_URL) && pageLoadCount == 3 ) {
                    showShield();
                }
                pageLoadCount++;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the shield so a failed load does not leave it showing.
                dismissShield();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing closewebview anywhere closes the screen instead of loading.
                if (url != null && url.indexOf("closewebview") != -1) {
                    finish();
                } else if ( url.startsWith("tel:") && (url.length() > 6) ) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Timber.w(e, "No activity to handle dial intent");
                    }
                } else if ( (url.startsWith("http:") || url.startsWith("https:")) && url.indexOf( "accessibleseating.html" ) == -1 ) {
                    view.loadUrl(url);
                } else if ( url.startsWith("mailto:") ) {
                    MailTo mt = MailTo.parse(url);

                    Intent email = new Intent(android.content.Intent.ACTION_SEND);
                    email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                    email.putExtra(android.content.Intent.EXTRA_TEXT, mt.getBody());
                    email.putExtra(android.content.Intent.EXTRA_SUBJECT, mt.getSubject());
                    // Without a cc address, the extra is set to null.
                    email.putExtra(android.content.Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()});

                    email.setType("message/rfc822");
                    try {
                        startActivity(email);
                    } catch (ActivityNotFoundException e) {
                        Timber.w(e, "No activity to handle email intent");
                    }

                    view.reload(); // Cancel loading
                }
                else if ( url.indexOf( "accessibleseating.html" ) != -1 ) {
                    // Before the accessible seating page loads, focus is taken and the focus touch
                    // listener is installed again.
                    view.requestFocus(View.FOCUS_DOWN);
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_UP:
                                    if (!v.hasFocus())
                                        v.requestFocus();
                                    break;
                            }
                            return false;
                        }
                    });

                    view.loadUrl(url);
                }
                else {
                    view.loadUrl(url);
                }

                // Returning true for every URL cancels the WebView's own navigation; each load
                // happens through the explicit calls above.
                return true;
            }
        });

        // The launching intent must carry extras; both the URL and the title are read from the
        // same bundle.
        String url = getIntent().getExtras().getString( "BUNDLE_KEY_URL" );

        mTitle = getIntent().getExtras().getString( "BUNDLE_KEY_PAGE_TITLE" );

        Timber.i( "url={}" + url );
        mWebView.loadUrl(url);
        Timber.i( "url loaded" );

        getWebviewControlPanel();
    }

    private WebviewControlPanel getWebviewControlPanel() {
        if (mWebviewControlPanel == null) {
            // The field is set before updateWebviewControlPanel runs, so that method's calls back
            // into this getter return the panel instead of looking it up again.
            mWebviewControlPanel = (WebviewControlPanel) findViewById( R.id.webview_control_panel );
            mWebviewControlPanel.setOnClickListener( this );
            updateWebviewControlPanel();
        }
        return mWebviewControlPanel;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onExpired() {
        showExpiredTimerDialog();
    }

    /* ********************************* Implements WebviewControlListener ************************************/
    @Override
    public void onZoomIn() {
        mWebView.zoomIn();
    }

    @Override
    public void onZoomOut() {
        mWebView.zoomOut();
    }

    @Override
    public void onForwardClick() {
        if (mWebView.canGoForward())
            mWebView.goForward();
        // Panel state is recomputed after navigation so its buttons match the new history.
        updateWebviewControlPanel();
    }

    @Override
    public void onBackClick() {
        if (mWebView.canGoBack())
            mWebView.goBack();
        updateWebviewControlPanel();
    }

    private void updateWebviewControlPanel() {
        // The panel is visible only when there is history in either direction; each button is then
        // enabled separately.
        if ((mWebView.canGoBack() || mWebView.canGoForward())) {
            getWebviewControlPanel().showPanel();
        } else {
            getWebviewControlPanel().hidePanel();
        }

        getWebviewControlPanel().setEnableBackward(mWebView.canGoBack());
        getWebviewControlPanel().setEnableForward(mWebView.canGoForward());
    }

    @Override
    protected void cancelRequest() {
        // Removing the timer listener here pairs with adding it again in onRestart, since onStop
        // calls this method.
        super.cancelRequest();

        if (CheckoutFactory.getCartManager()!= null) {
            CheckoutFactory.getCartManager().removeCartTimerListener(this);
        }
    }
}
