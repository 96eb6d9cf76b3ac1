/*
 * Wraps a single nullable id string, with equals, hashCode and toString based on that id alone.
 * The Builder sets the id or copies it from another instance, and build() has no required
 * properties, so it never throws.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

abstract class $AutoValue_DiscoveryVenueDetailsData_DmaData extends DiscoveryVenueDetailsData.DmaData {

    private final String id;

    $AutoValue_DiscoveryVenueDetailsData_DmaData(
            @Nullable String id) {
        this.id = id;
    }

    @Nullable
    @Override
    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return "DmaData{"
                + "id=" + id
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any DmaData implementation compares equal when its id() matches, and two instances with
        // null ids are equal.
        if (o instanceof DiscoveryVenueDetailsData.DmaData) {
            DiscoveryVenueDetailsData.DmaData that = (DiscoveryVenueDetailsData.DmaData) o;
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        // A null id leaves the hash at 1000003; otherwise the result is 1000003 XOR the id's hash.
        h *= 1000003;
        h ^= (id == null) ? 0 : this.id.hashCode();
        return h;
    }

    static final class Builder extends DiscoveryVenueDetailsData.DmaData.Builder {
        private String id;

        Builder() {
        }

        Builder(DiscoveryVenueDetailsData.DmaData source) {
            this.id = source.id();
        }

        @Override
        public DiscoveryVenueDetailsData.DmaData.Builder id(@Nullable String id) {
            this.id = id;
            return this;
        }

        /**
         * An empty Builder is valid here and yields an instance whose id is null.
         */
        @Override
        public DiscoveryVenueDetailsData.DmaData build() {
            return new AutoValue_DiscoveryVenueDetailsData_DmaData(
                    this.id);
        }
    }

}
