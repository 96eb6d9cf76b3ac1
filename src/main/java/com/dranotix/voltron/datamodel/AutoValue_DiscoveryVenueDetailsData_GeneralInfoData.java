/*
 * Parcel form of a venue's general rules: a general rule string and a child rule string, both kept
 * in the parent class and written and read back in the order generalRule, childRule.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_DiscoveryVenueDetailsData_GeneralInfoData extends $AutoValue_DiscoveryVenueDetailsData_GeneralInfoData {

  private static final ClassLoader CL = AutoValue_DiscoveryVenueDetailsData_GeneralInfoData.class.getClassLoader();

  public static final Parcelable.Creator<AutoValue_DiscoveryVenueDetailsData_GeneralInfoData> CREATOR = new Parcelable.Creator<AutoValue_DiscoveryVenueDetailsData_GeneralInfoData>() {
    @Override
    public AutoValue_DiscoveryVenueDetailsData_GeneralInfoData createFromParcel(Parcel in) {
      // Read back in the order writeToParcel wrote them.
      return new AutoValue_DiscoveryVenueDetailsData_GeneralInfoData(
          (String) in.readValue(CL),
          (String) in.readValue(CL));
    }

    @Override
    public AutoValue_DiscoveryVenueDetailsData_GeneralInfoData[] newArray(int size) {
      return new AutoValue_DiscoveryVenueDetailsData_GeneralInfoData[size];
    }
  };

  AutoValue_DiscoveryVenueDetailsData_GeneralInfoData(
      String generalRule,
      String childRule) {
    super(generalRule, childRule);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Both values are Strings, so swapping this order on one side only would exchange the two
    // rules without any cast failure.
    dest.writeValue(generalRule());
    dest.writeValue(childRule());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
