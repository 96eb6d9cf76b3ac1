package com.dranotix.voltron.param;

import androidx.annotation.NonNull;

import okhttp3.Credentials;

public class TmUserParam {
    private final String authString;

    /**
     * Builds a basic authorization string from the given credentials.
     *
     * @param username the user name
     * @param password the password
     */
    public TmUserParam(@NonNull String username, @NonNull String password) {
        // The result is the complete Basic authorization header value: "Basic " followed by Base64
        // of "username:password".
        this.authString = Credentials.basic(username, password);
    }

    @Override
    public String toString() {
        // Returns the header value itself, so printing this object prints the encoded credentials.
        return authString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TmUserParam that = (TmUserParam) o;

        // Two instances are equal only when they were built from the same username and password.
        return authString.equals(that.authString);
    }

    @Override
    public int hashCode() {
        return authString.hashCode();
    }
}
