/*
 * Declares the parcelable detail record for one artist: its identity and name, lists of
 * categories, reviews and images, flags for biography, reviewing and favouriting, a float rating
 * and a long review count. Instances come from builder(), whose concrete Builder requires each
 * property to be set before build() succeeds.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import com.dranotix.voltron.datamodel.common.CategoryData;
import com.dranotix.voltron.datamodel.common.ImageData;
import com.dranotix.voltron.datamodel.common.ReviewData;

import java.util.List;

public abstract class ArtistDetailData implements Parcelable {

    /**
     * Each call returns a new, empty builder; setting the same property twice keeps the last
     * value.
     */
    public static Builder builder() {
        return new AutoParcel_ArtistDetailData.Builder();
    }

    public abstract long id();

    public abstract String name();

    public abstract List<CategoryData> categories();

    public abstract List<ReviewData> reviews();

    public abstract List<ImageData> images();

    public abstract boolean hasBio();

    public abstract boolean canReview();

    public abstract boolean canFavorite();

    public abstract float rating();

    public abstract boolean isSinglePerformerOrBand();

    /**
     * Kept as a long separate from reviews(), so it need not equal that list's size.
     */
    public abstract long reviewCt();

    public abstract static class Builder {
        public abstract Builder id(long id);

        public abstract Builder name(String name);

        public abstract Builder categories(List<CategoryData> categories);

        public abstract Builder reviews(List<ReviewData> reviews);

        public abstract Builder images(List<ImageData> images);

        public abstract Builder hasBio(boolean hasBio);

        public abstract Builder canReview(boolean canReview);

        public abstract Builder canFavorite(boolean canFavorite);

        public abstract Builder rating(float rating);

        public abstract Builder isSinglePerformerOrBand(boolean isSinglePerformerOrBand);

        public abstract Builder reviewCt(long reviewCt);

        public abstract ArtistDetailData build();
    }
}
