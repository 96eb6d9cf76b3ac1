/*
 * Shows the signed-in user's events in a WebView, with a sign-in panel and a no-connection panel
 * as the alternatives. The view model supplies user, url and action values as LiveData. Observers
 * attached on ON_START and removed on ON_STOP react to those values by swapping the visible
 * containers, loading pages and toggling the refresh spinner. One ProxyWebViewClient carries page
 * callbacks, and a WebViewScrollTracker keeps the list's scroll offset across a visit to ticket
 * details. create must run before any observer fires or stop is called, since both use the binding
 * it inflates.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.android.shared.util.SmartUrlBase;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.databinding.IccpMyticketsFragmentBinding;
import com.dranotix.mobile.android.library.iccp.JSInterface;
import com.dranotix.mobile.android.library.iccp.ProxyWebViewClient;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class ICCPMyEventsViewImpl implements ICCPMyEventsView, LifecycleObserver {

    /**
     * Held weakly so this view does not keep the fragment alive; initToolbar skips toolbar setup
     * once the fragment has been cleared.
     */
    private final WeakReference<Fragment> fragmentRef;
    private final LifecycleOwner lifecycleOwner;
    private final ICCPMyEventsViewModel viewModel;
    private final UserObserver userObserver;
    private final UrlObserver urlObserver;
    private final ActionObserver actionObserver;
    private final FinishedLoadingObserver finishedLoadingObserver;
    private final SignInClickListener signInClickListener;
    /**
     * Registered as the WebView's only client in initWebView; FinishedLoadingObserver and clients
     * from addWebViewClient are added to it rather than set on the WebView directly.
     */
    private final ProxyWebViewClient proxyWebViewClient;

    /**
     * Null until create inflates the layout; the observers, listeners and stop all read it.
     */
    private IccpMyticketsFragmentBinding binding;
    private PullToRefreshListener pullToRefreshListener;
    private BackPressListener backPressListener;
    private ScrollTracker scrollTracker;

    public ICCPMyEventsViewImpl(Fragment fragment,
                                LifecycleOwner lifecycleOwner,
                                ICCPMyEventsViewModel viewModel) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
        userObserver = new UserObserver();
        urlObserver = new UrlObserver();
        actionObserver = new ActionObserver();
        finishedLoadingObserver = new FinishedLoadingObserver();
        signInClickListener = new SignInClickListener();

        proxyWebViewClient = new ProxyWebViewClient();
        // Added at construction, so page-finished handling is in place before the WebView loads
        // anything.
        proxyWebViewClient.addWebViewClient(finishedLoadingObserver);

        // Subscribes start, stop and destroy to the owner's lifecycle; destroy removes the
        // subscription again.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override
    public View create(LayoutInflater inflater,
                       @Nullable ViewGroup parent,
                       @Nullable Bundle bundle) {
        // Inflated with no parent and attachToParent false, so the caller attaches the returned
        // root itself.
        binding = DataBindingUtil.inflate(inflater,
                R.layout.iccp_mytickets_fragment, null, false);

        initToolbar();
        initWebView();
        initNotSignedInView();

        // Sent only after the toolbar, WebView and sign-in views are set up.
        viewModel.sendAction(ICCPMyEventsViewAction.ON_VIEW_CREATED);

        return binding.getRoot();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
        // Each observer is tied to lifecycleOwner, and on attach LiveData redelivers the value it
        // holds. That redelivery is why UserObserver filters out repeats.
        viewModel.getUser().observe(lifecycleOwner, userObserver);
        viewModel.getUrl().observe(lifecycleOwner, urlObserver);
        viewModel.getAction().observe(lifecycleOwner, actionObserver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
        // The url observer is removed before the current page is stored, so the stored value is
        // not delivered back while stopped. On the next start it reaches UrlObserver, which skips
        // it if the WebView still shows that page.
        viewModel.getAction().removeObserver(actionObserver);
        viewModel.getUrl().removeObserver(urlObserver);
        // Store the current url so it can be reloaded later
        viewModel.setUrl(binding.webView.getUrl());
        viewModel.getUser().removeObserver(userObserver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Unregisters so the owner's lifecycle stops holding this view after destruction.
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    @Override
    public void addWebViewClient(WebViewClient usersWebViewClient) {
        // Safe to call before create, since the proxy exists from construction.
        proxyWebViewClient.addWebViewClient(usersWebViewClient);
    }

    @Override
    public void addJavaScriptInterface(JSInterface jsInterface) {
        // Needs binding, so call it only after create; page scripts reach the interface under
        // jsInterface.getName().
        binding.webView.addJavascriptInterface(jsInterface, jsInterface.getName());
    }

    private void initToolbar() {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            // The host activity must be an AppCompatActivity for this cast and the support toolbar
            // to work.
            AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();

            activity.setSupportActionBar((Toolbar) binding.toolBar);

            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(R.string.tm_navigation_drawer_events_text);
                supportActionBar.setDisplayShowTitleEnabled(true);
                supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
                supportActionBar.setDisplayHomeAsUpEnabled(true);

            }
        }
    }

    private void initWebView() {
        WebSettings settings = binding.webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // Pages loaded from file URLs may not read other files or content from other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // setMixedContentMode exists only from Lollipop, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        binding.webView.setWebViewClient(proxyWebViewClient);

        backPressListener = new BackPressListener();
        // Back key presses on the WebView go to BackPressListener before the activity sees them.
        binding.webView.setOnKeyListener(backPressListener);
        binding.webView.setVisibility(View.VISIBLE);

        // Pull to refresh
        binding.webViewContainer.setColorSchemeResources(R.color.tm_rebrand_blue);
        pullToRefreshListener = new PullToRefreshListener();
        binding.webViewContainer.setOnRefreshListener(pullToRefreshListener);
        binding.webViewContainer.setVisibility(View.VISIBLE);

        // Tracking starts on here, is switched off when ticket details load and is switched back
        // on after a back navigation.
        scrollTracker = new WebViewScrollTracker(binding.webView);
        scrollTracker.startTracking();
    }

    private void initNotSignedInView() {
        binding.notSignedInText.setText(R.string.tm_signin_to_view_order);
        binding.notSignedInButton.setText(R.string.tm_log_in_button_label);
        binding.notSignedInButton.setOnClickListener(signInClickListener);
    }

    /**
     * The spinner and the WebView flip together. While loading, the WebView is hidden but still
     * keeps its space, because it is set INVISIBLE rather than GONE.
     */
    private void setLoading(boolean isLoading) {
        binding.webViewContainer.setRefreshing(isLoading);
        binding.webView.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Maps each distinct user state onto the page and the three containers.
     */
    class UserObserver implements Observer<ICCPMyEventsUser> {
        /**
         * Last user handled; comparing against it with equals drops repeated deliveries, such as
         * the redelivery on each ON_START.
         */
        private ICCPMyEventsUser previous;

        @Override
        public void onChanged(@Nullable ICCPMyEventsUser user) {
            if (user == null) return;

            if (user.equals(previous)) {
                Timber.i("User update - Skipping due to double delivery | %s", user.toString());
                return;
            }
            previous = user;

            // Re-posts the page currently shown. Because setUrl posts, UrlObserver gets the value
            // later and loads it only if the WebView's url by then differs.
            if (user.isNotConnected() || user.wasSignedIn()) {
                Timber.i("User update - Reloading page due to no connection or previous sign in | %s", user.toString());
                // Force reload of previous url
                viewModel.setUrl(binding.webView.getUrl());
            }

            // Clears the page on sign out, or while a pull-to-refresh is in progress.
            if (user.isSignedOut() || binding.webViewContainer.isRefreshing()) {
                Timber.i("User update - Loading blank due to sign out or refreshing | %s", user.toString());
                binding.webView.loadUrl("about:blank");
            }

            // Each container follows one user predicate: the WebView area follows isSignedIn, the
            // sign-in panel isSignedOut and the offline panel isNotConnected.
            boolean signedIn = user.isSignedIn();
            binding.webView.setVisibility(signedIn ? View.VISIBLE : View.GONE);
            binding.webViewContainer.setVisibility(signedIn ? View.VISIBLE : View.GONE);
            binding.notSignedInContainer.setVisibility(user.isSignedOut() ? View.VISIBLE : View.GONE);
            binding.notConnectedContainer.setVisibility(user.isNotConnected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loads each new non-empty url unless the WebView already shows it.
     */
    class UrlObserver implements Observer<String> {
        @Override
        public void onChanged(String url) {
            if (TextUtils.isEmpty(url))
                return;

            // Compares the raw value with the WebView's current url, before any conversion. For
            // example, the url stored in stop equals the current page, so returning to the screen
            // does not reload it.
            if (!url.equals(binding.webView.getUrl())) {
                Timber.i("Url update - Loading due to Url change | %s", url);
                setLoading(true);
                // Only convert the url if not loading "about:blank"
                if ("about:blank".equalsIgnoreCase(url)) {
                    binding.webView.loadUrl(url);
                } else {
                    binding.webView.loadUrl(new SmartUrlBase(url).getEDPICCP());
                }
            } else {
                Timber.i("Url update - Skipping due to same Url | %s", url);
            }
        }
    }

    /**
     * Handles actions posted through the view model; other actions are ignored here.
     */
    class ActionObserver implements Observer<ICCPMyEventsViewAction> {
        @Override
        public void onChanged(@Nullable ICCPMyEventsViewAction iccpMyEventsViewAction) {
            if (iccpMyEventsViewAction == null) return;

            switch (iccpMyEventsViewAction) {
                case ON_TICKET_LIST_LOADED:
                    setLoading(false);
                    break;

                case ON_TICKET_DETAILS_LOADED:
                    // Stops tracking on the details page, so scrolling there cannot overwrite the
                    // list position saved while tracking was on.
                    scrollTracker.storePositionAndStopTracking();
                    break;
            }
        }
    }

    /**
     * Ends the loading state when any page other than my events finishes. On the my-events page,
     * the loading state is cleared by ON_TICKET_LIST_LOADED in ActionObserver.
     */
    class FinishedLoadingObserver extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            SmartUrlBase smartUrl = new SmartUrlBase(url);
            // Keep the loading state while on the my events page
            if (!smartUrl.isMyEvents()) {
                setLoading(false);
            }
        }
    }

    class SignInClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            viewModel.sendAction(ICCPMyEventsViewAction.ON_SIGN_IN_PRESSED);
        }
    }

    /**
     * Reloads the current page converted through SmartUrlBase. With no page, or with about:blank,
     * there is nothing to reload, so the spinner the gesture started is stopped at once.
     */
    class PullToRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            String url = binding.webView.getUrl();
            if (!TextUtils.isEmpty(url) && !"about:blank".equalsIgnoreCase(url)) {
                setLoading(true);
                binding.webView.loadUrl(new SmartUrlBase(url).getEDPICCP());
            } else {
                setLoading(false);
            }
        }
    }

    /**
     * Steps back in WebView history and resumes scroll tracking so the saved list position comes
     * back. With no history, it posts ON_BACK_PRESSED instead.
     */
    class BackPressListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (isBackPressed(event, keyCode)) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack();
                    scrollTracker.restorePositionAndStartTracking();
                } else {
                    viewModel.sendAction(ICCPMyEventsViewAction.ON_BACK_PRESSED);
                }

                // Returning true consumes the back key-down so the activity does not also handle
                // it; key-up and other keys return false.
                return true;
            }

            return false;
        }

        private boolean isBackPressed(KeyEvent event, int keyCode) {
            return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
        }
    }
}
