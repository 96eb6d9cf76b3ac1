/*
 * Passes the parsed decision body through unchanged, so the public type is the response type
 * itself.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.DecisionResponseBody;

import retrofit2.Response;

/**
 * Hands the Monetate decision response over as parsed.
 */
public class DecisionMapper extends DataMapper<Response<DecisionResponseBody>, DecisionResponseBody> {

    @Override
    public DecisionResponseBody mapResponse(Response<DecisionResponseBody> response) {
        // Null when the response has no body.
        return response.body();
    }
}
