/*
 * Parcel form of a generic page of results holding six values in the parent class: href, limit,
 * next, previous, total and the item list. writeToParcel writes them in that order, and CREATOR
 * reads them back the same way.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

final class AutoValue_PaginationData<T> extends $AutoValue_PaginationData<T> {

  private static final ClassLoader CL = AutoValue_PaginationData.class.getClassLoader();

  /**
   * CREATOR uses the raw type because a static field cannot name the type parameter T, so items
   * comes back as an unchecked raw List.
   */
  public static final Parcelable.Creator<AutoValue_PaginationData> CREATOR = new Parcelable.Creator<AutoValue_PaginationData>() {
    @Override
    public AutoValue_PaginationData createFromParcel(Parcel in) {
      // Read back in the order writeToParcel wrote them.
      return new AutoValue_PaginationData(
          (String) in.readValue(CL),
          (int) in.readValue(CL),
          (String) in.readValue(CL),
          (String) in.readValue(CL),
          (int) in.readValue(CL),
          (List) in.readValue(CL));
    }

    @Override
    public AutoValue_PaginationData[] newArray(int size) {
      return new AutoValue_PaginationData[size];
    }
  };

  AutoValue_PaginationData(
      String href,
      int limit,
      String next,
      String previous,
      int total,
      List items) {
    super(href, limit, next, previous, total, items);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(href());
    dest.writeValue(limit());
    dest.writeValue(next());
    dest.writeValue(previous());
    dest.writeValue(total());
    dest.writeValue(items());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
