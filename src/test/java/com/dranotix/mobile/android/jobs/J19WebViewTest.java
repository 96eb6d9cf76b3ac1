package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dranotix.mobile.android.library.ui.activity.HolidayDealsWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J19: a deals link opens the deals web view, which loads that page. */
@RunWith(RobolectricTestRunner.class)
public class J19WebViewTest {

    @org.junit.Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void dealsLinkLoadsItsPageInTheWebView() {
        String link = "https://deals.dranotix.com/summer";
        Intent deals = Jobs.deepLink(link);
        assertEquals(HolidayDealsWebViewActivity.class.getName(), deals.getComponent().getClassName());

        HolidayDealsWebViewActivity activity = Robolectric.buildActivity(HolidayDealsWebViewActivity.class, deals).setup().get();

        WebView webView = find(activity.getWindow().getDecorView());
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
