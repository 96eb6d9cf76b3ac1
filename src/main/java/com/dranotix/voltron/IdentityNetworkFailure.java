package com.dranotix.voltron;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;

/**
 * Failure of an Identity call. Besides the HTTP details it carries the parsed error body, whose
 * errorId tells why (duplicate account, weak password, invalid postal code...).
 */
public class IdentityNetworkFailure extends NetworkFailure {

    @Nullable
    private final ErrorBody errorBody;

    IdentityNetworkFailure(String message, @Nullable String errorJson) {
        super(true, message);
        this.errorBody = parseErrorBody(errorJson);
    }

    @Nullable
    public ErrorBody getErrorBody() {
        return errorBody;
    }

    /**
     * Reads {"errorId": ..., "description": ...}, or the first entry of an "errors" array. Anything
     * unreadable gives null.
     */
    @Nullable
    private static ErrorBody parseErrorBody(@Nullable String errorJson) {
        if (errorJson == null || errorJson.isEmpty()) {
            return null;
        }
        try {
            ErrorBody body = GsonProvider.getGson().fromJson(errorJson, ErrorBody.class);
            if (body != null && body.errorId == null && body.errors != null && body.errors.length > 0) {
                return body.errors[0];
            }
            return body;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return super.toString() + " errorBody=" + errorBody;
    }

    public static final class ErrorBody {
        private String errorId;
        private String description;
        private ErrorBody[] errors;

        @Nullable
        public String errorId() {
            return errorId;
        }

        @Nullable
        public String description() {
            return description;
        }

        @Override
        public String toString() {
            return "ErrorBody{errorId=" + errorId + ", description=" + description + "}";
        }
    }
}
