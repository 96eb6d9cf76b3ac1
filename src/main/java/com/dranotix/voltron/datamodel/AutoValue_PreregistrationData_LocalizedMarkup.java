/*
 * Parcelable support for PreregistrationData.LocalizedMarkup, which holds two string-to-string
 * maps, splash and confirmation. writeToParcel writes them with writeMap in that order, and
 * createFromParcel reads them back as HashMaps in the same order.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

final class AutoValue_PreregistrationData_LocalizedMarkup extends $AutoValue_PreregistrationData_LocalizedMarkup {

    AutoValue_PreregistrationData_LocalizedMarkup(
            Map<String, String> splash,
            Map<String, String> confirmation) {
        super(splash, confirmation);
    }

    public static final Parcelable.Creator<AutoValue_PreregistrationData_LocalizedMarkup> CREATOR =
            new Parcelable.Creator<AutoValue_PreregistrationData_LocalizedMarkup>() {
                @Override
                public AutoValue_PreregistrationData_LocalizedMarkup createFromParcel(Parcel in) {
                    // Swapping these reads would silently exchange splash and confirmation, since
                    // both are maps of the same type.
                    return new AutoValue_PreregistrationData_LocalizedMarkup(
                            in.readHashMap(String.class.getClassLoader()),
                            in.readHashMap(String.class.getClassLoader()));
                }

                @Override
                public AutoValue_PreregistrationData_LocalizedMarkup[] newArray(int size) {
                    return new AutoValue_PreregistrationData_LocalizedMarkup[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writing splash first must match the order of the reads in createFromParcel.
        parcel.writeMap(splash());
        parcel.writeMap(confirmation());
    }
}
