package com.dranotix.presencesdk.entrance;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * This class is a container for selected tour information.
 */
class TourData implements Parcelable {

    /**
     * Constructor. Creates object with default values.
     */
    TourData() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fields.
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Friendly name of currently selected tour.
     */
    @Nullable
    String description;


    /**
     * Image resource id corresponding to currently selected tour.
     */
    int imageResId;


    ///////////////////////////////////////////////////////////////////////////
    // Parcelable part.
    ///////////////////////////////////////////////////////////////////////////

    /**
     * An essential part of {@link android.os.Parcelable} interface.
     */
    @SuppressWarnings("unused")
    public static final Creator<TourData> CREATOR = new Creator<TourData>() {
        // Fields are read back through the private constructor in write order.
        public TourData createFromParcel(Parcel in) {
            return new TourData(in);
        }

        public TourData[] newArray(int size) {
            return new TourData[size];
        }
    };


    /**
     * Private constructor. Creates object form parcel.
     * @param in Parcel object.
     */
    private TourData(Parcel in) {
        // Must read in the order writeToParcel writes, description then imageResId, or the values
        // are misread.
        description = in.readString();
        imageResId = in.readInt();
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }


    /**
     * Writes neccessary data to parcel. Completes {@link android.os.Parcelable} interface.
     * @param parcelable Container for storage and transfer of arbitrary data, which implements parcel interface.
     * @param flags Additional flags about how the object should be written. May be 0.
     */
    @Override
    public void writeToParcel(Parcel parcelable, int flags) {
        // A null description is written as null and read back as null.
        parcelable.writeString(description);
        parcelable.writeInt(imageResId);
    }
}
