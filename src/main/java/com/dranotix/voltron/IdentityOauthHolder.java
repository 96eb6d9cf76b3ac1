package com.dranotix.voltron;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.OauthTokenData;

/**
 * Keeps the member's Identity OAuth tokens in private preferences so they survive restarts. The
 * access token counts as valid until its expiry time.
 */
public final class IdentityOauthHolder {

    private static final String PREFS = "voltron_identity_oauth";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_EXPIRES_AT = "expiresAt";
    private static final String KEY_REFRESH_TOKEN = "refreshToken";

    private IdentityOauthHolder() {
    }

    private static SharedPreferences prefs() {
        return Voltron.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores a new token; expiresIn is in seconds from now. A null refresh token keeps the stored
     * one.
     */
    public static void setAuthToken(OauthTokenData token, @Nullable String refreshToken) {
        long expiresInSeconds = token.expiresIn() == null ? 0 : token.expiresIn();
        SharedPreferences.Editor editor = prefs().edit()
                .putString(KEY_ACCESS_TOKEN, token.accessToken())
                .putLong(KEY_EXPIRES_AT, System.currentTimeMillis() + expiresInSeconds * 1000L);
        if (refreshToken != null) {
            editor.putString(KEY_REFRESH_TOKEN, refreshToken);
        }
        editor.apply();
    }

    @Nullable
    static String getAccessToken() {
        return prefs().getString(KEY_ACCESS_TOKEN, null);
    }

    static boolean isAccessTokenValid() {
        return getAccessToken() != null && System.currentTimeMillis() < prefs().getLong(KEY_EXPIRES_AT, 0);
    }

    @Nullable
    static String getRefreshToken() {
        return prefs().getString(KEY_REFRESH_TOKEN, null);
    }

    static void clear() {
        prefs().edit().clear().apply();
    }
}
