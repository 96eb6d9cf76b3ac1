package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;

/**
 * Paging of a list response: page size (rows), offset of the first row (start) and the total count.
 */
public abstract class PaginationData implements Parcelable {

    public abstract int rows();

    public abstract int start();

    public abstract int total();

    public static Builder builder() {
        return new AutoParcel_PaginationData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder rows(int rows);

        public abstract Builder start(int start);

        public abstract Builder total(int total);

        public abstract PaginationData build();
    }
}
