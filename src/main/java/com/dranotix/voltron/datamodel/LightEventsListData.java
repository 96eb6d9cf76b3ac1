/*
 * Parcelable page of events: the list of LightEventDetailData plus its pagination info. The
 * pagination type is the one in the common package. It is written fully qualified so it is not
 * confused with this package's own PaginationData, which has the same simple name.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import java.util.List;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class LightEventsListData implements Parcelable {

    public abstract List<LightEventDetailData> eventList();
    public abstract com.dranotix.voltron.datamodel.common.PaginationData pagination();

    public static Builder builder() {
        return new AutoParcel_LightEventsListData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {

        public abstract Builder eventList(List<LightEventDetailData> eventListData);
        public abstract Builder pagination(com.dranotix.voltron.datamodel.common.PaginationData paginationData);

        public abstract LightEventsListData build();
    }
}
