/*
 * Describes a category with an optional id, name and list of subcategories, as an immutable value
 * that can be sent through an Android Parcel. Instances come from the nested Builder or from
 * CREATOR, both ending in the private three-argument constructor, which accepts null for every
 * field. Equality and hashing cover all three values; the list is compared by List.equals, which
 * requires the same elements in the same order. The Parcel layout is id, then name, then the list.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_SearchResultsCategoryData extends SearchResultsCategoryData {

  private final String id;
  private final String name;
  private final List<SearchResultsSubCategoryData> subCategories;

  /**
   * Keeps the given list reference as is. Changes the owner later makes to that list therefore
   * show through subCategories() and alter the results of equals and hashCode.
   */
  private AutoParcel_SearchResultsCategoryData(
      @Nullable String id,
      @Nullable String name,
      @Nullable List<SearchResultsSubCategoryData> subCategories) {
    this.id = id;
    this.name = name;
    this.subCategories = subCategories;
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
  @Nullable
  public List<SearchResultsSubCategoryData> subCategories() {
    return subCategories;
  }

  @Override
  public String toString() {
    return "SearchResultsCategoryData{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "subCategories=" + subCategories
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchResultsCategoryData) {
      SearchResultsCategoryData that = (SearchResultsCategoryData) o;
      // An empty list and a null list are not equal here: null matches only null, while a non-null
      // list is compared with List.equals.
      return (this.id == null ? that.id() == null : this.id.equals(that.id()))
          && (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && (this.subCategories == null ? that.subCategories() == null : this.subCategories.equals(that.subCategories()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field hash in order, counting null as 0. A list's
    // hash is built from its element hashes, so equal subcategory lists hash alike only if their
    // elements do.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= (subCategories == null) ? 0 : subCategories.hashCode();
    return h;
  }

  @SuppressWarnings({"unchecked", "ResourceType"})
  private AutoParcel_SearchResultsCategoryData(Parcel in) {
    // Reads back in write order. CL lets Parcel resolve the classes of the subcategory elements.
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (List<SearchResultsSubCategoryData>) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id());
    dest.writeValue(name());
    // Every element of the list must be a type that Parcel.writeValue can write; otherwise the
    // write fails at run time.
    dest.writeValue(subCategories());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_SearchResultsCategoryData> CREATOR = new Parcelable.Creator<AutoParcel_SearchResultsCategoryData>() {
    @Override
    public AutoParcel_SearchResultsCategoryData createFromParcel(Parcel in) {
      return new AutoParcel_SearchResultsCategoryData(in);
    }
    @Override
    public AutoParcel_SearchResultsCategoryData[] newArray(int size) {
      return new AutoParcel_SearchResultsCategoryData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_SearchResultsCategoryData.class.getClassLoader();

  static final class Builder extends SearchResultsCategoryData.Builder {
    private final BitSet set$ = new BitSet();
    private String id;
    private String name;
    private List<SearchResultsSubCategoryData> subCategories;
    Builder() {
    }
    /**
     * Copies all three values. The list is shared by reference with the source, not duplicated.
     */
    Builder(SearchResultsCategoryData source) {
      id(source.id());
      name(source.name());
      subCategories(source.subCategories());
    }
    @Override
    public SearchResultsCategoryData.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public SearchResultsCategoryData.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public SearchResultsCategoryData.Builder subCategories(List<SearchResultsSubCategoryData> subCategories) {
      this.subCategories = subCategories;
      return this;
    }
    @Override
    public SearchResultsCategoryData build() {
      if (set$.cardinality() < 0) {
        StringBuilder missingProperties = new StringBuilder();
        throw new IllegalStateException("Missing required properties:" + missingProperties);
      }
      // No field is required, so a Builder with nothing set yields an instance whose three fields
      // are all null.
      return new AutoParcel_SearchResultsCategoryData(
          id,
          name,
          subCategories);
    }
  }
}
