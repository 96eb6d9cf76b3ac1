/*
 * Lets an error entry holding a single type string pass through an Android Parcel. writeToParcel
 * writes that one string and CREATOR reads exactly one string back. Parcel's writeString and
 * readString carry null on their own, so no presence marker is written.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_RegisterData_ErrorData extends $AutoValue_RegisterData_ErrorData {

  public static final Parcelable.Creator<AutoValue_RegisterData_ErrorData> CREATOR
      = new Parcelable.Creator<AutoValue_RegisterData_ErrorData>() {
    @Override
    public AutoValue_RegisterData_ErrorData createFromParcel(Parcel in) {
      return new AutoValue_RegisterData_ErrorData(in.readString()
      );
    }

    @Override
    public AutoValue_RegisterData_ErrorData[] newArray(int size) {
      return new AutoValue_RegisterData_ErrorData[size];
    }
  };

  AutoValue_RegisterData_ErrorData(String type) {
    super(type);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(type());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
