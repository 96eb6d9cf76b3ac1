/*
 * Returns the body of a Void-typed Retrofit response. Void has no usable instances, so the body is
 * null and callers get no payload.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.internal.DataMapper;

import retrofit2.Response;

public class VoidMapper extends DataMapper<Response<Void>, Void> {
    @Override
    public Void mapResponse(Response<Void> response) {
        return response.body();
    }
}
