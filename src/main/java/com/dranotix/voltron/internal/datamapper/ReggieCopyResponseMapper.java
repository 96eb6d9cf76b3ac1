/*
 * Wraps the body of a string-to-string map response as the copy map of a CopyData, passing the map
 * through as it stands.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.CopyData;
import com.dranotix.voltron.internal.DataMapper;

import java.util.Map;

import retrofit2.Response;

public class ReggieCopyResponseMapper extends DataMapper<Response<Map<String, String>>, CopyData> {

    @Override
    public CopyData mapResponse(Response<Map<String, String>> response) {
        return CopyData.builder()
                .copyMap(response.body())
                .build();
    }
}
