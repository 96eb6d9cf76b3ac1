/*
 * Lets a search-suggestions result made of three lists (events, attractions and venues) pass
 * through an Android Parcel. writeToParcel writes the lists in that order and createFromParcel
 * reads them back in the same order. Each list is read with the class loader of its element type,
 * so the entries can be recreated.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_SearchSuggestionsData extends $AutoValue_SearchSuggestionsData {

  public static final Parcelable.Creator<AutoValue_SearchSuggestionsData> CREATOR
      = new Parcelable.Creator<AutoValue_SearchSuggestionsData>() {
    @Override
    public AutoValue_SearchSuggestionsData createFromParcel(Parcel in) {
      return new AutoValue_SearchSuggestionsData(
          in.readArrayList(SearchSuggestionsEventData.class.getClassLoader()),
          in.readArrayList(SearchSuggestionsAttractionData.class.getClassLoader()),
          in.readArrayList(SearchSuggestionsVenueData.class.getClassLoader())
      );
    }

    @Override
    public AutoValue_SearchSuggestionsData[] newArray(int size) {
      return new AutoValue_SearchSuggestionsData[size];
    }
  };

  AutoValue_SearchSuggestionsData(List<SearchSuggestionsEventData> events, List<SearchSuggestionsAttractionData> attractions, List<SearchSuggestionsVenueData> venues) {
    super(events, attractions, venues);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Swapping the order of these writes without changing createFromParcel would hand each list to
    // the wrong constructor argument.
    dest.writeList(events());
    dest.writeList(attractions());
    dest.writeList(venues());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
