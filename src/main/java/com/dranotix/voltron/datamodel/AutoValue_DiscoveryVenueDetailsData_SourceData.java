/*
 * Parcel form of a venue's source entry: a name string and an id string held in the parent class,
 * written and read back in the order name, id.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_DiscoveryVenueDetailsData_SourceData extends $AutoValue_DiscoveryVenueDetailsData_SourceData {

  private static final ClassLoader CL = AutoValue_DiscoveryVenueDetailsData_SourceData.class.getClassLoader();

  public static final Parcelable.Creator<AutoValue_DiscoveryVenueDetailsData_SourceData> CREATOR = new Parcelable.Creator<AutoValue_DiscoveryVenueDetailsData_SourceData>() {
    @Override
    public AutoValue_DiscoveryVenueDetailsData_SourceData createFromParcel(Parcel in) {
      // Read back in the order writeToParcel wrote them.
      return new AutoValue_DiscoveryVenueDetailsData_SourceData(
          (String) in.readValue(CL),
          (String) in.readValue(CL));
    }

    @Override
    public AutoValue_DiscoveryVenueDetailsData_SourceData[] newArray(int size) {
      return new AutoValue_DiscoveryVenueDetailsData_SourceData[size];
    }
  };

  AutoValue_DiscoveryVenueDetailsData_SourceData(
      String name,
      String id) {
    super(name, id);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Both fields are Strings, so changing this order without mirroring it in createFromParcel
    // would silently swap name and id.
    dest.writeValue(name());
    dest.writeValue(id());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
