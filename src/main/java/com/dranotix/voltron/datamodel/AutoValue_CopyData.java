/*
 * Parcelable form of a copy-text value holding one string-to-string map kept by its
 * $AutoValue_CopyData parent. writeToParcel writes that map, and CREATOR reads it back into a
 * HashMap that is passed to the constructor.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

final class AutoValue_CopyData extends $AutoValue_CopyData {

    AutoValue_CopyData(
            Map<String, String> copyMap) {
        super(copyMap);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(copyMap());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoValue_CopyData> CREATOR
            = new Parcelable.Creator<AutoValue_CopyData>() {
        @Override
        public AutoValue_CopyData createFromParcel(Parcel in) {
            // Uses String's class loader, which is enough to read back map keys and values that
            // are strings.
            return new AutoValue_CopyData(
                    in.readHashMap(String.class.getClassLoader()));
        }

        @Override
        public AutoValue_CopyData[] newArray(int size) {
            return new AutoValue_CopyData[size];
        }
    };

}
