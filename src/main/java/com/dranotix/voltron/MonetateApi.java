/*
 * Declares the single decision endpoint: the request object is sent as the POST body and the reply
 * is read as DecisionResponseBody.
 */
package com.dranotix.voltron;

import com.dranotix.voltron.internal.response.DecisionResponseBody;
import com.dranotix.voltron.param.MonetateDecisionRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MonetateApi {

    @POST("engine/v1/decide")
    Call<DecisionResponseBody> fetchDecisions(@Body MonetateDecisionRequest request);
}
