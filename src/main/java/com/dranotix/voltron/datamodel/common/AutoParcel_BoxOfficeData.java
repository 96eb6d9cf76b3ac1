/*
 * Holds thirteen optional text fields of box-office and venue information as an immutable value
 * that can cross an Android Parcel. The Builder collects values through chained setters, and
 * build() hands them to the private constructor. The Parcel constructor and writeToParcel move the
 * same fields in one fixed order, so the two must be changed together. equals and hashCode compare
 * field by field and accept nulls, so two instances with the same texts, including the same nulls,
 * behave as the same key in sets and maps.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

/**
 * Package-private final subclass of BoxOfficeData, so code outside the package sees it only
 * through the superclass type.
 */
final class AutoParcel_BoxOfficeData extends BoxOfficeData {
  /**
   * Android looks up this field by name when unparceling. createFromParcel delegates to the Parcel
   * constructor, which reads the fields back in the order writeToParcel wrote them.
   */
  public static final Parcelable.Creator<AutoParcel_BoxOfficeData> CREATOR =
      new Parcelable.Creator<AutoParcel_BoxOfficeData>() {
    @Override
    public AutoParcel_BoxOfficeData createFromParcel(Parcel in) {
      return new AutoParcel_BoxOfficeData(in);
    }

    @Override
    public AutoParcel_BoxOfficeData[] newArray(int size) {
      return new AutoParcel_BoxOfficeData[size];
    }
  };

  /**
   * Class loader passed to every Parcel.readValue call, which uses it to resolve the classes of
   * any Parcelable values it reads.
   */
  private static final ClassLoader CL = AutoParcel_BoxOfficeData.class.getClassLoader();

  /**
   * Any of these fields may be null: neither the constructor nor the builder checks them, and
   * every method below treats null as an ordinary value.
   */
  @Nullable private final String paymentOptions;
  @Nullable private final String generalInfo;
  @Nullable private final String phoneInfo;
  @Nullable private final String miscInfo;
  @Nullable private final String parkingInfo;
  @Nullable private final String publicTransitInfo;
  @Nullable private final String willCallInfo;
  @Nullable private final String directions;
  @Nullable private final String adaPhone;
  @Nullable private final String adaHours;
  @Nullable private final String adaDesciption;
  @Nullable private final String generalRules;
  @Nullable private final String childRules;

  /**
   * Stores the arguments as given, with no null checks. The argument order matches both build()
   * and the Parcel constructor, so a new field has to be added in the same position in both
   * places.
   */
  private AutoParcel_BoxOfficeData(
      String paymentOptions,
      String generalInfo,
      String phoneInfo,
      String miscInfo,
      String parkingInfo,
      String publicTransitInfo,
      String willCallInfo,
      String directions,
      String adaPhone,
      String adaHours,
      String adaDesciption,
      String generalRules,
      String childRules) {
    this.paymentOptions = paymentOptions;
    this.generalInfo = generalInfo;
    this.phoneInfo = phoneInfo;
    this.miscInfo = miscInfo;
    this.parkingInfo = parkingInfo;
    this.publicTransitInfo = publicTransitInfo;
    this.willCallInfo = willCallInfo;
    this.directions = directions;
    this.adaPhone = adaPhone;
    this.adaHours = adaHours;
    this.adaDesciption = adaDesciption;
    this.generalRules = generalRules;
    this.childRules = childRules;
  }

  @Override
  @Nullable
  public String paymentOptions() {
    return paymentOptions;
  }

  @Override
  @Nullable
  public String generalInfo() {
    return generalInfo;
  }

  @Override
  @Nullable
  public String phoneInfo() {
    return phoneInfo;
  }

  @Override
  @Nullable
  public String miscInfo() {
    return miscInfo;
  }

  @Override
  @Nullable
  public String parkingInfo() {
    return parkingInfo;
  }

  @Override
  @Nullable
  public String publicTransitInfo() {
    return publicTransitInfo;
  }

  @Override
  @Nullable
  public String willCallInfo() {
    return willCallInfo;
  }

  @Override
  @Nullable
  public String directions() {
    return directions;
  }

  @Override
  @Nullable
  public String adaPhone() {
    return adaPhone;
  }

  @Override
  @Nullable
  public String adaHours() {
    return adaHours;
  }

  @Override
  @Nullable
  public String adaDesciption() {
    return adaDesciption;
  }

  @Override
  @Nullable
  public String generalRules() {
    return generalRules;
  }

  @Override
  @Nullable
  public String childRules() {
    return childRules;
  }

  /**
   * A null field prints as the text null; a builder with only phoneInfo set yields that value
   * followed by null for each of the other twelve.
   */
  @Override
  public String toString() {
    return "BoxOfficeData{"
        + "paymentOptions=" + paymentOptions
        + ", generalInfo=" + generalInfo
        + ", phoneInfo=" + phoneInfo
        + ", miscInfo=" + miscInfo
        + ", parkingInfo=" + parkingInfo
        + ", publicTransitInfo=" + publicTransitInfo
        + ", willCallInfo=" + willCallInfo
        + ", directions=" + directions
        + ", adaPhone=" + adaPhone
        + ", adaHours=" + adaHours
        + ", adaDesciption=" + adaDesciption
        + ", generalRules=" + generalRules
        + ", childRules=" + childRules
        + "}";
  }

  /**
   * Accepts any BoxOfficeData, not only this class, and reads the other side through its
   * accessors. Each pair of fields counts as equal when both are null or when String.equals holds,
   * so a null field never throws here.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof BoxOfficeData) {
      BoxOfficeData that = (BoxOfficeData) obj;
      return ((this.paymentOptions == null) ? (that.paymentOptions() == null) : this.paymentOptions.equals(that.paymentOptions()))
           && ((this.generalInfo == null) ? (that.generalInfo() == null) : this.generalInfo.equals(that.generalInfo()))
           && ((this.phoneInfo == null) ? (that.phoneInfo() == null) : this.phoneInfo.equals(that.phoneInfo()))
           && ((this.miscInfo == null) ? (that.miscInfo() == null) : this.miscInfo.equals(that.miscInfo()))
           && ((this.parkingInfo == null) ? (that.parkingInfo() == null) : this.parkingInfo.equals(that.parkingInfo()))
           && ((this.publicTransitInfo == null) ? (that.publicTransitInfo() == null) : this.publicTransitInfo.equals(that.publicTransitInfo()))
           && ((this.willCallInfo == null) ? (that.willCallInfo() == null) : this.willCallInfo.equals(that.willCallInfo()))
           && ((this.directions == null) ? (that.directions() == null) : this.directions.equals(that.directions()))
           && ((this.adaPhone == null) ? (that.adaPhone() == null) : this.adaPhone.equals(that.adaPhone()))
           && ((this.adaHours == null) ? (that.adaHours() == null) : this.adaHours.equals(that.adaHours()))
           && ((this.adaDesciption == null) ? (that.adaDesciption() == null) : this.adaDesciption.equals(that.adaDesciption()))
           && ((this.generalRules == null) ? (that.generalRules() == null) : this.generalRules.equals(that.generalRules()))
           && ((this.childRules == null) ? (that.childRules() == null) : this.childRules.equals(that.childRules()));
    }
    return false;
  }

  /**
   * Mixes the fields in declaration order: h is multiplied by 1000003 before each field and that
   * field's hash (0 for null) is XORed in, with int overflow wrapping. With every field null, the
   * result is 1000003 to the 13th power modulo 2^32. The fields used here must stay the same as
   * those in equals.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (this.paymentOptions == null) ? 0 : this.paymentOptions.hashCode();
    h *= 1000003;
    h ^= (this.generalInfo == null) ? 0 : this.generalInfo.hashCode();
    h *= 1000003;
    h ^= (this.phoneInfo == null) ? 0 : this.phoneInfo.hashCode();
    h *= 1000003;
    h ^= (this.miscInfo == null) ? 0 : this.miscInfo.hashCode();
    h *= 1000003;
    h ^= (this.parkingInfo == null) ? 0 : this.parkingInfo.hashCode();
    h *= 1000003;
    h ^= (this.publicTransitInfo == null) ? 0 : this.publicTransitInfo.hashCode();
    h *= 1000003;
    h ^= (this.willCallInfo == null) ? 0 : this.willCallInfo.hashCode();
    h *= 1000003;
    h ^= (this.directions == null) ? 0 : this.directions.hashCode();
    h *= 1000003;
    h ^= (this.adaPhone == null) ? 0 : this.adaPhone.hashCode();
    h *= 1000003;
    h ^= (this.adaHours == null) ? 0 : this.adaHours.hashCode();
    h *= 1000003;
    h ^= (this.adaDesciption == null) ? 0 : this.adaDesciption.hashCode();
    h *= 1000003;
    h ^= (this.generalRules == null) ? 0 : this.generalRules.hashCode();
    h *= 1000003;
    h ^= (this.childRules == null) ? 0 : this.childRules.hashCode();
    return h;
  }

  /**
   * Reads thirteen values in exactly the order writeToParcel wrote them, and a null written by
   * writeValue comes back as null. Changing the order on one side only would silently move text
   * from one field into another.
   */
  private AutoParcel_BoxOfficeData(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

  /**
   * writeValue stores a type tag before each value, which is what lets null fields be written and
   * then read back as null.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(paymentOptions);
    dest.writeValue(generalInfo);
    dest.writeValue(phoneInfo);
    dest.writeValue(miscInfo);
    dest.writeValue(parkingInfo);
    dest.writeValue(publicTransitInfo);
    dest.writeValue(willCallInfo);
    dest.writeValue(directions);
    dest.writeValue(adaPhone);
    dest.writeValue(adaHours);
    dest.writeValue(adaDesciption);
    dest.writeValue(generalRules);
    dest.writeValue(childRules);
  }

  /**
   * Zero means the parceled data carries no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Mutable collector for the thirteen optional texts. Setters return this so calls can chain, and
   * any field never set stays null in the built object.
   */
  static final class Builder extends BoxOfficeData.Builder {
    private String paymentOptions;
    private String generalInfo;
    private String phoneInfo;
    private String miscInfo;
    private String parkingInfo;
    private String publicTransitInfo;
    private String willCallInfo;
    private String directions;
    private String adaPhone;
    private String adaHours;
    private String adaDesciption;
    private String generalRules;
    private String childRules;
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    /**
     * Seeds the builder from an existing instance through the public setters, so a caller can
     * change a few fields and build a modified copy while the source stays unchanged.
     */
    Builder(BoxOfficeData source) {
      paymentOptions(source.paymentOptions());
      generalInfo(source.generalInfo());
      phoneInfo(source.phoneInfo());
      miscInfo(source.miscInfo());
      parkingInfo(source.parkingInfo());
      publicTransitInfo(source.publicTransitInfo());
      willCallInfo(source.willCallInfo());
      directions(source.directions());
      adaPhone(source.adaPhone());
      adaHours(source.adaHours());
      adaDesciption(source.adaDesciption());
      generalRules(source.generalRules());
      childRules(source.childRules());
    }

    @Override
    public BoxOfficeData.Builder paymentOptions(@Nullable String paymentOptions) {
      this.paymentOptions = paymentOptions;
      return this;
    }

    @Override
    public BoxOfficeData.Builder generalInfo(@Nullable String generalInfo) {
      this.generalInfo = generalInfo;
      return this;
    }

    @Override
    public BoxOfficeData.Builder phoneInfo(@Nullable String phoneInfo) {
      this.phoneInfo = phoneInfo;
      return this;
    }

    @Override
    public BoxOfficeData.Builder miscInfo(@Nullable String miscInfo) {
      this.miscInfo = miscInfo;
      return this;
    }

    @Override
    public BoxOfficeData.Builder parkingInfo(@Nullable String parkingInfo) {
      this.parkingInfo = parkingInfo;
      return this;
    }

    @Override
    public BoxOfficeData.Builder publicTransitInfo(@Nullable String publicTransitInfo) {
      this.publicTransitInfo = publicTransitInfo;
      return this;
    }

    @Override
    public BoxOfficeData.Builder willCallInfo(@Nullable String willCallInfo) {
      this.willCallInfo = willCallInfo;
      return this;
    }

    @Override
    public BoxOfficeData.Builder directions(@Nullable String directions) {
      this.directions = directions;
      return this;
    }

    @Override
    public BoxOfficeData.Builder adaPhone(@Nullable String adaPhone) {
      this.adaPhone = adaPhone;
      return this;
    }

    @Override
    public BoxOfficeData.Builder adaHours(@Nullable String adaHours) {
      this.adaHours = adaHours;
      return this;
    }

    @Override
    public BoxOfficeData.Builder adaDesciption(@Nullable String adaDesciption) {
      this.adaDesciption = adaDesciption;
      return this;
    }

    @Override
    public BoxOfficeData.Builder generalRules(@Nullable String generalRules) {
      this.generalRules = generalRules;
      return this;
    }

    @Override
    public BoxOfficeData.Builder childRules(@Nullable String childRules) {
      this.childRules = childRules;
      return this;
    }

    /**
     * Passes the current field values to the constructor. build() can be called more than once,
     * and setter calls made afterwards do not affect objects already built.
     */
    @Override
    public BoxOfficeData build() {
      if (PROPERTY_FLAGS.cardinality() < 0) {
        StringBuilder missing = new StringBuilder();
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_BoxOfficeData(
          this.paymentOptions,
          this.generalInfo,
          this.phoneInfo,
          this.miscInfo,
          this.parkingInfo,
          this.publicTransitInfo,
          this.willCallInfo,
          this.directions,
          this.adaPhone,
          this.adaHours,
          this.adaDesciption,
          this.generalRules,
          this.childRules);
    }
  }

}
