/*
 * Holds four int counts (limit, exact, multiple, minimum) as one immutable value. The Builder
 * tracks which of the four setters were called and builds only when all four were, so a 0 must be
 * set explicitly rather than left as the field default. Instances go through a Parcel as four
 * boxed values, written and read in one fixed order. equals and hashCode compare all four fields
 * against any instance of the parent type.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_EventTicketData_TicketQuantity extends EventTicketData.TicketQuantity {
  /**
   * No checks here: any int, including zero and negatives, is stored as given.
   */
  private AutoParcel_EventTicketData_TicketQuantity(
      final int limit,
      final int exact,
      final int multiple,
      final int minimum) {
    this.limit = limit;
    this.exact = exact;
    this.multiple = multiple;
    this.minimum = minimum;
  }

  private final int limit;

  @Override
  public int limit() {
    return limit;
  }

  private final int exact;

  @Override
  public int exact() {
    return exact;
  }

  private final int multiple;

  @Override
  public int multiple() {
    return multiple;
  }

  private final int minimum;

  @Override
  public int minimum() {
    return minimum;
  }

  @Override
  public String toString() {
    return "TicketQuantity{"
        + "limit=" + limit + ", "
        + "exact=" + exact + ", "
        + "multiple=" + multiple + ", "
        + "minimum=" + minimum
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EventTicketData.TicketQuantity) {
      EventTicketData.TicketQuantity that = (EventTicketData.TicketQuantity) o;
      // Primitive fields compare with ==, so no null handling is needed, unlike the string and
      // object fields elsewhere.
      return (this.limit == that.limit())
           && (this.exact == that.exact())
           && (this.multiple == that.multiple())
           && (this.minimum == that.minimum());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each round multiplies by 1000003 and then XORs the next int, with overflow wrapping. When
    // all four fields are 0, each XOR leaves h unchanged. h is 1000003 after the first round and
    // has already wrapped to -721379959 after the second multiply.
    int h = 1;
    h *= 1000003;
    h ^= limit;
    h *= 1000003;
    h ^= exact;
    h *= 1000003;
    h ^= multiple;
    h *= 1000003;
    h ^= minimum;
    return h;
  }

  private AutoParcel_EventTicketData_TicketQuantity(Parcel in) {
    // writeValue boxed each int as an Integer, so each read is cast to Integer and unboxed into
    // the int constructor. The four reads must follow the write order: limit, exact, multiple,
    // minimum.
    this(
        (Integer) in.readValue(CL),
        (Integer) in.readValue(CL),
        (Integer) in.readValue(CL),
        (Integer) in.readValue(CL));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(limit);
      dest.writeValue(exact);
      dest.writeValue(multiple);
      dest.writeValue(minimum);
  }

  private static final ClassLoader CL = AutoParcel_EventTicketData_TicketQuantity.class.getClassLoader();

  public static final Parcelable.Creator<AutoParcel_EventTicketData_TicketQuantity> CREATOR
      = new Parcelable.Creator<AutoParcel_EventTicketData_TicketQuantity>() {
    @Override
    public AutoParcel_EventTicketData_TicketQuantity createFromParcel(Parcel in) {
      return new AutoParcel_EventTicketData_TicketQuantity(in);
    }

    @Override
    public AutoParcel_EventTicketData_TicketQuantity[] newArray(int size) {
      return new AutoParcel_EventTicketData_TicketQuantity[size];
    }
  };

  static final class Builder extends EventTicketData.TicketQuantity.Builder {
    private int limit;
    private int exact;
    private int multiple;
    private int minimum;
    /**
     * Bits 0 to 3 track limit, exact, multiple and minimum. The int fields alone could not tell an
     * unset 0 from a 0 that was set on purpose.
     */
    private final BitSet set$ = new BitSet();

    Builder() {
      // This constructor intentionally left blank.
    }

    /**
     * Copying from an existing instance calls all four setters, so a builder made this way can
     * build at once.
     */
    Builder(EventTicketData.TicketQuantity source) {
      this.limit(source.limit());
      this.exact(source.exact());
      this.multiple(source.multiple());
      this.minimum(source.minimum());
    }

    @Override
    public EventTicketData.TicketQuantity.Builder limit(int limit) {
      this.limit = limit;
      set$.set(0);
      return this;
    }

    @Override
    public EventTicketData.TicketQuantity.Builder exact(int exact) {
      this.exact = exact;
      set$.set(1);
      return this;
    }

    @Override
    public EventTicketData.TicketQuantity.Builder multiple(int multiple) {
      this.multiple = multiple;
      set$.set(2);
      return this;
    }

    @Override
    public EventTicketData.TicketQuantity.Builder minimum(int minimum) {
      this.minimum = minimum;
      set$.set(3);
      return this;
    }

    @Override
    public EventTicketData.TicketQuantity build() {
      // For example, with only limit and exact set, bits 2 and 3 are clear and the message reads
      // "Missing required properties: multiple minimum".
      if (set$.cardinality() < 4) {
        String[] propertyNames = {"limit","exact","multiple","minimum",};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 4; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_EventTicketData_TicketQuantity(
          this.limit,
          this.exact,
          this.multiple,
          this.minimum);
    }
  }

}
