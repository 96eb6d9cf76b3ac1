/*
 * Parses a JSON sign-in result with Gson into two optional token sets, one under hostAuth and one
 * under archticsAuth, and hands out single values by backend. Each getter picks the set for the
 * given backend and returns an empty string or zero when that set is absent or the backend matches
 * neither branch. When a set exists but its JSON lacks a field, the getter returns Gson's default,
 * null for strings and zero for the TTL.
 */
package com.dranotix.presencesdk.login;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

class DualLoginInfoBody
{
    class AuthInfoBody
    {
        @SerializedName("refreshToken")
        String refreshToken;
        @SerializedName("accessToken")
        String accessToken;
        /**
         * Filled from the accessTokenTTL key, and returned by getTokenExpiration.
         */
        @SerializedName("accessTokenTTL")
        int expires;
        @SerializedName("hmacId")
        String hmacId;
    }

    @SerializedName("hostAuth")
    private AuthInfoBody hostAuth;

    @SerializedName("archticsAuth")
    private AuthInfoBody archticsAuth;

    public String getAccessToken(TMLoginApi.BackendName backend)
    {
        if (backend == TMLoginApi.BackendName.HOST)
        {
            return hostAuth == null ? "" : hostAuth.accessToken;
        }
        else if (backend == TMLoginApi.BackendName.ARCHTICS)
        {
            return archticsAuth == null ? "" : archticsAuth.accessToken;
        }

        return "";
    }

    String getRefereshToken(TMLoginApi.BackendName backend)
    {
        if (backend == TMLoginApi.BackendName.HOST)
        {
            return hostAuth == null ? "" : hostAuth.refreshToken;
        }
        else if (backend == TMLoginApi.BackendName.ARCHTICS)
        {
            return archticsAuth == null ? "" : archticsAuth.refreshToken;
        }

        return "";
    }

    int getTokenExpiration(TMLoginApi.BackendName backend)
    {
        if (backend == TMLoginApi.BackendName.HOST)
        {
            return hostAuth == null ? 0 : hostAuth.expires;
        }
        else if (backend == TMLoginApi.BackendName.ARCHTICS)
        {
            return archticsAuth == null ? 0 : archticsAuth.expires;
        }

        return 0;
    }

    String getHmacId(TMLoginApi.BackendName backend)
    {
        if (backend == TMLoginApi.BackendName.HOST)
        {
            return hostAuth == null ? "" : hostAuth.hmacId;
        }
        else if (backend == TMLoginApi.BackendName.ARCHTICS)
        {
            // The ARCHTICS set's hmacId is never read, so this backend yields an empty string even
            // when the JSON carries one.
            return "";
        }

        return "";
    }

    /**
     * A new default Gson is built on each call; Gson returns null for a null or empty input rather
     * than an empty body.
     */
    public static DualLoginInfoBody fromJson(String json)
    {
        Gson gson = new GsonBuilder()
                .create();
        return gson.fromJson(json, DualLoginInfoBody.class);
    }
}
