/*
 * Implements ArtistDetailData as a final immutable value that can be written to and read from a
 * Parcel. The Builder stores eleven properties and records in a BitSet which setters were called.
 * build refuses to construct until all eleven are marked, and the private constructor then rejects
 * a null name or null lists. CREATOR rebuilds an instance by reading values back in the same order
 * writeToParcel writes them, so both methods and the constructor's parameter list must change
 * together. equals and hashCode cover every property.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranotix.voltron.datamodel.common.CategoryData;
import com.dranotix.voltron.datamodel.common.ImageData;
import com.dranotix.voltron.datamodel.common.ReviewData;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_ArtistDetailData extends ArtistDetailData {
    /**
     * Parcel reading looks up this static field by name, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<AutoParcel_ArtistDetailData> CREATOR = new Parcelable.Creator<AutoParcel_ArtistDetailData>() {

        @Override
        public AutoParcel_ArtistDetailData createFromParcel(Parcel in) {
            return new AutoParcel_ArtistDetailData(in);
        }

        @Override
        public AutoParcel_ArtistDetailData[] newArray(int size) {
            return new AutoParcel_ArtistDetailData[size];
        }

    };

    /**
     * Given to readValue so that classes of parcelled values, such as list elements, are resolved
     * with this class's loader.
     */
    private static final ClassLoader CL = AutoParcel_ArtistDetailData.class.getClassLoader();

    private final long id;
    private final String name;
    /**
     * The three lists are kept by reference. Changes a caller makes to a list after building show
     * through the getters and alter equals and hashCode.
     */
    private final List<CategoryData> categories;
    private final List<ReviewData> reviews;
    private final List<ImageData> images;
    private final boolean hasBio;
    private final boolean canReview;
    private final boolean canFavorite;
    /**
     * Compared through its int bits in equals, so two NaN ratings count as equal while 0.0f and
     * -0.0f do not.
     */
    private final float rating;
    private final boolean isSinglePerformerOrBand;
    private final long reviewCt;

    private AutoParcel_ArtistDetailData(
            final long id,
            final String name,
            final List<CategoryData> categories,
            final List<ReviewData> reviews,
            final List<ImageData> images,
            final boolean hasBio,
            final boolean canReview,
            final boolean canFavorite,
            final float rating,
            final boolean isSinglePerformerOrBand,
            final long reviewCt) {
        this.id = id;
        // Primitive properties need no check; only the String and List references are rejected
        // when null. Setting them to null therefore passes build but fails here.
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (categories == null) {
            throw new NullPointerException("Null categories");
        }
        this.categories = categories;
        if (reviews == null) {
            throw new NullPointerException("Null reviews");
        }
        this.reviews = reviews;
        if (images == null) {
            throw new NullPointerException("Null images");
        }
        this.images = images;
        this.hasBio = hasBio;
        this.canReview = canReview;
        this.canFavorite = canFavorite;
        this.rating = rating;
        this.isSinglePerformerOrBand = isSinglePerformerOrBand;
        this.reviewCt = reviewCt;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public List<CategoryData> categories() {
        return categories;
    }

    @Override
    public List<ReviewData> reviews() {
        return reviews;
    }

    @Override
    public List<ImageData> images() {
        return images;
    }

    @Override
    public boolean hasBio() {
        return hasBio;
    }

    @Override
    public boolean canReview() {
        return canReview;
    }

    @Override
    public boolean canFavorite() {
        return canFavorite;
    }

    @Override
    public float rating() {
        return rating;
    }

    @Override
    public boolean isSinglePerformerOrBand() {
        return isSinglePerformerOrBand;
    }

    @Override
    public long reviewCt() {
        return reviewCt;
    }

    @Override
    public String toString() {
        return "ArtistDetailData{"
                + "id=" + id
                + ", name=" + name
                + ", categories=" + categories
                + ", reviews=" + reviews
                + ", images=" + images
                + ", hasBio=" + hasBio
                + ", canReview=" + canReview
                + ", canFavorite=" + canFavorite
                + ", rating=" + rating
                + ", isSinglePerformerOrBand=" + isSinglePerformerOrBand
                + ", reviewCt=" + reviewCt
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ArtistDetailData) {
            ArtistDetailData that = (ArtistDetailData) o;
            // Compares against any ArtistDetailData through its accessors, so another subclass
            // holding equal values counts as equal to this one.
            return (this.id == that.id())
                    && (this.name.equals(that.name()))
                    && (this.categories.equals(that.categories()))
                    && (this.reviews.equals(that.reviews()))
                    && (this.images.equals(that.images()))
                    && (this.hasBio == that.hasBio())
                    && (this.canReview == that.canReview())
                    && (this.canFavorite == that.canFavorite())
                    && (Float.floatToIntBits(this.rating) == Float.floatToIntBits(that.rating()))
                    && (this.isSinglePerformerOrBand == that.isSinglePerformerOrBand())
                    && (this.reviewCt == that.reviewCt());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is XORed in after multiplying by 1000003. Booleans contribute Boolean's 1231
        // for true and 1237 for false, and the float uses the same int bits as equals, so equal
        // values hash alike.
        int h = 1000003;
        h ^= (int) ((id >>> 32) ^ id);
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= categories.hashCode();
        h *= 1000003;
        h ^= reviews.hashCode();
        h *= 1000003;
        h ^= images.hashCode();
        h *= 1000003;
        h ^= hasBio ? 1231 : 1237;
        h *= 1000003;
        h ^= canReview ? 1231 : 1237;
        h *= 1000003;
        h ^= canFavorite ? 1231 : 1237;
        h *= 1000003;
        h ^= Float.floatToIntBits(rating);
        h *= 1000003;
        h ^= isSinglePerformerOrBand ? 1231 : 1237;
        h *= 1000003;
        // Like id, reviewCt is folded from 64 to 32 bits: 10 gives 0 ^ 10 = 10, while (1L << 32) |
        // 10 gives 1 ^ 10 = 11.
        h ^= (int) ((reviewCt >>> 32) ^ reviewCt);
        return h;
    }

    /**
     * The primitive casts unbox the Long, Boolean and Float objects that readValue returns. A
     * value read in the wrong slot would throw ClassCastException, so this order must match
     * writeToParcel exactly.
     */
    private AutoParcel_ArtistDetailData(Parcel in) {
        this(
                (long) in.readValue(CL),
                (String) in.readValue(CL),
                (List<CategoryData>) in.readValue(CL),
                (List<ReviewData>) in.readValue(CL),
                (List<ImageData>) in.readValue(CL),
                (boolean) in.readValue(CL),
                (boolean) in.readValue(CL),
                (boolean) in.readValue(CL),
                (float) in.readValue(CL),
                (boolean) in.readValue(CL),
                (long) in.readValue(CL)
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id());
        dest.writeValue(name());
        dest.writeValue(categories());
        dest.writeValue(reviews());
        dest.writeValue(images());
        dest.writeValue(hasBio());
        dest.writeValue(canReview());
        dest.writeValue(canFavorite());
        dest.writeValue(rating());
        dest.writeValue(isSinglePerformerOrBand());
        dest.writeValue(reviewCt());
    }

    @Override
    public int describeContents() {
        // Returns 0, so no file descriptors are reported for this object.
        return 0;
    }

    /**
     * Holds in-progress values. Primitives start at 0 or false, but those defaults never reach
     * build unaltered, because each bit must be set first.
     */
    static final class Builder extends ArtistDetailData.Builder {
        private long id;
        private String name;
        private List<CategoryData> categories;
        private List<ReviewData> reviews;
        private List<ImageData> images;
        private boolean hasBio;
        private boolean canReview;
        private boolean canFavorite;
        private float rating;
        private boolean isSinglePerformerOrBand;
        private long reviewCt;
        /**
         * Bit positions follow the property order below, from 0 for id through 10 for reviewCt;
         * build counts them to detect unset properties.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Goes through the setters rather than the fields so every bit is set; a builder made from
         * an existing value can build at once.
         */
        Builder(ArtistDetailData source) {
            id(source.id());
            name(source.name());
            categories(source.categories());
            reviews(source.reviews());
            images(source.images());
            hasBio(source.hasBio());
            canReview(source.canReview());
            canFavorite(source.canFavorite());
            rating(source.rating());
            isSinglePerformerOrBand(source.isSinglePerformerOrBand());
            reviewCt(source.reviewCt());
        }

        @Override
        public ArtistDetailData.Builder id(long id) {
            this.id = id;
            set$.set(0);
            return this;
        }

        @Override
        public ArtistDetailData.Builder name(String name) {
            this.name = name;
            set$.set(1);
            return this;
        }

        @Override
        public ArtistDetailData.Builder categories(List<CategoryData> categories) {
            this.categories = categories;
            set$.set(2);
            return this;
        }

        @Override
        public ArtistDetailData.Builder reviews(List<ReviewData> reviews) {
            this.reviews = reviews;
            set$.set(3);
            return this;
        }

        @Override
        public ArtistDetailData.Builder images(List<ImageData> images) {
            this.images = images;
            set$.set(4);
            return this;
        }

        @Override
        public ArtistDetailData.Builder hasBio(boolean hasBio) {
            this.hasBio = hasBio;
            set$.set(5);
            return this;
        }

        @Override
        public ArtistDetailData.Builder canReview(boolean canReview) {
            this.canReview = canReview;
            set$.set(6);
            return this;
        }

        @Override
        public ArtistDetailData.Builder canFavorite(boolean canFavorite) {
            this.canFavorite = canFavorite;
            set$.set(7);
            return this;
        }

        /**
         * Setting rating to 0f still counts as set, since presence is tracked by the bit and not
         * by the value.
         */
        @Override
        public ArtistDetailData.Builder rating(float rating) {
            this.rating = rating;
            set$.set(8);
            return this;
        }

        @Override
        public ArtistDetailData.Builder isSinglePerformerOrBand(boolean isSinglePerformerOrBand) {
            this.isSinglePerformerOrBand = isSinglePerformerOrBand;
            set$.set(9);
            return this;
        }

        @Override
        public ArtistDetailData.Builder reviewCt(long reviewCt) {
            this.reviewCt = reviewCt;
            set$.set(10);
            return this;
        }

        @Override
        public ArtistDetailData build() {
            // All eleven bits must be set. If only id, name and the three lists were set,
            // cardinality is 5 and the message lists hasBio canReview canFavorite rating
            // isSinglePerformerOrBand reviewCt.
            if (set$.cardinality() < 11) {
                // Names are indexed by bit position, so this array's order must match the set$
                // indices used by the setters.
                String[] fields = {
                        "id",
                        "name",
                        "categories",
                        "reviews",
                        "images",
                        "hasBio",
                        "canReview",
                        "canFavorite",
                        "rating",
                        "isSinglePerformerOrBand",
                        "reviewCt",
                };
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 11; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ').append(fields[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            // Values pass in the constructor's parameter order. The constructor then throws
            // NullPointerException for a null name or list even though that property's bit is set.
            return new AutoParcel_ArtistDetailData(
                    this.id,
                    this.name,
                    this.categories,
                    this.reviews,
                    this.images,
                    this.hasBio,
                    this.canReview,
                    this.canFavorite,
                    this.rating,
                    this.isSinglePerformerOrBand,
                    this.reviewCt
            );
        }

    }

}
