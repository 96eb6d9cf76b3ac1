/*
 * Maps a list of Discovery classifications to DiscoveryClassificationData, keeping the input
 * order. mapSerializeArrayResponse fetches the segment, genre and type mappers from mapperProvider
 * once per list. It then builds each entry from its primary flag and the mapped segment, genre,
 * subgenre, type and subtype. A null list maps to null.
 */
package com.dranotix.voltron.internal.datamapper.classification;

import com.dranotix.voltron.datamodel.classification.DiscoveryClassificationData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.classification.DiscoveryClassificationResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Maps the classifications of an event or attraction in order; segment, genres and types go
 * through their own mappers. A missing list maps to null.
 */
public class DiscoveryClassificationMapper extends DataMapper<Response<List<DiscoveryClassificationResponse>>, List<DiscoveryClassificationData>> {

    @Override
    public List<DiscoveryClassificationData> mapResponse(Response<List<DiscoveryClassificationResponse>> response) {
        return mapSerializeArrayResponse(response.body());
    }

    public List<DiscoveryClassificationData> mapSerializeArrayResponse(List<DiscoveryClassificationResponse> classifications) {
        if (classifications == null) {
            return null;
        }
        // The three mappers are looked up before the loop, so each is fetched once per list and
        // not once per entry.
        SegmentMapper segmentMapper = mapperProvider.getDataMapper(SegmentMapper.class);
        GenreMapper genreMapper = mapperProvider.getDataMapper(GenreMapper.class);
        TypeMapper typeMapper = mapperProvider.getDataMapper(TypeMapper.class);

        List<DiscoveryClassificationData> result = new ArrayList<>();
        for (DiscoveryClassificationResponse classification : classifications) {
            // Segment, type and subtype are null-checked before their mappers run. Genre and
            // subGenre go straight to GenreMapper, so what it returns for null decides those two
            // fields.
            result.add(DiscoveryClassificationData.builder()
                    .primary(classification.primary)
                    .segment(classification.segment == null ? null : segmentMapper.mapSerializeResponse(classification.segment))
                    .genre(genreMapper.mapSerializeResponse(classification.genre))
                    .subGenre(genreMapper.mapSerializeResponse(classification.subGenre))
                    .type(classification.type == null ? null : typeMapper.mapSerializeResponse(classification.type))
                    .subtype(classification.subType == null ? null : typeMapper.mapSerializeResponse(classification.subType))
                    .build());
        }
        return result;
    }
}
