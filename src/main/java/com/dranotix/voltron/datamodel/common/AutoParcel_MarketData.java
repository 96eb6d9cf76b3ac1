/*
 * Immutable market value with a required long id and an optional name, offering value equality,
 * hashing and Parcel transfer. The Builder marks id in bit 0 of PROPERTY_FLAGS, and build() throws
 * IllegalStateException if id was never set; name may stay null. The parcel holds id and then
 * name, and both writeToParcel and the Parcel constructor follow that order.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

/**
 * Immutable Parcelable MarketData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_MarketData extends MarketData {
  public static final Parcelable.Creator<AutoParcel_MarketData> CREATOR =
      new Parcelable.Creator<AutoParcel_MarketData>() {
    @Override
    public AutoParcel_MarketData createFromParcel(Parcel in) {
      return new AutoParcel_MarketData(in);
    }

    @Override
    public AutoParcel_MarketData[] newArray(int size) {
      return new AutoParcel_MarketData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_MarketData.class.getClassLoader();

  private final long id;
  private final String name;

  private AutoParcel_MarketData(
      long id,
      @Nullable String name) {
    this.id = id;
    this.name = name;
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
  public String toString() {
    return "MarketData{"
        + "id=" + id
        + ", name=" + name
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof MarketData) {
      MarketData that = (MarketData) obj;
      // Compares id by value and name null-safely against any MarketData's accessors.
      return (this.id == that.id())
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit id into the int hash: the compound assignment keeps the low 32 bits of (id
    // >>> 32) ^ id; for example, id 0x1_0000_0002L gives 0x1_0000_0003L, whose low bits are 3.
    h ^= (id >>> 32) ^ id;
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_MarketData(Parcel in) {
    // The id arrives as a boxed Long and the cast unboxes it, so a null in that slot would throw
    // NullPointerException.
    this(
        (long) in.readValue(CL),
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

  static final class Builder extends MarketData.Builder {
    private long id;
    private String name;
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public MarketData.Builder id(long id) {
      this.id = id;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public MarketData.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    @Override
    public MarketData build() {
      // If id was never set, the message is "Missing required properties: id", even though the
      // field already holds Java's default of 0.
      if (PROPERTY_FLAGS.cardinality() < 1) {
        String[] propertyNames = {"id"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_MarketData(
          this.id,
          this.name);
    }
  }
}
