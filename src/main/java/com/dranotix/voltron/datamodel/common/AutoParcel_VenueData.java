/*
 * Immutable venue record combining a required long id and float latitude and longitude with
 * optional strings for name, url, time zone and location labels and an optional list of
 * MarketData, with value equality, hashing and Parcel transfer. The Builder marks the three
 * required fields in PROPERTY_FLAGS, and build() throws IllegalStateException listing any that are
 * not set; every other field stays null if not given. writeToParcel and the Parcel constructor
 * share one eleven-field order, id first and markets last, so a field added to one must be added
 * to the other at the same position.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;
import java.util.List;

/**
 * Immutable Parcelable VenueData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_VenueData extends VenueData {
  public static final Parcelable.Creator<AutoParcel_VenueData> CREATOR =
      new Parcelable.Creator<AutoParcel_VenueData>() {
    @Override
    public AutoParcel_VenueData createFromParcel(Parcel in) {
      return new AutoParcel_VenueData(in);
    }

    @Override
    public AutoParcel_VenueData[] newArray(int size) {
      return new AutoParcel_VenueData[size];
    }
  };

  /**
   * Given to each readValue so that the MarketData elements in the markets list can be recreated
   * through this class's loader.
   */
  private static final ClassLoader CL = AutoParcel_VenueData.class.getClassLoader();

  private final long id;
  private final String name;
  private final String url;
  private final float latitude;
  private final float longitude;
  private final String timeZone;
  private final String city;
  private final String countryAbbrev;
  private final String regionAbbrev;
  private final String regionName;
  /**
   * Holds the list reference passed to the builder, so equals, hashCode and toString reflect that
   * list's contents at the time of the call.
   */
  private final List<MarketData> markets;

  private AutoParcel_VenueData(
      long id,
      @Nullable String name,
      @Nullable String url,
      float latitude,
      float longitude,
      @Nullable String timeZone,
      @Nullable String city,
      @Nullable String countryAbbrev,
      @Nullable String regionAbbrev,
      @Nullable String regionName,
      @Nullable List<MarketData> markets) {
    this.id = id;
    this.name = name;
    this.url = url;
    this.latitude = latitude;
    this.longitude = longitude;
    this.timeZone = timeZone;
    this.city = city;
    this.countryAbbrev = countryAbbrev;
    this.regionAbbrev = regionAbbrev;
    this.regionName = regionName;
    this.markets = markets;
  }

  @Override
  public long id() {
    return id;
  }

  @Nullable
  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public String url() {
    return url;
  }

  @Override
  public float latitude() {
    return latitude;
  }

  @Override
  public float longitude() {
    return longitude;
  }

  @Nullable
  @Override
  public String timeZone() {
    return timeZone;
  }

  @Nullable
  @Override
  public String city() {
    return city;
  }

  @Nullable
  @Override
  public String countryAbbrev() {
    return countryAbbrev;
  }

  @Nullable
  @Override
  public String regionAbbrev() {
    return regionAbbrev;
  }

  @Nullable
  @Override
  public String regionName() {
    return regionName;
  }

  @Nullable
  @Override
  public List<MarketData> markets() {
    return markets;
  }

  @Override
  public String toString() {
    // markets is rendered through the list's own toString, and a null field prints as "null".
    return "VenueData{"
        + "id=" + id
        + ", name=" + name
        + ", url=" + url
        + ", latitude=" + latitude
        + ", longitude=" + longitude
        + ", timeZone=" + timeZone
        + ", city=" + city
        + ", countryAbbrev=" + countryAbbrev
        + ", regionAbbrev=" + regionAbbrev
        + ", regionName=" + regionName
        + ", markets=" + markets
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof VenueData) {
      VenueData that = (VenueData) obj;
      // Each field compares through the other VenueData's accessors. The long id compares by
      // value, and the coordinates compare by floatToIntBits, so NaN matches NaN and 0.0f differs
      // from -0.0f. The strings and markets compare null-safely, markets with the list's own
      // equals, which for a List is order-sensitive.
      return (this.id == that.id())
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && ((this.url == null) ? (that.url() == null) : this.url.equals(that.url()))
           && (Float.floatToIntBits(this.latitude) == Float.floatToIntBits(that.latitude()))
           && (Float.floatToIntBits(this.longitude) == Float.floatToIntBits(that.longitude()))
           && ((this.timeZone == null) ? (that.timeZone() == null) : this.timeZone.equals(that.timeZone()))
           && ((this.city == null) ? (that.city() == null) : this.city.equals(that.city()))
           && ((this.countryAbbrev == null) ? (that.countryAbbrev() == null) : this.countryAbbrev.equals(that.countryAbbrev()))
           && ((this.regionAbbrev == null) ? (that.regionAbbrev() == null) : this.regionAbbrev.equals(that.regionAbbrev()))
           && ((this.regionName == null) ? (that.regionName() == null) : this.regionName.equals(that.regionName()))
           && ((this.markets == null) ? (that.markets() == null) : this.markets.equals(that.markets()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Eleven multiply-by-1000003-then-XOR steps; the id is folded to 32 bits as (id >>> 32) ^ id,
    // the coordinates enter as their float bit patterns, and null strings or a null markets list
    // add 0.
    int h = 1;
    h *= 1000003;
    h ^= (id >>> 32) ^ id;
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= (url == null) ? 0 : url.hashCode();
    h *= 1000003;
    h ^= Float.floatToIntBits(latitude);
    h *= 1000003;
    h ^= Float.floatToIntBits(longitude);
    h *= 1000003;
    h ^= (timeZone == null) ? 0 : timeZone.hashCode();
    h *= 1000003;
    h ^= (city == null) ? 0 : city.hashCode();
    h *= 1000003;
    h ^= (countryAbbrev == null) ? 0 : countryAbbrev.hashCode();
    h *= 1000003;
    h ^= (regionAbbrev == null) ? 0 : regionAbbrev.hashCode();
    h *= 1000003;
    h ^= (regionName == null) ? 0 : regionName.hashCode();
    h *= 1000003;
    h ^= (markets == null) ? 0 : markets.hashCode();
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_VenueData(Parcel in) {
    // Reads eleven values in writeToParcel's order; the id comes back as a boxed Long, the
    // coordinates as boxed Floats, and markets as a raw List that is cast to the field's
    // List<MarketData> type.
    this(
        (long) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (float) in.readValue(CL),
        (float) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (List) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(name);
    dest.writeValue(url);
    // Floats are boxed by writeValue and come back as Float for the casts in the Parcel
    // constructor.
    dest.writeValue(latitude);
    dest.writeValue(longitude);
    dest.writeValue(timeZone);
    dest.writeValue(city);
    dest.writeValue(countryAbbrev);
    dest.writeValue(regionAbbrev);
    dest.writeValue(regionName);
    // writeValue handles a List by writing each element in turn, so every MarketData goes through
    // its own writeToParcel.
    dest.writeValue(markets);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends VenueData.Builder {
    private long id;
    private String name;
    private String url;
    private float latitude;
    private float longitude;
    private String timeZone;
    private String city;
    private String countryAbbrev;
    private String regionAbbrev;
    private String regionName;
    private List<MarketData> markets;
    /**
     * Bit 0 is id, bit 1 latitude and bit 2 longitude; the eight optional fields have no bits.
     */
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public VenueData.Builder id(long id) {
      this.id = id;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public VenueData.Builder name(@Nullable String name) {
      // Like the other string setters, this one sets no flag, so a venue may lack a name.
      this.name = name;
      return this;
    }

    @Override
    public VenueData.Builder url(@Nullable String url) {
      this.url = url;
      return this;
    }

    @Override
    public VenueData.Builder latitude(float latitude) {
      // Flagged so that a latitude of exactly 0.0f, on the equator, still counts as set.
      this.latitude = latitude;
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public VenueData.Builder longitude(float longitude) {
      this.longitude = longitude;
      PROPERTY_FLAGS.set(2);
      return this;
    }

    @Override
    public VenueData.Builder timeZone(@Nullable String timeZone) {
      this.timeZone = timeZone;
      return this;
    }

    @Override
    public VenueData.Builder city(@Nullable String city) {
      this.city = city;
      return this;
    }

    @Override
    public VenueData.Builder countryAbbrev(@Nullable String countryAbbrev) {
      this.countryAbbrev = countryAbbrev;
      return this;
    }

    @Override
    public VenueData.Builder regionAbbrev(@Nullable String regionAbbrev) {
      this.regionAbbrev = regionAbbrev;
      return this;
    }

    @Override
    public VenueData.Builder regionName(@Nullable String regionName) {
      this.regionName = regionName;
      return this;
    }

    @Override
    public VenueData.Builder markets(@Nullable List<MarketData> markets) {
      // Optional: leaving markets unset stores null, which equals and hashCode treat as different
      // from an empty list.
      this.markets = markets;
      return this;
    }

    @Override
    public VenueData build() {
      // All three bits are required; for example, a builder with only id set throws "Missing
      // required properties: latitude longitude". propertyNames must list the fields in bit order,
      // since index i pairs bit i with its name.
      if (PROPERTY_FLAGS.cardinality() < 3) {
        String[] propertyNames = {"id", "latitude", "longitude"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the collected values by position, so the argument order must match the
      // constructor's parameter order.
      return new AutoParcel_VenueData(
          this.id,
          this.name,
          this.url,
          this.latitude,
          this.longitude,
          this.timeZone,
          this.city,
          this.countryAbbrev,
          this.regionAbbrev,
          this.regionName,
          this.markets);
    }
  }
}
