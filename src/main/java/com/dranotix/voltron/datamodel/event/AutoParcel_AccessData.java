/*
 * Implements AccessData as a final value whose four final fields are set once in the private
 * constructor. Values come either from the nested Builder, which records which boolean flags were
 * set and rejects a build missing either one, or from CREATOR, which rebuilds an instance from a
 * Parcel by reading the fields in the order writeToParcel wrote them. equals and hashCode cover
 * all four fields and treat two null strings as equal.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

/**
 * Immutable Parcelable AccessData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_AccessData extends AccessData {
  /**
   * Android reads this static field to recreate instances from a Parcel; newArray only allocates
   * an empty array of the requested size.
   */
  public static final Parcelable.Creator<AutoParcel_AccessData> CREATOR =
      new Parcelable.Creator<AutoParcel_AccessData>() {
    @Override
    public AutoParcel_AccessData createFromParcel(Parcel in) {
      return new AutoParcel_AccessData(in);
    }

    @Override
    public AutoParcel_AccessData[] newArray(int size) {
      return new AutoParcel_AccessData[size];
    }
  };

  /**
   * Class loader handed to every readValue call in the Parcel constructor.
   */
  private static final ClassLoader CL = AutoParcel_AccessData.class.getClassLoader();

  private final String startDateTime;
  private final boolean startApproximate;
  private final String endDateTime;
  private final boolean endApproximate;

  /**
   * Private, so an instance can only come from Builder.build() or from the Parcel constructor; the
   * strings may be null, while the booleans always hold a value.
   */
  private AutoParcel_AccessData(
      @Nullable String startDateTime,
      boolean startApproximate,
      @Nullable String endDateTime,
      boolean endApproximate) {
    this.startDateTime = startDateTime;
    this.startApproximate = startApproximate;
    this.endDateTime = endDateTime;
    this.endApproximate = endApproximate;
  }

  @Nullable
  @Override
  public String startDateTime() {
    return startDateTime;
  }

  @Override
  public boolean startApproximate() {
    return startApproximate;
  }

  @Nullable
  @Override
  public String endDateTime() {
    return endDateTime;
  }

  @Override
  public boolean endApproximate() {
    return endApproximate;
  }

  @Override
  public String toString() {
    return "AccessData{"
        + "startDateTime=" + startDateTime
        + ", startApproximate=" + startApproximate
        + ", endDateTime=" + endDateTime
        + ", endApproximate=" + endApproximate
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof AccessData) {
      AccessData that = (AccessData) obj;
      // Accepts any AccessData, reading the other side through its accessors; each string check is
      // null-safe, so two nulls match and a null never matches a non-null.
      return ((this.startDateTime == null) ? (that.startDateTime() == null) : this.startDateTime.equals(that.startDateTime()))
           && (this.startApproximate == that.startApproximate())
           && ((this.endDateTime == null) ? (that.endDateTime() == null) : this.endDateTime.equals(that.endDateTime()))
           && (this.endApproximate == that.endApproximate());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in one field, and int overflow wraps silently. A
    // null string contributes 0 and a boolean contributes 1231 or 1237, the values
    // Boolean.hashCode uses. Example: with startDateTime null, h is 1000003 after the first two
    // steps.
    int h = 1;
    h *= 1000003;
    h ^= (startDateTime == null) ? 0 : startDateTime.hashCode();
    h *= 1000003;
    h ^= startApproximate ? 1231 : 1237;
    h *= 1000003;
    h ^= (endDateTime == null) ? 0 : endDateTime.hashCode();
    h *= 1000003;
    h ^= endApproximate ? 1231 : 1237;
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_AccessData(Parcel in) {
    // Each readValue returns a boxed object that is then cast; if this order and writeToParcel's
    // order drift apart, a cast throws ClassCastException or two strings land in each other's
    // fields.
    this(
        (String) in.readValue(CL),
        (boolean) in.readValue(CL),
        (String) in.readValue(CL),
        (boolean) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue tags each value with its type and boxes the booleans; this sequence is the layout
    // the Parcel constructor expects.
    dest.writeValue(startDateTime);
    dest.writeValue(startApproximate);
    dest.writeValue(endDateTime);
    dest.writeValue(endApproximate);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends AccessData.Builder {
    private String startDateTime;
    private boolean startApproximate;
    private String endDateTime;
    private boolean endApproximate;
    /**
     * Bit 0 marks startApproximate as set and bit 1 marks endApproximate; a primitive false cannot
     * show whether a caller ever set it, so these bits track it.
     */
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public AccessData.Builder startDateTime(@Nullable String startDateTime) {
      this.startDateTime = startDateTime;
      return this;
    }

    @Override
    public AccessData.Builder startApproximate(boolean startApproximate) {
      this.startApproximate = startApproximate;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public AccessData.Builder endDateTime(@Nullable String endDateTime) {
      this.endDateTime = endDateTime;
      return this;
    }

    @Override
    public AccessData.Builder endApproximate(boolean endApproximate) {
      this.endApproximate = endApproximate;
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public AccessData build() {
      // There are two required flags, so any count below two means one is missing. Example:
      // calling only startApproximate(true) leaves bit 1 clear, the loop appends "
      // endApproximate", and the message reads "Missing required properties: endApproximate".
      if (PROPERTY_FLAGS.cardinality() < 2) {
        // The array index of each name must equal the bit its setter sets.
        String[] propertyNames = {"startApproximate", "endApproximate"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_AccessData(
          this.startDateTime,
          this.startApproximate,
          this.endDateTime,
          this.endApproximate);
    }
  }
}
