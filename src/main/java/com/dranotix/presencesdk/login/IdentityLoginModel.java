/*
 * Watches the login WebView's navigation. A URL that matches DualLoginModel.RESTRICTED_URLS is
 * stopped and replaced by a logout URL. Every finished page also gets a JavaScript hook that
 * forwards login results to the native AndroidFunction bridge. Both callbacks share
 * shouldClearHistory: the redirect sets it, and the next load of the identity base URL consumes
 * it. The constructor reads the presenter's configuration manager, so
 * IdentityLoginPresenter.onTakeView must run first.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class IdentityLoginModel extends WebViewClient {
    private static final String TAG = IdentityLoginModel.class.getSimpleName();
    Context mContext;
    private IdentityLoginPresenter mPresenter;
    private TMLoginApi.BackendName mBackendName;
    private String mRedirectUrl = "";
    /**
     * Set by a restricted redirect, and reset once the base page finishes loading and the history
     * is cleared.
     */
    private boolean shouldClearHistory = false;

    public IdentityLoginModel(Context context, TMLoginApi.BackendName mBackendName, IdentityLoginPresenter mPresenter) {
        this.mContext = context;
        this.mBackendName = mBackendName;
        this.mPresenter = mPresenter;
        TMLoginConfiguration configuration = mPresenter.mConfigManager.getCurrentLoginConfiguration(mBackendName);
        if (configuration != null) {
            this.mRedirectUrl = configuration.getCompleteRedirectUrl();
        } else {
            Log.e(TAG,"configuration is null");
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(shouldClearHistory) {
            final String identityBase = "https://identity.vendor.example/";
            // This is an exact string match, so the base page with a query string leaves the flag
            // set.
            if (url.equals(identityBase)) {
                shouldClearHistory = false;
                view.clearHistory();
            }
        }


        // Injected on every finish because each new document starts with a fresh window. The
        // page's two arguments reach aIdentityLoginComplete as JSON strings.
        String handler = "window.identityLoginComplete=function(a,b){AndroidFunction.aIdentityLoginComplete(JSON.stringify(a),JSON.stringify(b));};";
        view.evaluateJavascript(handler, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if(TextUtils.isEmpty(url)) {
            Log.e("DualLogin", "shouldOverrideUrlLoading: url is empty");
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Returning true cancels this load. The logout load is posted so that it starts after this
        // callback returns.
        if(CommonUtils.matchAnyOf(url, DualLoginModel.RESTRICTED_URLS)) {
            view.stopLoading();
            view.post(new Runnable() {
                @Override
                public void run() {
                    final String accountBase = "https://identity.vendor.example/";
                    String logoutEndpoint = "/logout";
                    String accountUrl = accountBase;

                    // Drops any query and one trailing slash, so appending the endpoint gives a
                    // single slash.
                    int idx = accountUrl.indexOf('?');
                    if (idx != -1) {
                        accountUrl = accountUrl.substring(0, idx);
                    }
                    if (accountUrl.endsWith("/")) {
                        accountUrl = accountUrl.substring(0, accountUrl.length() - 1);
                    }
                    String redirectUrl = "https://identity.vendor.example/";
                    try {
                        // Percent-encodes ':' and '/' so the whole URL fits in one query value. If
                        // encoding fails, the unencoded value is kept.
                        redirectUrl = URLEncoder.encode("https://identity.vendor.example/", "US-ASCII");
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG,"Error encoding the URL while safety redirect:" + e.getMessage());
                    }

                    String logoutUrl = accountUrl + logoutEndpoint + "?redirect=" + redirectUrl;
                    Log.e("DualLogin", "Safenut! redirect detected! "+ url + " to LOAD: " + logoutUrl);
                    // Raised before loading so that the base page's onPageFinished clears the
                    // history and Back cannot reach the restricted page.
                    shouldClearHistory = true;
                    view.loadUrl(logoutUrl);
                }
            });

            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
