/*
 * Gson model of an artist detail payload with the artist's identity and rating, review and
 * favourite permissions, reviews, categories and optional images. Snake_case JSON keys are mapped
 * through SerializedName.
 */
package com.dranotix.voltron.internal.response;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.internal.response.common.CategoryResponse;

import java.util.List;

public class ArtistDetailResponse {
    public Artist artist;

    public static class Review {
        public String content;
        public String id;
        public float rating;
        public String title;
    }

    public static class Artist {
        public long id;
        public String name;
        public float rating;
        @SerializedName("can_review") public boolean canReview;
        /**
         * review_count is read into a long named reviewCt, and absent primitive fields such as
         * this one keep Java's default of zero or false.
         */
        @SerializedName("review_count") public long reviewCt;
        @SerializedName("can_fav") public boolean canFavorite;
        @SerializedName("has_bio") public boolean hasBio;
        public List<Review> reviews;
        public List<CategoryResponse> categories;

        @SerializedName("single_performer_or_band")
        public boolean singlePerformerOrBand;

        /**
         * Marked Nullable because the payload can leave images out, so readers must check it
         * before use.
         */
        @Nullable
        public List<ImageResponse> images;
    }
}
