/*
 * Activity that shows one URL, passed in the intent extras, in a WebView under a toolbar that uses
 * the branding color. onCreate builds the toolbar and title handling and then calls loadPage.
 * Toolbar navigation and the home menu item both finish the activity. The back key inside the page
 * jumps through the WebView's own history, not one entry at a time.
 */
package com.dranotix.presencesdk.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranotix.presencesdk.R;

public final class SimpleWebView extends AppCompatActivity {
    private static final String TAG = "SimpleWebView";
    public static final String PARAM_URL = "simple_webView_URL";
    public static final String PARAM_TITLE = "simple_webView_TITLE";
    public static final String PARAM_TOKEN = "simple_webView_TOKEN";
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtils.changeStatusBarColor(getWindow(), this);
        setContentView(R.layout.presence_sdk_view_tmx_login_view);
        webView = findViewById(R.id.presence_sdk_login_webview);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When the page has history, back jumps size-1 entries at once. With four entries
                // and the current page last, stepsBack is -3, which lands on the first loaded
                // page.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    // Get the back-forward list
                    WebBackForwardList list = webView.copyBackForwardList();

                    // Find out how many steps back to go
                    int stepsBack = -(list.getSize() - 1);

                    // Go back the number of steps
                    Log.d(TAG, "going back by " + stepsBack);
                    if (webView.canGoBackOrForward(stepsBack)) {
                        webView.goBackOrForward(stepsBack);
                    }
                    // The key is consumed even when the jump is not possible, so the activity does
                    // not close while the WebView still has history.
                    return true;
                }
                // Without history the event falls through, and the activity's normal back handling
                // closes it.
                return false;
            }
        });
        Intent intent = getIntent();
        String url = intent.getStringExtra(SimpleWebView.PARAM_URL);
        String title = intent.getStringExtra(SimpleWebView.PARAM_TITLE);
        // White is the default for the arrow and title text. The dark theme switches both to
        // black, since they sit on the branding-colored toolbar.
        int colorId = getResources().getColor(R.color.presence_sdk_white);
        if (PresenceSdkThemeUtil.getTheme(SimpleWebView.this) == PresenceSdkTheme.DARK) {
            colorId = getResources().getColor(R.color.presence_sdk_tm_black);
        }

        final Toolbar toolbar = findViewById(R.id.presence_sdk_login_toolbar);
        toolbar.setBackgroundColor(PresenceSdkBrandingColor.getBrandingColor(this));

        final Drawable upArrow = getResources().getDrawable(R.drawable.presence_sdk_ic_arrow_back);
        upArrow.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);

        toolbar.setTitleTextColor(colorId);
        // With no title extra, the URL is shown first and is replaced by the page's own title once
        // the WebChromeClient receives it. An explicit title is kept for the whole session.
        if (TextUtils.isEmpty(title)) {
            toolbar.setTitle(url);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    toolbar.setTitle(title);
                }
            });
        } else {
            toolbar.setTitle(title);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Making the toolbar the action bar is what routes the home button through
        // onOptionsItemSelected below.
        setSupportActionBar(toolbar);
        loadPage(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    void loadPage(String url) {
        // History is cleared before loading, so the first entry of the back list is always the
        // page passed in the intent.
        webView.clearHistory();
        // A plain WebViewClient keeps link navigation inside this WebView and does not hand it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript and DOM storage are turned on so the loaded pages can run scripts and use web
        // storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.loadUrl(url);
    }
}
