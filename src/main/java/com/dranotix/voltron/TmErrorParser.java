/*
 * TmErrorParser turns a server error body into a TmError, and never returns null. A null failure,
 * an empty message or JSON that Gson cannot parse each give an empty TmError. An empty TmError
 * reports NO_CODE and null text.
 */
package com.dranotix.voltron;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.dranotix.voltron.internal.Stump;

public final class TmErrorParser {

    private TmErrorParser() {
    }

    @NonNull
    public static TmError parseServerMessage(@Nullable NetworkFailure failure) {
        if (failure == null) {
            return new TmError();
        }

        // This delegates to the String overload with the failure's raw server message.
        return parseServerMessage(failure.getServerMessage());
    }

    @NonNull
    public static TmError parseServerMessage(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return new TmError();
        }

        try {
            // Gson fills the private error field by reflection; a body without an error object
            // leaves it null.
            return GsonProvider.getGson().fromJson(json, TmError.class);
        } catch (JsonSyntaxException e) {
            Stump.e("Unable to parse server message.");
        }

        return new TmError();
    }

    public static final class TmError {
        public static final int CODE_INVALID_SERVICE_TOKEN = 10029;
        public static final int CODE_INVALID_MEMBER_CREDENTIALS = 40002;
        public static final int CODE_ACCOUNT_NOT_FOUND = 231003;
        public static final int CODE_INVALID_PAGINATION_DATA = 10007;

        /**
         * getCode returns this when there is no error object to read a code from.
         */
        public static final int NO_CODE = -1;

        private Error error;

        private TmError() {
        }

        @Nullable
        public String getMessage() {
            return error != null ? error.message : null;
        }

        public int getCode() {
            return error != null ? error.code : NO_CODE;
        }

        @Nullable
        public String getSeverity() {
            return error != null ? error.severity : null;
        }

        private static class Error {
            private String message;
            private int code;
            private String severity;
        }
    }

}
