/*
 * Represents one image reference as a Parcelable value: a ratio string, a url, pixel width and
 * height, and a fallback flag. None of the accessors is marked @Nullable. Values are assembled
 * through the builder returned by builder(), whose setters chain and end in build().
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;

/**
 * One Discovery image: url, ratio and size.
 */
public abstract class DiscoveryImageData implements Parcelable {

    public abstract String ratio();

    public abstract String url();

    public abstract int width();

    public abstract int height();

    public abstract boolean fallback();

    public static Builder builder() {
        return new AutoParcel_DiscoveryImageData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder ratio(String ratio);

        public abstract Builder url(String url);

        public abstract Builder width(int width);

        public abstract Builder height(int height);

        public abstract Builder fallback(boolean fallback);

        public abstract DiscoveryImageData build();
    }
}
