/*
 * Parcelable classification segment with a string id and a name; instances come through builder(),
 * which returns an AutoParcel_SegmentData.Builder that assembles the concrete value.
 */
package com.dranotix.voltron.datamodel.classification;

import android.os.Parcelable;

/**
 * Segment of a Discovery classification.
 */
public abstract class SegmentData implements Parcelable {

    public abstract String id();

    public abstract String name();

    public static Builder builder() {
        return new AutoParcel_SegmentData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder name(String name);

        public abstract SegmentData build();
    }
}
