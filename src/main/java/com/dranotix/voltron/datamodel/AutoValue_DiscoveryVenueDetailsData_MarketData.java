/*
 * Parcel form of a venue's market entry, holding one id string in the parent class; the single
 * writeValue in writeToParcel pairs with the single read in CREATOR.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_DiscoveryVenueDetailsData_MarketData extends $AutoValue_DiscoveryVenueDetailsData_MarketData {

  private static final ClassLoader CL = AutoValue_DiscoveryVenueDetailsData_MarketData.class.getClassLoader();

  public static final Parcelable.Creator<AutoValue_DiscoveryVenueDetailsData_MarketData> CREATOR = new Parcelable.Creator<AutoValue_DiscoveryVenueDetailsData_MarketData>() {
    @Override
    public AutoValue_DiscoveryVenueDetailsData_MarketData createFromParcel(Parcel in) {
      // Read back in the order writeToParcel wrote them.
      return new AutoValue_DiscoveryVenueDetailsData_MarketData(
          (String) in.readValue(CL));
    }

    @Override
    public AutoValue_DiscoveryVenueDetailsData_MarketData[] newArray(int size) {
      return new AutoValue_DiscoveryVenueDetailsData_MarketData[size];
    }
  };

  AutoValue_DiscoveryVenueDetailsData_MarketData(
      String id) {
    super(id);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A null id round-trips as null through writeValue and readValue, and the parent constructor
    // decides whether to accept it.
    dest.writeValue(id());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
