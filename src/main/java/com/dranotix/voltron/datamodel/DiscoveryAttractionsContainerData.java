/*
 * Immutable, Parcelable page of attractions: a required list of DiscoveryAttractionDetailsData
 * plus optional DiscoveryPaginationData. Callers either use create() to pass both at once or use
 * the builder directly.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;

import java.util.List;

@AutoValue
public abstract class DiscoveryAttractionsContainerData implements Parcelable {

    /**
     * Shorthand for builder().attractions(...).pagination(...).build(). A null attractions list
     * fails in the setter, while a null pagination is accepted; for example, create(list, null)
     * yields a container whose pagination() is null.
     */
    public static DiscoveryAttractionsContainerData create(List<DiscoveryAttractionDetailsData> attractions, DiscoveryPaginationData pagination){
        return builder().attractions(attractions).pagination(pagination).build();
    }

    @NonNull
    public abstract List<DiscoveryAttractionDetailsData> attractions();

    @Nullable
    public abstract DiscoveryPaginationData pagination();

    public static Builder builder() {
        return new $AutoValue_DiscoveryAttractionsContainerData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder attractions(List<DiscoveryAttractionDetailsData> attractions);

        public abstract Builder pagination(DiscoveryPaginationData pagination);

        public abstract DiscoveryAttractionsContainerData build();
    }
}
