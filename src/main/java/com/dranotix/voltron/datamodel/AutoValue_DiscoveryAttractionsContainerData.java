/*
 * Gives an attractions list and its pagination a Parcel form. Accessors and stored state come from
 * the parent class; this class only writes the two values and reads them back in the order
 * attractions, pagination.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;
import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;
import java.util.List;

final class AutoValue_DiscoveryAttractionsContainerData extends $AutoValue_DiscoveryAttractionsContainerData {

  private static final ClassLoader CL = AutoValue_DiscoveryAttractionsContainerData.class.getClassLoader();

  public static final Parcelable.Creator<AutoValue_DiscoveryAttractionsContainerData> CREATOR = new Parcelable.Creator<AutoValue_DiscoveryAttractionsContainerData>() {
    // The raw List cast checks no element types, so the elements are whatever readValue rebuilt
    // for each entry.
    @Override
    public AutoValue_DiscoveryAttractionsContainerData createFromParcel(Parcel in) {
      // Read back in the order writeToParcel wrote them.
      return new AutoValue_DiscoveryAttractionsContainerData(
          (List) in.readValue(CL),
          (DiscoveryPaginationData) in.readValue(CL));
    }

    @Override
    public AutoValue_DiscoveryAttractionsContainerData[] newArray(int size) {
      return new AutoValue_DiscoveryAttractionsContainerData[size];
    }
  };

  AutoValue_DiscoveryAttractionsContainerData(
      List<DiscoveryAttractionDetailsData> attractions,
      DiscoveryPaginationData pagination) {
    super(attractions, pagination);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Must stay in the same order as the reads in createFromParcel, or the casts there receive the
    // wrong values.
    dest.writeValue(attractions());
    dest.writeValue(pagination());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
