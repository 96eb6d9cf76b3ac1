package com.dranotix.mobile.android.library.ui.activity.webview.impl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dranotix.mobile.android.library.activity.DeepLinkDelegate;
import com.dranotix.mobile.android.library.checkout.deeplink.CheckoutDeepLinkModuleLoader;
import com.dranotix.mobile.android.library.deeplink.AppDeepLinkModuleLoader;
import com.dranotix.mobile.android.library.ui.activity.AbstractActivity;
import com.dranotix.mobile.android.library.ui.activity.webview.WebViewURLHandler;

import timber.log.Timber;

/**
 * For an inbox message shown in the web view: a web link opens the app screen registered for it,
 * otherwise the browser, so the message itself stays on screen. Other links are handled as
 * everywhere.
 */
public class InboxWebViewURLHandler implements WebViewURLHandler {

    @Override
    public <WebViewActivityType extends AbstractActivity> void handle(WebViewActivityType activity,
                                                                      WebView view, String url) {
        if (url == null || url.indexOf("closewebview") != -1
                || !(url.startsWith("http:") || url.startsWith("https:"))) {
            WebViewURLHandler.super.handle(activity, view, url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        DeepLinkDelegate deepLinkDelegate = new DeepLinkDelegate(new AppDeepLinkModuleLoader(),
                new CheckoutDeepLinkModuleLoader());
        if (!deepLinkDelegate.dispatchFrom(activity, intent).isSuccessful()) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Timber.w("No browser for inbox link " + url);
                view.loadUrl(url);
            }
        }
    }
}
