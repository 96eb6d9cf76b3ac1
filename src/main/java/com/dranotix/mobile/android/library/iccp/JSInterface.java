package com.dranotix.mobile.android.library.iccp;

/**
 * An object added to a WebView with addJavascriptInterface. getName() is the JavaScript global
 * the page calls it through.
 */
public interface JSInterface {

    String getName();
}
