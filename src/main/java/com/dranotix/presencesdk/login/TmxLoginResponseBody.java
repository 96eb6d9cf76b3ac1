/*
 * Gson model of a token response with access and refresh tokens, lifetime, token type and member
 * id, filled by fromJson and read through getters.
 */
package com.dranotix.presencesdk.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * POJO containing data corresponding to a network response.
 */
class TmxLoginResponseBody {

    @Nullable
    @SerializedName("access_token")
    String mAccessToken;

    @Nullable
    @SerializedName("refresh_token")
    String mRefreshToken;

    /**
     * Primitive long, so a missing or null "expires_in" reads as 0.
     */
    @SerializedName("expires_in")
    long mExpiresIn;

    @SerializedName("token_type")
    @Nullable
    String mTokenType;

    @SerializedName("member_id")
    @Nullable
    String mMemberId;

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefershToken() {
        return mRefreshToken;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    public String getMemberId() {
        return mMemberId;
    }

    /**
     * Uses a new default Gson each call; malformed text throws, and empty text returns null.
     */
    static TmxLoginResponseBody fromJson(@NonNull final String text) {
        return new GsonBuilder().create().fromJson(text, TmxLoginResponseBody.class);
    }
}
