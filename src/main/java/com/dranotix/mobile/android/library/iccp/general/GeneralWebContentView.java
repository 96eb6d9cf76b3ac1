package com.dranotix.mobile.android.library.iccp.general;

import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.dranotix.mobile.android.library.iccp.JSInterface;

/**
 * The web page of the general web content screen.
 */
public interface GeneralWebContentView {

    /**
     * Adds a client next to the ones already added; every client sees the page events.
     */
    void addWebViewClient(@NonNull WebViewClient webViewClient);

    void addJavaScriptInterface(@NonNull JSInterface jsInterface);
}
