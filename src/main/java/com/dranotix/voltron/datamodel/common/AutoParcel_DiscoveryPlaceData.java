/*
 * Immutable, parcelable holder of one optional AddressData, with equality and hashing that treat
 * null as a valid value. The nested Builder and CREATOR both end in the single-field constructor.
 * writeToParcel and the Parcel constructor must agree on writing and reading that one value.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_DiscoveryPlaceData extends DiscoveryPlaceData {
  /**
   * This static CREATOR lets Android rebuild this class from a Parcel and make arrays of it.
   */
  public static final Parcelable.Creator<AutoParcel_DiscoveryPlaceData> CREATOR = new Parcelable.Creator<AutoParcel_DiscoveryPlaceData>() {
    public AutoParcel_DiscoveryPlaceData createFromParcel(Parcel in) {
      return new AutoParcel_DiscoveryPlaceData(in);
    }

    public AutoParcel_DiscoveryPlaceData[] newArray(int size) {
      return new AutoParcel_DiscoveryPlaceData[size];
    }
  };
  /**
   * readValue uses this loader to resolve the Parcelable class of the address when unparcelling.
   */
  private static final ClassLoader CL = AutoParcel_DiscoveryPlaceData.class.getClassLoader();

  @Nullable
  private final AddressData address;

  private AutoParcel_DiscoveryPlaceData(
      @Nullable AddressData address) {
    this.address = address;
  }

  @Nullable
  @Override
  public AddressData address() {
    return address;
  }

  @Override
  public String toString() {
    return "DiscoveryPlaceData{"
        + "address=" + address
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Two places are equal when both addresses are null or when the addresses are equal. Any
    // DiscoveryPlaceData implementation qualifies.
    if (o instanceof DiscoveryPlaceData) {
      DiscoveryPlaceData that = (DiscoveryPlaceData) o;
      return (this.address == null) ? (that.address() == null) : this.address.equals(that.address());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With a null address the hash is just 1000003; otherwise the address hash is XORed into it.
    int h = 1000003;
    h ^= (address == null) ? 0 : address.hashCode();
    return h;
  }

  private AutoParcel_DiscoveryPlaceData(Parcel in) {
    this(
        (AddressData) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The address is written as a nested Parcelable value, so the matching read rebuilds it
    // through its own type's CREATOR.
    dest.writeValue(this.address);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends DiscoveryPlaceData.Builder {
    @Nullable
    private AddressData address;

    private final BitSet set$ = new BitSet();

    Builder() {
    }

    /**
     * Copies the address from an existing value, and null is kept as null.
     */
    Builder(DiscoveryPlaceData source) {
      this.address(source.address());
    }

    @Override
    public DiscoveryPlaceData.Builder address(@Nullable AddressData address) {
      this.address = address;
      return this;
    }

    @Override
    public DiscoveryPlaceData build() {
      if (set$.cardinality() < 0) {
        StringBuilder missing = new StringBuilder();
        throw new IllegalStateException("Missing required properties:"+ missing);
      }
      return new AutoParcel_DiscoveryPlaceData(address);
    }
  }

}
