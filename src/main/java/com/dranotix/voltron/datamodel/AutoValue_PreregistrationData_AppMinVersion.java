/*
 * Parcelable support for PreregistrationData.AppMinVersion, which has a nullable ios string and an
 * int android version. writeToParcel and createFromParcel share one layout: a null marker, the ios
 * string if present, then the android int.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_PreregistrationData_AppMinVersion extends $AutoValue_PreregistrationData_AppMinVersion {

    AutoValue_PreregistrationData_AppMinVersion(
            @Nullable String ios,
            int android) {
        super(ios, android);
    }

    public static final Parcelable.Creator<AutoValue_PreregistrationData_AppMinVersion> CREATOR
            = new Parcelable.Creator<AutoValue_PreregistrationData_AppMinVersion>() {
        @Override
        public AutoValue_PreregistrationData_AppMinVersion createFromParcel(Parcel in) {
            // A leading 0 means a string follows; any other marker yields null without reading a
            // string, which keeps the following readInt aligned with the android value.
            return new AutoValue_PreregistrationData_AppMinVersion(
                    in.readInt() == 0 ? in.readString() : null, in.readInt());
        }

        @Override
        public AutoValue_PreregistrationData_AppMinVersion[] newArray(int size) {
            return new AutoValue_PreregistrationData_AppMinVersion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writing 1 and no string for a null ios is what the reader's marker check expects.
        if (ios() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(ios());
        }
        parcel.writeInt(android());
    }
}
