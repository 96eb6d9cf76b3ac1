/*
 * Groups the images of one item under its type and discoveryID, optionally paired with a
 * TmLegacyData that holds per-market id strings for us, uk, au, nz and ie. The outer class and the
 * nested TmLegacyData are both Parcelable and are built the same way: take a builder from the
 * static builder(), chain setters and call build(). Build the TmLegacyData first, then hand it to
 * the outer builder through legacyData().
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The images of one event or attraction with its legacy ids per market.
 */
public abstract class DiscoveryMultiImageData implements Parcelable {

    public abstract String type();

    public abstract String discoveryID();

    public abstract List<DiscoveryImageData> images();

    @Nullable
    public abstract TmLegacyData legacyData();

    public static Builder builder() {
        return new AutoParcel_DiscoveryMultiImageData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder type(String type);

        public abstract Builder discoveryID(String discoveryID);

        public abstract Builder images(List<DiscoveryImageData> images);

        public abstract Builder legacyData(TmLegacyData legacyData);

        public abstract DiscoveryMultiImageData build();
    }

    public abstract static class TmLegacyData implements Parcelable {

        @Nullable
        public abstract String usID();

        @Nullable
        public abstract String ukID();

        @Nullable
        public abstract String auID();

        @Nullable
        public abstract String nzID();

        @Nullable
        public abstract String ieID();

        public static Builder builder() {
            return new AutoParcel_DiscoveryMultiImageData_TmLegacyData.Builder();
        }

        public abstract static class Builder {
            public abstract Builder usID(String usID);

            public abstract Builder ukID(String ukID);

            public abstract Builder auID(String auID);

            public abstract Builder nzID(String nzID);

            public abstract Builder ieID(String ieID);

            public abstract TmLegacyData build();
        }
    }
}
