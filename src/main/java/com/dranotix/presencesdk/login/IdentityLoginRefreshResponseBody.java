/*
 * Gson model for a token refresh response, mapping the accessToken, refreshToken and expires JSON
 * keys.
 */
package com.dranotix.presencesdk.login;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * Response body of an identity login token refresh.
 */
class IdentityLoginRefreshResponseBody {

    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("refreshToken")
    private String refreshToken;

    @SerializedName("expires")
    private long expires;

    public String getAccessToken() {
        return accessToken;
    }

    String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Returns expires as parsed, with no unit conversion.
     */
    long getExpiresIn() {
        return expires;
    }

    /**
     * Builds a new Gson on each call. Keys absent from the JSON leave their fields null or 0.
     */
    static IdentityLoginRefreshResponseBody fromJson(@NonNull String json) {
        return new GsonBuilder().create().fromJson(json, IdentityLoginRefreshResponseBody.class);
    }
}
