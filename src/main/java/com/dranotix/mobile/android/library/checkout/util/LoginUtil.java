/*
 * Chooses which sign-in screen to open from app preference flags and reports Facebook login events
 * to the shared tracker. The public string constants hold fixed labels and keys.
 */
package com.dranotix.mobile.android.library.checkout.util;

import android.content.Context;
import android.content.Intent;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.PresenceLoginActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.SocialLoginActivity;

public class LoginUtil {

    public static String FACEBOOK_LOGIN = "Facebook Login";
    public static String FACEBOOK_CREATE_ACCOUNT = "Facebook Create Account";
    public static String FACEBOOK_LINK_ACCOUNT = "Facebook Link Account";
    public static String FACEBOOK_DENIED = "Facebook Don't Allow";

    public static String FACEBOOK_EMAIL = "email";
    public static String FACEBOOK_USER_LIKES = "user_likes";
    public static String FACEBOOK_PUBLIC_PROFILE = "public_profile";
    public static String FACEBOOK_USER_ID = "facebook_user_id";

    public static final String MANAGE_PAYMENT_OPTIONS_FROM_ACCOUNT = "MANAGE_PAYMENT_OPTIONS_FROM_ACCOUNT";

    /**
     * Facebook login being enabled always leads to SocialLoginActivity; when it is disabled, GDPR
     * takes precedence, so SignInActivity opens whenever GDPR is on or presence login is off, and
     * PresenceLoginActivity only when GDPR is off and presence login is on.
     */
    public static Intent getSignInIntent(Context context) {
        if (AppPreference.isFacebookLoginDisabled(context)) {
            if (AppPreference.isGDPREnabled(context)) {
                return new Intent(context, SignInActivity.class);
            } else if (!AppPreference.isPresenceLoginEnabled(context)) {
                return new Intent(context, SignInActivity.class);
            } else {
                return new Intent(context, PresenceLoginActivity.class);
            }
        } else {
            return new Intent(context, SocialLoginActivity.class);
        }
    }

    /**
     * Without a tracker from SharedToolkit the event is dropped silently; otherwise loginType is
     * wrapped in TrackerParams and sent as a Facebook login event.
     */
    public static void trackFacebookLogin(String loginType) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker == null) return;

        TrackerParams params = new TrackerParams();
        params.setFacebookLogin(loginType);
        tracker.trackFacebookLogin(params);
    }

}
