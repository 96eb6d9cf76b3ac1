/*
 * Lets a search-suggestion attraction travel through an Android Parcel: its id, name, optional
 * category name, optional image URL, two counts and a list of event suggestions. writeToParcel and
 * createFromParcel must handle the fields in the same order, because a Parcel is read back
 * sequentially.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_SearchSuggestionsAttractionData extends $AutoValue_SearchSuggestionsAttractionData {

  public static final Parcelable.Creator<AutoValue_SearchSuggestionsAttractionData> CREATOR
      = new Parcelable.Creator<AutoValue_SearchSuggestionsAttractionData>() {
    @Override
    public AutoValue_SearchSuggestionsAttractionData createFromParcel(Parcel in) {
      // Each optional string is preceded by an int marker. A marker of 0 means a string follows;
      // any other value means the field is null and nothing more is read for it.
      return new AutoValue_SearchSuggestionsAttractionData(
          in.readString(),
          in.readString(),
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          in.readInt(),
          in.readInt(),
          in.readArrayList(SearchSuggestionsEventData.class.getClassLoader())
      );
    }

    @Override
    public AutoValue_SearchSuggestionsAttractionData[] newArray(int size) {
      return new AutoValue_SearchSuggestionsAttractionData[size];
    }
  };

  AutoValue_SearchSuggestionsAttractionData(String id, String name, String categoryName, String imageUrl, int upcomingEventCount, int matchCount, List<SearchSuggestionsEventData> events) {
    super(id, name, categoryName, imageUrl, upcomingEventCount, matchCount, events);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id());
    dest.writeString(name());
    // A null category name writes only the marker 1; otherwise the code writes 0 and then the
    // string, matching the check in createFromParcel.
    if (categoryName() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(categoryName());
    }
    if (imageUrl() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeString(imageUrl());
    }
    dest.writeInt(upcomingEventCount());
    dest.writeInt(matchCount());
    // The events list is read back with the SearchSuggestionsEventData class loader.
    dest.writeList(events());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
