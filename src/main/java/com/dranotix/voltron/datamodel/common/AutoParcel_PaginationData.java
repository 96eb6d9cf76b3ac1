/*
 * Immutable paging record with three required ints, rows, start and total, offering value
 * equality, hashing and Parcel transfer. The Builder setters set bits 0 to 2 of PROPERTY_FLAGS,
 * and build() throws IllegalStateException listing any field not yet set. writeToParcel and the
 * Parcel constructor share the order rows, start, total.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

/**
 * Immutable Parcelable PaginationData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_PaginationData extends PaginationData {
  public static final Parcelable.Creator<AutoParcel_PaginationData> CREATOR =
      new Parcelable.Creator<AutoParcel_PaginationData>() {
    @Override
    public AutoParcel_PaginationData createFromParcel(Parcel in) {
      return new AutoParcel_PaginationData(in);
    }

    @Override
    public AutoParcel_PaginationData[] newArray(int size) {
      return new AutoParcel_PaginationData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_PaginationData.class.getClassLoader();

  private final int rows;
  private final int start;
  private final int total;

  private AutoParcel_PaginationData(
      int rows,
      int start,
      int total) {
    this.rows = rows;
    this.start = start;
    this.total = total;
  }

  @Override
  public int rows() {
    return rows;
  }

  @Override
  public int start() {
    return start;
  }

  @Override
  public int total() {
    return total;
  }

  @Override
  public String toString() {
    return "PaginationData{"
        + "rows=" + rows
        + ", start=" + start
        + ", total=" + total
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof PaginationData) {
      PaginationData that = (PaginationData) obj;
      // Any PaginationData implementation with equal rows, start and total is equal, since the
      // other side is read through its accessors.
      return (this.rows == that.rows())
           && (this.start == that.start())
           && (this.total == that.total());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply-then-XOR chain; for example, rows 10 gives 1000003 ^ 10 = 1000009 after the first
    // step, and later multiplications wrap on int overflow.
    int h = 1;
    h *= 1000003;
    h ^= rows;
    h *= 1000003;
    h ^= start;
    h *= 1000003;
    h ^= total;
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_PaginationData(Parcel in) {
    // Each int comes back boxed and is unboxed by its cast, in the same order writeToParcel used.
    this(
        (int) in.readValue(CL),
        (int) in.readValue(CL),
        (int) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes through writeValue, which boxes each int and stores a type tag ahead of it.
    dest.writeValue(rows);
    dest.writeValue(start);
    dest.writeValue(total);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends PaginationData.Builder {
    private int rows;
    private int start;
    private int total;
    /**
     * Records which setters ran, so a value explicitly set to 0 can be told apart from one that
     * was never set.
     */
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public PaginationData.Builder rows(int rows) {
      this.rows = rows;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public PaginationData.Builder start(int start) {
      this.start = start;
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public PaginationData.Builder total(int total) {
      this.total = total;
      PROPERTY_FLAGS.set(2);
      return this;
    }

    @Override
    public PaginationData build() {
      // All three bits are needed; for example, setting rows and total but not start yields
      // "Missing required properties: start".
      if (PROPERTY_FLAGS.cardinality() < 3) {
        String[] propertyNames = {"rows", "start", "total"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_PaginationData(
          this.rows,
          this.start,
          this.total);
    }
  }
}
