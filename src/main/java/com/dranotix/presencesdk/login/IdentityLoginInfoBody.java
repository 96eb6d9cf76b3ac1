/*
 * Gson model of the identity login JSON: accessToken, refreshToken and expires at the top level,
 * plus userInfo.user with name, email and postal code. Keys missing from the JSON leave String
 * fields null and expires at 0.
 */
package com.dranotix.presencesdk.login;

import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * Result the identity login page hands to the app: the tokens and the signed-in user.
 */
class IdentityLoginInfoBody {

    /**
     * Wrapper that maps the nested "user" object.
     */
    static class UserInfo {
        @SerializedName("user")
        @Nullable
        User user;
    }

    static class User {
        @SerializedName("firstName")
        String firstName;

        @SerializedName("lastName")
        String lastName;

        @SerializedName("email")
        String email;

        @SerializedName("postalCode")
        String postalCode;
    }

    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("refreshToken")
    private String refreshToken;

    /**
     * Lifetime of the access token in seconds.
     */
    @SerializedName("expires")
    private int expires;

    @SerializedName("userInfo")
    @Nullable
    UserInfo userInfo;

    String getAccessToken() {
        return accessToken;
    }

    String getRefereshToken() {
        return refreshToken;
    }

    int getTokenExpiration() {
        return expires;
    }

    /**
     * A new default Gson is built on each call; malformed JSON throws Gson's JsonSyntaxException.
     */
    static IdentityLoginInfoBody fromJson(String json) {
        return new GsonBuilder().create().fromJson(json, IdentityLoginInfoBody.class);
    }
}
