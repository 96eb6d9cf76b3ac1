/*
 * Wraps a single non-null image link as an immutable value that can travel through an Android
 * Parcel. Instances come either from the package-private constructor or from CREATOR, which reads
 * the link back in the single-field order that writeToParcel uses.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_LightEventDetailData_LightArtistData_LightImageData extends LightEventDetailData.LightArtistData.LightImageData {

  private final String link;

  AutoParcel_LightEventDetailData_LightArtistData_LightImageData(
      String link) {
    if (link == null) {
      throw new NullPointerException("Null link");
    }
    this.link = link;
  }

  @Override
  public String link() {
    return link;
  }

  @Override
  public String toString() {
    return "LightImageData{"
        + "link=" + link
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LightEventDetailData.LightArtistData.LightImageData) {
      LightEventDetailData.LightArtistData.LightImageData that = (LightEventDetailData.LightArtistData.LightImageData) o;
      // The comparison goes through that.link(), so any instance of the parent type with an equal
      // link counts as equal, not only this class.
      return (this.link.equals(that.link()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, multiplies by 1000003, then XORs in the link's hash. For link "a" (hash 97)
    // this gives 1000003 ^ 97 = 999970.
    int h = 1;
    h *= 1000003;
    h ^= this.link.hashCode();
    return h;
  }

  private static final ClassLoader CL = AutoParcel_LightEventDetailData_LightArtistData_LightImageData.class.getClassLoader();

  private AutoParcel_LightEventDetailData_LightArtistData_LightImageData(Parcel in) {
    this(
      (String) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(link);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android looks up this public static field to recreate instances from a Parcel, and newArray
   * supports reading typed arrays.
   */
  public static final Parcelable.Creator<AutoParcel_LightEventDetailData_LightArtistData_LightImageData> CREATOR = new Parcelable.Creator<AutoParcel_LightEventDetailData_LightArtistData_LightImageData>() {
    @Override
    public AutoParcel_LightEventDetailData_LightArtistData_LightImageData createFromParcel(Parcel in) {
      return new AutoParcel_LightEventDetailData_LightArtistData_LightImageData(in);
    }

    @Override
    public AutoParcel_LightEventDetailData_LightArtistData_LightImageData[] newArray(int size) {
      return new AutoParcel_LightEventDetailData_LightArtistData_LightImageData[size];
    }
  };
}
