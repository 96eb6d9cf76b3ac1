/*
 * Holds a nullable name and a nullable id, with equals, hashCode and toString covering both in
 * that order. The Builder sets them in any order, or copies both from an existing instance.
 * build() checks nothing, so both values may be null in the result.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

abstract class $AutoValue_DiscoveryVenueDetailsData_SourceData extends DiscoveryVenueDetailsData.SourceData {

    private final String name;
    private final String id;

    /**
     * The constructor takes name first and id second; both are String, so swapping them at a call
     * site would still compile.
     */
    $AutoValue_DiscoveryVenueDetailsData_SourceData(
            @Nullable String name,
            @Nullable String id) {
        this.name = name;
        this.id = id;
    }

    @Nullable
    @Override
    public String name() {
        return name;
    }

    @Nullable
    @Override
    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return "SourceData{"
                + "name=" + name + ", "
                + "id=" + id
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any SourceData implementation and matches when both name and id agree, with null
        // equal only to null.
        if (o instanceof DiscoveryVenueDetailsData.SourceData) {
            DiscoveryVenueDetailsData.SourceData that = (DiscoveryVenueDetailsData.SourceData) o;
            return ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
                    && ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds name in first and id second, in the same order as equals: h = ((1000003 XOR
        // hash(name)) * 1000003) XOR hash(id). With both null this gives 1000003 * 1000003,
        // wrapped to int.
        int h = 1;
        h *= 1000003;
        h ^= (name == null) ? 0 : this.name.hashCode();
        h *= 1000003;
        h ^= (id == null) ? 0 : this.id.hashCode();
        return h;
    }

    static final class Builder extends DiscoveryVenueDetailsData.SourceData.Builder {
        private String name;
        private String id;

        Builder() {
        }

        /**
         * Copies both values from an existing instance, so a caller can change one value and keep
         * the other.
         */
        Builder(DiscoveryVenueDetailsData.SourceData source) {
            this.name = source.name();
            this.id = source.id();
        }

        @Override
        public DiscoveryVenueDetailsData.SourceData.Builder name(@Nullable String name) {
            this.name = name;
            return this;
        }

        @Override
        public DiscoveryVenueDetailsData.SourceData.Builder id(@Nullable String id) {
            this.id = id;
            return this;
        }

        /**
         * Always succeeds, because neither value is required.
         */
        @Override
        public DiscoveryVenueDetailsData.SourceData build() {
            return new AutoValue_DiscoveryVenueDetailsData_SourceData(
                    this.name,
                    this.id);
        }
    }

}
