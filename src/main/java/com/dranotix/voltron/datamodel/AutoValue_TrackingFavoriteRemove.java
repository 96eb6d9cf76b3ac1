/*
 * Immutable pair of required strings, favoriteId and legacyId, built through the nested Builder,
 * which checks both before constructing. Value equality and the hash both cover the two fields in
 * the same order.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

final class AutoValue_TrackingFavoriteRemove extends TrackingFavoriteRemove {

    /**
     * Always non-null after construction: build() is the only caller of the private constructor,
     * and it throws on a null field.
     */
    private final String favoriteId;
    private final String legacyId;

    private AutoValue_TrackingFavoriteRemove(
            String favoriteId,
            String legacyId) {
        this.favoriteId = favoriteId;
        this.legacyId = legacyId;
    }

    @Override
    @NonNull
    public String favoriteId() {
        return favoriteId;
    }

    @Override
    @NonNull
    public String legacyId() {
        return legacyId;
    }

    @Override
    public String toString() {
        return "TrackingFavoriteRemove{"
                + "favoriteId=" + favoriteId + ", "
                + "legacyId=" + legacyId
                + "}";
    }

    /**
     * Returns false for null or non-TrackingFavoriteRemove arguments. Otherwise both fields must
     * match through the other object's accessors, so identity or concrete class doesn't matter.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TrackingFavoriteRemove) {
            TrackingFavoriteRemove that = (TrackingFavoriteRemove) o;
            return (this.favoriteId.equals(that.favoriteId()))
                    && (this.legacyId.equals(that.legacyId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Two rounds of multiply-by-1000003 then XOR. Swapping the two strings between fields
        // usually changes the result, because the first field is multiplied once more than the
        // second.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= favoriteId.hashCode();
        h$ *= 1000003;
        h$ ^= legacyId.hashCode();
        return h$;
    }

    static final class Builder extends TrackingFavoriteRemove.Builder {
        private String favoriteId;
        private String legacyId;
        Builder() {
        }
        /**
         * Seeds the builder from a built value, so only the fields being changed need setting.
         */
        Builder(TrackingFavoriteRemove source) {
            this.favoriteId = source.favoriteId();
            this.legacyId = source.legacyId();
        }
        @Override
        public TrackingFavoriteRemove.Builder favoriteId(String favoriteId) {
            this.favoriteId = favoriteId;
            return this;
        }
        @Override
        public TrackingFavoriteRemove.Builder legacyId(String legacyId) {
            this.legacyId = legacyId;
            return this;
        }
        /**
         * Missing names are appended with a leading space each. If only legacyId is unset, the
         * message is "Missing required properties: legacyId".
         */
        @Override
        public TrackingFavoriteRemove build() {
            String missing = "";
            if (this.favoriteId == null) {
                missing += " favoriteId";
            }
            if (this.legacyId == null) {
                missing += " legacyId";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_TrackingFavoriteRemove(
                    this.favoriteId,
                    this.legacyId);
        }
    }

}
