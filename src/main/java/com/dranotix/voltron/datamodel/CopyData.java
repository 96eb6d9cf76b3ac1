/*
 * Parcelable value holding an optional map of string keys to string values, created through a new
 * builder from builder().
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.Map;

public abstract class CopyData implements Parcelable {
    @Nullable
    public abstract Map<String, String> copyMap();

    public static Builder builder() {
        return new $AutoValue_CopyData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder copyMap(Map<String, String> result);

        public abstract CopyData build();
    }
}
