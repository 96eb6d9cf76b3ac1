package com.dranotix.voltron;

import com.dranotix.voltron.internal.response.ClientTokenResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface FanWalletApi {

    /**
     * Issues a payment client token for the signed-in member identified by the OAuth token.
     */
    @POST("fanwallet/v1/client-token")
    Call<ClientTokenResponse> fetchClientToken(@Header("Authorization") String authorization);
}
