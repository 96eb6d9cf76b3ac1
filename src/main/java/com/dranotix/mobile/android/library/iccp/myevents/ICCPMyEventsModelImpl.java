/*
 * Drives the my-events web page screen: it gives the view a WebViewClient and a JavaScript bridge,
 * reacts to user and action values published by the view model, and sends link taps to native
 * screens, modals, maps or the browser. The user and action observers are attached on ON_START and
 * removed on ON_STOP, so reactions run only while the owner is started. A new user value clears
 * cookies and blanks the page on sign-out or e-mail change, and on sign-in it requests an identity
 * cookie whose listener then picks the URL to load. Order details posted by the page replace
 * extraUrls, which later decides how receipt, print and transfer links open.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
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

import com.google.gson.Gson;
import com.dranotix.android.shared.util.SmartUrl;
import com.dranotix.android.shared.util.SmartUrlBase;
import com.dranotix.mobile.android.library.iccp.IdentityCookieManager;
import com.dranotix.mobile.android.library.iccp.JSInterface;
import com.dranotix.mobile.android.library.iccp.LocalizationHelper;
import com.dranotix.mobile.android.library.iccp.dialog.Dialog;
import com.dranotix.mobile.android.library.iccp.dialog.DialogFactory;
import com.dranotix.mobile.android.library.iccp.dialog.OpenInBrowserDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.SslErrorDialogListener;
import com.dranotix.mobile.android.library.iccp.myevents.tracking.ICCPMyEventsExtraUrls;
import com.dranotix.mobile.android.library.iccp.myevents.tracking.ICCPMyEventsTracker;
import com.dranotix.mobile.android.library.iccp.myevents.tracking.ICCPMyEventsWebOrderDetails;

import timber.log.Timber;

class ICCPMyEventsModelImpl implements ICCPMyEventsModel, LifecycleObserver {

    private final ICCPMyEventsView view;
    private final ICCPMyEventsViewModel viewModel;
    private final ICCPMyEventsNavigator navigator;
    private final ICCPMyEventsTracker tracker;
    private final DialogFactory dialogFactory;
    private final LocalizationHelper localizationHelper;
    /**
     * Page loaded after sign-in when no URL is saved or the e-mail changed; its host also marks a
     * link as belonging to the app.
     */
    private final String myTicketsDefaultUrl;
    private final LifecycleOwner lifecycleOwner;
    private final UserObserver userObserver;
    private final IdentityListener oauthListener;
    private final ActionObserver actionObserver;
    private final WebViewClient myTicketsClient;
    private final MyTicketsJSInterface myTicketsJS;
    /**
     * Written from the JavaScript bridge and read by link routing; it holds an empty set until the
     * page posts order details.
     */
    private ICCPMyEventsExtraUrls extraUrls;
    /**
     * At most one dialog is tracked, and showing a new one dismisses this one first.
     */
    private Dialog dialog;

    /**
     * Only three actions are handled here; the two ticket-loaded actions, which the bridge sends,
     * pass through without effect.
     */
    class ActionObserver implements Observer<ICCPMyEventsViewAction> {
        @Override
        public void onChanged(@Nullable ICCPMyEventsViewAction action) {
            // LiveData can deliver null, which is ignored.
            if (null == action) {
                return;
            }
            switch (action) {
                case ON_VIEW_CREATED:
                    view.addWebViewClient(myTicketsClient);
                    view.addJavaScriptInterface(myTicketsJS);
                    break;
                case ON_SIGN_IN_PRESSED:
                    navigator.openSignIn();
                    break;
                case ON_BACK_PRESSED:
                    navigator.goBack();
                    break;
            }
        }
    }

    /**
     * Called back once the identity cookie attempt ends: on success it chooses which URL to load,
     * and on failure it downgrades the user to signed out.
     */
    class IdentityListener implements IdentityCookieManager.IdentityCookieListener {
        @Override
        public void onIdentityCookieSet() {
            ICCPMyEventsUser user = viewModel.getUser().getValue();
            // The branches are tried in order: no saved URL, then an e-mail change, then the saved
            // URL. Example: previous e-mail a@x and current b@x loads the default page even when a
            // ticket page was saved.
            if (!viewModel.hasUrl()) {
                Timber.d("Used update - Loading default Url due to not having one | " + user.toString());
                viewModel.setUrl(myTicketsDefaultUrl);
            } else if (user.isEmailChanged()) {
                Timber.d("User update - Loading default Url due to e-mail change | " + user.toString());
                viewModel.setUrl(myTicketsDefaultUrl);
            } else {
                Timber.d("User update - Loading saved Url | " + user.toString());
                // The saved URL goes back through setUrl, so the reload takes the same path as the
                // other branches now that the cookie is set.
                viewModel.setUrl(viewModel.getUrl().getValue());
            }
        }

        @Override
        public void onIdentityCookieNotSet(IdentityCookieManager.Reason reason) {
            // SignedOut keeps the current user as its previous one, so the user observer sees the
            // change and clears cookies; if the user is already signed out, the same instance
            // comes back and the observer skips it.
            viewModel.setUser(ICCPMyEventsUser.SignedOut(viewModel.getUser().getValue()));
        }
    }

    public ICCPMyEventsModelImpl(
            LifecycleOwner lifecycleOwner,
            ICCPMyEventsView view,
            ICCPMyEventsViewModel viewModel,
            ICCPMyEventsNavigator navigator,
            ICCPMyEventsTracker tracker,
            DialogFactory dialogFactory,
            LocalizationHelper localizationHelper,
            String myTicketsDefaultUrl) {
        this.lifecycleOwner = lifecycleOwner;
        this.view = view;
        this.viewModel = viewModel;
        this.navigator = navigator;
        this.tracker = tracker;
        this.dialogFactory = dialogFactory;
        this.localizationHelper = localizationHelper;
        this.myTicketsDefaultUrl = myTicketsDefaultUrl;
        this.userObserver = new UserObserver();
        this.oauthListener = new IdentityListener();
        this.actionObserver = new ActionObserver();
        this.myTicketsClient = new MyTicketsWebViewClient();
        this.myTicketsJS = new MyTicketsJSInterface();
        // An empty set gives the link checks something to query before any order details arrive.
        this.extraUrls = new ICCPMyEventsExtraUrls.Builder().build();
        // From here on the owner drives start, stop and onDestroy, and onDestroy removes this
        // registration again.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
        // LiveData delivers the latest value again after each restart, and UserObserver's previous
        // field keeps that redelivery from repeating cookie work.
        viewModel.getUser().observe(lifecycleOwner, userObserver);
        viewModel.getAction().observe(lifecycleOwner, actionObserver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
        viewModel.getAction().removeObserver(actionObserver);
        viewModel.getUser().removeObserver(userObserver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    /**
     * Replaces any open dialog and shows the new one only while the owner is at least CREATED;
     * otherwise it is stored but not shown.
     */
    private void displayDialog(Dialog dialog) {
        dismissCurrentDialog();
        this.dialog = dialog;
        if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            this.dialog.show();
        }
    }

    private void dismissCurrentDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Handles each distinct user value. The two checks below are not exclusive: a signed-in user
     * with a changed e-mail first gets the cleanup, then the new cookie.
     */
    private class UserObserver implements Observer<ICCPMyEventsUser> {

        /**
         * Last user handled, compared with equals, which ignores e-mail case and the user's own
         * previous link.
         */
        private ICCPMyEventsUser previous;

        @Override
        public void onChanged(@Nullable ICCPMyEventsUser current) {
            if (null == current) {
                return;
            }
            // Example: a SignedIn user with A@x arriving after a signed-in a@x is equal, so it is
            // skipped.
            if (current.equals(previous)) {
                Timber.d("User update - Skipping due to double delivery | " + current.toString());
                return;
            }
            previous = current;
            if (current.isSignedOut() || current.isEmailChanged()) {
                Timber.d("User update - Removing all cookies due to sign out or e-mail change | " + current.toString());
                removeAllCookies();
                // Blanking the page drops what was shown for the old account before any new cookie
                // is set.
                viewModel.setUrl("about:blank");
            }
            if (current.isSignedIn()) {
                Timber.d("User update - Adding OAuth cookie due to sign in | " + current.toString());
                // A new manager is made for each sign-in, and its result comes back through
                // oauthListener, which loads the URL.
                new IdentityCookieManager()
                        .addListener(oauthListener)
                        .addIdentityCookie();
            }
        }

        private void removeAllCookies() {
            // removeAllCookies with a callback exists from API 21, and older systems use the
            // deprecated call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieManager.getInstance().removeAllCookie();
            }
        }
    }

    /**
     * Only methods marked JavascriptInterface can be called from page scripts, and WebView calls
     * them on a background thread of its own.
     */
    class MyTicketsJSInterface implements JSInterface {

        @JavascriptInterface
        public void onOrdersLoaded() {
            Timber.d("JavaScript.onOrdersLoaded()");
            // The action is sent first and the tracking event is recorded after it.
            viewModel.sendAction(ICCPMyEventsViewAction.ON_TICKET_LIST_LOADED);
            tracker.onTicketListDisplayed();
        }

        @JavascriptInterface
        public void onOrderDetailsDisplayed() {
            Timber.d("JavaScript.onOrderDetailsDisplayed()");
            viewModel.sendAction(ICCPMyEventsViewAction.ON_TICKET_DETAILS_LOADED);
        }

        @JavascriptInterface
        public void presentOrderDetails(String json) {
            Timber.d("JavaScript.presentOrderDetails()");
            // Bad JSON, or a failure while tracking or building, is logged and swallowed, and the
            // earlier extraUrls stay in place.
            try {
                ICCPMyEventsWebOrderDetails details = new Gson().fromJson(json, ICCPMyEventsWebOrderDetails.class);
                tracker.onTicketDetailsDisplayed(details);
                // Each set of order details rebuilds the extra URLs from scratch rather than
                // adding to the old set.
                extraUrls = new ICCPMyEventsExtraUrls.Builder()
                        .fromOrderDetails(details)
                        .build();
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        @Override
        public String getName() {
            return "android";
        }
    }

    /**
     * Both shouldOverrideUrlLoading overloads lead into one SmartUrl-based router. The other
     * callbacks only log, except SSL errors, which open a dialog.
     */
    class MyTicketsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return shouldOverrideUrlLoading(new SmartUrlBase(url));
        }

        /**
         * The request-based overload exists from API 24 and older systems call the string one, so
         * the lint API check is suppressed.
         */
        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return shouldOverrideUrlLoading(new SmartUrlBase(request.getUrl()));
        }

        /**
         * Returns false, letting the WebView load the link, only for a my-events link already in
         * its in-app form. Every other link is consumed: it goes to the view model, a native
         * screen, maps, or a dialog.
         */
        private boolean shouldOverrideUrlLoading(final SmartUrl url) {
            Timber.d("WebViewClient.shouldOverrideUrlLoading(" + url.toString() + ")");
            // A link on the app's own host segment, or on the market site this page loads, is the app's own.
            if (url.isWww() && (url.isTicketMaster() || Uri.parse(url.toString()).getHost().equals(Uri.parse(myTicketsDefaultUrl).getHost()))) {
                // A my-events link not yet in the in-app form is rewritten to it and loaded
                // through the view model instead.
                if (url.isMyEvents()) {
                    if (url.isEDPICCP()) return false;
                    viewModel.setUrl(url.getEDPICCP());
                } else if (url.isVenue()) {
                    navigator.openVenueDetails(url.getVenueId());
                } else if (url.isArtist()) {
                    navigator.openArtistDetails(url.getArtistId());
                } else {
                    // The remaining app links are checked against the order's URLs in this order:
                    // receipt, print, transfer. Print links go to the browser, and the rest open
                    // in a titled modal.
                    String string = url.toString();
                    if (extraUrls.isReceiptUrl(string)) {
                        navigator.openModal(localizationHelper.getOrderReceiptTitle(), url);
                    } else if (extraUrls.isPrintUrl(string)) {
                        navigator.openBrowser(url);
                    } else if (extraUrls.isTransferUrl(string)) {
                        navigator.openModal(localizationHelper.getTicketTransferTitle(), url);
                    } else {
                        navigator.openModal(localizationHelper.getDefaultTitle(), url);
                    }
                }
            } else if (url.isGoogleMap()) {
                navigator.openMaps(url);
            } else {
                // For any other link the user is asked before it leaves the app.
                openInBrowser(url);
            }
            return true;
        }

        private void openInBrowser(final SmartUrl url) {
            displayDialog(dialogFactory.createOpenInBrowserDialog(new OpenInBrowserDialogListener() {
                @Override
                public void openInBrowserAccepted() {
                    navigator.openBrowser(url);
                }

                @Override
                public void openInBrowserDenied() {
                    // do nothing
                }
            }));
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            Timber.d("WebViewClient.onPageStarted(" + url + ")");
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Timber.d("WebViewClient.onPageFinished(" + url + ")");
        }

        @Override
        public void onReceivedError(WebView webView, int code, String message, String url) {
            Timber.d("WebViewClient.onReceivedError(" + code + " - " + message + " - " + url + ")");
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            Timber.d("WebViewClient.onReceivedError(" + error.getErrorCode() + " - " + error.getDescription() + " - " + request.getUrl() + ")");
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
            Timber.d("WebViewClient.onReceivedHttpError(" + response.getStatusCode() + " - " + response.getReasonPhrase() + " - " + request.getUrl() + ")");
        }

        /**
         * The handler is kept by the dialog callbacks and settled only when the user picks an
         * option; the message is built from the primary error code.
         */
        @Override
        public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, final SslError error) {
            Timber.d("WebViewClient.onReceivedSslError(" + error.getPrimaryError() + ")");
            displayDialog(dialogFactory.createSSLErrorDialog(localizationHelper.createSslErrorMessage(error.getPrimaryError()), new SslErrorDialogListener() {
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

}
