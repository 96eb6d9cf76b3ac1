/*
 * Abstract Parcelable that pairs one page of event details with its pagination data, both
 * nullable; builder() returns the concrete AutoParcel_DiscoveryEventsContainerData.Builder, whose
 * setters are chained before build().
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;

import java.util.List;

public abstract class DiscoveryEventsContainerData implements Parcelable {

    @Nullable
    public abstract List<DiscoveryEventDetailsData> events();

    @Nullable
    public abstract DiscoveryPaginationData pagination();

    public static Builder builder() {
        return new AutoParcel_DiscoveryEventsContainerData.Builder();
    }

    public abstract static class Builder {
        public abstract DiscoveryEventsContainerData build();

        public abstract Builder events(List<DiscoveryEventDetailsData> events);

        public abstract Builder pagination(DiscoveryPaginationData pagination);
    }
}
