/*
 * Builds the multi-attraction images result by handing the embedded attractions to the multi-image
 * mapper and the page object to the pagination mapper, both taken from the shared provider. When
 * the reply has no page object, it substitutes a single page sized to the mapped list, using the
 * helper of the event variant.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.DiscoveryMultiAttractionImagesData;
import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;
import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.DiscoveryMultiAttractionImageResponse;

import java.util.List;

import retrofit2.Response;

/**
 * Maps the images of several attractions. Without a "page" object the result counts as one page
 * holding every attraction.
 */
public class DiscoveryMultiAttractionImagesMapper extends DataMapper<Response<DiscoveryMultiAttractionImageResponse>, DiscoveryMultiAttractionImagesData> {

    @Override
    public DiscoveryMultiAttractionImagesData mapResponse(Response<DiscoveryMultiAttractionImageResponse> response) {
        DiscoveryMultiAttractionImageResponse body = response.body();
        // mapperProvider is set only when this mapper comes from MapperProvider.getDataMapper. A
        // null body or embedded block yields an empty list, never null, so images.size() below
        // always has a list.
        List<DiscoveryMultiImageData> images = mapperProvider.getDataMapper(DiscoveryMultiImageMapper.class)
                .mapSerializeArrayResponse(body == null || body.embedded == null ? null : body.embedded.attractions);
        DiscoveryPaginationData pagination = mapperProvider.getDataMapper(DiscoveryPaginationMapper.class)
                .mapSerializeResponse(body == null ? null : body.pagination);
        return DiscoveryMultiAttractionImagesData.builder()
                .multiAttractionImagesDetails(DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData.builder()
                        .multiAttractionImagesList(images)
                        .build())
                .pagination(pagination != null ? pagination : DiscoveryMultiEventImagesMapper.singlePage(images.size()))
                .build();
    }
}
