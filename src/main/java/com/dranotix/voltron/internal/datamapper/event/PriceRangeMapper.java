/*
 * Turns a list of price ranges into PriceRangeData, one entry per range in the same order, copying
 * type, currency, min and max unchanged. mapResponse unwraps the Retrofit body and delegates to
 * mapSerializedArrayResponse.
 */
package com.dranotix.voltron.internal.datamapper.event;

import com.dranotix.voltron.datamodel.event.PriceRangeData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.event.PriceRangeResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Maps the price ranges of an event in order. A missing list maps to null.
 */
public class PriceRangeMapper extends DataMapper<Response<List<PriceRangeResponse>>, List<PriceRangeData>> {

    @Override
    public List<PriceRangeData> mapResponse(Response<List<PriceRangeResponse>> response) {
        return mapSerializedArrayResponse(response.body());
    }

    public List<PriceRangeData> mapSerializedArrayResponse(List<PriceRangeResponse> priceRanges) {
        // Null stays null, so callers can tell an absent list from an empty one; an empty input
        // gives an empty list.
        if (priceRanges == null) {
            return null;
        }
        List<PriceRangeData> result = new ArrayList<>();
        for (PriceRangeResponse priceRange : priceRanges) {
            result.add(PriceRangeData.builder()
                    .type(priceRange.type)
                    .currency(priceRange.currency)
                    .min(priceRange.min)
                    .max(priceRange.max)
                    .build());
        }
        return result;
    }
}
