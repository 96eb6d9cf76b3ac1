/*
 * Venue counterpart of the attraction container mapper: the body's embedded venue list goes
 * through DiscoveryVenueDetailsMapper and its pagination through DiscoveryPaginationMapper, both
 * taken from mapperProvider, and the two results are joined into DiscoveryVenuesContainerData.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.DiscoveryVenuesContainerData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.DiscoveryVenuesContainerResponse;

import retrofit2.Response;

public class DiscoveryVenueContainerMapper extends DataMapper<Response<DiscoveryVenuesContainerResponse>, DiscoveryVenuesContainerData> {

    @Override
    public DiscoveryVenuesContainerData mapResponse(Response<DiscoveryVenuesContainerResponse> response) {
        return mapSerializedResponse(response.body());
    }

    /**
     * The response and its venuesEmbedded field are read without a check, so both must be
     * non-null; what happens with null inner values is up to the venue and pagination mappers.
     */
    public DiscoveryVenuesContainerData mapSerializedResponse(DiscoveryVenuesContainerResponse serializedResponse) {
        DiscoveryPaginationMapper paginationMapper = mapperProvider.getDataMapper(DiscoveryPaginationMapper.class);
        DiscoveryVenueDetailsMapper venueDetailsMapper = mapperProvider.getDataMapper(DiscoveryVenueDetailsMapper.class);

        return DiscoveryVenuesContainerData.builder()
                .venues(venueDetailsMapper.mapSerializedArrayResponse(serializedResponse.venuesEmbedded.venues))
                .pagination(paginationMapper.mapSerializeResponse(serializedResponse.pagination))
                .build();
    }
}
