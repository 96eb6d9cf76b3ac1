/*
 * Lets a search-suggestion event pass through an Android Parcel. The id and name are always
 * written as plain strings. The discovery id, start date, venue timezone, venue name and external
 * URL are optional strings. Reading mirrors writing field by field, since Parcel data carries no
 * names and is consumed in order.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_SearchSuggestionsEventData extends $AutoValue_SearchSuggestionsEventData {

  public static final Parcelable.Creator<AutoValue_SearchSuggestionsEventData> CREATOR
      = new Parcelable.Creator<AutoValue_SearchSuggestionsEventData>() {
    @Override
    public AutoValue_SearchSuggestionsEventData createFromParcel(Parcel in) {
      // Java evaluates these arguments left to right, which is what pairs each readInt marker with
      // the readString right after it. A marker of 0 means a value follows; any other marker gives
      // null.
      return new AutoValue_SearchSuggestionsEventData(
          in.readString(),
          in.readInt() == 0 ? in.readString() : null,
          in.readString(),
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null
      );
    }

    @Override
    public AutoValue_SearchSuggestionsEventData[] newArray(int size) {
      return new AutoValue_SearchSuggestionsEventData[size];
    }
  };

  AutoValue_SearchSuggestionsEventData(String id, String discoveryId, String name, String startDate, String venueTimezone, String venueName, String externalUrl) {
    super(id, discoveryId, name, startDate, venueTimezone, venueName, externalUrl);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id());
    // For example, an event with no discovery id writes its id, then 1, then its name directly.
    // The reader's second argument then reads 1 and yields null without reading a string.
    if (discoveryId() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(discoveryId());
    }
    dest.writeString(name());
    if (startDate() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(startDate());
    }
    if (venueTimezone() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(venueTimezone());
    }
    if (venueName() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(venueName());
    }
    if (externalUrl() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(externalUrl());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
