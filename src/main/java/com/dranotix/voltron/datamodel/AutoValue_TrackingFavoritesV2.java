/*
 * Immutable wrapper around an optional list of UserItem values. Its Builder accepts null and
 * performs no checks, and equality and hashing treat two null lists as equal.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_TrackingFavoritesV2 extends TrackingFavoritesV2 {

    /**
     * The list reference is stored exactly as passed in, so equals and hashCode follow whatever
     * the list contains at the time they run.
     */
    private final List<UserItem> items;

    private AutoValue_TrackingFavoritesV2(
            @Nullable List<UserItem> items) {
        this.items = items;
    }

    @Nullable
    @Override
    public List<UserItem> items() {
        return items;
    }

    @Override
    public String toString() {
        return "TrackingFavoritesV2{"
                + "items=" + items
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TrackingFavoritesV2) {
            TrackingFavoritesV2 that = (TrackingFavoritesV2) o;
            // Two null lists are equal. Otherwise List.equals compares elements in order.
            return (this.items == null ? that.items() == null : this.items.equals(that.items()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null list contributes 0, so an empty-built value hashes to 1 * 1000003 ^ 0 = 1000003.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (items == null) ? 0 : items.hashCode();
        return h$;
    }

    static final class Builder extends TrackingFavoritesV2.Builder {
        private List<UserItem> items;
        Builder() {
        }
        Builder(TrackingFavoritesV2 source) {
            this.items = source.items();
        }
        @Override
        public TrackingFavoritesV2.Builder items(@Nullable List<UserItem> items) {
            this.items = items;
            return this;
        }
        /**
         * This terminal method never throws; with no items set, it yields a value whose items() is
         * null.
         */
        @Override
        public TrackingFavoritesV2 builder() {
            return new AutoValue_TrackingFavoritesV2(
                    this.items);
        }
    }

}
