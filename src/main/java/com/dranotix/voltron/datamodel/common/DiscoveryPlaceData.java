/*
 * Models a place as a Parcelable wrapper around an optional AddressData, which itself holds up to
 * three optional address lines. Each level has its own builder obtained from a static builder().
 * To assemble one, build the AddressData first, pass it to the outer builder's address() setter,
 * then call build().
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;
import androidx.annotation.Nullable;

/**
 * A Discovery place (venue location).
 */
public abstract class DiscoveryPlaceData implements Parcelable {

    @Nullable
    public abstract AddressData address();

    public static Builder builder() {
        return new AutoParcel_DiscoveryPlaceData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder address(AddressData address);

        public abstract DiscoveryPlaceData build();
    }

    public abstract static class AddressData implements Parcelable {

        @Nullable
        public abstract String line1();

        @Nullable
        public abstract String line2();

        @Nullable
        public abstract String line3();

        public static Builder builder() {
            return new AutoParcel_DiscoveryPlaceData_AddressData.Builder();
        }

        public abstract static class Builder {
            public abstract Builder line1(String line1);

            public abstract Builder line2(String line2);

            public abstract Builder line3(String line3);

            public abstract AddressData build();
        }
    }
}
