/*
 * Value type for one country entry with a name, an id and an abbreviation, all non-null Strings,
 * and parcelable on Android. The constructor checks each field in turn and throws
 * NullPointerException naming the first null one. That is why equals and hashCode can call methods
 * on all three fields freely. The nested Builder collects the three values, tracks which setters
 * ran in a BitSet, and refuses to build until all three have been called. The parcel constructor
 * reads the fields in the same order that writeToParcel writes them.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_CountryListData_TapCountryDetails extends CountryListData.TapCountryDetails {

  private final String name;
  private final String id;
  private final String abbreviation;

  private AutoParcel_CountryListData_TapCountryDetails(
      String name,
      String id,
      String abbreviation) {
    // The checks run in field order, so with name and id both null the message is "Null name".
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (abbreviation == null) {
      throw new NullPointerException("Null abbreviation");
    }
    this.abbreviation = abbreviation;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String abbreviation() {
    return abbreviation;
  }

  @Override
  public String toString() {
    return "TapCountryDetails{"
        + "name=" + name + ", "
        + "id=" + id + ", "
        + "abbreviation=" + abbreviation
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CountryListData.TapCountryDetails) {
      CountryListData.TapCountryDetails that = (CountryListData.TapCountryDetails) o;
      // Compares field by field with String equality against any TapCountryDetails implementation.
      // The && chain stops at the first field that differs.
      return (this.name.equals(that.name()))
          && (this.id.equals(that.id()))
          && (this.abbreviation.equals(that.abbreviation()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is XORed in, and the running value is multiplied by 1000003 before the next
    // field, so field position affects the result. Swapping the name and id values generally
    // changes the hash. int overflow during the multiply wraps silently.
    int h = 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= id.hashCode();
    h *= 1000003;
    h ^= abbreviation.hashCode();
    return h;
  }

  private AutoParcel_CountryListData_TapCountryDetails (Parcel in) {
    // Reads name, id and abbreviation in that order, matching writeToParcel. All three are
    // Strings, so reordering either side would still pass the casts but would put values into the
    // wrong fields.
    this((String) in.readValue(CL),
         (String) in.readValue(CL),
         (String) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order of these three writes is the parcel layout that the Parcel constructor depends on.
    dest.writeValue(name);
    dest.writeValue(id);
    dest.writeValue(abbreviation);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_CountryListData_TapCountryDetails> CREATOR
      = new Parcelable.Creator<AutoParcel_CountryListData_TapCountryDetails>() {
          @Override
          public AutoParcel_CountryListData_TapCountryDetails createFromParcel(Parcel in) {
            return new AutoParcel_CountryListData_TapCountryDetails(in);
          }

          @Override
          public AutoParcel_CountryListData_TapCountryDetails[] newArray(int size) {
            return new AutoParcel_CountryListData_TapCountryDetails[size];
          }
      };

  private static final ClassLoader CL = AutoParcel_CountryListData_TapCountryDetails.class.getClassLoader();

  static final class Builder extends CountryListData.TapCountryDetails.Builder {
    private String name;
    private String id;
    private String abbreviation;
    /**
     * Bits 0, 1 and 2 record calls to name, id and abbreviation respectively, whatever values were
     * passed.
     */
    private final BitSet set$ = new BitSet();

    Builder() {
    }

    /**
     * Copies a built instance's values through the setters, so all three bits are set and build
     * succeeds without further calls.
     */
    Builder(CountryListData.TapCountryDetails source) {
      name(source.name());
      id(source.id());
      abbreviation(source.abbreviation());
    }

    @Override
    public CountryListData.TapCountryDetails.Builder name(String name) {
      this.name = name;
      set$.set(0);
      return this;
    }

    @Override
    public CountryListData.TapCountryDetails.Builder id(String id) {
      this.id = id;
      set$.set(1);
      return this;
    }

    @Override
    public CountryListData.TapCountryDetails.Builder abbreviation(String abbreviation) {
      this.abbreviation = abbreviation;
      set$.set(2);
      return this;
    }

    @Override
    public CountryListData.TapCountryDetails build() {
      // Example: if only name and abbreviation were set, bits 0 and 2 are on and the cardinality
      // is 2. The loop finds bit 1 clear and produces "Missing required properties: id". When
      // several properties are missing, each name is preceded by a space.
      if (set$.cardinality() < 3) {
        String[] propertyNames = {
            "name",
            "id",
            "abbreviation",
        };
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 3; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Null values pass the bit check and are rejected by the constructor instead.
      return new AutoParcel_CountryListData_TapCountryDetails(
          this.name,
          this.id,
          this.abbreviation);
    }
  }

}
