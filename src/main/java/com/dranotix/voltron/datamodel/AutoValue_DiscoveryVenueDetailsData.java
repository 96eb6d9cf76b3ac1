/*
 * Android Parcelable form of a venue-details value whose fields are held by the superclass it
 * hands them to. writeToParcel flattens each property in one fixed order, and
 * CREATOR.createFromParcel rebuilds an instance by reading that same order back, so the two must
 * always be changed together. Strings and the distance are each preceded by an int presence flag,
 * and the booleans travel as plain ints. Nested parcelables and lists rely on Parcel's own
 * encoding.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.DiscoveryPlaceData;

import java.util.List;

final class AutoValue_DiscoveryVenueDetailsData extends $AutoValue_DiscoveryVenueDetailsData {

    /**
     * Takes every property in the superclass constructor's order and stores nothing itself; the
     * nullability marks show which values may be absent.
     */
    AutoValue_DiscoveryVenueDetailsData(
        @Nullable String id,
        @Nullable String locale,
        String name,
        boolean test,
        boolean active,
        @Nullable String type,
        @Nullable String url,
        @Nullable String postalCode,
        @Nullable String parkingDetail,
        String timezone,
        DiscoveryVenueDetailsData.SourceData source,
        @Nullable String cityName,
        @Nullable String stateName,
        @Nullable String stateCode,
        String countryName,
        String countryCode,
        String longitude,
        String latitude,
        Double distance,
        String distanceUnit,
        @Nullable DiscoveryPlaceData.AddressData address,
        @Nullable List<DiscoveryVenueDetailsData.DmaData> dmas,
        @Nullable List<DiscoveryVenueDetailsData.MarketData> markets,
        @Nullable DiscoveryVenueDetailsData.GeneralInfoData generalInfo,
        @Nullable String legacyId) {
        super(id, locale, name, test, active, type, url, postalCode, parkingDetail, timezone, source, cityName, stateName, stateCode, countryName, countryCode, longitude, latitude, distance, distanceUnit, address, dmas, markets, generalInfo, legacyId);
    }

    /**
     * Android looks up this public static field by name to recreate instances sent through a
     * Parcel.
     */
    public static final Parcelable.Creator<AutoValue_DiscoveryVenueDetailsData> CREATOR =
        new Parcelable.Creator<AutoValue_DiscoveryVenueDetailsData>() {
            @Override
            public AutoValue_DiscoveryVenueDetailsData createFromParcel(Parcel in) {
                // Each argument reads from the parcel in turn, and Java evaluates arguments left
                // to right, so argument order is read order. A flag of 0 means a string follows,
                // and any other flag yields null without reading a string. For example, a parcel
                // starting 0, "v1", 1 gives id "v1" and a null locale.
                return new AutoValue_DiscoveryVenueDetailsData(
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                        (DiscoveryVenueDetailsData.SourceData) in.readParcelable(DiscoveryVenueDetailsData.SourceData.class.getClassLoader()),
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                    ((in.readInt() == 0) ? Double.valueOf(in.readDouble()) : null),
                    ((in.readInt() == 0) ? in.readString() : null),
                        (DiscoveryPlaceData.AddressData) in.readParcelable(DiscoveryPlaceData.AddressData.class.getClassLoader()),
                        in.readArrayList(DiscoveryVenueDetailsData.DmaData.class.getClassLoader()),
                        in.readArrayList(DiscoveryVenueDetailsData.MarketData.class.getClassLoader()),
                        (DiscoveryVenueDetailsData.GeneralInfoData) in.readParcelable(DiscoveryVenueDetailsData.GeneralInfoData.class.getClassLoader()),
                    ((in.readInt() == 0) ? in.readString() : null));
            }

            @Override
            public AutoValue_DiscoveryVenueDetailsData[] newArray(int size) {
                return new AutoValue_DiscoveryVenueDetailsData[size];
            }
        };

    /**
     * Writes properties in exactly the order createFromParcel reads them. Adding, removing or
     * moving one on either side shifts every later read and corrupts the result.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence flag: 1 for null with nothing after it, or 0 followed by the string. An id of
        // "v1" writes 0 then "v1"; a null id writes only 1.
        if (id() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(id());
        }
        if (locale() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(locale());
        }
        // name is flagged like the others even though it is not marked nullable, which keeps every
        // string slot in the same format.
        if (name() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(name());
        }
        // Booleans take one int with no flag: true is 1 and false is 0, and the reader treats only
        // 1 as true.
        dest.writeInt(test() ? 1 : 0);
        dest.writeInt(active() ? 1 : 0);
        if (type() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(type());
        }
        if (url() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(url());
        }
        if (postalCode() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(postalCode());
        }
        if (parkingDetail() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(parkingDetail());
        }
        if (timezone() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(timezone());
        }
        // No separate presence flag is written for the parcelable; the reader restores it with
        // readParcelable and the SourceData class loader.
        dest.writeParcelable(source(), flags);
        if (cityName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(cityName());
        }
        if (stateName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(stateName());
        }
        if (stateCode() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(stateCode());
        }
        if (countryName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(countryName());
        }
        if (countryCode() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(countryCode());
        }
        if (longitude() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(longitude());
        }
        if (latitude() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(latitude());
        }
        // distance is a boxed Double: flag 0 then writeDouble, read back through
        // Double.valueOf(readDouble()); a null distance writes only 1.
        if (distance() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeDouble(distance());
        }
        if (distanceUnit() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(distanceUnit());
        }
        dest.writeParcelable(address(), flags);
        // Lists are written with writeList and read with readArrayList using the element class's
        // loader, so their elements must be types Parcel can write.
        dest.writeList(dmas());
        dest.writeList(markets());
        dest.writeParcelable(generalInfo(), flags);
        if (legacyId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(legacyId());
        }
    }

    /**
     * 0 declares no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
