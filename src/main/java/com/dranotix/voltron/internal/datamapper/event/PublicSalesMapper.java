/*
 * Copies the start time, its to-be-determined flag and the end time from a public sales payload
 * into PublicSalesData.
 */
package com.dranotix.voltron.internal.datamapper.event;

import com.dranotix.voltron.datamodel.event.PublicSalesData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.event.PublicSalesResponse;

import retrofit2.Response;

public class PublicSalesMapper extends DataMapper<Response<PublicSalesResponse>, PublicSalesData>  {

    @Override
    public PublicSalesData mapResponse(Response<PublicSalesResponse> response) {
        return mapSerializedResponse(response.body());
    }

    /**
     * There is no null check, so the payload must be non-null, and the three values are passed to
     * the builder unchanged.
     */
    public PublicSalesData mapSerializedResponse(PublicSalesResponse serializedResponse) {
        return PublicSalesData.builder()
                .startDateTime(serializedResponse.startDateTime)
                .startTBD(serializedResponse.startTBD)
                .endDateTime(serializedResponse.endDateTime)
                .build();
    }
}
