/*
 * Immutable subcategory value with a required long id, an optional name and a required int rank,
 * supporting value equality, hashing and Parcel transfer. The Builder setters for id and rank set
 * bits 0 and 1 of PROPERTY_FLAGS, and build() throws IllegalStateException naming whichever of the
 * two is unset. The parcel stores id, name, rank in that order for both writeToParcel and the
 * Parcel constructor.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

/**
 * Immutable Parcelable SubcategoryData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_SubcategoryData extends SubcategoryData {
  public static final Parcelable.Creator<AutoParcel_SubcategoryData> CREATOR =
      new Parcelable.Creator<AutoParcel_SubcategoryData>() {
    @Override
    public AutoParcel_SubcategoryData createFromParcel(Parcel in) {
      return new AutoParcel_SubcategoryData(in);
    }

    @Override
    public AutoParcel_SubcategoryData[] newArray(int size) {
      return new AutoParcel_SubcategoryData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_SubcategoryData.class.getClassLoader();

  private final long id;
  private final String name;
  private final int rank;

  private AutoParcel_SubcategoryData(
      long id,
      @Nullable String name,
      int rank) {
    this.id = id;
    this.name = name;
    this.rank = rank;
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

  @Override
  public int rank() {
    return rank;
  }

  @Override
  public String toString() {
    return "SubcategoryData{"
        + "id=" + id
        + ", name=" + name
        + ", rank=" + rank
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof SubcategoryData) {
      SubcategoryData that = (SubcategoryData) obj;
      // id and rank compare by value and name compares null-safely, all through the other object's
      // accessors.
      return (this.id == that.id())
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && (this.rank == that.rank());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // XORs the high and low halves of the long id into the int hash; for example, id 5 contributes
    // 0 ^ 5 = 5, since its high half is 0.
    h ^= (id >>> 32) ^ id;
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= rank;
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_SubcategoryData(Parcel in) {
    // Reads a boxed Long, then a String or null, then a boxed Integer, matching writeToParcel's
    // order.
    this(
        (long) in.readValue(CL),
        (String) in.readValue(CL),
        (int) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(name);
    dest.writeValue(rank);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends SubcategoryData.Builder {
    private long id;
    private String name;
    private int rank;
    /**
     * Bit 0 is id and bit 1 is rank; name has no bit since it may be null.
     */
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public SubcategoryData.Builder id(long id) {
      this.id = id;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public SubcategoryData.Builder name(@Nullable String name) {
      // Optional; leaving it unset builds a subcategory with a null name.
      this.name = name;
      return this;
    }

    @Override
    public SubcategoryData.Builder rank(int rank) {
      this.rank = rank;
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public SubcategoryData build() {
      // Fewer than two bits means a required field is unset; for example, setting only id gives
      // "Missing required properties: rank".
      if (PROPERTY_FLAGS.cardinality() < 2) {
        String[] propertyNames = {"id", "rank"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_SubcategoryData(
          this.id,
          this.name,
          this.rank);
    }
  }
}
