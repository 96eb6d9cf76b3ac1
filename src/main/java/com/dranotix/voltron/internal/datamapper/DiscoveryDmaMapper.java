/*
 * Converts a venue's DMA list into public DMA objects, keeping only each entry's id; the same
 * logic serves a whole response and a list nested in another reply.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.DiscoveryVenueDetailsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Maps the DMAs of a Discovery venue in order. A missing list maps to null.
 */
public class DiscoveryDmaMapper extends DataMapper<Response<List<DiscoveryVenueDetailsResponse.Dma>>, List<DiscoveryVenueDetailsData.DmaData>> {

    @Override
    public List<DiscoveryVenueDetailsData.DmaData> mapResponse(Response<List<DiscoveryVenueDetailsResponse.Dma>> response) {
        // A response without a body behaves like a missing list and yields null.
        return mapSerializedArrayResponse(response.body());
    }

    public List<DiscoveryVenueDetailsData.DmaData> mapSerializedArrayResponse(List<DiscoveryVenueDetailsResponse.Dma> dmas) {
        if (dmas == null) {
            return null;
        }
        // A fresh list is built, so an empty input gives an empty list rather than null, and three
        // entries give three ids in the same order.
        List<DiscoveryVenueDetailsData.DmaData> result = new ArrayList<>();
        for (DiscoveryVenueDetailsResponse.Dma dma : dmas) {
            result.add(DiscoveryVenueDetailsData.DmaData.builder().id(dma.id).build());
        }
        return result;
    }
}
