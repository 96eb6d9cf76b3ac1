/*
 * Immutable pair of a start and end Date that implements DateRange's accessors, value equality and
 * Parcelable transport; instances come from DateRange.valueOf or from a Parcel.
 */
package com.dranotix.voltron.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

final class AutoParcel_ServerDateUtil_DateRange extends ServerDateUtil.DateRange {

  private final Date startDate;
  private final Date endDate;

  /**
   * Both dates must be non-null; a null in either position throws NullPointerException naming the
   * field, including when unparcelling.
   */
  AutoParcel_ServerDateUtil_DateRange(
      Date startDate,
      Date endDate) {
    if (startDate == null) {
      throw new NullPointerException("Null startDate");
    }
    this.startDate = startDate;
    if (endDate == null) {
      throw new NullPointerException("Null endDate");
    }
    this.endDate = endDate;
  }

  @Override
  public Date startDate() {
    return startDate;
  }

  @Override
  public Date endDate() {
    return endDate;
  }

  @Override
  public String toString() {
    return "DateRange{"
        + "startDate=" + startDate + ", "
        + "endDate=" + endDate
        + "}";
  }

  /**
   * Equal to any DateRange, not only this class, whose start and end dates are equal by
   * Date.equals.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ServerDateUtil.DateRange) {
      ServerDateUtil.DateRange that = (ServerDateUtil.DateRange) o;
      return (this.startDate.equals(that.startDate()))
           && (this.endDate.equals(that.endDate()));
    }
    return false;
  }

  /**
   * Mixes both hashes in order with the multiplier 1000003, so swapping start and end usually
   * changes the hash, matching the ordered comparison in equals.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= startDate.hashCode();
    h$ *= 1000003;
    h$ ^= endDate.hashCode();
    return h$;
  }

  /**
   * Recreates ranges through the Parcel constructor, so unparcelled values pass the same null
   * checks.
   */
  public static final Parcelable.Creator<AutoParcel_ServerDateUtil_DateRange> CREATOR =
      new Parcelable.Creator<AutoParcel_ServerDateUtil_DateRange>() {
        @Override
        public AutoParcel_ServerDateUtil_DateRange createFromParcel(Parcel in) {
          return new AutoParcel_ServerDateUtil_DateRange(in);
        }

        @Override
        public AutoParcel_ServerDateUtil_DateRange[] newArray(int size) {
          return new AutoParcel_ServerDateUtil_DateRange[size];
        }
      };

  private static final ClassLoader CL = AutoParcel_ServerDateUtil_DateRange.class.getClassLoader();

  /**
   * Reads start then end, the same order writeToParcel writes them; changing one order without the
   * other swaps the dates.
   */
  private AutoParcel_ServerDateUtil_DateRange(Parcel in) {
    this(
        (Date) in.readValue(CL),
        (Date) in.readValue(CL)
    );
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the two dates as generic values, which the reading constructor casts back to Date.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(startDate);
    dest.writeValue(endDate);
  }

}
