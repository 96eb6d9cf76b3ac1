/*
 * Parcel form of a venue's DMA entry, holding a single id string kept in the parent class;
 * writeToParcel writes id(), and CREATOR reads one String back into the constructor.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_DiscoveryVenueDetailsData_DmaData extends $AutoValue_DiscoveryVenueDetailsData_DmaData {

  private static final ClassLoader CL = AutoValue_DiscoveryVenueDetailsData_DmaData.class.getClassLoader();

  public static final Parcelable.Creator<AutoValue_DiscoveryVenueDetailsData_DmaData> CREATOR = new Parcelable.Creator<AutoValue_DiscoveryVenueDetailsData_DmaData>() {
    @Override
    public AutoValue_DiscoveryVenueDetailsData_DmaData createFromParcel(Parcel in) {
      // Read back in the order writeToParcel wrote them.
      return new AutoValue_DiscoveryVenueDetailsData_DmaData(
          (String) in.readValue(CL));
    }

    @Override
    public AutoValue_DiscoveryVenueDetailsData_DmaData[] newArray(int size) {
      return new AutoValue_DiscoveryVenueDetailsData_DmaData[size];
    }
  };

  AutoValue_DiscoveryVenueDetailsData_DmaData(
      String id) {
    super(id);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A null id is written and read back as null by writeValue and readValue, which leaves it to
    // the parent constructor to accept or reject it.
    dest.writeValue(id());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
