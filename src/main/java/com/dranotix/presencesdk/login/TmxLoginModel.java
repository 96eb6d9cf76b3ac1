/*
 * Watches URL loads in the login WebView, and once a redirect carries an authorization code,
 * exchanges it for tokens through a Volley request and closes the login screen. The redirect URL
 * comes from the backend's current login configuration when one exists; otherwise it stays empty.
 * A load of the forgot-password page is reported to TMLoginApi, and the WebView still goes on
 * loading it.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.util.Log;

/**
 * Model part of the MVP(Model View Presenter) architecture to build the Login screen.
 * An Object of this class intercept the Url loading call-backs on {@link WebView}.
 */
class TmxLoginModel extends WebViewClient {
    private static final String TAG = TmxLoginModel.class.getSimpleName();

    private static final String HOST_FORGOT_PASSWORD_URL = "https://m.dranotix.com/ticket/forgotpassword.do?dest=https://oauth.dranotix.com/oauth/login";

    /**
     * Static, so the latest code is shared by every instance and outlives any one login screen.
     */
    static String mAuthorizeCode = "";

    String mRedirectUrl = "";
    Context mContext;
    TmxLoginPresenter mPresenter;
    TMLoginApi.BackendName mBackendName;

    public TmxLoginModel(Context context, TMLoginApi.BackendName backendName, TmxLoginPresenter presenter) {
        mContext = context;
        mBackendName = backendName;
        mPresenter = presenter;
        TMLoginConfiguration tmLoginApiConfiguration = ConfigManager.getInstance(mContext).getCurrentLoginConfiguration(mBackendName);
        if (tmLoginApiConfiguration != null) {
            mRedirectUrl = tmLoginApiConfiguration.getCompleteRedirectUrl();
        } else {
            Log.e(TAG, "configuration is null");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "shouldOverrideUrlLoading: url is empty");
            return super.shouldOverrideUrlLoading(view, url);
        }

        if (url.contains("?code=")) {
            String keyValuePair = String.format("%s=", "code");
            int indexKeyValPair = url.indexOf(keyValuePair);
            if (indexKeyValPair != -1) {
                mAuthorizeCode = url.substring(indexKeyValPair + "code".length() + "=".length()).split("[&#]", 2)[0];

                // The token request is sent only when a configuration exists, but the screen below
                // closes either way.
                TMLoginConfiguration TmxLoginConfiguration = ConfigManager.getInstance(mContext).getCurrentLoginConfiguration(mBackendName);
                if (TmxLoginConfiguration != null) {
                    StringRequest networkRequest = TmxLoginVolleyRequest.newInstance(TmxLoginVolleyRequest.GrantType.AUTHORIZATION_CODE,
                            mAuthorizeCode,
                            TmxLoginConfiguration,
                            new TmxLoginVolleyRequest.TmxLoginVolleyResponseListener(mContext, mBackendName),
                            new TmxLoginVolleyRequest.TmxLoginVolleyErrorListener(mContext, mBackendName),
                            mContext);

                    // A 30000 ms timeout, one retry and a backoff multiplier of 0, so the retry
                    // also waits 30000 ms.
                    networkRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                            1, 0f));

                    TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(networkRequest);
                }

                if (mPresenter != null) {
                    if (mPresenter.mView != null) {
                        TmxLoginView tmxLoginView = mPresenter.mView;
                        tmxLoginView.finish();
                    }
                }

                // Returning true stops the WebView from loading the redirect URL itself.
                return true;
            }
        }
        // Exact, case-insensitive match only; this load is not intercepted and still goes ahead.
        if (url.equalsIgnoreCase(HOST_FORGOT_PASSWORD_URL)) {
            TMLoginApi.getInstance(mContext).notifyForgotPasswordClicked(mBackendName);
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
