/*
 * Gson model for the error JSON returned by payment requests: one error object with codes,
 * messages and a list of per-field validation errors, which fromJson parses from the raw response
 * text.
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class TmxAddPaymentErrorResponseBody {
    static class Error {
        static class Validation {
            @Nullable
            @SerializedName(value = "field")
            String mField;
            @Nullable
            @SerializedName(value = "message")
            String mMessage;
        }

        @Nullable
        @SerializedName(value = "information_code")
        String mInformationCode;

        @Nullable
        @SerializedName(value = "user_resolution")
        String mUserResolution;

        /**
         * Being primitives, http_code and code read as 0 when the JSON omits them.
         */
        @SerializedName(value = "http_code")
        int mHttpCode;

        @SerializedName(value = "code")
        int mCode;


        @Nullable
        @SerializedName(value = "severity")
        String mSeverity;

        @Nullable
        @SerializedName(value = "message")
        String mMessage;


        @Nullable
        @SerializedName(value = "hostname")
        String mHostName;


        @Nullable
        @SerializedName(value = "unique_id")
        String mUniqueId;


        @Nullable
        @SerializedName(value = "timestamp")
        String mTimeStamp;

        /**
         * The initializer runs when Gson builds the object, so an absent key leaves an empty list;
         * an explicit JSON null still stores null.
         */
        @Nullable
        @SerializedName(value = "validation_errors")
        List<Validation> mValidationErrors = new ArrayList<>();
    }

    @Nullable
    @SerializedName(value = "error")
    Error mError;

    /**
     * Every parse exception is swallowed and yields null, so callers must treat null as an
     * unreadable body; Gson itself also returns null for null or empty input.
     */
    @Nullable
    static TmxAddPaymentErrorResponseBody fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();
        try {
            return gson.fromJson(jsonString, TmxAddPaymentErrorResponseBody.class);
        } catch (Exception e){}
        return null;
    }
}
