// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud.analytics;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

/** Records page views in a bounded in-memory list. */
public final class AnalyticsManager {
    private static final int MAX_PAGE_VIEWS = 50;
    private final Deque<String> pageViews = new ArrayDeque<>();

    public AnalyticsManager() {
    }

    public synchronized void trackPageView(String url, String title) {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (pageViews.size() == MAX_PAGE_VIEWS) {
            pageViews.removeFirst();
        }
        pageViews.addLast(url);
        Log.d("MCAnalytics", "Page view " + url + " (" + title + ")");
    }

    public synchronized int getPageViewCount() {
        return pageViews.size();
    }
}
