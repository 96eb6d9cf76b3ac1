/*
 * Turns the entries of a Discovery images view into public image records, one per event or
 * attraction, each with its images and its legacy ids per market. Unlike the other Discovery list
 * mappers it never returns null: a missing list gives an empty one, and missing type, id or images
 * become empty values.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.common.DiscoveryImageData;
import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.common.DiscoveryMultiImageResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Maps the entries of a Discovery "view=images" response: the images of each event or attraction
 * and its legacy ids per market. Missing images give an empty list.
 */
public class DiscoveryMultiImageMapper extends DataMapper<Response<List<DiscoveryMultiImageResponse>>, List<DiscoveryMultiImageData>> {

    @Override
    public List<DiscoveryMultiImageData> mapResponse(Response<List<DiscoveryMultiImageResponse>> response) {
        return mapSerializeArrayResponse(response.body());
    }

    public List<DiscoveryMultiImageData> mapSerializeArrayResponse(List<DiscoveryMultiImageResponse> items) {
        // Created before the null check so that the null case returns an empty list.
        List<DiscoveryMultiImageData> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        // Fetched once per call from the provider, which MapperProvider must have set, and reused
        // for every entry.
        DiscoveryImageMapper imageMapper = mapperProvider.getDataMapper(DiscoveryImageMapper.class);
        for (DiscoveryMultiImageResponse item : items) {
            List<DiscoveryImageData> images = imageMapper.mapSerializeResponse(item.images);
            // Null type and id become empty strings and null images an empty list, so consumers
            // need no null checks on these three.
            result.add(DiscoveryMultiImageData.builder()
                    .type(item.type == null ? "" : item.type)
                    .discoveryID(item.id == null ? "" : item.id)
                    .images(images == null ? new ArrayList<DiscoveryImageData>() : images)
                    .legacyData(mapLegacyData(item.references))
                    .build());
        }
        return result;
    }

    /**
     * Copies the five market ids as they are; entries without references get null legacy data
     * rather than an empty object.
     */
    private DiscoveryMultiImageData.TmLegacyData mapLegacyData(DiscoveryMultiImageResponse.LegacyReferences references) {
        if (references == null) {
            return null;
        }
        return DiscoveryMultiImageData.TmLegacyData.builder()
                .usID(references.usId)
                .ukID(references.ukId)
                .auID(references.auId)
                .nzID(references.nzId)
                .ieID(references.ieId)
                .build();
    }
}
