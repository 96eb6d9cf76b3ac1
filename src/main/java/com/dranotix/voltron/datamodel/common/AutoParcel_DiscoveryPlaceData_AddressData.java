/*
 * Immutable, parcelable three-line address in which each line is optional, with equality and
 * hashing that treat null and non-null lines as different. Values are made either by the nested
 * Builder, which takes any subset of the three lines, or from a Parcel via CREATOR. CREATOR reads
 * line1, line2 and line3 in the order writeToParcel wrote them. Lines that are missing stay null
 * and are not replaced by a default.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_DiscoveryPlaceData_AddressData extends DiscoveryPlaceData.AddressData {
  /**
   * This is Android's entry point for unparcelling this type and for allocating arrays of it.
   */
  public static final Parcelable.Creator<AutoParcel_DiscoveryPlaceData_AddressData> CREATOR = new Parcelable.Creator<AutoParcel_DiscoveryPlaceData_AddressData>() {
    public AutoParcel_DiscoveryPlaceData_AddressData createFromParcel(Parcel in) {
      return new AutoParcel_DiscoveryPlaceData_AddressData(in);
    }

    public AutoParcel_DiscoveryPlaceData_AddressData[] newArray(int size) {
      return new AutoParcel_DiscoveryPlaceData_AddressData[size];
    }
  };
  /**
   * This class loader is given to readValue in the Parcel constructor.
   */
  private static final ClassLoader CL = AutoParcel_DiscoveryPlaceData_AddressData.class.getClassLoader();

  @Nullable
  private final String line1;

  @Nullable
  private final String line2;

  @Nullable
  private final String line3;

  /**
   * There are no null checks: each line is optional and is stored as passed.
   */
  private AutoParcel_DiscoveryPlaceData_AddressData(
      @Nullable String line1,
      @Nullable String line2,
      @Nullable String line3) {
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
  }

  @Nullable
  @Override
  public String line1() {
    return line1;
  }

  @Nullable
  @Override
  public String line2() {
    return line2;
  }

  @Nullable
  @Override
  public String line3() {
    return line3;
  }

  @Override
  public String toString() {
    return "AddressData{"
        + "line1=" + line1
        + ", line2=" + line2
        + ", line3=" + line3
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Lines are compared position by position. The same text placed in line1 of one address and in
    // line2 of another is therefore not equal.
    if (o instanceof DiscoveryPlaceData.AddressData) {
      DiscoveryPlaceData.AddressData that = (DiscoveryPlaceData.AddressData) o;
      return ((this.line1 == null) ? (that.line1() == null) : this.line1.equals(that.line1()))
           && ((this.line2 == null) ? (that.line2() == null) : this.line2.equals(that.line2()))
           && ((this.line3 == null) ? (that.line3() == null) : this.line3.equals(that.line3()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The running value is multiplied by 1000003 between lines, so the result depends on which
    // line holds which text. A null line adds 0.
    int h = 1000003;
    h ^= (line1 == null) ? 0 : line1.hashCode();
    h *= 1000003;
    h ^= (line2 == null) ? 0 : line2.hashCode();
    h *= 1000003;
    h ^= (line3 == null) ? 0 : line3.hashCode();
    return h;
  }

  private AutoParcel_DiscoveryPlaceData_AddressData(Parcel in) {
    // Reads line1, line2 and line3 in the same order writeToParcel writes them. A mismatch would
    // shift text between lines.
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.line1);
    dest.writeValue(this.line2);
    dest.writeValue(this.line3);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends DiscoveryPlaceData.AddressData.Builder {
    @Nullable
    private String line1;

    @Nullable
    private String line2;

    @Nullable
    private String line3;

    private final BitSet set$ = new BitSet();

    Builder() {
    }

    /**
     * Copies all three lines, nulls included, from an existing address.
     */
    Builder(DiscoveryPlaceData.AddressData source) {
      this.line1(source.line1());
      this.line2(source.line2());
      this.line3(source.line3());
    }

    @Override
    public DiscoveryPlaceData.AddressData.Builder line1(@Nullable String line1) {
      this.line1 = line1;
      return this;
    }

    @Override
    public DiscoveryPlaceData.AddressData.Builder line2(@Nullable String line2) {
      this.line2 = line2;
      return this;
    }

    @Override
    public DiscoveryPlaceData.AddressData.Builder line3(@Nullable String line3) {
      this.line3 = line3;
      return this;
    }

    @Override
    public DiscoveryPlaceData.AddressData build() {
      if (set$.cardinality() < 0) {
        StringBuilder missing = new StringBuilder();
        throw new IllegalStateException("Missing required properties:"+ missing);
      }
      // Any line not set on the builder is passed as null.
      return new AutoParcel_DiscoveryPlaceData_AddressData(line1, line2, line3);
    }
  }

}
