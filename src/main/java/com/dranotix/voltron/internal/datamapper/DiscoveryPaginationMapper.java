/*
 * Copies the four paging fields of a Discovery page object, either from a whole response or from
 * one nested in a larger reply.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.common.DiscoveryPaginationResponse;

import retrofit2.Response;

/**
 * Copies the Discovery "page" object. A response without one maps to null.
 */
public class DiscoveryPaginationMapper extends DataMapper<Response<DiscoveryPaginationResponse>, DiscoveryPaginationData> {

    @Override
    public DiscoveryPaginationData mapResponse(Response<DiscoveryPaginationResponse> response) {
        // A response without a body maps to null, like a missing page object.
        return mapSerializeResponse(response.body());
    }

    public DiscoveryPaginationData mapSerializeResponse(DiscoveryPaginationResponse response) {
        if (response == null) {
            return null;
        }
        // Values pass through unchanged; the multi-image mappers fall back to a single page when
        // this returns null.
        return DiscoveryPaginationData.builder()
                .size(response.size)
                .totalElements(response.totalElements)
                .totalPages(response.totalPages)
                .number(response.number)
                .build();
    }
}
