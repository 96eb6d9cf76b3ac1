/*
 * Immutable TypeData whose id and name may both be null, with value-based equality and Parcel
 * support. The Builder collects the two strings, and build() passes them straight to the
 * constructor without checks because neither property is required. writeToParcel and the Parcel
 * constructor must keep the same field order, id then name, because values are read back by
 * position.
 */
package com.dranotix.voltron.datamodel.classification;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

/**
 * Immutable Parcelable TypeData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_TypeData extends TypeData {
  public static final Parcelable.Creator<AutoParcel_TypeData> CREATOR =
      new Parcelable.Creator<AutoParcel_TypeData>() {
    @Override
    public AutoParcel_TypeData createFromParcel(Parcel in) {
      return new AutoParcel_TypeData(in);
    }

    @Override
    public AutoParcel_TypeData[] newArray(int size) {
      return new AutoParcel_TypeData[size];
    }
  };

  /**
   * Handed to every readValue call so that any class-typed value can be resolved through this
   * class's loader.
   */
  private static final ClassLoader CL = AutoParcel_TypeData.class.getClassLoader();

  private final String id;
  private final String name;

  private AutoParcel_TypeData(
      @Nullable String id,
      @Nullable String name) {
    this.id = id;
    this.name = name;
  }

  @Nullable
  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String name() {
    return name;
  }

  @Override
  public String toString() {
    return "TypeData{"
        + "id=" + id
        + ", name=" + name
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof TypeData) {
      TypeData that = (TypeData) obj;
      // Null-safe comparison through the accessors, so any TypeData with the same id and name is
      // equal, whatever its implementation class.
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field, multiplies by 1000003 and then XORs in the field's hash,
    // with null contributing 0; int overflow simply wraps.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_TypeData(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(name);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends TypeData.Builder {
    private String id;
    private String name;
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public TypeData.Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }

    @Override
    public TypeData.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    @Override
    public TypeData build() {
      return new AutoParcel_TypeData(
          this.id,
          this.name);
    }
  }
}
