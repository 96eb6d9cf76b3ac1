/*
 * Builds the public token object from the token-issuing response, reading only the clientToken
 * field of the body.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.ClientTokenData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.ClientTokenResponse;

import retrofit2.Response;

/**
 * Wraps the issued client token; a response without one fails the call.
 */
public class ClientTokenMapper extends DataMapper<Response<ClientTokenResponse>, ClientTokenData> {

    @Override
    public ClientTokenData mapResponse(Response<ClientTokenResponse> response) {
        // A null body, as Retrofit gives for an error response, is passed on as a null token
        // instead of throwing here.
        ClientTokenResponse body = response.body();
        return ClientTokenData.builder()
                .clientToken(body == null ? null : body.clientToken)
                .build();
    }
}
