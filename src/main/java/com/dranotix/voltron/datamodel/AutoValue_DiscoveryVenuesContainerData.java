/*
 * Parcel form of a venue list and its pagination, both held in the parent class; writeToParcel
 * writes venues then pagination, and CREATOR reads them back in that order into the constructor.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;
import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;
import java.util.List;

final class AutoValue_DiscoveryVenuesContainerData extends $AutoValue_DiscoveryVenuesContainerData {

  private static final ClassLoader CL = AutoValue_DiscoveryVenuesContainerData.class.getClassLoader();

  public static final Parcelable.Creator<AutoValue_DiscoveryVenuesContainerData> CREATOR = new Parcelable.Creator<AutoValue_DiscoveryVenuesContainerData>() {
    @Override
    public AutoValue_DiscoveryVenuesContainerData createFromParcel(Parcel in) {
      // Read back in the order writeToParcel wrote them.
      return new AutoValue_DiscoveryVenuesContainerData(
          (List) in.readValue(CL),
          (DiscoveryPaginationData) in.readValue(CL));
    }

    @Override
    public AutoValue_DiscoveryVenuesContainerData[] newArray(int size) {
      return new AutoValue_DiscoveryVenuesContainerData[size];
    }
  };

  AutoValue_DiscoveryVenuesContainerData(
      List<DiscoveryVenueDetailsData> venues,
      DiscoveryPaginationData pagination) {
    super(venues, pagination);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The list goes through writeValue, so each element must be a type that Parcel.writeValue can
    // write, or the call throws.
    dest.writeValue(venues());
    dest.writeValue(pagination());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
