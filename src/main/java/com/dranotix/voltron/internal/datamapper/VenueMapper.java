/*
 * Converts a VenueResponse into a VenueData, flattening location, address, region and country into
 * single fields and copying markets as id and name pairs. The response and its location, address,
 * country and region must be non-null. A null market list becomes an empty list.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.common.MarketData;
import com.dranotix.voltron.datamodel.common.VenueData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.VenueResponse;
import com.dranotix.voltron.internal.response.common.MarketResponse;

import java.util.ArrayList;
import java.util.List;

public class VenueMapper extends DataMapper<VenueResponse, VenueData> {

    @Override
    public VenueData mapResponse(VenueResponse response) {
        return VenueData.builder()
                .id(response.id)
                .name(response.name)
                .url(response.url)
                .latitude(response.location.latitude)
                .longitude(response.location.longitude)
                .timeZone(response.location.timeZone)
                .city(response.location.address.city)
                .countryAbbrev(response.location.address.country.abbrev)
                .regionAbbrev(response.location.address.region.abbrev)
                .regionName(response.location.address.region.name)
                .markets(mapMarkets(response))
                .build();
    }

    private List<MarketData> mapMarkets(VenueResponse response) {
        // Null markets give an empty list. Otherwise order is kept by the index walk, and each
        // entry is reduced to id and name.
        if(response.markets == null) return new ArrayList<>();
        List<MarketData> markets = new ArrayList<>();
        for (int i = 0, size = response.markets.size(); i < size; i++) {
            MarketResponse mrt = response.markets.get(i);
            markets.add(MarketData.builder()
                    .id(mrt.id)
                    .name(mrt.name)
                    .build());
        }
        return markets;
    }
}
