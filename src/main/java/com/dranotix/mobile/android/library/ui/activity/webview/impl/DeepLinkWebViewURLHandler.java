package com.dranotix.mobile.android.library.ui.activity.webview.impl;

import android.webkit.WebView;

import com.dranotix.mobile.android.library.ui.activity.AbstractActivity;
import com.dranotix.mobile.android.library.ui.activity.webview.WebViewURLHandler;

/**
 * The web view's default: web pages stay in the web view; only app links (ticketmaster:,
 * obrenor:) and the other schemes (tel:, geo:, mailto:) leave it.
 */
public class DeepLinkWebViewURLHandler implements WebViewURLHandler {

    @Override
    public <WebViewActivityType extends AbstractActivity> void handle(WebViewActivityType activity,
                                                                      WebView view, String url) {
        if (url != null && url.indexOf("closewebview") == -1
                && (url.startsWith("http:") || url.startsWith("https:"))) {
            view.loadUrl(url);
        } else {
            WebViewURLHandler.super.handle(activity, view, url);
        }
    }
}
