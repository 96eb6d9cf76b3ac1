/*
 * Holds an optional id and name for an attraction as an immutable value that can be passed through
 * an Android Parcel. Instances are produced by the nested Builder or by CREATOR, both through the
 * private two-argument constructor, which accepts null for either field. equals and hashCode work
 * on the pair of values and treat null as a value of its own.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_SearchResultsAttractionData extends SearchResultsAttractionData {

  private final String id;
  private final String name;

  private AutoParcel_SearchResultsAttractionData(
      @Nullable String id,
      @Nullable String name) {
    this.id = id;
    this.name = name;
  }

  @Override
  @Nullable
  public String id() {
    return id;
  }

  @Override
  @Nullable
  public String name() {
    return name;
  }

  @Override
  public String toString() {
    return "SearchResultsAttractionData{"
        + "id=" + id + ", "
        + "name=" + name
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchResultsAttractionData) {
      SearchResultsAttractionData that = (SearchResultsAttractionData) o;
      // Uses the other object's accessors, so it matches any SearchResultsAttractionData with an
      // equal id and name. Null matches only null.
      return (this.id == null ? that.id() == null : this.id.equals(that.id()))
          && (this.name == null ? that.name() == null : this.name.equals(that.name()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example with both fields null: h becomes 1000003 after the first multiply and stays so after
    // XOR with 0. The next step, 1000003 × 1000003 = 1000006000009, wraps past int range to
    // -721379959, and the final XOR with 0 leaves -721379959.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    return h;
  }

  @SuppressWarnings({"unchecked", "ResourceType"})
  private AutoParcel_SearchResultsAttractionData(Parcel in) {
    // Reads id then name, matching the order in writeToParcel. Reversing either side would swap
    // the two strings without raising any error.
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id());
    dest.writeValue(name());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_SearchResultsAttractionData> CREATOR = new Parcelable.Creator<AutoParcel_SearchResultsAttractionData>() {
    @Override
    public AutoParcel_SearchResultsAttractionData createFromParcel(Parcel in) {
      return new AutoParcel_SearchResultsAttractionData(in);
    }
    @Override
    public AutoParcel_SearchResultsAttractionData[] newArray(int size) {
      return new AutoParcel_SearchResultsAttractionData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_SearchResultsAttractionData.class.getClassLoader();

  static final class Builder extends SearchResultsAttractionData.Builder {
    private final BitSet set$ = new BitSet();
    private String id;
    private String name;
    Builder() {
    }
    /**
     * Copies both values, so a changed copy can be built from an existing instance.
     */
    Builder(SearchResultsAttractionData source) {
      id(source.id());
      name(source.name());
    }
    @Override
    public SearchResultsAttractionData.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public SearchResultsAttractionData.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public SearchResultsAttractionData build() {
      if (set$.cardinality() < 0) {
        StringBuilder missingProperties = new StringBuilder();
        throw new IllegalStateException("Missing required properties:" + missingProperties);
      }
      // Neither field is required, so a fresh Builder builds an instance with both id and name
      // null.
      return new AutoParcel_SearchResultsAttractionData(
          id,
          name);
    }
  }
}
