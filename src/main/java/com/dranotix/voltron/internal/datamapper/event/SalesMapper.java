/*
 * Builds SalesData, whose only field is the public sale, from an event's sales object. The
 * serialized path fetches PublicSalesMapper from mapperProvider and gives it the public sales
 * part.
 */
package com.dranotix.voltron.internal.datamapper.event;

import com.dranotix.voltron.datamodel.event.SalesData;
import com.dranotix.voltron.internal.response.event.SalesResponse;
import com.dranotix.voltron.internal.DataMapper;

import retrofit2.Response;

/**
 * Maps the sales of an event; the public sale goes through PublicSalesMapper. A missing object maps to null.
 */
public class SalesMapper extends DataMapper<Response<SalesResponse>, SalesData> {

    @Override
    public SalesData mapResponse(Response<SalesResponse> response) {
        return mapSerializedResponse(response.body());
    }

    public SalesData mapSerializedResponse(SalesResponse response) {
        if (response == null) {
            return null;
        }
        PublicSalesMapper publicSalesMapper = mapperProvider.getDataMapper(PublicSalesMapper.class);
        // The public sales part is null-checked before PublicSalesMapper runs, so a sales object
        // without it maps to SalesData with a null publicSalesData.
        return SalesData.builder()
                .publicSalesData(response.publicSales == null ? null
                        : publicSalesMapper.mapSerializedResponse(response.publicSales))
                .build();
    }
}
