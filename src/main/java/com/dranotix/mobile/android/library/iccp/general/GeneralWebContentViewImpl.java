/*
 * Builds and runs a full-screen web page screen for an activity, driven by the lifecycle it is
 * registered with. On create it inflates the data-bound layout, sets up the toolbar with a close
 * icon as the up button, and configures the WebView inside its pull-to-refresh container. While
 * started it observes the view model's title and URL. A new URL shows the refresh spinner, hides
 * the WebView and loads the page. The finished-loading client, reached through the proxy client,
 * stops the spinner and shows the page again. On stop it writes the WebView's current URL back to
 * the view model.
 */
package com.dranotix.mobile.android.library.iccp.general;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.databinding.IccpGeneralWebContentLayoutBinding;
import com.dranotix.mobile.android.library.iccp.JSInterface;
import com.dranotix.mobile.android.library.iccp.ProxyWebViewClient;

import java.lang.ref.WeakReference;

import timber.log.Timber;

class GeneralWebContentViewImpl implements GeneralWebContentView, LifecycleObserver {
    /**
     * Held weakly so this object does not keep the activity alive; create() skips all setup if the
     * activity is already gone.
     */
    @NonNull
    private final WeakReference<AppCompatActivity> activityRef;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    @NonNull
    private final GeneralWebContentViewModel viewModel;
    @NonNull
    private final TitleObserver titleObserver;
    @NonNull
    private final UrlObserver urlObserver;
    @NonNull
    private final FinishedLoadingObserver finishedLoadingObserver;
    /**
     * The one client set on the WebView; clients added here and the finished-loading observer are
     * handed to it.
     */
    @NonNull
    private final ProxyWebViewClient proxyWebViewClient;

    @Nullable
    private BackPressListener backPressListener;
    @Nullable
    private PullToRefreshListener pullToRefreshListener;
    @Nullable
    private ActionBar actionBar;
    /**
     * Null until create() runs with a live activity; every listener, observer,
     * addJavaScriptInterface and stop() read it, so they must only run after create().
     */
    @Nullable
    private IccpGeneralWebContentLayoutBinding binding;

    public GeneralWebContentViewImpl(@NonNull AppCompatActivity activity,
                                     @NonNull LifecycleOwner lifecycleOwner,
                                     @NonNull GeneralWebContentViewModel viewModel) {
        this.activityRef = new WeakReference<>(activity);
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
        this.titleObserver = new TitleObserver();
        this.urlObserver = new UrlObserver();
        this.finishedLoadingObserver = new FinishedLoadingObserver();
        this.proxyWebViewClient = new ProxyWebViewClient();

        this.proxyWebViewClient.addWebViewClient(finishedLoadingObserver);

        // Registering here makes the lifecycle call the annotated create, start, stop and destroy
        // methods below.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void create() {
        AppCompatActivity activity = activityRef.get();

        if (activity != null) {
            binding = DataBindingUtil.setContentView(activity, R.layout.iccp_general_web_content_layout);
            initToolbar(activity);
            initWebView();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void start() {
        // A newly added active LiveData observer gets the current value, so the latest title and
        // URL are applied on every start.
        viewModel.getTitle().observe(lifecycleOwner, titleObserver);
        viewModel.getUrl().observe(lifecycleOwner, urlObserver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void stop() {
        // Removed here because start() adds them again, so each start begins with fresh
        // registrations.
        viewModel.getTitle().removeObserver(titleObserver);
        viewModel.getUrl().removeObserver(urlObserver);

        // Stores the URL the WebView actually shows, which can differ from the one set after
        // in-page navigation.
        viewModel.setUrl(binding.webView.getUrl());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destroy() {
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    @Override
    public void addWebViewClient(@NonNull WebViewClient webViewClient) {
        // Goes through the proxy, so it works before or after the WebView exists.
        proxyWebViewClient.addWebViewClient(webViewClient);
    }

    @Override
    public void addJavaScriptInterface(@NonNull JSInterface jsInterface) {
        // Exposed to page scripts under the interface's own name; needs the binding, so only valid
        // after create().
        binding.webView.addJavascriptInterface(jsInterface, jsInterface.getName());
    }

    private void initToolbar(@NonNull AppCompatActivity activity) {
        activity.setSupportActionBar((Toolbar) binding.toolBar);
        actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            // Blank until TitleObserver delivers a title.
            actionBar.setTitle("");
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initWebView() {
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // File URLs may not read other file or cross-origin content.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Wide viewport with overview mode fits the page to the screen width; pinch zoom stays on
        // without on-screen zoom buttons.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Mixed content modes exist only from API 21; compatibility mode lets the WebView choose
        // which insecure subresources a secure page may load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        binding.webView.setWebViewClient(proxyWebViewClient);

        backPressListener = new BackPressListener();
        binding.webView.setOnKeyListener(backPressListener);
        binding.webView.setVisibility(View.VISIBLE);

        binding.webViewContainer.setColorSchemeResources(R.color.tm_rebrand_blue);
        pullToRefreshListener = new PullToRefreshListener();
        binding.webViewContainer.setOnRefreshListener(pullToRefreshListener);
        binding.webViewContainer.setVisibility(View.VISIBLE);
    }

    class BackPressListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Back is consumed; every other key and action returns false and
            // is left to the WebView. Example: after following one link, Back returns to the first
            // page; pressed again there, it sends ON_BACK_PRESSED.
            if (isBackPressed(event, keyCode)) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack();
                } else {
                    viewModel.sendAction(GeneralWebContentAction.ON_BACK_PRESSED);
                }

                return true;
            }

            return false;
        }

        private boolean isBackPressed(KeyEvent event, int keyCode) {
            return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
        }
    }

    class PullToRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            binding.webViewContainer.setRefreshing(true);
            // Hidden during reload; FinishedLoadingObserver shows it again and stops the spinner.
            binding.webView.setVisibility(View.INVISIBLE);
            binding.webView.reload();
        }
    }

    /**
     * Undoes the loading state set by a URL change or pull-to-refresh once any page finishes.
     */
    class FinishedLoadingObserver extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            binding.webViewContainer.setRefreshing(false);
            binding.webView.setVisibility(View.VISIBLE);
        }
    }

    class UrlObserver implements Observer<String> {
        @Override
        public void onChanged(@Nullable String url) {
            Timber.d("Loading: " + url);
            binding.webViewContainer.setRefreshing(true);
            binding.webView.setVisibility(View.INVISIBLE);
            binding.webView.loadUrl(url);
        }
    }

    class TitleObserver implements Observer<String> {
        @Override
        public void onChanged(@Nullable String title) {
            // Titles are dropped when the activity has no support action bar.
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }
}
