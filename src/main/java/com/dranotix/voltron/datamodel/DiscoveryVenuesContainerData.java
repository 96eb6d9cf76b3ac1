/*
 * Immutable, Parcelable page of venues: a required list of DiscoveryVenueDetailsData with optional
 * DiscoveryPaginationData, built through builder().
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;

import java.util.List;

@AutoValue
public abstract class DiscoveryVenuesContainerData implements Parcelable {

    /**
     * This list is required. The builder rejects null here, and build() throws
     * IllegalStateException if venues(...) was never called. An empty list is accepted.
     */
    @NonNull
    public abstract List<DiscoveryVenueDetailsData> venues();

    @Nullable
    public abstract DiscoveryPaginationData pagination();


    public static Builder builder() {
        return new $AutoValue_DiscoveryVenuesContainerData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder venues(List<DiscoveryVenueDetailsData> venues);

        public abstract Builder pagination(DiscoveryPaginationData pagination);

        public abstract DiscoveryVenuesContainerData build();
    }
}
