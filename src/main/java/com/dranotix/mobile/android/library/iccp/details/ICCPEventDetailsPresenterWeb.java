/*
 * Wraps another event-details presenter and adds web-page behaviour. When the lifecycle starts, it
 * installs a JavaScript bridge, a WebViewClient and a WebChromeClient on the view's WebView. It
 * passes each callback to the wrapped presenter first and handles it itself only when that
 * presenter returns false. A stack of Page values, created on ON_CREATE and fed by page events
 * from JavaScript, drives tracking and the back behaviour. Link clicks are sent to native venue,
 * artist, checkout or sign-in screens, reloaded as the in-app event page, or offered to the
 * external browser.
 */
package com.dranotix.mobile.android.library.iccp.details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.util.MarketHelper;
import com.dranotix.android.shared.util.SmartUrl;
import com.dranotix.android.shared.util.SmartUrlBase;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.iccp.JSInterface;
import com.dranotix.mobile.android.library.iccp.LocalizationHelper;
import com.dranotix.mobile.android.library.iccp.dialog.OpenInBrowserDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.SslErrorDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.WebConfirmDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.WebErrorDialogListener;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTracker;
import com.dranotix.mobile.android.library.iccp.tracking.Page;

import java.util.Stack;

import timber.log.Timber;

public class ICCPEventDetailsPresenterWeb implements ICCPEventDetailsPresenter, WebErrorDialogListener, LifecycleObserver {

    /**
     * Every call goes to this presenter first. It also supplies the view, model, navigator,
     * tracker and localization helper used throughout this class.
     */
    private final ICCPEventDetailsPresenter base;

    /**
     * Checkout URL kept when the user had to sign in first, so that onActivityResult can pass it
     * back to startLoginOrCheckout. It stays null until the sign-in branch sets it.
     */
    private String url;
    /**
     * Bridge object exposed to page scripts; a new one is made on each start.
     */
    private ICCPJSAndroidDetailsInterface jsAndroid;
    /**
     * Pages the web content reports as open, with the current one on top. It is created on
     * ON_CREATE, so it must exist before any bridge, back or browser-dialog callback reads it.
     */
    private Stack<Page> pageHistory;

    ICCPEventDetailsPresenterWeb(@NonNull ICCPEventDetailsPresenter base) {
        this.base = base;
        // Because of this registration, create, start and destroy are driven by the lifecycle of
        // the wrapped presenter's owner rather than by a caller.
        base.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        this.pageHistory = new Stack<>();
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
        // The bridge and clients are attached before the wrapped presenter starts. If that start
        // loads a page, the load is therefore already intercepted.
        initWebView();
        base.start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Unregisters so the owner stops calling this observer after destruction.
        getLifecycleOwner().getLifecycle().removeObserver(this);
    }

    @Override
    public boolean onOptionHomeSelected() {
        // When the wrapped presenter does not handle home, it acts like back and is then reported
        // as handled.
        boolean result = base.onOptionHomeSelected();
        if(!result){
            onBackPressed();
            result = true;
        }
        return result;
    }

    @Override
    public boolean onOptionCalendarSelected() {
        return base.onOptionCalendarSelected();
    }

    @Override
    public boolean onOptionShareSelected() {
        return base.onOptionShareSelected();
    }

    @Override
    public boolean onBackPressed() {
        // The fallback order is: step back in the WebView's own history; else reload if the top
        // page is TICKET_OFFERS rather than leave; else close the screen. For example, with no
        // WebView history and a stack of TICKET_LIST, TICKET_OFFERS, the page is reloaded. Back is
        // always reported as consumed.
        boolean result = base.onBackPressed();
        if(!result){
            if(getView().getWebView().canGoBack()) {
                getView().getWebView().goBack();
            }
            else if(!pageHistory.isEmpty() && Page.TICKET_OFFERS.is(pageHistory.peek())) {
                getView().getWebView().reload();
            }
            else{
                getNavigator().closeEventDetails();
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean result = base.onActivityResult(requestCode, resultCode, intent);
        // Only the two OK result codes resume; any other code leaves result false for the caller.
        // The stored url is retried, so after a successful sign-in the user goes on to checkout.
        if(!result && (resultCode == TmActivityResultCode.RESULT_CODE_OK || resultCode == TmActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED)) {
            startLoginOrCheckout(url);
            result = true;
        }
        return result;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        return base.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return base.getLifecycleOwner();
    }

    @Override
    public ICCPEventDetailsView getView() {
        return base.getView();
    }

    @Override
    public ICCPEventDetailsViewModel getModel() {
        return base.getModel();
    }

    @Override
    public ICCPEventDetailsNavigator getNavigator() {
        return base.getNavigator();
    }

    @Override
    public ICCPTracker getTracker() {
        return base.getTracker();
    }

    @Override
    public LocalizationHelper getLocalizationHelper() {
        return base.getLocalizationHelper();
    }

    @Override
    public void onWebErrorConfirmed() {
        Timber.d("onWebErrorConfirmed()");
        getView().dismissWebErrorDialog();
    }

    private void initWebView() {
        this.jsAndroid = new ICCPJSAndroidDetailsInterface();
        WebView webView = getView().getWebView();
        // The bridge is registered under the name from getName, which is the global object name
        // page scripts call.
        webView.addJavascriptInterface(jsAndroid, jsAndroid.getName());
        webView.setWebViewClient(new ICCPWebViewClient());
        webView.setWebChromeClient(new ICCPWebChromeClient());
    }

    private void startLoginOrCheckout(String url) {
        //If user is logged in we will go to checkout, otherwise we open login view
        boolean isSignedIn = MemberPreference.isSignedIn(SharedToolkit.getApplicationContext());
        if(isSignedIn) {
            getNavigator().openCheckout(url, getModel().getLastVisitedEDP(), getModel().getEvent());
        }
        else {
            // The URL is kept only on this branch, for onActivityResult to retry after sign-in.
            this.url = url;
            getNavigator().openSignIn();
        }
        // Runs on both branches and empties the WebView's back history, so onBackPressed can no
        // longer step back to pages from before the hand-off.
        getView().getWebView().clearHistory();
    }

    private void openBlacklistedInBrowser(final String url) {
        // Whichever choice the user makes, the event screen closes; accepting also opens the URL
        // externally.
        getView().showOpenBlacklistedInBrowserDialog(new OpenInBrowserDialogListener() {
            @Override
            public void openInBrowserAccepted() {
                getNavigator().openBrowser(url);
                getNavigator().closeEventDetails();
            }

            @Override
            public void openInBrowserDenied() {
                getNavigator().closeEventDetails();
            }
        });
    }

    private void openInBrowser(final String url) {
        // Once any page event has been reported, both choices leave the event screen open;
        // accepting also opens the URL externally.
        getView().showOpenInBrowserDialog(new OpenInBrowserDialogListener() {
            @Override
            public void openInBrowserAccepted() {
                getNavigator().openBrowser(url);
                //if URL is a redirected URL from the initial load we close event details
                if(pageHistory.isEmpty()) {
                    getNavigator().closeEventDetails();
                }
            }

            @Override
            public void openInBrowserDenied() {
                //if URL is a redirected URL from the initial load we close event details
                if(pageHistory.isEmpty()) {
                    getNavigator().closeEventDetails();
                }
            }
        });
    }

    /**
     * Page JavaScript calls these methods through the object name "android". Each page event
     * adjusts pageHistory so its top is the page now shown, then records that page. Android
     * invokes JavascriptInterface methods on a WebView background thread, not the main thread.
     */
    private class ICCPJSAndroidDetailsInterface implements JSInterface {

        /**
         * Peeks rather than pops, stores the top page as the model's last visited page, and fires
         * the tracker event that matches it. Other Page values are stored but not tracked. An
         * empty stack only logs an error.
         */
        private void updateTracking() {
            if(!pageHistory.isEmpty()){
                Page page = pageHistory.peek();
                Timber.d("Tracking "+page.name());
                getModel().setLastVisitedEDP(page);
                switch(page){
                    case TICKET_LIST:
                        getTracker().onTicketListDisplayed(getModel().getEvent(), getModel().getDeepLinkURL());
                        break;
                    case SEAT_MAP:
                        getTracker().onSeatMapDisplayed(getModel().getEvent(), getModel().getDeepLinkURL());
                        break;
                    case TICKET_OFFERS:
                        getTracker().onTicketOfferDisplayed(getModel().getEvent(), getModel().getDeepLinkURL());
                        break;
                    default:
                        break;
                }
            }
            else{
                Timber.e("Tracking page history is missing");
            }
        }

        @JavascriptInterface
        public void onTicketListDisplayed() {
            Timber.d("JavaScript.onTicketListDisplayed()");
            // The ticket list acts as the root page: clearing first leaves just TICKET_LIST, so
            // [TICKET_LIST, SEAT_MAP] becomes [TICKET_LIST].
            pageHistory.clear();
            pageHistory.push(Page.TICKET_LIST);
            updateTracking();
        }

        @JavascriptInterface
        public void onInfoDisplayed() {
            Timber.d("JavaScript.onInfoDisplayed()");
        }

        @JavascriptInterface
        public void onSeatMapOpened() {
            Timber.d("JavaScript.onSeatMapOpened()");
            // The seat map is layered over the current page; onSeatMapClosed pops it and tracks
            // whatever is beneath again.
            pageHistory.push(Page.SEAT_MAP);
            updateTracking();
        }

        @JavascriptInterface
        public void onSeatMapClosed() {
            Timber.d("JavaScript.onSeatMapClosed()");
            // Relies on a matching onSeatMapOpened, because popping an empty Stack throws
            // EmptyStackException.
            pageHistory.pop();
            updateTracking();
        }

        @JavascriptInterface
        public void onTicketOfferDisplayed() {
            Timber.d("JavaScript.onTicketOfferDisplayed()");
            pageHistory.push(Page.TICKET_OFFERS);
            updateTracking();
        }

        @JavascriptInterface
        public void onQuickPickOpened() {
            Timber.d("JavaScript.onQuickPickOpened()");
            // Quick pick is recorded as TICKET_OFFERS. It is therefore tracked as a ticket offer,
            // and back reloads the page while it is on top.
            pageHistory.push(Page.TICKET_OFFERS);
            updateTracking();
        }

        @JavascriptInterface
        public void onQuickPickClosed() {
            Timber.d("JavaScript.onQuickPickClosed()");
            // Removes the entry pushed by onQuickPickOpened and tracks the page beneath.
            pageHistory.pop();
            updateTracking();
        }

        @JavascriptInterface
        public void onError(String message) {
            Timber.d("JavaScript.onError("+message+")");
            // A null message from the page is reported as "Unknown".
            getTracker().onWebPageError(message == null?"Unknown":message, getModel().getEvent());
        }

        @Override
        public String getName() {
            return "android";
        }
    }

    private class ICCPWebViewClient extends WebViewClient {

        /**
         * Both overloads feed one decision on a SmartUrl. Returning true stops the WebView loading
         * the URL itself; false lets it load. Older Android versions call the String form, and the
         * request form is newer, hence the NewApi suppression.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrlLoading(new SmartUrlBase(url));
        }

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(new SmartUrlBase(request.getUrl()));
        }

        /**
         * Checks run in order and the first match wins. A non-www URL, or one on none of the
         * accepted hosts, goes to the browser; then come venue, artist, checkout, event and
         * distil; anything else goes to the browser. For example, an artist link on the market
         * host opens artist details natively and returns true.
         */
        private boolean shouldOverrideUrlLoading(SmartUrl smartUrl) {
            Timber.d("WebViewClient.shouldOverrideUrlLoading(%s)", smartUrl.toString());
            boolean result = false;

            // Anything not on www, or on neither of the app's own host segments nor the market site
            // that this page loads, is offered to the external browser.
            if(!smartUrl.isWww() || (!smartUrl.isTicketMaster() && !smartUrl.isObreNor()
                    && !Uri.parse(smartUrl.toString()).getHost().equals(Uri.parse(MarketHelper.createWebHostUrlFromISOCountryCode(SharedToolkit.getApplicationContext(), getModel().getCountryCode())).getHost()))) {
                openInBrowser(smartUrl.toString());
                result = true;
            }
            else if(smartUrl.isVenue()) {
                getNavigator().openVenueDetails(smartUrl.getVenueId());
                result = true;
            }
            else if(smartUrl.isArtist()) {
                getNavigator().openArtistDetails(smartUrl.getArtistId());
                result = true;
            }
            else if(smartUrl.isCheckout()) {
                // A URL already in RCOICCP form is passed as is; otherwise its RCOICCP form is
                // used.
                if(smartUrl.isRCOICCP()) {
                    startLoginOrCheckout(smartUrl.toString());
                }
                else {
                    startLoginOrCheckout(smartUrl.getRCOICCP());
                }
                result = true;
            }
            else if(smartUrl.isEvent()) {
                // Blacklisted event links go through the dialog that closes the screen. Others not
                // yet in EDPICCP form are reloaded in this WebView in that form. A link already in
                // EDPICCP form keeps result false, so the WebView loads it itself.
                if(smartUrl.isBlacklisted()) {
                    openBlacklistedInBrowser(smartUrl.toString());
                    result = true;
                }
                else if(!smartUrl.isEDPICCP()) {
                    getView().getWebView().loadUrl(smartUrl.getEDPICCP());
                    result = true;
                }
            }
            else if(smartUrl.isDistil()) {
                // Distil URLs are left for the WebView to load.
                result = false;
            }
            else {
                openInBrowser(smartUrl.toString());
                result = true;
            }

            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Timber.d("WebViewClient.onPageStarted(%s)", url);
            // The WebView is hidden while a page loads and shown again in onPageFinished, so the
            // page only appears once loading completes.
            getView().hideWebView();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Timber.d("WebViewClient.onPageFinished(%s)", url);
            getView().showWebView();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            Timber.d("WebViewClient.onReceivedSslError(%s)", error.getPrimaryError());
            // The load is cancelled before the dialog appears, so the page never continues past an
            // SSL error; both dialog choices then close the screen.
            handler.cancel();
            getView().showSslErrorDialog(getLocalizationHelper().createSslErrorMessage(error.getPrimaryError()), new SslErrorDialogListener() {
                @Override
                public void continueOnSSLError() {
                    Timber.d("WebViewClient.continueOnSSLError()");
                    getNavigator().closeEventDetails();
                }

                @Override
                public void abortOnSSLError() {
                    Timber.d("WebViewClient.abortOnSSLError()");
                    getNavigator().closeEventDetails();
                }
            });
        }
    }

    private class ICCPWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Timber.d("WebChromeClient.onJsAlert(%s)", message);
            // Returning true tells the WebView this code handles the alert. The page's script
            // waits until the dialog choice calls confirm or cancel on result.
            getView().showWebConfirmDialog(message, new WebConfirmDialogListener() {
                @Override
                public void onWebConfirmApproved() {
                    result.confirm();
                }

                @Override
                public void onWebConfirmRejected() {
                    result.cancel();
                }
            });
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            Timber.d("WebChromeClient.onJsConfirm(%s)", message);
            getView().showWebConfirmDialog(message, new WebConfirmDialogListener() {
                @Override
                public void onWebConfirmApproved() {
                    result.confirm();
                }

                @Override
                public void onWebConfirmRejected() {
                    result.cancel();
                }
            });
            return true;
        }
    }
}
