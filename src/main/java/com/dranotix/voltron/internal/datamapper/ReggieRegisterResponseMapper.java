/*
 * Copies the errors field of a registration response body into RegisterData. A null response maps
 * to null, while a non-null response must carry a non-null body.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.RegisterData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.RegisterResponse;

import retrofit2.Response;

public class ReggieRegisterResponseMapper extends DataMapper<Response<RegisterResponse>, RegisterData> {

    @Override
    public RegisterData mapResponse(Response<RegisterResponse> response) {
        if (response == null) return null;
        return RegisterData.builder()
                .errors(response.body().errors)
                .build();
    }
}
