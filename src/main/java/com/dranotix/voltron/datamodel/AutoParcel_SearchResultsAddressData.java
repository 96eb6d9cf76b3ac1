/*
 * Represents a venue address as seven optional strings: postal code, street address, city, state,
 * region, country and a combined city/state value. The value is immutable and can travel through
 * an Android Parcel. Instances come either from the nested Builder, whose setters accept any value
 * including null, or from CREATOR reading a Parcel; both reach the private seven-argument
 * constructor. equals and hashCode treat null as a value of its own, so two addresses with nulls
 * in the same places are equal. The Parcel layout is the seven strings in declaration order.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_SearchResultsAddressData extends SearchResultsAddressData {

  private final String postalCode;
  private final String venueAddress;
  private final String city;
  private final String state;
  private final String region;
  private final String country;
  private final String venueCityState;

  /**
   * Stores the values without any checks, so every field may be null.
   */
  private AutoParcel_SearchResultsAddressData(
      @Nullable String postalCode,
      @Nullable String venueAddress,
      @Nullable String city,
      @Nullable String state,
      @Nullable String region,
      @Nullable String country,
      @Nullable String venueCityState) {
    this.postalCode = postalCode;
    this.venueAddress = venueAddress;
    this.city = city;
    this.state = state;
    this.region = region;
    this.country = country;
    this.venueCityState = venueCityState;
  }

  @Override
  @Nullable
  public String postalCode() {
    return postalCode;
  }

  @Override
  @Nullable
  public String venueAddress() {
    return venueAddress;
  }

  @Override
  @Nullable
  public String city() {
    return city;
  }

  @Override
  @Nullable
  public String state() {
    return state;
  }

  @Override
  @Nullable
  public String region() {
    return region;
  }

  @Override
  @Nullable
  public String country() {
    return country;
  }

  @Override
  @Nullable
  public String venueCityState() {
    return venueCityState;
  }

  @Override
  public String toString() {
    // Null fields print as the text null, so this output cannot tell a null city from the string
    // "null".
    return "SearchResultsAddressData{"
        + "postalCode=" + postalCode + ", "
        + "venueAddress=" + venueAddress + ", "
        + "city=" + city + ", "
        + "state=" + state + ", "
        + "region=" + region + ", "
        + "country=" + country + ", "
        + "venueCityState=" + venueCityState
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchResultsAddressData) {
      SearchResultsAddressData that = (SearchResultsAddressData) o;
      // Compares field by field through the other object's accessors, so any
      // SearchResultsAddressData implementation holding the same seven values is equal. Null
      // matches only null.
      return (this.postalCode == null ? that.postalCode() == null : this.postalCode.equals(that.postalCode()))
          && (this.venueAddress == null ? that.venueAddress() == null : this.venueAddress.equals(that.venueAddress()))
          && (this.city == null ? that.city() == null : this.city.equals(that.city()))
          && (this.state == null ? that.state() == null : this.state.equals(that.state()))
          && (this.region == null ? that.region() == null : this.region.equals(that.region()))
          && (this.country == null ? that.country() == null : this.country.equals(that.country()))
          && (this.venueCityState == null ? that.venueCityState() == null : this.venueCityState.equals(that.venueCityState()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the seven fields in declaration order: multiply by 1000003, then XOR in the field
    // hash, counting null as 0 and letting int overflow wrap. With every field null, each XOR
    // leaves h unchanged, so the result is 1000003 raised to the seventh power, wrapped to a
    // 32-bit int.
    int h = 1;
    h *= 1000003;
    h ^= (postalCode == null) ? 0 : postalCode.hashCode();
    h *= 1000003;
    h ^= (venueAddress == null) ? 0 : venueAddress.hashCode();
    h *= 1000003;
    h ^= (city == null) ? 0 : city.hashCode();
    h *= 1000003;
    h ^= (state == null) ? 0 : state.hashCode();
    h *= 1000003;
    h ^= (region == null) ? 0 : region.hashCode();
    h *= 1000003;
    h ^= (country == null) ? 0 : country.hashCode();
    h *= 1000003;
    h ^= (venueCityState == null) ? 0 : venueCityState.hashCode();
    return h;
  }

  @SuppressWarnings({"unchecked", "ResourceType"})
  private AutoParcel_SearchResultsAddressData(Parcel in) {
    // Reads the seven values in the same order writeToParcel writes them. All seven are strings,
    // so swapping any pair would silently move a value into the wrong field with no error.
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here defines the Parcel layout that the Parcel constructor reads back. writeValue
    // records null fields, so they read back as null.
    dest.writeValue(postalCode());
    dest.writeValue(venueAddress());
    dest.writeValue(city());
    dest.writeValue(state());
    dest.writeValue(region());
    dest.writeValue(country());
    dest.writeValue(venueCityState());
  }

  @Override
  public int describeContents() {
    // Returns 0 because no field holds a file descriptor.
    return 0;
  }

  /**
   * Android looks up this static field to rebuild instances from a Parcel. newArray only allocates
   * the typed array.
   */
  public static final Parcelable.Creator<AutoParcel_SearchResultsAddressData> CREATOR = new Parcelable.Creator<AutoParcel_SearchResultsAddressData>() {
    @Override
    public AutoParcel_SearchResultsAddressData createFromParcel(Parcel in) {
      return new AutoParcel_SearchResultsAddressData(in);
    }
    @Override
    public AutoParcel_SearchResultsAddressData[] newArray(int size) {
      return new AutoParcel_SearchResultsAddressData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_SearchResultsAddressData.class.getClassLoader();

  static final class Builder extends SearchResultsAddressData.Builder {
    private final BitSet set$ = new BitSet();
    private String postalCode;
    private String venueAddress;
    private String city;
    private String state;
    private String region;
    private String country;
    private String venueCityState;
    Builder() {
    }
    /**
     * Copies all seven values from an existing address, so a caller can change a few fields and
     * build a modified copy.
     */
    Builder(SearchResultsAddressData source) {
      postalCode(source.postalCode());
      venueAddress(source.venueAddress());
      city(source.city());
      state(source.state());
      region(source.region());
      country(source.country());
      venueCityState(source.venueCityState());
    }
    @Override
    public SearchResultsAddressData.Builder postalCode(String postalCode) {
      this.postalCode = postalCode;
      return this;
    }
    @Override
    public SearchResultsAddressData.Builder venueAddress(String venueAddress) {
      this.venueAddress = venueAddress;
      return this;
    }
    @Override
    public SearchResultsAddressData.Builder city(String city) {
      this.city = city;
      return this;
    }
    @Override
    public SearchResultsAddressData.Builder state(String state) {
      this.state = state;
      return this;
    }
    @Override
    public SearchResultsAddressData.Builder region(String region) {
      this.region = region;
      return this;
    }
    @Override
    public SearchResultsAddressData.Builder country(String country) {
      this.country = country;
      return this;
    }
    @Override
    public SearchResultsAddressData.Builder venueCityState(String venueCityState) {
      this.venueCityState = venueCityState;
      return this;
    }
    @Override
    public SearchResultsAddressData build() {
      if (set$.cardinality() < 0) {
        StringBuilder missingProperties = new StringBuilder();
        throw new IllegalStateException("Missing required properties:" + missingProperties);
      }
      // No property is required, so a Builder with no setter called yields an address whose fields
      // are all null.
      return new AutoParcel_SearchResultsAddressData(
          postalCode,
          venueAddress,
          city,
          state,
          region,
          country,
          venueCityState);
    }
  }
}
