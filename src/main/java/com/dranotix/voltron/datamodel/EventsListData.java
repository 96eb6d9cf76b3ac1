/*
 * Immutable, Parcelable AutoParcel pairing of an EventDetailData list with the common
 * PaginationData for that list, built through builder().
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import java.util.List;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class EventsListData implements Parcelable {

    public abstract List<EventDetailData> eventList();

    /**
     * This uses the common PaginationData, written fully qualified, rather than the
     * DiscoveryPaginationData used by the Discovery containers.
     */
    public abstract com.dranotix.voltron.datamodel.common.PaginationData pagination();

    public static Builder builder() {
        return new AutoParcel_EventsListData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract Builder eventList(List<EventDetailData> eventList);

        public abstract Builder pagination(com.dranotix.voltron.datamodel.common.PaginationData pagination);

        public abstract EventsListData build();
    }
}
