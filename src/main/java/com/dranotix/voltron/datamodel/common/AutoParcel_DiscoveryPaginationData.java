/*
 * Immutable value holding four page counters (size, totalElements, totalPages, number), with value
 * equality, hashing and Parcel round-tripping. All four are required: each Builder setter records
 * a bit in PROPERTY_FLAGS, and build() throws IllegalStateException naming whichever are unset.
 * writeToParcel writes the four ints in declaration order and the Parcel constructor reads them
 * back in that same order, so the two must change together.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

/**
 * Immutable Parcelable DiscoveryPaginationData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_DiscoveryPaginationData extends DiscoveryPaginationData {
  public static final Parcelable.Creator<AutoParcel_DiscoveryPaginationData> CREATOR =
      new Parcelable.Creator<AutoParcel_DiscoveryPaginationData>() {
    @Override
    public AutoParcel_DiscoveryPaginationData createFromParcel(Parcel in) {
      return new AutoParcel_DiscoveryPaginationData(in);
    }

    @Override
    public AutoParcel_DiscoveryPaginationData[] newArray(int size) {
      return new AutoParcel_DiscoveryPaginationData[size];
    }
  };

  /**
   * Passed to each readValue call; the ints come back as boxed Integer values that the casts
   * unbox.
   */
  private static final ClassLoader CL = AutoParcel_DiscoveryPaginationData.class.getClassLoader();

  private final int size;
  private final int totalElements;
  private final int totalPages;
  private final int number;

  private AutoParcel_DiscoveryPaginationData(
      int size,
      int totalElements,
      int totalPages,
      int number) {
    this.size = size;
    this.totalElements = totalElements;
    this.totalPages = totalPages;
    this.number = number;
  }

  @Override
  public int size() {
    return size;
  }

  @Override
  public int totalElements() {
    return totalElements;
  }

  @Override
  public int totalPages() {
    return totalPages;
  }

  @Override
  public int number() {
    return number;
  }

  @Override
  public String toString() {
    return "DiscoveryPaginationData{"
        + "size=" + size
        + ", totalElements=" + totalElements
        + ", totalPages=" + totalPages
        + ", number=" + number
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof DiscoveryPaginationData) {
      DiscoveryPaginationData that = (DiscoveryPaginationData) obj;
      // Compares through the accessors, so any DiscoveryPaginationData with the same four counters
      // is equal to this one.
      return (this.size == that.size())
           && (this.totalElements == that.totalElements())
           && (this.totalPages == that.totalPages())
           && (this.number == that.number());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field, with int overflow wrapping;
    // for example, size 20 gives 1 * 1000003 = 1000003, then 1000003 ^ 20 = 1000023, before
    // totalElements is mixed in.
    int h = 1;
    h *= 1000003;
    h ^= size;
    h *= 1000003;
    h ^= totalElements;
    h *= 1000003;
    h ^= totalPages;
    h *= 1000003;
    h ^= number;
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_DiscoveryPaginationData(Parcel in) {
    // The order must match writeToParcel; a null or non-Integer value in the parcel would fail at
    // the unboxing cast.
    this(
        (int) in.readValue(CL),
        (int) in.readValue(CL),
        (int) in.readValue(CL),
        (int) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(size);
    dest.writeValue(totalElements);
    dest.writeValue(totalPages);
    dest.writeValue(number);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends DiscoveryPaginationData.Builder {
    private int size;
    private int totalElements;
    private int totalPages;
    private int number;
    /**
     * Bit i records that property i was set (0 size, 1 totalElements, 2 totalPages, 3 number), so
     * an explicit 0 still counts as provided.
     */
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public DiscoveryPaginationData.Builder size(int size) {
      this.size = size;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public DiscoveryPaginationData.Builder totalElements(int totalElements) {
      this.totalElements = totalElements;
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public DiscoveryPaginationData.Builder totalPages(int totalPages) {
      this.totalPages = totalPages;
      PROPERTY_FLAGS.set(2);
      return this;
    }

    @Override
    public DiscoveryPaginationData.Builder number(int number) {
      this.number = number;
      PROPERTY_FLAGS.set(3);
      return this;
    }

    @Override
    public DiscoveryPaginationData build() {
      // Fewer than four bits means some property is unset; for example, with only size and number
      // set, the loop appends " totalElements totalPages" and the message reads "Missing required
      // properties: totalElements totalPages".
      if (PROPERTY_FLAGS.cardinality() < 4) {
        String[] propertyNames = {"size", "totalElements", "totalPages", "number"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_DiscoveryPaginationData(
          this.size,
          this.totalElements,
          this.totalPages,
          this.number);
    }
  }
}
