/*
 * Builds the address of the dual-login web page from configuration, SDK settings, any signed-in
 * user's name, branding styles, device details and a fresh session id, and hands it to
 * DualLoginView to load. It also handles what the page reports back. On completion, tokens for
 * each backend are stored through TokenManager and user info is requested. Cancel and finish close
 * the view and notify TMLoginApi. Nearly every method dereferences mView, so onTakeView must
 * attach a view first. A load-error flag, toggled alongside the view's progress indicator, records
 * the page state, and offline or page errors show a notification fragment whose retry rebuilds the
 * address.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.common.TmxNotificationInfoView;
import com.dranotix.presencesdk.entrance.EntranceView;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.LocaleHelper;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

import java.util.UUID;

import org.json.JSONObject;

class DualLoginPresenter {

    private final static String TAG = DualLoginPresenter.class.getSimpleName();

    /**
     * Query keys and fixed values appended to the identity page address; the f_-prefixed keys
     * carry UI customisation, device details, session and password-reset data.
     */
    private static final String URL_PARAM_THEME = "theme";
    private static final String URL_VALUE_THEME_NEW = "TMNEW";
    private static final String URL_PARAM_STYLE = "style";
    private static final String URL_PARAM_LOCALE = "locale";

    private static final String URL_PARAM_CHANNEL = "f_ui.channel";
    private static final String URL_VALUE_CHANNEL = "webview";
    private static final String URL_PARAM_MODE = "f_ui.mode";
    private static final String URL_PARAM_LINKED_ACCOUNT = "f_linkedAccount";
    private static final String URL_PARAM_DISPLAY_NAME = "f_ui.displayName";
    private static final String URL_PARAM_LOGO = "f_ui.loginTitleLogo";
    private static final String URL_PARAM_TITLE = "f_ui.loginTitle";
    private static final String URL_PARAM_SUBTITLE = "f_ui.loginSubtitle";
    private static final String URL_PARAM_USERNAME = "f_ui.loginUserName";
    private static final String URL_PARAM_SECONDLOGO = "f_ui.secondaryLogo";
    private static final String URL_PARAM_CUSTOM_LINKS = "f_ui.customLinkText";

    private static final String URL_PARAM_TOKEN = "f_passwordReset.token";

    private static final String URL_PARAM_RESET_PASSWORD_POPUP = "f_ui.isPasswordResetModalOpen";
    private static final String URL_PARAM_FORGOT_PASSWORD_POPUP = "f_ui.isForgotPasswordModalOpen";
    private static final String URL_PARAM_CREATE_ACCOUNT_POPUP = "f_ui.isSignupModalOpen";

    private static final String URL_PARAM_OVERLAY_STYLE = "f_overlayStyle";

    private static final String URL_VALUE_OVERLAY_STYLE_FULLSCREEN = "fullscreenHeaderless";

    /**
     * Device details sent with every page load, filled from android.os.Build, the SDK's stored
     * unique id and a literal "Android" OS name.
     */
    private static final String URL_PARAM_DEVICE_MAKE = "f_deviceInfo.make";
    private static final String URL_PARAM_DEVICE_MODEL = "f_deviceInfo.model";
    private static final String URL_PARAM_DEVICE_OS = "f_deviceInfo.os";
    private static final String URL_PARAM_DEVICE_OS_VERSION = "f_deviceInfo.osVersion";
    private static final String URL_PARAM_DEVICE_ADVERT_ID = "f_deviceInfo.advertiserId";
    private static final String URL_PARAM_DEVICE_CUSTOM_DATA = "f_deviceInfo.customData";
    private static final String URL_PARAM_DEVICE_SDK_VERSION = "f_deviceInfo.sdkVersion";
    private static final String URL_PARAM_DEVICE_ID = "f_deviceInfo.id";
    private static final String URL_PARAM_SESSION_ID = "f_sessionID";

    /**
     * Assigned in onTakeView and never cleared here, so later calls keep using the last view
     * attached.
     */
    private DualLoginView mView;
    private ConfigManager mConfigManager;
    /**
     * True only after setError until setLoadDirty clears it; read back through isError.
     */
    private boolean loadError = false;
    private final DualLoginView.LoginMode loginMode;
    /**
     * Full page address including its query, kept after each successful build; it is left unset
     * when the device is offline.
     */
    String storeUrl;


    /**
     * The login mode is fixed for the presenter's life; it goes into the page as f_ui.mode and
     * decides which backends are notified on cancel.
     */
    DualLoginPresenter(DualLoginView.LoginMode loginMode) {
        this.loginMode = loginMode;
    }

    /**
     * Marks a new load as starting: clears any earlier error and turns the progress indicator on.
     */
    void setLoadDirty() {
        loadError = false;
        mView.setProgress(true);
    }

    void setLoaded() {
        mView.setProgress(false);
    }

    void setError() {
        loadError = true;
        mView.setProgress(false);
    }

    boolean isError() {
        return loadError;
    }

    /**
     * A null view is ignored without rebuilding. The ConfigManager is fetched once on the first
     * attach and reused, while each call rebuilds and reloads the page address.
     */
    void onTakeView(DualLoginView view) {
        if (view == null) {
            return;
        }
        mView = view;

        if (mConfigManager == null) {
            mConfigManager = ConfigManager.getInstance(mView.getApplicationContext());
        }
        refreshView();
    }

    /**
     * Does nothing without a view. When the device is offline it shows the offline error and
     * returns early, so no URL is built and storeUrl keeps its old value.
     */
    private void refreshView() {
        if (mView != null) {

            if (!TmxNetworkUtil.isDeviceConnected(mView.getApplicationContext())) {
                showError(TmxNotificationInfoView.NotificationInfoState.OFFLINE_ERROR, 0, "Device is not connected");
                return;
            }

            // Optional parameters are added only when non-empty, so a blank logo, title, subtitle
            // or secondary logo is omitted rather than sent empty.
            Uri.Builder builder = Uri.parse("https://identity.dranotix.com/").buildUpon();
            builder.appendQueryParameter(URL_PARAM_THEME, URL_VALUE_THEME_NEW);
            builder.appendQueryParameter(URL_PARAM_CHANNEL, URL_VALUE_CHANNEL);
            builder.appendQueryParameter(URL_PARAM_MODE, loginMode.name());
            builder.appendQueryParameter(URL_PARAM_DISPLAY_NAME, mConfigManager.getTeamDisplayName());
            if (!TextUtils.isEmpty(mConfigManager.getDualLoginParamLogo())) {
                builder.appendQueryParameter(URL_PARAM_LOGO, mConfigManager.getDualLoginParamLogo());
            }
            if (!TextUtils.isEmpty(mConfigManager.getDualLoginParamTitle())) {
                builder.appendQueryParameter(URL_PARAM_TITLE, mConfigManager.getDualLoginParamTitle());
            }
            if (!TextUtils.isEmpty(mConfigManager.getDualLoginParamSubTitle())) {
                builder.appendQueryParameter(URL_PARAM_SUBTITLE, mConfigManager.getDualLoginParamSubTitle());
            }
            if (!TextUtils.isEmpty(mConfigManager.getTeamDisplayLogoURL())) {
                builder.appendQueryParameter(URL_PARAM_SECONDLOGO, mConfigManager.getTeamDisplayLogoURL());
            }

            // The login-account option holds one value, so at most one link text is sent; for any
            // other option the parameter is still appended, with an empty value.
            builder.appendQueryParameter(URL_PARAM_CUSTOM_LINKS, (PresenceSDK.getPresenceSDK(mView).getLoginAccountOptionButton() == PresenceSDK.LoginAccountOption.FORGOT_PASSWORD ? mView.getResources().getString(R.string.presence_sdk_login_opening_forgot_password) : "") + (PresenceSDK.getPresenceSDK(mView).getLoginAccountOptionButton() == PresenceSDK.LoginAccountOption.CREATE_ACCOUNT ? mView.getResources().getString(R.string.presence_sdk_login_opening_create_account) : ""));
            String userName = null;
            if (PresenceSDK.getPresenceSDK(mView.getApplicationContext()).isLoggedIntoHost()) {
                UserInfoManager.MemberInfo memberInfo = UserInfoManager.getInstance(mView.getApplicationContext()).getMemberInfoFromStorage(TMLoginApi.BackendName.HOST);
                if (memberInfo != null) {
                    userName = CommonUtils.getNameString(memberInfo.getFirstName(), memberInfo.getLastName());
                }
            }

            // Runs after the host lookup, so when the user is logged into both backends, the team
            // name replaces the host name. The team name is joined with a plain space, whereas the
            // host name goes through CommonUtils.getNameString.
            if (PresenceSDK.getPresenceSDK(mView.getApplicationContext()).isLoggedIntoTeam()) {
                UserInfoManager.MemberInfo memberInfo = UserInfoManager.getInstance(mView.getApplicationContext()).getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS);
                if (memberInfo != null) {
                    userName = memberInfo.getFirstName() + " " + memberInfo.getLastName();
                }
            }

            if (!TextUtils.isEmpty(userName)) {
                builder.appendQueryParameter(URL_PARAM_USERNAME, userName);
            }

            // Any exception while building the style JSON is logged, and only the style parameter
            // is skipped; the rest of the address is still built and loaded.
            JSONObject styleJson = new JSONObject();
            try {
                styleJson.put("buttonColor", PresenceSdkBrandingColor.getHexBrandingColor(mView.getApplicationContext()));
                styleJson.put("buttonColorText", PresenceSdkThemeUtil.getTheme(mView.getApplicationContext()).getHexColor());
                styleJson.put("fontFamily", PresenceSDK.getPresenceSDK(mView.getApplicationContext()).getTypeFace());
                builder.appendQueryParameter(URL_PARAM_STYLE, styleJson.toString());
            } catch (Exception e) {
                Log.e(TAG, "Error setting Style for DualLogin");
            }

            builder.appendQueryParameter(URL_PARAM_DEVICE_MAKE, Build.MANUFACTURER);
            builder.appendQueryParameter(URL_PARAM_DEVICE_MODEL, Build.MODEL);
            builder.appendQueryParameter(URL_PARAM_DEVICE_OS, "Android");
            builder.appendQueryParameter(URL_PARAM_DEVICE_OS_VERSION, Build.VERSION.RELEASE);
            builder.appendQueryParameter(URL_PARAM_DEVICE_SDK_VERSION, String.valueOf(Build.VERSION.SDK_INT));

            builder.appendQueryParameter(URL_PARAM_DEVICE_ID, CommonUtils.getUniqueUserId(mView.getApplicationContext()));

            //explicitly set a new sessionId for this webview
            builder.appendQueryParameter(URL_PARAM_SESSION_ID, UUID.randomUUID().toString());

            // Underscores become hyphens, for example "en_US" becomes "en-US", presumably the form
            // the page expects.
            builder.appendQueryParameter(URL_PARAM_LOCALE, LocaleHelper.getLocale(mView.getApplicationContext()).replace("_", "-"));

            builder.appendQueryParameter(URL_PARAM_OVERLAY_STYLE, URL_VALUE_OVERLAY_STYLE_FULLSCREEN);

            // A pending reset token both travels in the query and opens the reset modal on load.
            if (!TextUtils.isEmpty(mView.passwordResetToken)) {
                builder.appendQueryParameter(URL_PARAM_TOKEN, mView.passwordResetToken);
                builder.appendQueryParameter(URL_PARAM_RESET_PASSWORD_POPUP, "true");
            }

            // forgot password host flow
            if (mView.flow == 20) {
                // Flow value 20 is the one forgotPasswordHost passes to
                // EntranceView.launchWebView.
                builder.appendQueryParameter(URL_PARAM_FORGOT_PASSWORD_POPUP, "true");
            }

            // create account host flow
            if (mView.flow == 10) {
                // Flow value 10 is the one createAccountHost passes to EntranceView.launchWebView.
                builder.appendQueryParameter(URL_PARAM_CREATE_ACCOUNT_POPUP, "true");
            }

            // The request counter is reset before being incremented, so after each rebuild exactly
            // one login request is counted, whatever earlier loads left behind.
            TMLoginApi.getInstance(mView.getApplicationContext()).resetLoginRequests();
            TMLoginApi.getInstance(mView.getApplicationContext()).incLoginRequests(); //the new URL means we are in a new request for dual login info


            // the query holds the password reset token and device id, so it is left out of the log
            Log.d("DualLogin", "URL=" + builder.build().buildUpon().clearQuery().build().toString());
            // The address is stored before it is handed to the view, so storeUrl always matches
            // the page being loaded.
            storeUrl = builder.toString();
            mView.showLogInPage(builder.toString());
        }
    }

    /**
     * Creates a new model on each call, bound to the current view and this presenter.
     */
    DualLoginModel getLoginModel() {
        return new DualLoginModel(mView, this);
    }


    /**
     * Parses the JSON the page returns and saves tokens separately for each backend. A backend
     * whose access token is empty is skipped entirely, so a single-backend login writes only that
     * backend's tokens.
     */
    void onDualLoginCompleted(String json) {

        DualLoginInfoBody dualLoginInfoBody = DualLoginInfoBody.fromJson(json);

        String hostAccessToken = dualLoginInfoBody.getAccessToken(TMLoginApi.BackendName.HOST);
        String teamAccessToken = dualLoginInfoBody.getAccessToken(TMLoginApi.BackendName.ARCHTICS);
        String hostRefreshToken = dualLoginInfoBody.getRefereshToken(TMLoginApi.BackendName.HOST);
        String teamRefreshToken = dualLoginInfoBody.getRefereshToken(TMLoginApi.BackendName.ARCHTICS);
        int hostTokenValidTime = dualLoginInfoBody.getTokenExpiration(TMLoginApi.BackendName.HOST);
        int teamTokenValidTime = dualLoginInfoBody.getTokenExpiration(TMLoginApi.BackendName.ARCHTICS);
        String hmacId = dualLoginInfoBody.getHmacId(TMLoginApi.BackendName.HOST);

        //save tokens and request user info
        if ((mView != null) && (mView.getApplicationContext() != null)) {
            if (!TextUtils.isEmpty(hostAccessToken)) {
                // The stored expiry is half the reported lifetime. For example, a lifetime of 3600
                // seconds gives now + 3600 * 1000 / 2 = now + 1,800,000 ms, thirty minutes ahead.
                // The 1000L literal makes the multiplication long, so large lifetimes cannot
                // overflow an int.
                TokenManager.getInstance(mView.getApplicationContext()).writeAuthorizationTokens(TMLoginApi.BackendName.HOST,
                        hostAccessToken,
                        hostRefreshToken,
                        System.currentTimeMillis() + (hostTokenValidTime * 1000L / 2), null);
                // User info is requested right after the tokens are written, so the request can
                // use the new credentials.
                UserInfoManager.getInstance(mView.getApplicationContext()).requestUserInfo(TMLoginApi.BackendName.HOST);

                //Store the Host hmacid only for TM App.
                if (ConfigManager.getInstance(mView.getApplicationContext()).checkIfTmApp()) {
                    TokenManager.getInstance(mView.getApplicationContext()).setHostHmacId(hmacId);
                }
            }

            if (!TextUtils.isEmpty(teamAccessToken)) {
                TokenManager.getInstance(mView.getApplicationContext()).writeAuthorizationTokens(TMLoginApi.BackendName.ARCHTICS,
                        teamAccessToken,
                        teamRefreshToken,
                        System.currentTimeMillis() + (teamTokenValidTime * 1000L / 2), null);
                UserInfoManager.getInstance(mView.getApplicationContext()).requestUserInfo(TMLoginApi.BackendName.ARCHTICS);
            }
        } else {
            Log.e(TAG, "DualLogin Completed but cannot save tokens - view or context is null!");
        }
    }

    /**
     * Closes the view first, then notifies cancellation for each backend the mode covers.
     * dualLogin notifies both HOST and ARCHTICS; any other mode notifies none.
     */
    void onDualLoginCancelled() {
        //Officially close DualLogin
        mView.finish();

        //notify people waiting for the login to be done
        if (loginMode == DualLoginView.LoginMode.archticsLogin) {
            TMLoginApi.getInstance(mView.getApplicationContext()).notifyLoginCancelled(TMLoginApi.BackendName.ARCHTICS);
        }
        if (loginMode == DualLoginView.LoginMode.hostLogin) {
            TMLoginApi.getInstance(mView.getApplicationContext()).notifyLoginCancelled(TMLoginApi.BackendName.HOST);
        }
        if (loginMode == DualLoginView.LoginMode.dualLogin) {
            TMLoginApi.getInstance(mView.getApplicationContext()).notifyLoginCancelled(TMLoginApi.BackendName.HOST);
            TMLoginApi.getInstance(mView.getApplicationContext()).notifyLoginCancelled(TMLoginApi.BackendName.ARCHTICS);
        }
    }

    /**
     * Closes the view and leaves it to TMLoginApi to signal completion once no user-info request
     * started by onDualLoginCompleted is still pending.
     */
    void onDualLoginFinished(String json) {
        //Officially close DualLogin
        mView.finish();

        //notify completion once no user info request is pending
        TMLoginApi.getInstance(mView.getApplicationContext()).notifyCompleteIfNoUserInfoPending();
    }

    /**
     * Shows a TmxNotificationInfoView in the view's fragment container, making the container
     * visible first. It needs an attached view, because it reads the container and fragment
     * manager from mView.
     */
    public void showError(TmxNotificationInfoView.NotificationInfoState state, int errorCode, String message) {
        final View errorContainer = mView.findViewById(R.id.presence_sdk_DualLoginView_FragmentContainer);
        errorContainer.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        bundle.putString("error_type_key", "dual_login_error");

        bundle.putSerializable("notification_info_state_key", state);

        final TmxNotificationInfoView notificationInfoView = TmxNotificationInfoView.newInstance(bundle);

        // A retry for the offline state or any of the three dual-login error states hides the
        // container and rebuilds the page; every other state falls through to return and does
        // nothing.
        notificationInfoView.setRetryCallback(new TmxNotificationInfoView.RetryCallback() {
            @Override
            public void onRetry(TmxNotificationInfoView.NotificationInfoState notificationInfoState) {
                switch (notificationInfoState) {
                    case OFFLINE_ERROR:
                    case DUAL_LOGIN_ERROR_FATAL:
                    case DUAL_LOGIN_ERROR_APIGEE:
                    case DUAL_LOGIN_ERROR_JS:
                        errorContainer.setVisibility(View.GONE);
                        refreshView();
                    default:
                        return;
                }
            }
        });

        // Replacing under the tag "ErrorView" keeps a single error fragment in the container
        // across repeated errors. commitAllowingStateLoss lets the transaction proceed even if the
        // activity's state has already been saved.
        mView.getSupportFragmentManager().beginTransaction().
                replace(
                        R.id.presence_sdk_DualLoginView_FragmentContainer,
                        notificationInfoView,
                        "ErrorView").commitAllowingStateLoss();
    }

    void forgotPasswordArchtics() {
        mView.hideSlidingPanel();
        EntranceView.launchForgotPasswordArchtics(mView);
    }

    /**
     * Hides the sliding panel before launching the host web view with flow 20, which the new
     * screen's refreshView turns into the forgot-password modal flag.
     */
    void forgotPasswordHost() {
        mView.hideSlidingPanel();
        EntranceView.launchWebView(mView, TMLoginApi.BackendName.HOST, 20);
    }

    void createAccountArchtics() {
        mView.hideSlidingPanel();
        EntranceView.launchForgotPasswordArchtics(mView);
    }

    /**
     * Launches the host web view with flow 10, which the new screen's refreshView turns into the
     * sign-up modal flag.
     */
    void createAccountHost() {
        mView.hideSlidingPanel();
        EntranceView.launchWebView(mView, TMLoginApi.BackendName.HOST, 10);
    }

    /**
     * Uses the passed context rather than mView, so it does not need an attached view.
     */
    void showTerms(Context context) {
        EntranceView.showTermsAndConditions(context);
    }


}
