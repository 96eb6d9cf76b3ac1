/*
 * Immutable value holding two required strings, favoriteId and legacyId, created only through the
 * nested Builder, whose build() refuses missing values. equals and hashCode both use exactly these
 * two fields, so equal instances always share a hash.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

final class AutoValue_TrackingFavoritePushV2 extends TrackingFavoritePushV2 {

    /**
     * Neither field is ever null: the only constructor call is in build(), which throws first if
     * either value is unset.
     */
    private final String favoriteId;
    private final String legacyId;

    private AutoValue_TrackingFavoritePushV2(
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
        return "TrackingFavoritePushV2{"
                + "favoriteId=" + favoriteId + ", "
                + "legacyId=" + legacyId
                + "}";
    }

    /**
     * A null argument fails the instanceof test and gives false. The other object is read through
     * its accessors, so any TrackingFavoritePushV2 subtype with the same two values counts as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TrackingFavoritePushV2) {
            TrackingFavoritePushV2 that = (TrackingFavoritePushV2) o;
            return (this.favoriteId.equals(that.favoriteId()))
                    && (this.legacyId.equals(that.legacyId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Start at 1, multiply by 1000003, then XOR in each field's hash. For favoriteId "a" (hash
        // 97), the first round gives 1000003 ^ 97 = 999970; the next multiplication overflows int
        // and wraps.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= favoriteId.hashCode();
        h$ *= 1000003;
        h$ ^= legacyId.hashCode();
        return h$;
    }

    static final class Builder extends TrackingFavoritePushV2.Builder {
        private String favoriteId;
        private String legacyId;
        Builder() {
        }
        /**
         * Starts from an existing value's fields, so a changed copy only needs the differing
         * setter.
         */
        Builder(TrackingFavoritePushV2 source) {
            this.favoriteId = source.favoriteId();
            this.legacyId = source.legacyId();
        }
        @Override
        public TrackingFavoritePushV2.Builder favoriteId(String favoriteId) {
            this.favoriteId = favoriteId;
            return this;
        }
        @Override
        public TrackingFavoritePushV2.Builder legacyId(String legacyId) {
            this.legacyId = legacyId;
            return this;
        }
        /**
         * Every unset field name is collected before throwing. With both unset, the message reads
         * "Missing required properties: favoriteId legacyId".
         */
        @Override
        public TrackingFavoritePushV2 build() {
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
            return new AutoValue_TrackingFavoritePushV2(
                    this.favoriteId,
                    this.legacyId);
        }
    }

}
