/*
 * Converts a Retrofit type response into TypeData holding id and name, and returns null when
 * either the wrapper or its body is absent.
 */
package com.dranotix.voltron.internal.datamapper.classification;

import com.dranotix.voltron.datamodel.classification.TypeData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.classification.TypeResponse;

import retrofit2.Response;

public class TypeMapper extends DataMapper<Response<TypeResponse>, TypeData> {

    @Override
    public TypeData mapResponse(Response<TypeResponse> response) {
        if (response == null) {
            return null;
        }
        // Retrofit's body() is null for unsuccessful responses, so that case also ends in a null
        // result below.
        return mapSerializeResponse(response.body());
    }

    public TypeData mapSerializeResponse(TypeResponse response){
        if (response == null) {
            return null;
        }
        return TypeData.builder().id(response.id).name(response.name).build();
    }
}
