/*
 * Runs a captcha in a dialog and passes the result back to a waiting thread. The Builder checks
 * its inputs, creates the dialog, hands it the response holder and loads the captcha page with the
 * caller's headers. When the page navigates to a URL with the callback scheme, the last path
 * segment of that URL becomes the solution token. A back press, a detach without a token and a
 * captured response each write to the holder, and that write releases the waiting thread.
 */
package com.dranotix.voltron.internal.security;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import androidx.collection.ArrayMap;

import com.dranotix.voltron.ticketmaster.R;

import java.util.Map;

import okhttp3.Headers;

/**
 * Shows the captcha page in a WebView and reports the solution token, or null when the user backs
 * out or the dialog goes away otherwise, through the response holder.
 */
final class CaptchaDialog extends Dialog {

    /**
     * The endpoint gets ".html" and a callbackScheme query parameter naming the scheme that
     * shouldOverrideUrlLoading watches for.
     */
    private static final String URL_CALLBACK = ".html?callbackScheme=";
    private static final String URL_CAPTCHA_RESPONSE = "ticketmaster-g-recaptcha-response://";

    private ServiceTokenHelper.CaptchaResponseHolder responseHolder;

    private CaptchaDialog(Activity activity) {
        super(activity);
        // With no title and outside touches ignored, the dialog closes only by back press, by
        // dismissal after a response, or by losing its window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The token is still null here, so the detach that follows writes null again and releases
        // the semaphore a second time.
        responseHolder.setSolutionToken(null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A dialog closed without a solution, for example with its activity, releases the waiting
        // thread with null as well. A solution token already reported is kept.
        if (responseHolder.getSolutionToken() == null) {
            responseHolder.setSolutionToken(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removes the window's default background, so only the layout's own content is drawn.
        getWindow().setBackgroundDrawable(null);
    }

    private void setupCaptcha(String url, Map<String, String> headers) {
        String fullUrl = url + URL_CALLBACK + URL_CAPTCHA_RESPONSE;
        setContentView(R.layout.vtm__dialog_captcha);
        final ViewSwitcher viewSwitcher = findViewById(R.id.vtm_view_switcher);
        WebView captchaWebView = findViewById(R.id.vtm_captcha_webview);
        captchaWebView.getSettings().setJavaScriptEnabled(true);
        captchaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The switcher moves off child 0 once, when the first page finishes loading; later
                // page loads leave the displayed child as it is.
                if (viewSwitcher.getDisplayedChild() == 0) {
                    viewSwitcher.showNext();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigations to the callback scheme are consumed and never loaded, and any other
                // URL loads normally in the WebView.
                if (url.contains(URL_CAPTCHA_RESPONSE)) {
                    handleCaptchaResponse(url);
                    return true;
                }
                return false;
            }
        });
        captchaWebView.loadUrl(fullUrl, headers);
    }

    private void handleCaptchaResponse(String url) {
        int tokenStartIndex = url.lastIndexOf("/") + 1;
        String solutionToken = tokenStartIndex < url.length() ? url.substring(tokenStartIndex) : null;
        responseHolder.setSolutionToken(solutionToken);
        // Dismissal leads to onDetachedFromWindow, which writes nothing more when a non-null token
        // was stored here.
        dismiss();
    }

    public static class Builder {
        private Activity activity;
        private String url;
        private Map<String, String> headers;
        private ServiceTokenHelper.CaptchaResponseHolder responseHolder;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Headers headers) {
            // WebView.loadUrl takes a Map. put overwrites, so for a repeated header name only the
            // last value is kept.
            final Map<String, String> headersMap = new ArrayMap<>();
            if (headers.size() > 0) {
                for (int i = 0; i < headers.size(); i++) {
                    headersMap.put(headers.name(i), headers.value(i));
                }
            }
            this.headers = headersMap;
            return this;
        }

        public Builder setCaptchaResponseHolder(ServiceTokenHelper.CaptchaResponseHolder responseHolder) {
            this.responseHolder = responseHolder;
            return this;
        }

        public void showDialog() throws IllegalStateException {
            // Headers stay null until setHeaders is called, so skipping it fails here with
            // IllegalStateException.
            assertParameters();
            final CaptchaDialog captchaDialog = new CaptchaDialog(activity);
            // The holder is assigned before setupCaptcha and show, so every callback that writes
            // to it finds it set.
            captchaDialog.responseHolder = responseHolder;
            captchaDialog.setupCaptcha(url, headers);
            captchaDialog.show();
        }

        /**
         * Inputs are checked in a fixed order and only the first failing one is reported.
         */
        private void assertParameters() throws IllegalStateException {
            if (activity == null) {
                throw new IllegalStateException("activity cannot be null.");
            } else if (TextUtils.isEmpty(url)) {
                throw new IllegalStateException("url cannot be empty.");
            } else if (headers == null || headers.size() == 0) {
                throw new IllegalStateException("headers cannot be empty.");
            } else if (responseHolder == null) {
                throw new IllegalStateException("captchaResponseHolder cannot be null.");
            }
        }
    }

}
