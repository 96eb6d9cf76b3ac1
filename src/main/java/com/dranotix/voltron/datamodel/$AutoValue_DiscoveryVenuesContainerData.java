/*
 * Holds a required list of venue details and an optional pagination record as an immutable value,
 * with value-based equality. A mutable Builder collects both fields and then calls the
 * AutoValue_DiscoveryVenuesContainerData constructor. The constructor rejects a null venue list,
 * so every built instance has non-null venues, while pagination may stay null. Builder.build
 * checks venues before construction, so a missing list surfaces as IllegalStateException rather
 * than the constructor's NullPointerException.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;

import java.util.List;

abstract class $AutoValue_DiscoveryVenuesContainerData extends DiscoveryVenuesContainerData {

    private final List<DiscoveryVenueDetailsData> venues;
    private final DiscoveryPaginationData pagination;

    $AutoValue_DiscoveryVenuesContainerData(
            List<DiscoveryVenueDetailsData> venues,
            @Nullable DiscoveryPaginationData pagination) {
        // Failing fast here lets venues(), equals and hashCode dereference the list without null
        // checks.
        if (venues == null) {
            throw new NullPointerException("Null venues");
        }
        this.venues = venues;
        this.pagination = pagination;
    }

    @NonNull
    @Override
    public List<DiscoveryVenueDetailsData> venues() {
        return venues;
    }

    @Nullable
    @Override
    public DiscoveryPaginationData pagination() {
        return pagination;
    }

    @Override
    public String toString() {
        return "DiscoveryVenuesContainerData{"
                + "venues=" + venues + ", "
                + "pagination=" + pagination
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DiscoveryVenuesContainerData) {
            DiscoveryVenuesContainerData that = (DiscoveryVenuesContainerData) o;
            // Compares through the other object's accessors, so any DiscoveryVenuesContainerData
            // with equal values matches, not only instances of this class; pagination uses a
            // null-aware comparison because it is optional.
            return (this.venues.equals(that.venues()))
                    && (this.pagination == null ? that.pagination() == null : this.pagination.equals(that.pagination()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each field into h$ by multiplying by 1000003 and XORing in the field's hash; a
        // null pagination contributes 0. This keeps hashCode consistent with equals.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= venues.hashCode();
        h$ *= 1000003;
        h$ ^= (pagination == null) ? 0 : pagination.hashCode();
        return h$;
    }

    static final class Builder extends DiscoveryVenuesContainerData.Builder {
        private List<DiscoveryVenueDetailsData> venues;
        private DiscoveryPaginationData pagination;
        Builder() {
        }
        /**
         * Takes the source's current values, so calling build() after changing one field yields a
         * modified copy; the list reference is shared with the source.
         */
        Builder(DiscoveryVenuesContainerData source) {
            this.venues = source.venues();
            this.pagination = source.pagination();
        }
        @Override
        public DiscoveryVenuesContainerData.Builder venues(List<DiscoveryVenueDetailsData> venues) {
            this.venues = venues;
            return this;
        }
        @Override
        public DiscoveryVenuesContainerData.Builder pagination(@Nullable DiscoveryPaginationData pagination) {
            this.pagination = pagination;
            return this;
        }
        @Override
        public DiscoveryVenuesContainerData build() {
            // Collects the names of unset required fields. Only venues is required, so if
            // venues(...) was never called the message is "Missing required properties: venues".
            String missing = "";
            if (this.venues == null) {
                missing += " venues";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_DiscoveryVenuesContainerData(
                    this.venues,
                    this.pagination);
        }
    }
}
