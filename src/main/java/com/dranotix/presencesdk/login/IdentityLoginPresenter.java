/*
 * Builds the identity login page URL from the backend's configuration and the view's flow and
 * token, then hands it to IdentityLoginView. When the page reports success, it stores the tokens
 * and requests user info. It reports cancellation to TMLoginApi. onTakeView must come first,
 * because it sets mView and mConfigManager, which every other method and IdentityLoginModel's
 * constructor read.
 */
package com.dranotix.presencesdk.login;

import android.net.Uri;
import android.text.TextUtils;

import com.dranotix.presencesdk.util.Log;

import java.util.Locale;

/**
 * Presenter for [IdentityLoginView]
 */
public class IdentityLoginPresenter {
    private static final String TAG = IdentityLoginPresenter.class.getSimpleName();
    private IdentityLoginView mView;
    private TMLoginApi.BackendName mBackendName;
    /**
     * Used as a query parameter name, not as a path segment.
     */
    private static final String TOKEN_PATH_FORMAT = "token";
    private static final String PARAM_INTEGRATION_CLIENT = "f_integrationClient";
    /**
     * Appended as a path segment in the reset flow, not as a query parameter.
     */
    public static final String PARAM_GO_RESET_PASSWORD = "passwordreset";
    public static final String PARAM_GO_CREATE_ACCOUNT = "f_ui.isSignupModalOpen";
    ConfigManager mConfigManager;


    IdentityLoginPresenter(TMLoginApi.BackendName mBackendName) {
        this.mBackendName = mBackendName;
    }

    void onTakeView(IdentityLoginView view) {
        // A null view is ignored, so mView keeps the view that was taken before.
        if (view == null) {
            return;
        }

        this.mView = view;

        // Created once from the application context and kept for later views.
        if (mConfigManager == null) {
            mConfigManager = ConfigManager.getInstance(this.mView.getApplicationContext());
        }

        refreshView();
    }


    private void refreshView() {
        if (mView != null) {
            TMLoginConfiguration loginConfiguration = mConfigManager.getCurrentLoginConfiguration(mBackendName);

            if (loginConfiguration != null) {
                Uri.Builder builder = Uri.parse("https://identity.vendor.example/").buildUpon();

                // 20: reset password flow, 10: create account flow
                if (mView.flow == 20) {
                    // Flow 20 with token "abc" yields path "passwordreset" and query "token=abc".
                    // An empty token adds only the path.
                    builder.appendPath(PARAM_GO_RESET_PASSWORD);
                    if (!TextUtils.isEmpty(mView.token)) {
                        builder.appendQueryParameter(TOKEN_PATH_FORMAT, mView.token);
                    }
                } else if (mView.flow == 10) {
                    builder.appendQueryParameter(PARAM_GO_CREATE_ACCOUNT, String.valueOf(true));
                } else {
                    // Any flow other than 10 or 20, including the default 0, takes this branch.
                    builder.appendQueryParameter(PARAM_INTEGRATION_CLIENT,
                            loginConfiguration.getIntegrationClientParamValue());
                }

                // Only a default locale of exactly fr_CA matches. A default of fr or fr_FR adds no
                // locale parameter.
                if (Locale.getDefault().toString().equalsIgnoreCase(Locale.CANADA_FRENCH.toString())) {
                    builder.appendQueryParameter("locale", "fr-CA");
                }

                mView.showLogInPage(builder.toString());
            } else {
                // With no configuration, the view's onBackPressed closes the activity and reports
                // cancellation.
                mView.onBackPressed();
            }
        }
    }

    IdentityLoginModel getLoginModel() {
        // The view doubles as the Context, and each call builds a new model.
        return new IdentityLoginModel(mView, mBackendName, this);
    }

    void onIdentityLoginCompleted(String body) {
        IdentityLoginInfoBody result = IdentityLoginInfoBody.fromJson(body);
        String accessToken = result.getAccessToken();
        String refreshToken = result.getRefereshToken();
        int expire = result.getTokenExpiration();
        if (mView != null && mView.getApplicationContext() != null) {
            // Tokens are always stored under HOST, whatever mBackendName is. Expiry is set to half
            // the reported lifetime: expire 3600 gives now + 1,800,000 ms. expire * 1000L is long
            // arithmetic, so large values do not wrap before the division.
            TokenManager.getInstance(mView.getApplicationContext()).writeAuthorizationTokens(TMLoginApi.BackendName.HOST, accessToken, refreshToken, System.currentTimeMillis() + (expire * 1000L / 2), null);
            UserInfoManager.getInstance(mView.getApplicationContext()).requestUserInfo(TMLoginApi.BackendName.HOST);
        } else {
            Log.e(TAG, "IdentityLogin Completed but cannot save tokens - view or context is null!");
        }
    }

    void onIdentityLoginCancelled() {
        // Cancellation is reported for the presenter's backend, whereas completed tokens are
        // stored under HOST.
        TMLoginApi.getInstance(mView.getApplicationContext()).notifyLoginCancelled(mBackendName);
    }
}
