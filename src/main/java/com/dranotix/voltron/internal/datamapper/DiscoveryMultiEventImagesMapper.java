/*
 * Builds the multi-event images result: the embedded events go through the multi-image mapper and
 * the page object through the pagination mapper, both obtained from the shared provider. A reply
 * without a page object counts as one page holding every mapped event, a fallback the attraction
 * variant reuses.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.DiscoveryMultiEventImagesData;
import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;
import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.DiscoveryMultiEventImageResponse;

import java.util.List;

import retrofit2.Response;

/**
 * Maps the images of several events. Without a "page" object the result counts as one page
 * holding every event.
 */
public class DiscoveryMultiEventImagesMapper extends DataMapper<Response<DiscoveryMultiEventImageResponse>, DiscoveryMultiEventImagesData> {

    @Override
    public DiscoveryMultiEventImagesData mapResponse(Response<DiscoveryMultiEventImageResponse> response) {
        DiscoveryMultiEventImageResponse body = response.body();
        // Needs an instance from MapperProvider, which sets mapperProvider. A null body or
        // embedded block becomes an empty list, so the size call below has a list to read.
        List<DiscoveryMultiImageData> images = mapperProvider.getDataMapper(DiscoveryMultiImageMapper.class)
                .mapSerializeArrayResponse(body == null || body.embedded == null ? null : body.embedded.events);
        DiscoveryPaginationData pagination = mapperProvider.getDataMapper(DiscoveryPaginationMapper.class)
                .mapSerializeResponse(body == null ? null : body.pagination);
        return DiscoveryMultiEventImagesData.builder()
                .multiEventImageDetails(DiscoveryMultiEventImagesData.DiscoveryMultiEventImageDetailsData.builder()
                        .multiEventImagesList(images)
                        .build())
                .pagination(pagination != null ? pagination : singlePage(images.size()))
                .build();
    }

    /**
     * Fallback page for replies without paging: count 4 gives size 4, totalElements 4, totalPages
     * 1, number 0, and even count 0 reports one page.
     */
    static DiscoveryPaginationData singlePage(int count) {
        return DiscoveryPaginationData.builder()
                .size(count)
                .totalElements(count)
                .totalPages(1)
                .number(0)
                .build();
    }
}
