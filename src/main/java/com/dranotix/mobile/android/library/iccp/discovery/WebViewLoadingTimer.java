/*
 * Tracks a loading state for a WebView and an optional SwipeRefreshLayout, with a countdown that
 * ends the loading state if nothing else does. setWebView must come before any refresh or
 * setLoading call; setSwipeRefreshLayout also routes pull-to-refresh gestures to onRefresh, which
 * reloads the page and enters loading. setLoading(true) hides the web view, shows the spinner and
 * restarts the countdown. When the countdown finishes, loading ends and every listener still
 * reachable through the proxy is told about the timeout. Both views are held weakly, so each use
 * checks whether the view still exists.
 */
package com.dranotix.mobile.android.library.iccp.discovery;

import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class WebViewLoadingTimer implements SwipeRefreshLayout.OnRefreshListener {

    private final CountDownLoadingTimer countDownLoadingTimer;
    private final WebViewLoadingTimeoutListenerProxy listenerProxy;

    /**
     * Weak references keep this timer from holding the views alive; get() returns null once a view
     * is collected, and each use checks for that.
     */
    private WeakReference<WebView> webViewReference;
    private WeakReference<SwipeRefreshLayout> layoutReference;

    public WebViewLoadingTimer(int seconds) {
        countDownLoadingTimer = new CountDownLoadingTimer(seconds);
        listenerProxy = new WebViewLoadingTimeoutListenerProxy();
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout layout) {
        if (layout == null) { return; }
        // Registering this object means a pull gesture calls onRefresh, which reloads the page and
        // restarts the countdown.
        layout.setOnRefreshListener(this);
        layoutReference = new WeakReference<>(layout);
    }

    public void setWebView(WebView webView) {
        if (webView == null) { return; }
        webViewReference = new WeakReference<>(webView);
    }

    @Override
    public void onRefresh() {
        // setWebView must have been called before a refresh or setLoading, since the web view
        // reference is read without a null check.
        WebView webView = webViewReference.get();
        if (webView != null) {
            webView.reload();
        }
        setLoading(true);
    }

    /**
     * Listeners are held weakly by the proxy, so no strong reference to them is kept.
     */
    public void addListener(WebViewLoadingTimeoutListener listener) {
        listenerProxy.addListener(listener);
    }

    public void setLoading(boolean isLoading) {
        // The layout is optional: the reference stays null when setSwipeRefreshLayout was never
        // called or was given null.
        SwipeRefreshLayout swipeRefreshLayout = layoutReference != null ? layoutReference.get() : null;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isLoading);
        }
        WebView webView = webViewReference.get();
        if (webView != null) {
            webView.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        }

        // Cancelling first means setLoading(false) stops a pending timeout, and a repeated
        // setLoading(true) restarts the full countdown instead of keeping the old one.
        countDownLoadingTimer.cancel();
        if (isLoading) {
            countDownLoadingTimer.start();
        }
    }

    /**
     * Called from the countdown's onFinish, so the timeout listeners run after the spinner is
     * cleared and the web view is visible again.
     */
    private void setLoading(boolean isLoading, boolean performTimeoutAction) {
        setLoading(isLoading);

        if (performTimeoutAction) {
            listenerProxy.onWebViewLoadingTimeout();
        }
    }

    public interface WebViewLoadingTimeoutListener {
        void onWebViewLoadingTimeout();
    }

    class CountDownLoadingTimer extends CountDownTimer {

        public CountDownLoadingTimer(int seconds) {
            // The total is in milliseconds with one tick per second, for example 30 seconds gives
            // 30000 ms; the 1000L literal makes the multiplication use long.
            super(seconds * 1000L, 1000L);
        }

        @Override
        public void onTick(long l) {
            // This is where you would update a view to show the remaining time from "l"
        }

        @Override
        public void onFinish() {
            // Reaching the end of the countdown means loading was never ended by a
            // setLoading(false) call, so the state is reset and the timeout is reported.
            setLoading(false, true);
        }
    }

    class WebViewLoadingTimeoutListenerProxy implements WebViewLoadingTimeoutListener {

        /**
         * Used as a weak set: each listener is a key and every value is the same placeholder
         * object, so a listener drops out once nothing else references it, and adding it twice
         * keeps one entry.
         */
        private final WeakHashMap<WebViewLoadingTimeoutListener, Object> listenerReferences;
        private final Object fakeValue;

        public WebViewLoadingTimeoutListenerProxy() {
            listenerReferences = new WeakHashMap<>();
            fakeValue = new Object();
        }

        public void addListener(WebViewLoadingTimeoutListener listener) {
            if (listener == null) { return; }
            listenerReferences.put(listener, fakeValue);
        }

        @Override
        public void onWebViewLoadingTimeout() {
            for (WebViewLoadingTimeoutListener listener : listenerReferences.keySet()) {
                if (listener != null) {
                    listener.onWebViewLoadingTimeout();
                }
            }
        }
    }
}
