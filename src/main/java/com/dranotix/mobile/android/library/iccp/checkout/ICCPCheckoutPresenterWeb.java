/*
 * Runs the web-based checkout. It wraps another ICCPCheckoutPresenter: lifecycle calls and the
 * view, tracker, navigator, view model and localization getters go to that presenter, and this
 * class adds the web-view handling. onCreate must run the base's onCreate first, because the later
 * steps reach the view and view model through those getters. When the identity cookie is set, the
 * checkout URL is loaded; when the user is not signed in, native sign-in opens instead, and a
 * later OK activity result starts a FetchOAuthTask with the same cookie manager. Page script
 * reports timer, step, purchase and error events through a bridge object that updates the view and
 * tracker, while the two web clients handle script dialogs, link navigation and SSL errors.
 */
package com.dranotix.mobile.android.library.iccp.checkout;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.dranotix.android.shared.FetchOAuthTask;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.util.SmartUrl;
import com.dranotix.android.shared.util.SmartUrlBase;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.iccp.IdentityCookieManager;
import com.dranotix.mobile.android.library.iccp.JSInterface;
import com.dranotix.mobile.android.library.iccp.LocalizationHelper;
import com.dranotix.mobile.android.library.iccp.dialog.PurchaseFailedDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.ReservationExpiredDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.SslErrorDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.WebConfirmDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.WebErrorDialogListener;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTracker;

import timber.log.Timber;

/**
 * The implementation of the {@link ICCPCheckoutPresenter} for WEB flow.
 */
public class ICCPCheckoutPresenterWeb implements ICCPCheckoutPresenter,
        WebErrorDialogListener,
        IdentityCookieManager.IdentityCookieListener,
        ReservationExpiredDialogListener,
        PurchaseFailedDialogListener
{

    /**
     * Wrapped presenter that owns the activity-bound parts. Every getter, onBackPressed and
     * onDestroy delegate to it; onActivityResult does not.
     */
    private final ICCPCheckoutPresenter base;

    /**
     * Bridge object that initWebView registers on the web view under the name its getName returns.
     */
    private ICCPJSAndroidCheckoutInterface jsAndroid;

    /**
     * Created in onCreate with this presenter as its listener, then reused by onActivityResult, so
     * onCreate has to run first.
     */
    private IdentityCookieManager identityCookieManager;

    public ICCPCheckoutPresenterWeb(ICCPCheckoutPresenter base)
    {
        this.base = base;
    }

    @Override
    public void onCreate(AppCompatActivity activity, ICCPCheckoutViewModel viewModel)
    {
        // The base goes first because initWebView and the cookie callbacks reach the view,
        // navigator and view model through the base's getters.
        base.onCreate(activity, viewModel);

        initWebView();

        // The listener is added before addIdentityCookie, so whatever result that call reports
        // reaches onIdentityCookieSet or onIdentityCookieNotSet.
        identityCookieManager = new IdentityCookieManager().addListener(this);

        identityCookieManager.addIdentityCookie();
    }

    @Override
    public void onBackPressed()
    {
        base.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        base.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the two OK result codes start the OAuth fetch. The request code is not checked, and
        // every other result code is ignored.
        if (   resultCode == TmActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED
            || resultCode == TmActivityResultCode.RESULT_CODE_OK)
        {
            new FetchOAuthTask(identityCookieManager, getClass().getSimpleName()).execute();
        }
    }

    @Override
    public ICCPCheckoutView getView()
    {
        return base.getView();
    }

    @Override
    public ICCPTracker getTracker()
    {
        return base.getTracker();
    }

    @Override
    public ICCPCheckoutNavigator getNavigator()
    {
        return base.getNavigator();
    }

    @Override
    public ICCPCheckoutViewModel getViewModel()
    {
        return base.getViewModel();
    }

    @Override
    public LocalizationHelper getLocalizationHelper()
    {
        return base.getLocalizationHelper();
    }

    @Override
    public void onIdentityCookieSet()
    {
        // Loads the checkout page. This is also reached from onIdentityCookieNotSet for any reason
        // other than BUSY and USER_NOT_SIGNED_IN, so in those cases the page loads without the
        // cookie.
        getView().loadURL(getViewModel().getCheckoutURL());
    }

    @Override
    public void onIdentityCookieNotSet(IdentityCookieManager.Reason reason)
    {
        switch (reason)
        {
            // BUSY does nothing: no page load and no sign-in.
            case BUSY:
                break;

            // Opens native sign-in and does not load the page on this path.
            case USER_NOT_SIGNED_IN:
                nativeLogin();
                break;

            default:
                onIdentityCookieSet();
                break;
        }
    }

    @Override
    public void onWebErrorConfirmed()
    {
        Timber.d("onWebErrorConfirmed()");

        getView().dismissWebErrorDialog();
    }


    @Override
    public void onPurchaseFailureConfirmed()
    {
        Timber.d("onPurchaseFailureConfirmed()");

        getView().dismissPurchaseFailedDialog();
    }

    @Override
    public void onTicketReservationExpiredConfirmed()
    {
        Timber.d("onTicketReservationExpiredConfirmed()");

        getView().dismissReservationExpiredDialog();

        // removeAllCookies with a null callback only exists from API 21; older devices use the
        // deprecated synchronous removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            CookieManager.getInstance().removeAllCookies(null);
        }
        else
        {
            CookieManager.getInstance().removeAllCookie();
        }
        // Unloads the expired checkout page before the screen closes.
        getView().loadURL("about:blank");
        getNavigator().closeCheckout();
    }

    private void initWebView()
    {
        jsAndroid = new ICCPJSAndroidCheckoutInterface();
        WebView webView = getView().getWebView();
        // The bridge's @JavascriptInterface methods become callable from page script as the object
        // named "android", because getName returns that name.
        webView.addJavascriptInterface(jsAndroid, jsAndroid.getName());
        // Both clients are inner classes, so their callbacks reach this presenter's view,
        // navigator and view model.
        webView.setWebViewClient(new ICCPWebClient());
        webView.setWebChromeClient(new ICCPWebChromeClient());
    }

    private boolean isApplicationRatingEnabled()
    {
        // Rating stays enabled unless the stored preference disables the rating dialog.
        return !AppPreference.getIsDisabledAppRatingDialog(SharedToolkit.getApplicationContext());
    }

    private void nativeLogin()
    {
        getNavigator().openSignIn();

        Timber.d("nativeLogin()");
    }

    private void updateCartTimer(int seconds)
    {
        // A positive count is shown, zero is shown and also opens the expired dialog with this
        // presenter as its listener, and a negative count hides the timer. For example, 42 shows
        // 42, while the -1 sent after a purchase hides the timer.
        if (seconds > 0)
        {
            getView().showRemainingTime(seconds);
        }
        else if (seconds == 0)
        {
            getView().showRemainingTime(seconds);
            getView().showReservationExpiredDialog(this);
        }
        else if (seconds < 0)
        {
            getView().hideRemainingTime();
        }
    }

    private class ICCPJSAndroidCheckoutInterface implements JSInterface
    {
        /**
         * One Gson instance is reused for every timer payload.
         */
        private final Gson gson = new Gson();

        @JavascriptInterface
        public void onCartExpirationTimerUpdate(final String data)
        {
            Timber.d("JavaScript onCartExpirationTimerUpdate(" + data + ")");
            // Null or empty payloads are ignored. Malformed JSON, or a parse that yields no
            // object, throws inside the try; the error is logged and the timer is left unchanged.
            if (!TextUtils.isEmpty(data))
            {
                try
                {
                    final CartExpirationTimer timer = gson.fromJson(data, CartExpirationTimer.class);
                    updateCartTimer(timer.getRemainingSeconds());
                }
                catch (Exception ex)
                {
                    Timber.e(ex.getMessage());
                }
            }
        }

        @JavascriptInterface
        public void onUpsellsDisplayed()
        {
            Timber.d("JavaScript.onUpsellsDisplayed()");
            getTracker().onUpSellsDisplayed(getViewModel().getEvent(), getViewModel().getLastVisitedEDP());
        }

        @JavascriptInterface
        public void onShippingDisplayed()
        {
            Timber.d("JavaScript.onShippingDisplayed()");
            getTracker().onShippingDisplayed(getViewModel().getEvent(), getViewModel().getLastVisitedEDP());
        }

        @JavascriptInterface
        public void onBillingDisplayed()
        {
            Timber.d("JavaScript.onBillingDisplayed()");
            getTracker().onBillingDisplayed(getViewModel().getEvent(), getViewModel().getLastVisitedEDP());
        }

        @JavascriptInterface
        public void onPurchaseCompleted(final String data)
        {
            // Alias, so the page can report completion under either name.
            onTicketPurchaseCompleted(data);
        }

        @JavascriptInterface
        public void onTicketPurchaseCompleted(final String data)
        {
            Timber.d("JavaScript.onTicketPurchaseCompleted(" + data + ")");

            // Both RATING and ORDERS show the same done label, but a tap triggers a different
            // listener action.
            if (isApplicationRatingEnabled())
            {
                getView().setButton(ICCPCheckoutView.Button.RATING);
            }
            else
            {
                getView().setButton(ICCPCheckoutView.Button.ORDERS);
            }

            // Passing -1 hides the cart countdown once the purchase is done.
            updateCartTimer(-1);

            getTracker().onPurchaseCompleted(data, getViewModel().getEvent(), getViewModel().getLastVisitedEDP());
        }

        @JavascriptInterface
        public void onPurchaseFailed(String data)
        {
            // Alias, so the page can report failure under either name.
            onTicketPurchaseFailed(data);
        }

        @JavascriptInterface
        public void onTicketPurchaseFailed(String data)
        {
            Timber.d("onTicketPurchaseFailed(" + data + ")");

            // The outer instance is passed because the presenter itself listens for the dialog's
            // confirmation.
            getView().showPurchaseFailedDialog(ICCPCheckoutPresenterWeb.this);
            getTracker().onPurchaseFailed(data, getViewModel().getEvent(), getViewModel().getLastVisitedEDP());
        }

        @JavascriptInterface
        public void onError(String data)
        {
            Timber.d("JavaScript.onError(" + data + ")");

            getView().showWebErrorDialog(ICCPCheckoutPresenterWeb.this);

            // A null payload is tracked as "Unknown"; an empty string is passed through as is.
            getTracker().onWebPageError(data == null ? "Unknown" : data, getViewModel().getEvent());
        }

        @Override
        public String getName()
        {
            return "android";
        }
    }

    private class ICCPWebChromeClient extends WebChromeClient
    {

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result)
        {
            Timber.d("WebChromeClient.onJsAlert(" + message + ")");

            // Returning true tells the WebView this method handles the alert. The JsResult must
            // then be confirmed or cancelled through the dialog's listener, or the page's script
            // stays blocked.
            getView().showWebConfirmDialog(message, new WebConfirmDialogListener()
            {
                @Override
                public void onWebConfirmApproved()
                {
                    result.confirm();
                }

                @Override
                public void onWebConfirmRejected()
                {
                    result.cancel();
                }
            });

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result)
        {
            Timber.d("WebChromeClient.onJsConfirm(" + message + ")");

            // Approving confirms, so the script's confirm() returns true; rejecting cancels, so it
            // returns false.
            getView().showWebConfirmDialog(message, new WebConfirmDialogListener()
            {
                @Override
                public void onWebConfirmApproved()
                {
                    result.confirm();
                }

                @Override
                public void onWebConfirmRejected()
                {
                    result.cancel();
                }
            });

            return true;
        }
    }

    private class ICCPWebClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // The older and newer callback variants both go to the SmartUrl overload, so the
            // routing rule lives in one place.
            return shouldOverrideUrlLoading(new SmartUrlBase(url));
        }

        @Override
        @SuppressLint("NewApi")
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            return shouldOverrideUrlLoading(new SmartUrlBase(request.getUrl()));
        }

        private boolean shouldOverrideUrlLoading(SmartUrl url)
        {
            Timber.d("WebViewClient.shouldOverrideUrlLoading(" + url.toString() + ")");
            // The checkout's next steps on the host of the page it loaded stay in the web view.
            if (url.isWww() && url.isTicketMaster() && (url.isCheckout() || url.isDistil())
                || TextUtils.equals(Uri.parse(url.toString()).getHost(), Uri.parse(getViewModel().getCheckoutURL()).getHost()))
            {
                // Returning false lets the web view load the URL itself.
                return false;
            }

            // Every other URL opens in an external browser, and the web view does not navigate.
            getNavigator().openBrowser(url.toString());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            Timber.d("WebViewClient.onPageLoadingStarted(" + url + ")");

            // The web view is hidden while each page loads and shown again in onPageFinished.
            getView().hideWebView();

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            Timber.d("WebViewClient.onPageLoadingFinished(" + url + ")");

            getView().showWebView();

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
        {
            Timber.d("WebViewClient.onReceivedSslError(" + error.getPrimaryError() + ")");

            // The user-facing text is built from the primary SSL error code.
            final CharSequence message = getLocalizationHelper().createSslErrorMessage(error.getPrimaryError());
            getView().showSslErrorDialog(message, new SslErrorDialogListener()
            {
                @Override
                public void continueOnSSLError()
                {
                    Timber.d("WebViewClient.continueOnSSLError()");
                    handler.cancel();
                }

                @Override
                public void abortOnSSLError()
                {
                    Timber.d("WebViewClient.abortOnSSLError()");
                    handler.cancel();
                    // Aborting also blanks the page and closes the checkout screen.
                    getView().loadURL("about:blank");
                    getNavigator().closeCheckout();
                }
            });
        }
    }

}
