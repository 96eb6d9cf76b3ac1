/*
 * WebView that passes each scroll change to every registered ScrollTracker and adds a
 * vertical-only scrollTo. Trackers are weak keys, so a tracker referenced nowhere else drops out
 * without being removed; every map value is the one shared placeholder object.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.WeakHashMap;

public class ScrollTrackedWebView extends WebView implements ScrollTrackedView {
    private final WeakHashMap<ScrollTracker, Object> scrollTrackers = new WeakHashMap<>();
    private final Object fakeValue = new Object();

    public ScrollTrackedWebView(Context context) {
        super(context);
    }

    public ScrollTrackedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTrackedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollTrackedWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        for (ScrollTracker scrollTracker : scrollTrackers.keySet()) {
            // Passes only the new and old vertical offsets; horizontal ones are dropped.
            scrollTracker.onScroll(t, oldt);
        }
    }

    @Override
    public void scrollTo(int y) {
        // Keeps x at 0, so scrollTo(240) means scrollTo(0, 240).
        scrollTo(0, y);
    }

    @Override
    public void addScrollTracker(ScrollTracker scrollTracker) {
        scrollTrackers.put(scrollTracker, fakeValue);
    }

    @Override
    public void removeScrollTracker(ScrollTracker scrollTracker) {
        scrollTrackers.remove(scrollTracker);
    }
}
