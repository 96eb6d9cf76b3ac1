/*
 * Parses the certificate response into an id and a certificate value, both nullable and read
 * through package-private getters.
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

class TmxGetCertificateResponseBody {

    @SerializedName("id")
    @Nullable
    private String mId;
    @SerializedName("value")
    @Nullable
    private String mCertificate;

    /**
     * Returns null for null or empty input; other keys in the JSON are ignored.
     */
    @Nullable
    public static final TmxGetCertificateResponseBody fromJson(String json) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, TmxGetCertificateResponseBody.class);
    }

    String getId() {
        return mId;
    }

    String getCertificate() {
        return mCertificate;
    }
}
