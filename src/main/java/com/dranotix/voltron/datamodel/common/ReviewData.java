/*
 * Holds one review as a Parcelable value: optional id, title and content strings and a float
 * rating. The static method that hands out a builder is named build(), the same name as the
 * builder's finishing method, so a value is made with ReviewData.build(), chained setters, then
 * the builder's build().
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * One review of an artist.
 */
public abstract class ReviewData implements Parcelable {

    @Nullable
    public abstract String id();

    @Nullable
    public abstract String title();

    @Nullable
    public abstract String content();

    public abstract float rating();

    public static Builder build() {
        return new AutoParcel_ReviewData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder title(String title);

        public abstract Builder content(String content);

        public abstract Builder rating(float rating);

        public abstract ReviewData build();
    }
}
