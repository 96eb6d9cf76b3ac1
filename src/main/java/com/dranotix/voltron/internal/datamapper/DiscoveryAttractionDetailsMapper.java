/*
 * Maps Discovery attraction details into DiscoveryAttractionDetailsData, one item at a time or as
 * a list. Classifications and images go to their own mappers fetched from mapperProvider, the
 * remaining fields are copied, and legacyId is taken from the references block when there is one.
 * mapSerializedArrayResponse applies the single-item mapping to each attraction in order.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.DiscoveryAttractionDetailsData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.datamapper.classification.DiscoveryClassificationMapper;
import com.dranotix.voltron.internal.response.DiscoveryAttractionDetailsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class DiscoveryAttractionDetailsMapper extends DataMapper<Response<DiscoveryAttractionDetailsResponse>, DiscoveryAttractionDetailsData> {

    @Override
    public DiscoveryAttractionDetailsData mapResponse(Response<DiscoveryAttractionDetailsResponse> response) {
        return mapSerializedResponse(response.body());
    }

    public DiscoveryAttractionDetailsData mapSerializedResponse(DiscoveryAttractionDetailsResponse serializedResponse) {
        // Both mappers are fetched from mapperProvider on every call rather than held in fields.
        DiscoveryClassificationMapper classificationMapper = mapperProvider.getDataMapper(DiscoveryClassificationMapper.class);
        DiscoveryImageMapper imageMapper = mapperProvider.getDataMapper(DiscoveryImageMapper.class);
        // Without a references block legacyId is null; images follow DiscoveryImageMapper, which
        // returns null for a null image list.
        return DiscoveryAttractionDetailsData.builder()
                .classification(classificationMapper.mapSerializeArrayResponse(serializedResponse.classifications))
                .id(serializedResponse.id)
                .images(imageMapper.mapSerializeResponse(serializedResponse.images))
                .locale(serializedResponse.locale)
                .name(serializedResponse.name)
                .active(serializedResponse.active)
                .test(serializedResponse.test)
                .type(serializedResponse.type)
                .url(serializedResponse.url)
                .legacyId(serializedResponse.references != null ? serializedResponse.references.legacyId : null)
                .build();
    }

    /**
     * Null in gives null out, not an empty list. Otherwise there is one entry per attraction in
     * the same order, so three attractions give three data objects.
     */
    public List<DiscoveryAttractionDetailsData> mapSerializedArrayResponse(List<DiscoveryAttractionDetailsResponse> attractions) {
        if (attractions == null) return null;

        List<DiscoveryAttractionDetailsData> attractionsData = new ArrayList<>();

        for (DiscoveryAttractionDetailsResponse attraction : attractions) {
            attractionsData.add(mapSerializedResponse(attraction));
        }

        return attractionsData;
    }
}
