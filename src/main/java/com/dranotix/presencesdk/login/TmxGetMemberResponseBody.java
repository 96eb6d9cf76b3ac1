/*
 * Gson model of a get-member response with five optional strings filled by fromJson from their
 * snake-case keys; there are no getters, so same-package code reads the fields directly.
 */
package com.dranotix.presencesdk.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * POJO containing data corresponding to a network response.
 */
public class TmxGetMemberResponseBody {
    private static final String TAG = TmxGetMemberResponseBody.class.getSimpleName();

    @SerializedName("member_id")
    @Nullable
    String mMemberId;

    @SerializedName("username")
    @Nullable
    String mUserName;

    @SerializedName("client_cert_id")
    @Nullable
    String mClientCertId;

    @SerializedName("umember_token")
    @Nullable
    String mMemberToken;

    @SerializedName("client_id")
    @Nullable
    String mClientId;

    /**
     * Uses a new default Gson each call; keys absent from the text leave their fields null.
     */
    static TmxGetMemberResponseBody fromJson(@NonNull final String text) {
        return new GsonBuilder().create().fromJson(text, TmxGetMemberResponseBody.class);
    }
}
