package com.dranotix.android.shared.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.android.shared.R;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.login.CompletionCallback;
import com.dranotix.presencesdk.login.PresenceLoginListener;
import com.dranotix.voltron.Identity;

import timber.log.Timber;

/**
 * The app's glue to the bundled tickets SDK (PresenceSDK): configures it at start-up, hands the
 * signed-in member to it, shows its tickets screen and signs out of it. It also keeps whether the
 * SDK screen is showing, or should be shown once the host screen is ready.
 */
public final class TmxSdkDelegate {

    /** Host card entity id passed with a plain email/password login: none. */
    private static final long NO_HOST_CARD_ENTITY_ID = 0L;

    private static boolean isShowingTmxSdk;
    private static boolean shouldShowTmxSdk;

    private TmxSdkDelegate() {
    }

    /**
     * Configures the SDK with the app's consumer key and display name, and gives it the app's
     * branding colour. Called once from the Application.
     */
    public static void configurePresenceSdk() {
        Context context = SharedToolkit.getApplicationContext();
        PresenceSDK presenceSDK = PresenceSDK.getPresenceSDK(context);
        presenceSDK.setConfig(context.getString(R.string.tm_presence_sdk_consumer_key),
                context.getString(R.string.tm_app_name), false);
        presenceSDK.setBrandingColor(context.getResources().getColor(R.color.presence_sdk_branding_color));
    }

    /**
     * Logs the SDK in with the signed-in member's Identity tokens, which the SDK's logIn stores as
     * its host access and refresh tokens. Without stored tokens the callback is told at once that
     * the login failed.
     */
    public static void passLoginToTmxSdk(Context context, CompletionCallback callback) {
        String accessToken = Identity.getInstance().getCachedOAuthToken();
        String refreshToken = Identity.getInstance().getRefreshToken();
        if (TmUtil.isEmpty(accessToken) || TmUtil.isEmpty(refreshToken)) {
            callback.onCompletion(false, "No stored member tokens");
            return;
        }
        PresenceSDK.getPresenceSDK(context).logIn(accessToken, refreshToken, NO_HOST_CARD_ENTITY_ID, callback);
    }

    /** Shows the SDK's tickets UI in the given container of the activity. */
    public static void showTmx(AppCompatActivity activity, int containerId, PresenceLoginListener listener) {
        PresenceSDK.getPresenceSDK(activity).start(activity, containerId, listener);
    }

    /**
     * Opens the SDK on the given order, from the screen the SDK runs in; before the SDK has started (or once
     * its screen is gone), My Events, which starts it.
     */
    public static void jumpToOrder(String orderId, Context context) {
        PresenceSDK presenceSDK = PresenceSDK.getPresenceSDK(context);
        Activity activity = presenceSDK.getMainView() == null ? null : presenceSDK.getMainView().getActivity();
        if (activity == null) {
            context.startActivity(MainActivity.prepareIntent("DRAWER_MAIN_ORDERLIST").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            presenceSDK.jumpToOrderOrEvent(activity, orderId);
        }
    }

    /** Signs out of the SDK; no-op before the app has started. */
    public static void signOutTmx() {
        Context context = SharedToolkit.getApplicationContext();
        if (context != null) {
            PresenceSDK.getPresenceSDK(context).logOut();
        }
    }

    /** Logs whether a TMX OAuth token is cached and its time to live (never the token itself). */
    public static void printOauthCredentials() {
        Context context = SharedToolkit.getApplicationContext();
        if (context == null) {
            return;
        }
        Timber.d("Tmx: cached OAuth token present=%s, refresh token present=%s, ttl=%d",
                !TmUtil.isEmpty(UserPreference.getCachedTmxOauthToken(context)),
                !TmUtil.isEmpty(UserPreference.getCachedTmxOauthRefreshToken(context)),
                UserPreference.getCachedTmxOauthTtl(context));
    }

    public static boolean isShowingTmxSdk() {
        return isShowingTmxSdk;
    }

    public static void setIsShowingTmxSdk(boolean showing) {
        isShowingTmxSdk = showing;
    }

    public static boolean shouldShowTmxSdk() {
        return shouldShowTmxSdk;
    }

    public static void setShouldShowTmxSdk(boolean shouldShow) {
        shouldShowTmxSdk = shouldShow;
    }
}
