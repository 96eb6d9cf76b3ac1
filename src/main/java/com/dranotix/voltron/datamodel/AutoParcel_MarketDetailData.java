/*
 * Holds a market's name and string id as an immutable, non-null pair that can be sent through an
 * Android Parcel. The nested Builder records assigned properties in a BitSet, and build throws an
 * IllegalStateException naming whichever are missing. CREATOR rebuilds an instance by reading the
 * two strings in the order writeToParcel wrote them.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_MarketDetailData extends MarketDetailData {

  private final String name;
  private final String id;

  private AutoParcel_MarketDetailData(
      String name,
      String id) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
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
  public String toString() {
    return "MarketDetailData{"
        + "name=" + name + ", "
        + "id=" + id
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares both strings by content through the other object's accessors, so any instance of
    // the parent type with the same name and id is equal.
    if (o instanceof MarketDetailData) {
      MarketDetailData that = (MarketDetailData) o;
      return (this.name.equals(that.name()))
           && (this.id.equals(that.id()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in as h = (h * 1000003) ^ fieldHash, with int overflow allowed. Equal
    // name and id therefore always give equal hashes.
    int h = 1;
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= this.id.hashCode();
    return h;
  }

  static final class Builder extends MarketDetailData.Builder {
    private String name;
    private String id;
    private final BitSet set$ = new BitSet();
    Builder() {
    }
    /**
     * Copies both properties from an existing instance and sets both bits. build then succeeds
     * unless a setter later replaces one with null, which the constructor rejects.
     */
    Builder(MarketDetailData source) {
      name(source.name());
      id(source.id());
    }
    @Override
    public MarketDetailData.Builder name(String name) {
      this.name = name;
      set$.set(0);
      return this;
    }
    @Override
    public MarketDetailData.Builder id(String id) {
      this.id = id;
      set$.set(1);
      return this;
    }
    @Override
    public MarketDetailData build() {
      // If neither property was set, the message is "Missing required properties: name id".
      if (set$.cardinality() < 2) {
        String[] propertyNames = {"name", "id"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ');
            missing.append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_MarketDetailData(
          this.name,
          this.id);
    }
  }

  private static final ClassLoader CL = AutoParcel_MarketDetailData.class.getClassLoader();

  /**
   * name is read first and id second, mirroring writeToParcel. Since both are strings, swapping
   * the order on either side would silently exchange the two fields.
   */
  private AutoParcel_MarketDetailData(Parcel in) {
    this(
      (String) in.readValue(CL),
      (String) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(name);
    dest.writeValue(id);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_MarketDetailData> CREATOR = new Parcelable.Creator<AutoParcel_MarketDetailData>() {
    @Override
    public AutoParcel_MarketDetailData createFromParcel(Parcel in) {
      return new AutoParcel_MarketDetailData(in);
    }

    @Override
    public AutoParcel_MarketDetailData[] newArray(int size) {
      return new AutoParcel_MarketDetailData[size];
    }
  };
}
