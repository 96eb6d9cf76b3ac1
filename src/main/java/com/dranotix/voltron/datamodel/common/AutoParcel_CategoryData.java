/*
 * Immutable parcelable value holding a long id, a required name and a required list of
 * subcategories. The Builder records in a BitSet which of the three properties have been set, and
 * build() throws until all three are set; the constructor then rejects a null name or list.
 * writeToParcel and the Parcel constructor move the three values in the same fixed order.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_CategoryData extends CategoryData {
  public static final Parcelable.Creator<AutoParcel_CategoryData> CREATOR =
      new Parcelable.Creator<AutoParcel_CategoryData>() {
    @Override
    public AutoParcel_CategoryData createFromParcel(Parcel in) {
      return new AutoParcel_CategoryData(in);
    }

    @Override
    public AutoParcel_CategoryData[] newArray(int size) {
      return new AutoParcel_CategoryData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_CategoryData.class.getClassLoader();

  private final long id;
  private final String name;
  private final List<SubcategoryData> subcategories;

  /**
   * Null values fail here with NullPointerException even when the builder marked the property as
   * set; for example name(null) passes build()'s check but then throws "Null name".
   */
  private AutoParcel_CategoryData(
      long id,
      String name,
      List<SubcategoryData> subcategories) {
    this.id = id;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (subcategories == null) {
      throw new NullPointerException("Null subcategories");
    }
    // The list is stored by reference, so later changes made through the caller's list show up in
    // this object and in its equals and hashCode.
    this.subcategories = subcategories;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public List<SubcategoryData> subcategories() {
    return subcategories;
  }

  @Override
  public String toString() {
    return "CategoryData{"
        + "id=" + id
        + ", name=" + name
        + ", subcategories=" + subcategories
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Accepts any CategoryData and compares through the other side's accessors. name and
    // subcategories need no null guard because the constructor forbids null.
    if (obj instanceof CategoryData) {
      CategoryData that = (CategoryData) obj;
      return (this.id == that.id())
           && (this.name.equals(that.name()))
           && (this.subcategories.equals(that.subcategories()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit id into the int: the high and low 32 bits are XORed, and the compound
    // assignment keeps only the low 32 bits. For example, id 0x100000002 contributes 1 ^ 2 = 3.
    h ^= (id >>> 32) ^ id;
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= this.subcategories.hashCode();
    return h;
  }

  /**
   * The id is unboxed from the value read, so the read order must match writeToParcel. The list
   * comes back through readValue, which builds a new list and uses CL to load its element classes.
   */
  private AutoParcel_CategoryData(Parcel in) {
    this(
        (long) in.readValue(CL),
        (String) in.readValue(CL),
        (List) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(name);
    dest.writeValue(subcategories);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends CategoryData.Builder {
    private long id;
    private String name;
    private List<SubcategoryData> subcategories;
    /**
     * Bit n is set by the setter for the property at index n of build()'s name array: id 0, name
     * 1, subcategories 2. This is what tells an explicit id of 0 apart from one never set.
     */
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    /**
     * Goes through the setters so that all three bits are set and the copy can be built at once.
     */
    Builder(CategoryData source) {
      id(source.id());
      name(source.name());
      subcategories(source.subcategories());
    }

    @Override
    public CategoryData.Builder id(long id) {
      this.id = id;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public CategoryData.Builder name(String name) {
      this.name = name;
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public CategoryData.Builder subcategories(List<SubcategoryData> subcategories) {
      this.subcategories = subcategories;
      PROPERTY_FLAGS.set(2);
      return this;
    }

    @Override
    public CategoryData build() {
      // Any missing bit makes cardinality fall below 3. The loop lists the unset names in index
      // order; with only id set, the message is "Missing required properties: name subcategories".
      if (PROPERTY_FLAGS.cardinality() < 3) {
        String[] propertyNames = {"id", "name", "subcategories"};
        StringBuilder missing = new StringBuilder();
        for (int n = 0; n < propertyNames.length; n++) {
          if (!PROPERTY_FLAGS.get(n)) {
            missing.append(' ').append(propertyNames[n]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_CategoryData(
          this.id,
          this.name,
          this.subcategories);
    }
  }

}
