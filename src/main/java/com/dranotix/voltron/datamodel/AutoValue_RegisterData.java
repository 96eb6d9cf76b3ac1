/*
 * Lets a register result holding a list of error entries pass through an Android Parcel.
 * writeToParcel writes the list with writeList, and CREATOR reads it back with readArrayList using
 * the ErrorData class loader, so the entries can be recreated on the reading side.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_RegisterData extends $AutoValue_RegisterData {

  public static final Parcelable.Creator<AutoValue_RegisterData> CREATOR
      = new Parcelable.Creator<AutoValue_RegisterData>() {
    @Override
    public AutoValue_RegisterData createFromParcel(Parcel in) {
      return new AutoValue_RegisterData(
          in.readArrayList(ErrorData.class.getClassLoader())
      );
    }

    @Override
    public AutoValue_RegisterData[] newArray(int size) {
      return new AutoValue_RegisterData[size];
    }
  };

  AutoValue_RegisterData(List<ErrorData> errors) {
    super(errors);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(errors());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
