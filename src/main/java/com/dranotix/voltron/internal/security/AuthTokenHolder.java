/*
 * Holds an auth token together with its key, key id, protocol version and lifetime, and derives
 * from them the auth data string. The Builder sets the creation time in its constructor and takes
 * the other fields through setters. build refuses a holder that is missing any of them.
 * isTokenValid compares the current clock with creation time plus time to live.
 */
package com.dranotix.voltron.internal.security;

import com.dranotix.voltron.exception.AuthException;

public class AuthTokenHolder {

    /**
     * Sentinel for "not set"; build rejects a time to live still equal to it, so an explicit -1 is
     * also treated as missing.
     */
    private static final int NO_TIME_SET = -1;
    private String authToken;
    private String keyId;
    private String authTokenProtocolVersion;
    private long timeToLiveMillis = NO_TIME_SET;
    private long creationTimeMillis = NO_TIME_SET;
    private String authData;
    private String key;

    public String getAuthToken() {
        return authToken;
    }

    /**
     * For example, a token created at 1000 with a time to live of 500 is valid while the clock
     * reads below 1500. A time to live of 0 gives a token that is never valid.
     */
    public boolean isTokenValid() {
        return System.currentTimeMillis() < creationTimeMillis + timeToLiveMillis;
    }

    public String getAuthData() {
        // The string is built on the first call and cached, for example
        // "version=V;key=K;keyid=I;seq=1", with seq fixed at 1.
        if (authData == null) {
            authData = "version=" + this.authTokenProtocolVersion + ";key=" +
                    this.key + ";keyid=" + this.keyId + ";seq=1";
        }
        return authData;
    }

    public static class Builder {
        /**
         * Every setter writes straight into this one instance, and build returns that same object,
         * so setters called after build still change the returned holder.
         */
        private AuthTokenHolder authTokenHolder;

        public Builder(long creationTimeMillis) {
            authTokenHolder = new AuthTokenHolder();
            // The creation time is a constructor argument, not a setter, so it is always set
            // before any validation.
            authTokenHolder.creationTimeMillis = creationTimeMillis;
        }

        public Builder setAuthToken(String authToken) {
            authTokenHolder.authToken = authToken;
            return this;
        }

        public Builder setKey(String key) {
            authTokenHolder.key = key;
            return this;
        }

        public Builder setKeyId(String keyId) {
            authTokenHolder.keyId = keyId;
            return this;
        }

        public Builder setTimeToLiveInMillis(long timeToLiveIn) {
            authTokenHolder.timeToLiveMillis = timeToLiveIn;
            return this;
        }

        public Builder setAuthTokenProtocolVersion(String authTokenProtocolVersion) {
            authTokenHolder.authTokenProtocolVersion = authTokenProtocolVersion;
            return this;
        }

        public AuthTokenHolder build() throws AuthException {
            validateAuthToken();
            return authTokenHolder;
        }

        /**
         * Fields are checked in a fixed order and only the first missing one is reported.
         */
        private void validateAuthToken() throws AuthException {
            if (authTokenHolder.authToken == null) {
                throw new AuthException("A token must be set.");
            } else if (authTokenHolder.key == null) {
                throw new AuthException("A key must be set.");
            } else if (authTokenHolder.keyId == null) {
                throw new AuthException("A keyId must be set.");
            } else if (authTokenHolder.authTokenProtocolVersion == null) {
                throw new AuthException("Auth version must be set.");
            } else if (authTokenHolder.timeToLiveMillis == NO_TIME_SET) {
                throw new AuthException("Time to live must be set.");
            }
        }
    }
}
