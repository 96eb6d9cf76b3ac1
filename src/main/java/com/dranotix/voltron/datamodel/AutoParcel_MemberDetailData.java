/*
 * Holds a member profile as an immutable value. It has six strings that must be non-null
 * (memberId, postalCode, firstName, preferredLang, email, countryStandard), six optional strings
 * that may be null, and a numeric countryId. The nested Builder tracks only the six required
 * strings in a BitSet: build reports which were never assigned, and the constructor then rejects
 * any that were assigned null. equals and hashCode handle the optional strings null-aware.
 * writeToParcel and the Parcel constructor move all thirteen fields in one fixed order, and
 * CREATOR is Android's entry point for reading.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_MemberDetailData extends MemberDetailData {

  private final String memberId;
  private final String postalCode;
  private final String market;
  private final String title;
  private final String firstName;
  private final String middleName;
  private final String lastName;
  private final String gender;
  private final String birthday;
  private final String preferredLang;
  private final String email;
  private final long countryId;
  private final String countryStandard;

  private AutoParcel_MemberDetailData(
      String memberId,
      String postalCode,
      String market,
      String title,
      String firstName,
      String middleName,
      String lastName,
      String gender,
      String birthday,
      String preferredLang,
      String email,
      long countryId,
      String countryStandard) {
    // Only the six required strings are null-checked. market, title, middleName, lastName, gender
    // and birthday are stored as given, null included.
    if (memberId == null) {
      throw new NullPointerException("Null memberId");
    }
    this.memberId = memberId;
    if (postalCode == null) {
      throw new NullPointerException("Null postalCode");
    }
    this.postalCode = postalCode;
    this.market = market;
    this.title = title;
    if (firstName == null) {
      throw new NullPointerException("Null firstName");
    }
    this.firstName = firstName;
    this.middleName = middleName;
    this.lastName = lastName;
    this.gender = gender;
    this.birthday = birthday;
    if (preferredLang == null) {
      throw new NullPointerException("Null preferredLang");
    }
    this.preferredLang = preferredLang;
    if (email == null) {
      throw new NullPointerException("Null email");
    }
    this.email = email;
    // countryId is a primitive, so it cannot be null and needs no check. When built without a call
    // to countryId, it holds 0.
    this.countryId = countryId;
    if (countryStandard == null) {
      throw new NullPointerException("Null countryStandard");
    }
    this.countryStandard = countryStandard;
  }

  @Override
  public String memberId() {
    return memberId;
  }

  @Override
  public String postalCode() {
    return postalCode;
  }

  @Nullable
  @Override
  public String market() {
    return market;
  }

  @Nullable
  @Override
  public String title() {
    return title;
  }

  @Override
  public String firstName() {
    return firstName;
  }

  @Nullable
  @Override
  public String middleName() {
    return middleName;
  }

  @Nullable
  @Override
  public String lastName() {
    return lastName;
  }

  @Nullable
  @Override
  public String gender() {
    return gender;
  }

  @Nullable
  @Override
  public String birthday() {
    return birthday;
  }

  @Override
  public String preferredLang() {
    return preferredLang;
  }

  @Override
  public String email() {
    return email;
  }

  @Nullable
  @Override
  public long countryId() {
    return countryId;
  }

  @Override
  public String countryStandard() {
    return countryStandard;
  }

  @Override
  public String toString() {
    // String concatenation prints a null optional field as "null" rather than throwing.
    return "MemberDetailData{"
        + "memberId=" + memberId + ", "
        + "postalCode=" + postalCode + ", "
        + "market=" + market + ", "
        + "title=" + title + ", "
        + "firstName=" + firstName + ", "
        + "middleName=" + middleName + ", "
        + "lastName=" + lastName + ", "
        + "gender=" + gender + ", "
        + "birthday=" + birthday + ", "
        + "preferredLang=" + preferredLang + ", "
        + "email=" + email + ", "
        + "countryId=" + countryId + ", "
        + "countryStandard=" + countryStandard
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MemberDetailData) {
      MemberDetailData that = (MemberDetailData) o;
      // Required strings are compared with plain equals because they cannot be null here. An
      // optional string matches only if both sides are null or both hold equal text, so a null
      // title on one side and "Dr" on the other makes the objects unequal.
      return (this.memberId.equals(that.memberId()))
           && (this.postalCode.equals(that.postalCode()))
           && ((this.market == null) ? (that.market() == null) : this.market.equals(that.market()))
           && ((this.title == null) ? (that.title() == null) : this.title.equals(that.title()))
           && (this.firstName.equals(that.firstName()))
           && ((this.middleName == null) ? (that.middleName() == null) : this.middleName.equals(that.middleName()))
           && ((this.lastName == null) ? (that.lastName() == null) : this.lastName.equals(that.lastName()))
           && ((this.gender == null) ? (that.gender() == null) : this.gender.equals(that.gender()))
           && ((this.birthday == null) ? (that.birthday() == null) : this.birthday.equals(that.birthday()))
           && (this.preferredLang.equals(that.preferredLang()))
           && (this.email.equals(that.email()))
           && (this.countryId == that.countryId())
           && (this.countryStandard.equals(that.countryStandard()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.memberId.hashCode();
    h *= 1000003;
    h ^= this.postalCode.hashCode();
    h *= 1000003;
    // A null optional field contributes 0 to the XOR step, because calling hashCode on it would
    // throw.
    h ^= (this.market == null) ? 0 : this.market.hashCode();
    h *= 1000003;
    h ^= (this.title == null) ? 0 : this.title.hashCode();
    h *= 1000003;
    h ^= this.firstName.hashCode();
    h *= 1000003;
    h ^= (this.middleName == null) ? 0 : this.middleName.hashCode();
    h *= 1000003;
    h ^= (this.lastName == null) ? 0 : this.lastName.hashCode();
    h *= 1000003;
    h ^= (this.gender == null) ? 0 : this.gender.hashCode();
    h *= 1000003;
    h ^= (this.birthday == null) ? 0 : this.birthday.hashCode();
    h *= 1000003;
    h ^= this.preferredLang.hashCode();
    h *= 1000003;
    h ^= this.email.hashCode();
    h *= 1000003;
    // countryId's high 32 bits are XORed onto its low 32, and ^= keeps the low int. countryId 7
    // contributes 7, and 1L << 32 contributes 1.
    h ^= (this.countryId >>> 32) ^ this.countryId;
    h *= 1000003;
    h ^= this.countryStandard.hashCode();
    return h;
  }

  static final class Builder extends MemberDetailData.Builder {
    private String memberId;
    private String postalCode;
    private String market;
    private String title;
    private String firstName;
    private String middleName;
    private String lastName;
    private String gender;
    private String birthday;
    private String preferredLang;
    private String email;
    private long countryId;
    private String countryStandard;
    /**
     * Indexes 0 to 5 stand for memberId, postalCode, firstName, preferredLang, email and
     * countryStandard, matching propertyNames in build. The optional setters and countryId set no
     * bit.
     */
    private final BitSet set$ = new BitSet();
    Builder() {
    }
    /**
     * Copies all thirteen properties, including nulls in the optional ones. A builder made from a
     * valid instance therefore builds an equal one if no setter is called afterwards.
     */
    Builder(MemberDetailData source) {
      memberId(source.memberId());
      postalCode(source.postalCode());
      market(source.market());
      title(source.title());
      firstName(source.firstName());
      middleName(source.middleName());
      lastName(source.lastName());
      gender(source.gender());
      birthday(source.birthday());
      preferredLang(source.preferredLang());
      email(source.email());
      countryId(source.countryId());
      countryStandard(source.countryStandard());
    }
    @Override
    public MemberDetailData.Builder memberId(String memberId) {
      this.memberId = memberId;
      set$.set(0);
      return this;
    }
    @Override
    public MemberDetailData.Builder postalCode(String postalCode) {
      this.postalCode = postalCode;
      set$.set(1);
      return this;
    }
    /**
     * Optional setters accept null and leave the BitSet alone, so skipping them leaves the
     * property null rather than failing build.
     */
    @Override
    public MemberDetailData.Builder market(@Nullable String market) {
      this.market = market;
      return this;
    }
    @Override
    public MemberDetailData.Builder title(@Nullable String title) {
      this.title = title;
      return this;
    }
    @Override
    public MemberDetailData.Builder firstName(String firstName) {
      this.firstName = firstName;
      set$.set(2);
      return this;
    }
    @Override
    public MemberDetailData.Builder middleName(@Nullable String middleName) {
      this.middleName = middleName;
      return this;
    }
    @Override
    public MemberDetailData.Builder lastName(@Nullable String lastName) {
      this.lastName = lastName;
      return this;
    }
    @Override
    public MemberDetailData.Builder gender(@Nullable String gender) {
      this.gender = gender;
      return this;
    }
    @Override
    public MemberDetailData.Builder birthday(@Nullable String birthday) {
      this.birthday = birthday;
      return this;
    }
    @Override
    public MemberDetailData.Builder preferredLang(String preferredLang) {
      this.preferredLang = preferredLang;
      set$.set(3);
      return this;
    }
    @Override
    public MemberDetailData.Builder email(String email) {
      this.email = email;
      set$.set(4);
      return this;
    }
    /**
     * No bit is set here, so the builder treats countryId as optional and it stays 0 when never
     * given.
     */
    @Override
    public MemberDetailData.Builder countryId(long countryId) {
      this.countryId = countryId;
      return this;
    }
    @Override
    public MemberDetailData.Builder countryStandard(String countryStandard) {
      this.countryStandard = countryStandard;
      set$.set(5);
      return this;
    }
    @Override
    public MemberDetailData build() {
      // All six bits are needed. With only memberId, firstName and email set, bits 1, 3 and 5 are
      // clear and the message is "Missing required properties: postalCode preferredLang
      // countryStandard".
      if (set$.cardinality() < 6) {
        String[] propertyNames = {"memberId", "postalCode", "firstName", "preferredLang", "email", "countryStandard"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 6; i++) {
          if (!set$.get(i)) {
            missing.append(' ');
            missing.append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_MemberDetailData(
          this.memberId,
          this.postalCode,
          this.market,
          this.title,
          this.firstName,
          this.middleName,
          this.lastName,
          this.gender,
          this.birthday,
          this.preferredLang,
          this.email,
          this.countryId,
          this.countryStandard);
    }
  }

  /**
   * Passed to each readValue so the Parcel resolves values with this app's class loader.
   */
  private static final ClassLoader CL = AutoParcel_MemberDetailData.class.getClassLoader();

  private AutoParcel_MemberDetailData(Parcel in) {
    // Makes thirteen reads in the same order writeToParcel writes them. The twelfth is countryId,
    // written boxed and unboxed here. Null optional strings come back as null, because writeValue
    // records a null marker for them.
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
      (long) ((Long) in.readValue(CL)),
      (String) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(memberId);
    dest.writeValue(postalCode);
    dest.writeValue(market);
    dest.writeValue(title);
    dest.writeValue(firstName);
    dest.writeValue(middleName);
    dest.writeValue(lastName);
    dest.writeValue(gender);
    dest.writeValue(birthday);
    dest.writeValue(preferredLang);
    dest.writeValue(email);
    // writeValue autoboxes countryId to a Long, and the reader relies on that type when it casts.
    dest.writeValue(countryId);
    dest.writeValue(countryStandard);
  }

  /**
   * Returns 0 because the written values are strings and a Long, none of which carry file
   * descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android reads this public static field to turn a Parcel back into an instance through the
   * private Parcel constructor.
   */
  public static final Parcelable.Creator<AutoParcel_MemberDetailData> CREATOR = new Parcelable.Creator<AutoParcel_MemberDetailData>() {
    @Override
    public AutoParcel_MemberDetailData createFromParcel(Parcel in) {
      return new AutoParcel_MemberDetailData(in);
    }

    @Override
    public AutoParcel_MemberDetailData[] newArray(int size) {
      return new AutoParcel_MemberDetailData[size];
    }
  };
}
