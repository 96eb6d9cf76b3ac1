/*
 * Holds an id and a description for a CartData.TicketGroupData.CartTicketAreaData and supports
 * equality, hashing and Parcel transfer. The nested Builder needs both values set before build()
 * constructs an instance.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_CartData_TicketGroupData_CartTicketAreaData extends CartData.TicketGroupData.CartTicketAreaData {

  /**
   * Loader handed to readValue when rebuilding an instance from a Parcel.
   */
  private static final ClassLoader CL = AutoParcel_CartData_TicketGroupData_CartTicketAreaData.class.getClassLoader();

  private final long id;
  private final String description;

  /**
   * Only description is checked; a null value throws NullPointerException naming it.
   */
  private AutoParcel_CartData_TicketGroupData_CartTicketAreaData(
      long id,
      String description) {
    this.id = id;
    if (description == null) {
      throw new NullPointerException("Null description");
    }
    this.description = description;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public String description() {
    return description;
  }

  @Override
  public String toString() {
    return "CartTicketAreaData{"
        + "id=" + id
        + ", description=" + description
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any CartTicketAreaData implementation and compares through its accessors.
    if (o instanceof CartData.TicketGroupData.CartTicketAreaData) {
      CartData.TicketGroupData.CartTicketAreaData that = (CartData.TicketGroupData.CartTicketAreaData) o;
      return (this.id == that.id())
           && (this.description.equals(that.description()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For example, id 5 with description "A": 1 * 1000003 = 1000003, ^ 5 gives 1000006, then that
    // value times 1000003 (wrapping in int) is XORed with "A".hashCode(), which is 65.
    int h = 1;
    h *= 1000003;
    h ^= (int) ((id >>> 32) ^ id);
    h *= 1000003;
    h ^= description.hashCode();
    return h;
  }

  /**
   * Reads id then description, matching writeToParcel. A null id fails while unboxing to long.
   */
  private AutoParcel_CartData_TicketGroupData_CartTicketAreaData(Parcel in) {
    this(
        (Long) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(description);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_CartData_TicketGroupData_CartTicketAreaData> CREATOR = new Parcelable.Creator<AutoParcel_CartData_TicketGroupData_CartTicketAreaData>() {
    @Override
    public AutoParcel_CartData_TicketGroupData_CartTicketAreaData createFromParcel(Parcel in) {
      return new AutoParcel_CartData_TicketGroupData_CartTicketAreaData(in);
    }

    @Override
    public AutoParcel_CartData_TicketGroupData_CartTicketAreaData[] newArray(int size) {
      return new AutoParcel_CartData_TicketGroupData_CartTicketAreaData[size];
    }
  };

  static final class Builder extends CartData.TicketGroupData.CartTicketAreaData.Builder {
    /**
     * Bit 0 marks id and bit 1 marks description, matching the order of propertyNames in build().
     */
    private final BitSet set$ = new BitSet();

    private long id;
    private String description;

    Builder() {
    }

    /**
     * Calling both setters marks both bits, so a copy builds without further calls.
     */
    Builder(CartData.TicketGroupData.CartTicketAreaData source) {
      id(source.id());
      description(source.description());
    }

    @Override
    public CartData.TicketGroupData.CartTicketAreaData.Builder id(long id) {
      this.id = id;
      set$.set(0);
      return this;
    }

    @Override
    public CartData.TicketGroupData.CartTicketAreaData.Builder description(String description) {
      this.description = description;
      set$.set(1);
      return this;
    }

    @Override
    public CartData.TicketGroupData.CartTicketAreaData build() {
      // With only description set, the message is "Missing required properties: id". A null
      // description still passes this check and fails in the constructor.
      if (set$.cardinality() < 2) {
        String[] propertyNames = {
            "id",
            "description"
        };
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ');
            missing.append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_CartData_TicketGroupData_CartTicketAreaData(
          this.id, this.description);
    }
  }

}
