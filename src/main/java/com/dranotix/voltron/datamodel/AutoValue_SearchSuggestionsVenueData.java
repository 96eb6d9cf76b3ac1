/*
 * Lets a search-suggestion venue pass through an Android Parcel: its id, name, optional city and
 * state, and an upcoming event count. The city and state value sits behind an int marker, which is
 * 1 for null, or 0 followed by the string otherwise. createFromParcel reads the four values back
 * in the same order they were written.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_SearchSuggestionsVenueData extends $AutoValue_SearchSuggestionsVenueData {

  public static final Parcelable.Creator<AutoValue_SearchSuggestionsVenueData> CREATOR
      = new Parcelable.Creator<AutoValue_SearchSuggestionsVenueData>() {
    @Override
    public AutoValue_SearchSuggestionsVenueData createFromParcel(Parcel in) {
      return new AutoValue_SearchSuggestionsVenueData(
          in.readString(),
          in.readString(),
          in.readInt() == 0 ? in.readString() : null,
          in.readInt()
      );
    }

    @Override
    public AutoValue_SearchSuggestionsVenueData[] newArray(int size) {
      return new AutoValue_SearchSuggestionsVenueData[size];
    }
  };

  AutoValue_SearchSuggestionsVenueData(String id, String name, String cityState, int upcomingEventCount) {
    super(id, name, cityState, upcomingEventCount);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id());
    dest.writeString(name());
    if (cityState() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(cityState());
    }
    dest.writeInt(upcomingEventCount());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
