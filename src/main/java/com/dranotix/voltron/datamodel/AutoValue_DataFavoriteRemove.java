/*
 * Immutable wrapper around one required TrackingFavoriteRemove value. The nested Builder refuses
 * to build while that value is null, which lets equals and hashCode use it directly without null
 * checks.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

final class AutoValue_DataFavoriteRemove extends DataFavoriteRemove {

    private final TrackingFavoriteRemove trackingFavoriteRemove;

    private AutoValue_DataFavoriteRemove(
            TrackingFavoriteRemove trackingFavoriteRemove) {
        this.trackingFavoriteRemove = trackingFavoriteRemove;
    }

    @NonNull
    @Override
    public TrackingFavoriteRemove trackingFavoriteRemove() {
        return trackingFavoriteRemove;
    }

    @Override
    public String toString() {
        return "DataFavoriteRemove{"
                + "trackingFavoriteRemove=" + trackingFavoriteRemove
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any DataFavoriteRemove implementation matches when its wrapped value is equal according
        // to TrackingFavoriteRemove.equals.
        if (o instanceof DataFavoriteRemove) {
            DataFavoriteRemove that = (DataFavoriteRemove) o;
            return (this.trackingFavoriteRemove.equals(that.trackingFavoriteRemove()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The result is 1000003 XOR the wrapped value's hash, which keeps it consistent with
        // equals.
        int h = 1;
        h *= 1000003;
        h ^= this.trackingFavoriteRemove.hashCode();
        return h;
    }

    static final class Builder extends DataFavoriteRemove.Builder {
        private TrackingFavoriteRemove trackingFavoriteRemove;

        Builder() {
        }

        /**
         * Starts from an existing value, so a caller can swap the wrapped value and build a new
         * instance.
         */
        Builder(DataFavoriteRemove source) {
            this.trackingFavoriteRemove = source.trackingFavoriteRemove();
        }

        @Override
        public DataFavoriteRemove.Builder trackingFavoriteRemove(TrackingFavoriteRemove trackingFavoriteRemove) {
            this.trackingFavoriteRemove = trackingFavoriteRemove;
            return this;
        }

        /**
         * Only a null wrapped value fails, with the message "Missing required properties:
         * trackingFavoriteRemove"; any non-null value is accepted as is.
         */
        @Override
        public DataFavoriteRemove build() {
            String missing = "";
            if (this.trackingFavoriteRemove == null) {
                missing += " trackingFavoriteRemove";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_DataFavoriteRemove(
                    this.trackingFavoriteRemove);
        }
    }

}
