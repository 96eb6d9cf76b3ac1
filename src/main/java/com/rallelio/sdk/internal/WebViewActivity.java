/*
 * Hosts a WebView that loads the URL of the Link passed under EXTRA_LINK; createIntent builds the
 * matching intent. Without a link or URL the activity finishes at once. Back first walks the page
 * history before leaving the screen.
 */
package com.rallelio.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallelio.sdk.models.Link;

/**
 * Shows the web fallback of a merchant action inside the app.
 */
public class WebViewActivity extends Activity {

    static final String EXTRA_LINK = "extra_link";

    private WebView webView;

    public static Intent createIntent(Context context, Link link) {
        return new Intent(context, WebViewActivity.class).putExtra(EXTRA_LINK, link);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        Link link = getIntent().getParcelableExtra(EXTRA_LINK);
        // The content view is already set, so an empty WebView is shown briefly before finish.
        if (link == null || link.getUrl() == null) {
            finish();
            return;
        }
        if (link.getTitle() != null) {
            setTitle(link.getTitle());
        }
        webView.loadUrl(link.getUrl().toString());
    }

    @Override
    public void onBackPressed() {
        // Back goes one page back while there is history; only on the first page does it close the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
