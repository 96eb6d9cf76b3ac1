/*
 * Immutable, parcelable pair of a format string and a value string, both required, with value
 * equality. The nested Builder records which of the two has been set and refuses to build until
 * both have. The Parcel path goes through the same constructor, whose null checks reject a missing
 * field from either source.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_EventDateData extends EventDateData {
  /**
   * Android uses this static CREATOR to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<AutoParcel_EventDateData> CREATOR = new Parcelable.Creator<AutoParcel_EventDateData>() {
    public AutoParcel_EventDateData createFromParcel(Parcel in) {
      return new AutoParcel_EventDateData(in);
    }

    public AutoParcel_EventDateData[] newArray(int size) {
      return new AutoParcel_EventDateData[size];
    }
  };
  private static final ClassLoader CL = AutoParcel_EventDateData.class.getClassLoader();

  private final String format;

  private final String value;

  private AutoParcel_EventDateData(
      String format,
      String value) {
    // The null checks live in the constructor, so parcelled data is held to the same rule as
    // builder input.
    if (format == null) {
      throw new NullPointerException("Null format");
    }
    this.format = format;
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @Override
  public String format() {
    return format;
  }

  @Override
  public String value() {
    return value;
  }

  @Override
  public String toString() {
    return "EventDateData{"
        + "format=" + format
        + ", value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EventDateData) {
      EventDateData that = (EventDateData) o;
      // Both strings are compared exactly with String.equals, so values that differ only in case
      // are unequal.
      return (this.format.equals(that.format()))
           && (this.value.equals(that.value()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: with format "a" (hash 97), the first XOR gives 1000003 ^ 97 = 999970. That result
    // is multiplied by 1000003 with int wraparound before the hash of value is XORed in.
    int h = 1000003;
    h ^= format.hashCode();
    h *= 1000003;
    h ^= value.hashCode();
    return h;
  }

  private AutoParcel_EventDateData(Parcel in) {
    // Reads format and then value, matching the order of writeToParcel.
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.format);
    dest.writeValue(this.value);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends EventDateData.Builder {
    private String format;

    private String value;

    /**
     * Bit 0 records that format was set and bit 1 that value was set. Passing null still sets the
     * bit, which leaves the constructor to reject it.
     */
    private final BitSet set$ = new BitSet();

    Builder() {
    }

    Builder(EventDateData source) {
      this.format(source.format());
      this.value(source.value());
    }

    @Override
    public EventDateData.Builder format(String format) {
      this.format = format;
      set$.set(0);
      return this;
    }

    @Override
    public EventDateData.Builder value(String value) {
      this.value = value;
      set$.set(1);
      return this;
    }

    @Override
    public EventDateData build() {
      // Example: after only value(...) is called, cardinality is 1 and bit 0 is clear, so build
      // throws with "Missing required properties: format".
      if (set$.cardinality() < 2) {
        String[] propertyNames = {"format", "value"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:"+ missing);
      }
      return new AutoParcel_EventDateData(format, value);
    }
  }

}
