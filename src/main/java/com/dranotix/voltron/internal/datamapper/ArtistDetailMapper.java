/*
 * Maps an artist-detail response into ArtistDetailData. mapResponse passes the Retrofit body to
 * mapSerializeResponse, which copies the artist's scalar fields and builds image and review lists
 * by index, handing categories to a newly created CategoryMapper. A missing artist gives an object
 * built with nothing set, and missing image or review lists give empty lists rather than null.
 */
package com.dranotix.voltron.internal.datamapper;

import androidx.annotation.NonNull;

import com.dranotix.voltron.datamodel.ArtistDetailData;
import com.dranotix.voltron.datamodel.common.ImageData;
import com.dranotix.voltron.datamodel.common.ReviewData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.ArtistDetailResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ArtistDetailMapper extends DataMapper<Response<ArtistDetailResponse>, ArtistDetailData> {

    public ArtistDetailData mapSerializeResponse(@NonNull ArtistDetailResponse response) {
        ArtistDetailData.Builder adBuilder = ArtistDetailData.builder();

        // Both helpers below read response.artist without a check, so this return must stay ahead
        // of them.
        if (response.artist == null) return adBuilder.build();

        adBuilder.id(response.artist.id)
                 .name(response.artist.name)
                 .categories(new CategoryMapper().mapResponse(response.artist.categories))
                 .images(getImages(response))
                 .reviews(getReviews(response))
                 .hasBio(response.artist.hasBio)
                 .canReview(response.artist.canReview)
                 .canFavorite(response.artist.canFavorite)
                 .rating(response.artist.rating)
                 .isSinglePerformerOrBand(response.artist.singlePerformerOrBand)
                 .reviewCt(response.artist.reviewCt);

        return adBuilder.build();
    }

    /**
     * Copies each image's rank, height, width and location into ImageData in response order; a
     * null list gives an empty list, so images in the built data are never null.
     */
    private List<ImageData> getImages(@NonNull ArtistDetailResponse response) {
        List<ImageData> images = new ArrayList<>();

        if (response.artist.images == null) return images;

        int size = response.artist.images.size();

        for (int i = 0; i < size; i++) {
            images.add(ImageData.builder()
                                .rank(response.artist.images.get(i).rank)
                                .height(response.artist.images.get(i).height)
                                .width(response.artist.images.get(i).width)
                                .location(response.artist.images.get(i).location)
                                .build());
        }

        return images;
    }

    /**
     * Same shape as getImages, copying title, content, id and rating for each review in order,
     * with an empty list when reviews are absent.
     */
    private List<ReviewData> getReviews(ArtistDetailResponse response) {
        List<ReviewData> reviews = new ArrayList<>();

        if (response.artist.reviews == null) return reviews;

        int size = response.artist.reviews.size();

        for (int i = 0; i < size; i++) {
            reviews.add(ReviewData.build()
                                  .title(response.artist.reviews.get(i).title)
                                  .content(response.artist.reviews.get(i).content)
                                  .id(response.artist.reviews.get(i).id)
                                  .rating(response.artist.reviews.get(i).rating)
                                  .build());
        }

        return reviews;
    }

    @Override
    public ArtistDetailData mapResponse(Response<ArtistDetailResponse> response) {
        return mapSerializeResponse(response.body());
    }
}
