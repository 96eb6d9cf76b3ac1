/*
 * Converts a venue's market list into public market objects holding only each market's id, working
 * either on a whole response or on a list nested in venue details.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.DiscoveryVenueDetailsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Maps the markets of a Discovery venue in order. A missing list maps to null.
 */
public class DiscoveryMarketMapper extends DataMapper<Response<List<DiscoveryVenueDetailsResponse.Market>>, List<DiscoveryVenueDetailsData.MarketData>> {

    @Override
    public List<DiscoveryVenueDetailsData.MarketData> mapResponse(Response<List<DiscoveryVenueDetailsResponse.Market>> response) {
        // A missing body is treated like a missing list and returns null, not an empty list.
        return mapSerializedArrayResponse(response.body());
    }

    public List<DiscoveryVenueDetailsData.MarketData> mapSerializedArrayResponse(List<DiscoveryVenueDetailsResponse.Market> markets) {
        if (markets == null) {
            return null;
        }
        // Output is a new list in input order; an empty list maps to an empty list, and markets
        // with ids A and B give two entries, A then B.
        List<DiscoveryVenueDetailsData.MarketData> result = new ArrayList<>();
        for (DiscoveryVenueDetailsResponse.Market market : markets) {
            result.add(DiscoveryVenueDetailsData.MarketData.builder().id(market.id).build());
        }
        return result;
    }
}
