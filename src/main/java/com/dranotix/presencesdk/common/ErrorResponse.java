package com.dranotix.presencesdk.common;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the standard error body: {"errors":[{"error_code":..,"description":..}]}.
 */
public final class ErrorResponse {

    public static final class Error {
        @SerializedName("error_code")
        public int errorCode;

        @SerializedName("description")
        @Nullable
        public String description;
    }

    @SerializedName("errors")
    @Nullable
    public List<Error> errors;

    /**
     * Returns null for a null, empty or malformed body.
     */
    @Nullable
    public static ErrorResponse errorFromJson(@Nullable String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ErrorResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
}
