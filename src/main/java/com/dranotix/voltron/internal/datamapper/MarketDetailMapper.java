/*
 * Unwraps a Retrofit market-details body and copies the id and name of its nested market into
 * MarketDetailData; both the content and its market must be non-null, since neither is checked.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.MarketDetailData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.MarketDetailsResponse;

import retrofit2.Response;

public class MarketDetailMapper extends DataMapper<Response<MarketDetailsResponse>, MarketDetailData> {

    @Override
    public MarketDetailData mapResponse(Response<MarketDetailsResponse> response) {
        return mapSerializeResponse(response.body());
    }

    public MarketDetailData mapSerializeResponse(MarketDetailsResponse content) {
        return MarketDetailData
                .builder()
                .id(content.market.id)
                .name(content.market.name)
                .build();
    }
}
