/*
 * Immutable wrapper around one required list of TrackingFavoritePushBatch entries. The nested
 * Builder refuses to build while the list is null, which lets equals and hashCode dereference it
 * without checks.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

import java.util.List;

final class AutoValue_Data extends Data {

    private final List<TrackingFavoritePushBatch> trackingFavoritePushBatch;

    private AutoValue_Data(
            List<TrackingFavoritePushBatch> trackingFavoritePushBatch) {
        this.trackingFavoritePushBatch = trackingFavoritePushBatch;
    }

    @NonNull
    @Override
    public List<TrackingFavoritePushBatch> trackingFavoritePushBatch() {
        return trackingFavoritePushBatch;
    }

    @Override
    public String toString() {
        return "Data{"
                + "trackingFavoritePushBatch=" + trackingFavoritePushBatch
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Data implementation matches when its list is equal element by element and in the
        // same order.
        if (o instanceof Data) {
            Data that = (Data) o;
            return (this.trackingFavoritePushBatch.equals(that.trackingFavoritePushBatch()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The value is 1 × 1000003 XOR the list's hash; for example, an empty list (hash 1) gives
        // 1000003 ^ 1 = 1000002.
        int h = 1;
        h *= 1000003;
        h ^= this.trackingFavoritePushBatch.hashCode();
        return h;
    }

    static final class Builder extends Data.Builder {
        private List<TrackingFavoritePushBatch> trackingFavoritePushBatch;

        Builder() {
        }

        /**
         * Starts from an existing value, sharing its list reference rather than copying it.
         */
        Builder(Data source) {
            this.trackingFavoritePushBatch = source.trackingFavoritePushBatch();
        }

        @Override
        public Data.Builder trackingFavoritePushBatch(List<TrackingFavoritePushBatch> trackingFavoritePushBatch) {
            this.trackingFavoritePushBatch = trackingFavoritePushBatch;
            return this;
        }

        /**
         * An empty list passes this check; only null fails, with the message "Missing required
         * properties: trackingFavoritePushBatch".
         */
        @Override
        public Data build() {
            String missing = "";
            if (this.trackingFavoritePushBatch == null) {
                missing += " trackingFavoritePushBatch";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_Data(
                    this.trackingFavoritePushBatch);
        }
    }

}
