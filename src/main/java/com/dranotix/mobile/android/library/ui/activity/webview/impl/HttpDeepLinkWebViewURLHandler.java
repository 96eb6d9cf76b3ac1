package com.dranotix.mobile.android.library.ui.activity.webview.impl;

import com.dranotix.mobile.android.library.ui.activity.webview.WebViewURLHandler;

/**
 * For pages opened with "isHttpDeepLinkSupported": web links that a screen of the app is
 * registered for open that screen; other pages load in the web view (the interface's handling).
 */
public class HttpDeepLinkWebViewURLHandler implements WebViewURLHandler {
}
