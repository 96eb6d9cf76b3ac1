/*
 * Converts a Retrofit segment response into SegmentData with its id and name, using the same
 * unwrap-then-build path as the other classification mappers.
 */
package com.dranotix.voltron.internal.datamapper.classification;

import com.dranotix.voltron.datamodel.classification.SegmentData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.classification.SegmentResponse;

import retrofit2.Response;

public class SegmentMapper extends DataMapper<Response<SegmentResponse>, SegmentData> {

    @Override
    public SegmentData mapResponse(Response<SegmentResponse> response) {
        return mapSerializeResponse(response.body());
    }

    public SegmentData mapSerializeResponse(SegmentResponse response){
        // The payload must be non-null here, because its fields are read without a check.
        return SegmentData.builder().id(response.id).name(response.name).build();
    }
}
