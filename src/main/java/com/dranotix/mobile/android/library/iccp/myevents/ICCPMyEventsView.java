/*
 * The screen side of the model: create builds the view, and the two add methods receive the client
 * and bridge the model attaches on ON_VIEW_CREATED.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.dranotix.mobile.android.library.iccp.JSInterface;

interface ICCPMyEventsView {
    View create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    void addWebViewClient(WebViewClient client);
    void addJavaScriptInterface(JSInterface jsInterface);
}
