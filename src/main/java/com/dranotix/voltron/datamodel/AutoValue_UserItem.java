/*
 * Immutable value wrapping one optional favoriteId string, built without checks through its
 * Builder.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

final class AutoValue_UserItem extends UserItem {

    private final String favoriteId;

    private AutoValue_UserItem(
            @Nullable String favoriteId) {
        // May be null, since build() never checks it.
        this.favoriteId = favoriteId;
    }

    @Nullable
    @Override
    public String favoriteId() {
        return favoriteId;
    }

    @Override
    public String toString() {
        return "UserItem{"
                + "favoriteId=" + favoriteId
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof UserItem) {
            UserItem that = (UserItem) o;
            // Two items with null ids are equal; otherwise the strings are compared.
            return (this.favoriteId == null ? that.favoriteId() == null : this.favoriteId.equals(that.favoriteId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id adds 0, so such an item hashes to 1000003.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (favoriteId == null) ? 0 : favoriteId.hashCode();
        return h$;
    }

    static final class Builder extends UserItem.Builder {
        private String favoriteId;
        Builder() {
        }
        /**
         * Copies the id, possibly null, from an existing item so it can be changed and rebuilt.
         */
        Builder(UserItem source) {
            this.favoriteId = source.favoriteId();
        }
        @Override
        public UserItem.Builder favoriteId(@Nullable String favoriteId) {
            this.favoriteId = favoriteId;
            return this;
        }
        /**
         * Never throws; an untouched builder yields an item whose favoriteId() is null.
         */
        @Override
        public UserItem build() {
            return new AutoValue_UserItem(
                    this.favoriteId);
        }
    }

}
