/*
 * Turns the source of a Discovery venue into SourceData by copying its id and name. mapResponse
 * only unwraps the Retrofit body; mapSerializedResponse does the work and can also be called
 * directly with a source that is already parsed.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.DiscoveryVenueDetailsResponse;

import retrofit2.Response;

/**
 * Maps the source system of a Discovery venue. A missing source maps to null.
 */
public class DiscoverySourceMapper extends DataMapper<Response<DiscoveryVenueDetailsResponse.Source>, DiscoveryVenueDetailsData.SourceData> {

    @Override
    public DiscoveryVenueDetailsData.SourceData mapResponse(Response<DiscoveryVenueDetailsResponse.Source> response) {
        return mapSerializedResponse(response.body());
    }

    public DiscoveryVenueDetailsData.SourceData mapSerializedResponse(DiscoveryVenueDetailsResponse.Source source) {
        // A null source, whether it was absent from the venue or the body was empty, gives null
        // and not an empty SourceData.
        if (source == null) {
            return null;
        }
        return DiscoveryVenueDetailsData.SourceData.builder()
                .id(source.id)
                .name(source.name)
                .build();
    }
}
