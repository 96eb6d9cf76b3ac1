/*
 * Wraps a list of TrackingFavoritePushBatch values, marked non-null, created through a new builder
 * from builder().
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class Data {
    @NonNull
    public abstract List<TrackingFavoritePushBatch> trackingFavoritePushBatch();

    public static Builder builder() {
        return new AutoValue_Data.Builder();
    }

    public abstract static class Builder {
        public abstract Builder trackingFavoritePushBatch(List<TrackingFavoritePushBatch> trackingFavoritePushBatch);

        public abstract Data build();
    }
}
