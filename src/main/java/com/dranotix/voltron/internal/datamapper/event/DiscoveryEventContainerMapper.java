/*
 * Turns a paged events response into DiscoveryEventsContainerData. It hands the embedded event
 * list to DiscoveryEventDetailsMapper and the pagination block to DiscoveryPaginationMapper, both
 * taken from the inherited mapperProvider. A null body yields null.
 */
package com.dranotix.voltron.internal.datamapper.event;

import com.dranotix.voltron.datamodel.event.DiscoveryEventsContainerData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.datamapper.DiscoveryPaginationMapper;
import com.dranotix.voltron.internal.response.event.DiscoveryEventsContainerResponse;

import retrofit2.Response;

public class DiscoveryEventContainerMapper extends DataMapper<Response<DiscoveryEventsContainerResponse>, DiscoveryEventsContainerData> {

    @Override
    public DiscoveryEventsContainerData mapResponse(Response<DiscoveryEventsContainerResponse> response) {
        return mapSerializedResponse(response.body());
    }

    public DiscoveryEventsContainerData mapSerializedResponse(DiscoveryEventsContainerResponse serializedResponse) {
        if (serializedResponse == null) {
            return null;
        }

        // The sub-mappers are fetched from the provider on each call rather than kept in fields.
        DiscoveryPaginationMapper paginationMapper = mapperProvider.getDataMapper(DiscoveryPaginationMapper.class);
        DiscoveryEventDetailsMapper discoveryEventDetailsMapper = mapperProvider.getDataMapper(DiscoveryEventDetailsMapper.class);

        // With no embedded block, the events value is null rather than an empty list. When the
        // block is present, its events list goes straight to the list mapper, which iterates it,
        // so that list must be non-null.
        return DiscoveryEventsContainerData.builder()
                .events((serializedResponse.eventsEmbedded == null) ? null : discoveryEventDetailsMapper.mapSerializedArrayResponse(serializedResponse.eventsEmbedded.events))
                .pagination(paginationMapper.mapSerializeResponse(serializedResponse.pagination)).build();
    }
}
