/*
 * Carries paging state as four ints: the page size, the total element count, the total page count
 * and the current page number. The value is Parcelable and is assembled through the chaining
 * builder returned by builder(), finished by build().
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;

/**
 * Discovery page info: page size, total elements, total pages and the page number.
 */
public abstract class DiscoveryPaginationData implements Parcelable {

    public abstract int size();

    public abstract int totalElements();

    public abstract int totalPages();

    public abstract int number();

    public static Builder builder() {
        return new AutoParcel_DiscoveryPaginationData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder size(int size);

        public abstract Builder totalElements(int totalElements);

        public abstract Builder totalPages(int totalPages);

        public abstract Builder number(int number);

        public abstract DiscoveryPaginationData build();
    }
}
