/*
 * Converts a Retrofit response carrying a genre payload into a GenreData model that holds only the
 * id and name.
 */
package com.dranotix.voltron.internal.datamapper.classification;

import com.dranotix.voltron.datamodel.classification.GenreData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.classification.GenreResponse;

import retrofit2.Response;

public class GenreMapper extends DataMapper<Response<GenreResponse>, GenreData> {

    @Override
    public GenreData mapResponse(Response<GenreResponse> response) {
        // Retrofit's body() is null for unsuccessful responses, and the check below turns that
        // case into a null result; the Response itself must be non-null.
        return mapSerializeResponse(response.body());
    }

    public GenreData mapSerializeResponse(GenreResponse response) {
        if (response != null) {
            return GenreData.builder().id(response.id).name(response.name).build();
        }
        return null;
    }
}
