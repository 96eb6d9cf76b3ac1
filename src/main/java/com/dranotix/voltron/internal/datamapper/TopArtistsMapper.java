package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.ArtistData;
import com.dranotix.voltron.datamodel.PaginationData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.TopArtistsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Maps a page of top artists; artists without a name are skipped.
 */
public class TopArtistsMapper extends DataMapper<Response<TopArtistsResponse>, PaginationData<ArtistData>> {

    @Override
    public PaginationData<ArtistData> mapResponse(Response<TopArtistsResponse> response) {
        TopArtistsResponse body = response.body();
        List<ArtistData> artists = new ArrayList<>();
        if (body.items != null) {
            for (TopArtistsResponse.Artist artist : body.items) {
                if (artist != null && artist.name != null) {
                    artists.add(ArtistData.builder().name(artist.name).build());
                }
            }
        }
        return PaginationData.<ArtistData>builder()
                .href(body.href == null ? "" : body.href)
                .limit(body.limit)
                .next(body.next)
                .previous(body.previous)
                .total(body.total)
                .items(artists)
                .build();
    }
}
