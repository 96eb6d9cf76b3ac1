/*
 * Holds one charge line of a CartTicketData as four values: a type, a price and a tax held as
 * strings, plus an int quantity. It offers accessors, field-by-field equality and hashing, and
 * Parcel transfer. The nested Builder marks each property in a BitSet as it is set, and build()
 * lists the missing names before any instance can be made. The constructor rejects null for the
 * three strings on every path in, whether through the builder or through CREATOR.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_CartData_TicketGroupData_CartTicketData_CartTicketChargeData extends CartData.TicketGroupData.CartTicketData.CartTicketChargeData {

  /**
   * Loader passed to readValue. All four values here are strings or a boxed int, which Parcel
   * decodes by their type tag.
   */
  private static final ClassLoader CL = AutoParcel_CartData_TicketGroupData_CartTicketData_CartTicketChargeData.class.getClassLoader();

  private final String type;
  /**
   * price and tax are kept as text, never parsed, so "1.0" and "1.00" are different values for
   * equals and hashCode.
   */
  private final String price;
  private final int quantity;
  private final String tax;

  /**
   * type, price and tax are checked in that order; quantity is not range-checked.
   */
  private AutoParcel_CartData_TicketGroupData_CartTicketData_CartTicketChargeData(
      String type,
      String price,
      int quantity,
      String tax) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (price == null) {
      throw new NullPointerException("Null price");
    }
    this.price = price;
    this.quantity = quantity;
    if (tax == null) {
      throw new NullPointerException("Null tax");
    }
    this.tax = tax;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public String price() {
    return price;
  }

  @Override
  public int quantity() {
    return quantity;
  }

  @Override
  public String tax() {
    return tax;
  }

  @Override
  public String toString() {
    return "CartTicketChargeData{"
        + "type=" + type
        + ", price=" + price
        + ", quantity=" + quantity
        + ", tax=" + tax
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CartData.TicketGroupData.CartTicketData.CartTicketChargeData) {
      CartData.TicketGroupData.CartTicketData.CartTicketChargeData that = (CartData.TicketGroupData.CartTicketData.CartTicketChargeData) o;
      // Plain String.equals, so comparison is case-sensitive and exact: "Fee" and "fee" are
      // unequal types.
      return (this.type.equals(that.type()))
           && (this.price.equals(that.price()))
           && (this.quantity == that.quantity())
           && (this.tax.equals(that.tax()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-then-XOR scheme as the other cart value classes, with quantity mixed in as its
    // raw int value.
    int h = 1;
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= price.hashCode();
    h *= 1000003;
    h ^= quantity;
    h *= 1000003;
    h ^= tax.hashCode();
    return h;
  }

  /**
   * Values are read in the order type, price, quantity, tax, matching writeToParcel. A missing
   * quantity would fail while unboxing Integer to int.
   */
  private AutoParcel_CartData_TicketGroupData_CartTicketData_CartTicketChargeData(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (Integer) in.readValue(CL),
        (String) in.readValue(CL));
  }

  /**
   * Keep this order in step with the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(type);
    dest.writeValue(price);
    dest.writeValue(quantity);
    dest.writeValue(tax);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_CartData_TicketGroupData_CartTicketData_CartTicketChargeData> CREATOR = new Parcelable.Creator<AutoParcel_CartData_TicketGroupData_CartTicketData_CartTicketChargeData>() {
    @Override
    public AutoParcel_CartData_TicketGroupData_CartTicketData_CartTicketChargeData createFromParcel(Parcel in) {
      return new AutoParcel_CartData_TicketGroupData_CartTicketData_CartTicketChargeData(in);
    }

    @Override
    public AutoParcel_CartData_TicketGroupData_CartTicketData_CartTicketChargeData[] newArray(int size) {
      return new AutoParcel_CartData_TicketGroupData_CartTicketData_CartTicketChargeData[size];
    }
  };

  /**
   * Setters store whatever they are given, null included, and only record that the property was
   * supplied.
   */
  static final class Builder extends CartData.TicketGroupData.CartTicketData.CartTicketChargeData.Builder {
    private final BitSet set$ = new BitSet();

    private String type;
    private String price;
    private int quantity;
    private String tax;

    Builder() {
    }

    /**
     * Copies the four values from any implementation of the abstract type.
     */
    Builder(CartData.TicketGroupData.CartTicketData.CartTicketChargeData source) {
      type(source.type());
      price(source.price());
      quantity(source.quantity());
      tax(source.tax());
    }

    @Override
    public CartData.TicketGroupData.CartTicketData.CartTicketChargeData.Builder type(String type) {
      this.type = type;
      set$.set(0);
      return this;
    }

    @Override
    public CartData.TicketGroupData.CartTicketData.CartTicketChargeData.Builder price(String price) {
      this.price = price;
      set$.set(1);
      return this;
    }

    @Override
    public CartData.TicketGroupData.CartTicketData.CartTicketChargeData.Builder quantity(int quantity) {
      this.quantity = quantity;
      set$.set(2);
      return this;
    }

    @Override
    public CartData.TicketGroupData.CartTicketData.CartTicketChargeData.Builder tax(String tax) {
      this.tax = tax;
      set$.set(3);
      return this;
    }

    @Override
    public CartData.TicketGroupData.CartTicketData.CartTicketChargeData build() {
      // With only type and price set, the message is "Missing required properties: quantity tax".
      if (set$.cardinality() < 4) {
        String[] propertyNames = {
            "type",
            "price",
            "quantity",
            "tax"
        };
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 4; i++) {
          if (!set$.get(i)) {
            missing.append(' ');
            missing.append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // A null string that was set explicitly gets past the bit check but fails here with
      // NullPointerException.
      return new AutoParcel_CartData_TicketGroupData_CartTicketData_CartTicketChargeData(
          this.type, this.price, this.quantity, this.tax);
    }
  }

}
