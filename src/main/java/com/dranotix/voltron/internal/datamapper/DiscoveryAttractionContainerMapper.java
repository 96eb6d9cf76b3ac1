/*
 * Maps a Discovery attraction container response into DiscoveryAttractionsContainerData by
 * combining two mappers from mapperProvider: the embedded attraction list goes through
 * DiscoveryAttractionDetailsMapper and the pagination block through DiscoveryPaginationMapper.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.DiscoveryAttractionsContainerData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.DiscoveryAttractionsContainerResponse;

import retrofit2.Response;

public class DiscoveryAttractionContainerMapper extends DataMapper<Response<DiscoveryAttractionsContainerResponse>, DiscoveryAttractionsContainerData> {

    @Override
    public DiscoveryAttractionsContainerData mapResponse(Response<DiscoveryAttractionsContainerResponse> response) {
        return mapSerializedResponse(response.body());
    }

    /**
     * serializedResponse and its attactionsEmbedded field are read without a check, so both must
     * be present; a null attractions list inside comes back as null attractions.
     */
    public DiscoveryAttractionsContainerData mapSerializedResponse(DiscoveryAttractionsContainerResponse serializedResponse) {
        DiscoveryPaginationMapper paginationMapper = mapperProvider.getDataMapper(DiscoveryPaginationMapper.class);
        DiscoveryAttractionDetailsMapper attractionDetailsMapper = mapperProvider.getDataMapper(DiscoveryAttractionDetailsMapper.class);

        return DiscoveryAttractionsContainerData.builder()
                .attractions(attractionDetailsMapper.mapSerializedArrayResponse(serializedResponse.attactionsEmbedded.attractions))
                .pagination(paginationMapper.mapSerializeResponse(serializedResponse.pagination))
                .build();
    }
}
