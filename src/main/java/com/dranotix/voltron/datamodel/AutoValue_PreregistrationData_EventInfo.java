/*
 * Parcelable support for PreregistrationData.EventInfo: an id, an optional event date, a venue
 * name and a venue location are written and read back in that order. Only eventDate carries a null
 * marker; the other three strings are written directly.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_PreregistrationData_EventInfo extends $AutoValue_PreregistrationData_EventInfo {

    AutoValue_PreregistrationData_EventInfo(
            String id,
            @Nullable String eventDate,
            String venueName,
            String venueLocation) {
        super(id, eventDate, venueName, venueLocation);
    }

    public static final Parcelable.Creator<AutoValue_PreregistrationData_EventInfo> CREATOR
            = new Parcelable.Creator<AutoValue_PreregistrationData_EventInfo>() {

        @Override
        public AutoValue_PreregistrationData_EventInfo createFromParcel(Parcel in) {
            // The reads must follow the write order: id, then the marker for eventDate (0 means a
            // string follows), then venue name and venue location.
            return new AutoValue_PreregistrationData_EventInfo(in.readString(),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readString(), in.readString());
        }

        @Override
        public AutoValue_PreregistrationData_EventInfo[] newArray(int size) {
            return new AutoValue_PreregistrationData_EventInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id());
        // Marker 1 with no string stands for a null eventDate.
        if (eventDate() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(eventDate());
        }

        // These two follow the marker, so the reader's marker check decides whether the next
        // string is taken as eventDate or venueName.
        parcel.writeString(venueName());
        parcel.writeString(venueLocation());
    }
}
