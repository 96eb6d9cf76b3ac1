/*
 * Parcelable, immutable summary of an event: its ids and names, its date, its venue and
 * categories, and a list of artists, each with its own list of image links. AutoParcel generates
 * the implementation, the Parcel read and write code and the builders, so an instance can be put
 * in a Bundle or Intent as one value, nested artists and images included. No property here is
 * @Nullable, so every builder setter has to be called before build(), including the one for the
 * primitive typeId.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import com.dranotix.voltron.datamodel.common.CategoryData;
import com.dranotix.voltron.datamodel.common.EventDateData;
import com.dranotix.voltron.datamodel.common.VenueData;

import java.util.List;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class LightEventDetailData implements Parcelable {
    public abstract String id();
    public abstract String name();
    public abstract String host();
    public abstract long typeId();
    public abstract String typeName();
    public abstract String purchaseOrganization();
    public abstract EventDateData eventDate();
    public abstract List<LightArtistData> artists();
    public abstract VenueData venue();
    public abstract List<CategoryData> categories();

    public static Builder builder() {
        return new AutoParcel_LightEventDetailData.Builder();
    }

    /**
     * Artist nested inside an event. Its id is a primitive long, while the event's own id is a
     * String.
     */
    @AutoParcel
    public abstract static class LightArtistData implements Parcelable {
        public abstract long id();
        public abstract String name();
        public abstract String url();
        public abstract List<LightImageData> images();

        public static Builder builder() {
            return new AutoParcel_LightEventDetailData_LightArtistData.Builder();
        }

        /**
         * Holds a single image link. It has no builder and is made only through create.
         */
        @AutoParcel
        public abstract static class LightImageData implements Parcelable {
            public abstract String link();

            public static LightImageData create(String link) {
                return new AutoParcel_LightEventDetailData_LightArtistData_LightImageData(link);
            }
        }

        @AutoParcel.Builder
        public abstract static class Builder {
            public abstract Builder id(long id);

            public abstract Builder name(String name);

            public abstract Builder url(String url);

            public abstract Builder images(List<LightImageData> images);

            public abstract LightArtistData build();
        }
    }

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);
        public abstract Builder name(String name);
        public abstract Builder host(String host);
        public abstract Builder typeId(long typeId);
        public abstract Builder typeName(String typeName);
        public abstract Builder purchaseOrganization(String purchaseOrganization);
        public abstract Builder eventDate(EventDateData eventDate);
        public abstract Builder artists(List<LightArtistData> artist);
        public abstract Builder venue(VenueData venueData);
        public abstract Builder categories(List<CategoryData> categoryData);
        public abstract LightEventDetailData build();
    }
}
