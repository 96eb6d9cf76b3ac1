package com.dranotix.presencesdk.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.TmxGlobalConstants;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.DualLoginView;
import com.dranotix.presencesdk.login.IdentityLoginView;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.util.SimpleWebView;

import java.util.Locale;

/**
 * Entrance (sign-in) screen of the SDK. Holds the web pages the sign-in screens open: forgot
 * password, create account and the terms of use.
 */
public class EntranceView extends Fragment {

    private static final String TERMS_URL = "https://www.vendor.example/h/terms.html";

    /**
     * Team name of the SDK configuration, e.g. the display name given to PresenceSDK.setConfig.
     * Empty when not configured.
     */
    public static String getTeamName(Context context) {
        String teamName = ConfigManager.getInstance(context).getTeamDisplayName();
        return teamName == null ? "" : teamName;
    }

    /**
     * Opens the team (Archtics) forgot-password page of the team. With the new account manager the
     * account-manager page is used, in its Canadian French variant for fr_CA.
     */
    public static void launchForgotPasswordArchtics(Context context) {
        String url;
        if (TMLoginApi.getInstance(context).useNewAccountManagerFlag()) {
            String base = Locale.getDefault().toString().equalsIgnoreCase(Locale.CANADA_FRENCH.toString())
                    ? TmxGlobalConstants.NEW_FORGET_PASSWORD_BASE_URL_CA
                    : TmxGlobalConstants.NEW_FORGET_PASSWORD_BASE_URL;
            url = String.format(base, getTeamName(context));
        } else {
            url = String.format(TmxGlobalConstants.OLD_FORGOT_PASSWORD_URL, getTeamName(context));
        }
        openWebView(context, url, context.getString(R.string.presence_sdk_login_opening_forgot_password));
    }

    /**
     * Opens the identity login of the backend in the given flow: {@link TMLoginApi#FLOW_CREATE_ACCOUNT}
     * or {@link TMLoginApi#FLOW_FORGOT_PASSWORD}.
     */
    public static void launchWebView(Context context, TMLoginApi.BackendName backendName, int flow) {
        Intent intent;
        if (ConfigManager.getInstance(context).mHostLoginIdentityEnabled) {
            intent = new Intent(context, DualLoginView.class);
            intent.putExtra("simple_webView_LOGIN_MODE", TMLoginApi.BackendName.ARCHTICS == backendName
                    ? DualLoginView.LoginMode.archticsLogin.name() : DualLoginView.LoginMode.hostLogin.name());
        } else {
            intent = new Intent(context, IdentityLoginView.class);
            intent.putExtra("Backend_Name_Key", backendName);
        }
        String title = context.getString(flow == TMLoginApi.FLOW_CREATE_ACCOUNT
                ? R.string.presence_sdk_login_opening_create_account
                : R.string.presence_sdk_login_opening_forgot_password);
        intent.putExtra("goto_flow_param", flow)
                .putExtra("simple_webView_TITLE", title);
        start(context, intent);
    }

    public static void showTermsAndConditions(Context context) {
        openWebView(context, TERMS_URL, null);
    }

    private static void openWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, SimpleWebView.class);
        intent.putExtra(SimpleWebView.PARAM_URL, url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(SimpleWebView.PARAM_TITLE, title);
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
