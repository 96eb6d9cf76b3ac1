/*
 * Adds Parcelable support to PreregistrationData. writeToParcel writes the app version, the artist
 * flag and the artist configurations in that order. CREATOR reads them back in the same order and
 * passes them through the constructor to $AutoValue_PreregistrationData.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_PreregistrationData extends $AutoValue_PreregistrationData {

    AutoValue_PreregistrationData(
            PreregistrationData.AppMinVersion appMinVersion,
            boolean artistEnabled,
            PreregistrationData.ArtistConfigurations artistConfigurations) {
        super(appMinVersion, artistEnabled, artistConfigurations);
    }

    public static final Parcelable.Creator<AutoValue_PreregistrationData> CREATOR =
            new Parcelable.Creator<AutoValue_PreregistrationData>() {
                @Override
                public AutoValue_PreregistrationData createFromParcel(Parcel in) {
                    // Java evaluates these arguments left to right, which keeps the reads in the
                    // order they were written; each class loader lets readParcelable locate that
                    // nested type.
                    return new AutoValue_PreregistrationData(
                            (PreregistrationData.AppMinVersion) in.readParcelable(PreregistrationData.AppMinVersion.class.getClassLoader()),
                            in.readInt() == 1,
                            (PreregistrationData.ArtistConfigurations) in.readParcelable(PreregistrationData.ArtistConfigurations.class.getClassLoader()));
                }

                @Override
                public AutoValue_PreregistrationData[] newArray(int size) {
                    return new AutoValue_PreregistrationData[size];
                }
            };

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(appMinVersion(), i);
        // The boolean travels as an int, and the reader treats only 1 as true.
        parcel.writeInt(artistEnabled() ? 1 : 0);
        parcel.writeParcelable(artistConfigurations(), i);
    }
}
