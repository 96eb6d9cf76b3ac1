/*
 * Drives the web content screen through lifecycle callbacks. On create it attaches a logging
 * WebViewClient; for a signed-in member it requests an identity cookie, and the base URL is loaded
 * only after the cookie manager reports the cookie set, otherwise the page is about:blank. Between
 * start and stop it observes view-model actions, and both back and close blank the page before
 * closing. Each resume blanks the page again if the member is no longer signed in. SSL errors open
 * a dialog; at most one dialog is tracked, a dialog requested below STARTED waits for the next
 * start, and stop dismisses and forgets it.
 */
package com.dranotix.mobile.android.library.iccp.general;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.library.iccp.IdentityCookieManager;
import com.dranotix.mobile.android.library.iccp.LocalizationHelper;
import com.dranotix.mobile.android.library.iccp.dialog.Dialog;
import com.dranotix.mobile.android.library.iccp.dialog.DialogFactory;
import com.dranotix.mobile.android.library.iccp.dialog.SslErrorDialogListener;

import timber.log.Timber;

class GeneralWebContentModelImpl implements GeneralWebContentModel, LifecycleObserver {

    private final LifecycleOwner lifecycleOwner;
    private final GeneralWebContentView view;
    private final GeneralWebContentViewModel viewModel;
    private final GeneralWebContentNavigator navigator;
    private final DialogFactory dialogFactory;
    private final LocalizationHelper localizationHelper;

    /**
     * One client instance for the model's lifetime, attached to the view in create.
     */
    private final GeneralWebContentWebViewClient client;
    private final CookieListener cookieListener;
    private final IdentityCookieManager cookieManager;
    private final ActionObserver actionObserver;

    private Dialog dialog;

    public GeneralWebContentModelImpl(LifecycleOwner owner, GeneralWebContentView view, GeneralWebContentViewModel viewModel, GeneralWebContentNavigator navigator, DialogFactory dialogFactory, LocalizationHelper localizationHelper) {
        this.lifecycleOwner = owner;
        this.view = view;
        this.viewModel = viewModel;
        this.navigator = navigator;
        this.dialogFactory = dialogFactory;
        this.localizationHelper = localizationHelper;

        client = new GeneralWebContentWebViewClient();
        cookieListener = new CookieListener();
        // Cookie results arrive through CookieListener, which is the only place the base URL is
        // loaded.
        cookieManager = new IdentityCookieManager().addListener(cookieListener);
        actionObserver = new ActionObserver();

        // Registration makes the annotated methods below run on lifecycle events; destroy removes
        // it again.
        owner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void create() {
        view.addWebViewClient(client);
        // The base URL is not loaded here: for a signed-in member it waits for the cookie
        // callback, and a signed-out member gets about:blank straight away.
        if (MemberPreference.isSignedIn(SharedToolkit.getApplicationContext())){
            cookieManager.addIdentityCookie();
        }else {
            viewModel.setUrl("about:blank");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void start() {
        // The observer is added on every start and removed on every stop, so actions only reach
        // the model while the screen is started.
        viewModel.getAction().observe(lifecycleOwner, actionObserver);
        // Only a dialog stored by displayDialog while below STARTED can be present here, because
        // stop clears the field.
        if (dialog != null) {
            dialog.show();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resume() {
        // Sign-in is checked again on every resume, so returning after signing out elsewhere
        // blanks the page.
        if(!MemberPreference.isSignedIn(SharedToolkit.getApplicationContext())){
            viewModel.setUrl("about:blank");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void stop() {
        // The dialog is dismissed and cleared, so it is not shown again on the next start.
        dismissCurrentDialog();
        viewModel.getAction().removeObserver(actionObserver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destroy() {
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    class CookieListener implements IdentityCookieManager.IdentityCookieListener {

        @Override
        public void onIdentityCookieSet() {
            // The base URL from the intent is loaded only once the identity cookie is in place.
            viewModel.setUrl(viewModel.getBaseUrl());
        }

        @Override
        public void onIdentityCookieNotSet(IdentityCookieManager.Reason reason) {
            // Every failure reason is handled the same way: the page is blanked.
            viewModel.setUrl("about:blank");
        }
    }

    class ActionObserver implements Observer<GeneralWebContentAction> {

        @Override
        public void onChanged(@Nullable GeneralWebContentAction generalWebContentAction) {
            if (generalWebContentAction == null) { return; }

            // Both actions blank the page before closing; any other action value is ignored.
            switch (generalWebContentAction) {
                case ON_BACK_PRESSED:
                    viewModel.setUrl("about:blank");
                    navigator.close();
                    break;
                case ON_CLOSE_PRESSED:
                    viewModel.setUrl("about:blank");
                    navigator.close();
                    break;
            }
        }
    }

    /**
     * Logs page and error events; the SSL error callback is the only one that also changes state,
     * by showing a dialog.
     */
    class GeneralWebContentWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            Timber.d("WebViewClient.onPageStarted(" + url + ")");
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Timber.d("WebViewClient.onPageFinished(" + url + ")");
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            Timber.d("WebViewClient.onReceivedError(" + errorCode + " - " + description + " - " + failingUrl + ")");
        }

        @Override
        @SuppressLint("NewApi")
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            Timber.d("WebViewClient.onReceivedError(" + error.getErrorCode() + " - " + error.getDescription() + " - " + request.getUrl() + ")");
        }

        @Override
        @SuppressLint("NewApi")
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            Timber.d("WebViewClient.onReceivedHttpError(" + errorResponse.getStatusCode() + " - " + errorResponse.getReasonPhrase() + " - " + request.getUrl() + ")");
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Timber.d("WebViewClient.onReceivedSslError(" + error.getPrimaryError() + ")");
            // The SSL dialog replaces any dialog already being tracked.
            displayDialog(dialogFactory
                    .createSSLErrorDialog(localizationHelper.createSslErrorMessage(error.getPrimaryError()), new SslErrorDialogListener() {
                        @Override
                        public void continueOnSSLError() {
                            Timber.d("WebViewClient.continueOnSslError()");
                            handler.cancel();
                        }

                        @Override
                        public void abortOnSSLError() {
                            Timber.d("WebViewClient.abortOnSslError()");
                            handler.cancel();
                        }
                    }));
        }
    }

    /**
     * The current dialog is dismissed first, so at most one dialog is tracked at a time.
     */
    private void displayDialog(Dialog dialog) {
        dismissCurrentDialog();

        this.dialog = dialog;
        // Below STARTED the dialog is stored but not shown until start. The next
        // dismissCurrentDialog still dismisses and clears it.
        if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            this.dialog.show();
        }
    }

    /**
     * Clearing the field lets start skip showing a dialog that was already dismissed.
     */
    private void dismissCurrentDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
