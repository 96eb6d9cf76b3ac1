/*
 * Holds the id, description, quantity and charge list of a
 * CartData.TicketGroupData.CartTicketData, with accessors, field-by-field equality and hashing,
 * and Parcel transfer in one fixed order. The nested Builder records each setter call in a BitSet
 * and builds only when all four properties are present. The charge list holds CartTicketChargeData
 * values, which are parcelled as part of the list through writeValue.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_CartData_TicketGroupData_CartTicketData extends CartData.TicketGroupData.CartTicketData {

  /**
   * Loader used by readValue to rebuild the charge list elements and the boxed values.
   */
  private static final ClassLoader CL = AutoParcel_CartData_TicketGroupData_CartTicketData.class.getClassLoader();

  private final long id;
  private final String description;
  private final int quantity;
  private final List<CartTicketChargeData> charges;

  /**
   * description and charges must be non-null; quantity takes any int, including zero or a negative
   * value. The charges list is stored as passed.
   */
  private AutoParcel_CartData_TicketGroupData_CartTicketData(
      long id,
      String description,
      int quantity,
      List<CartTicketChargeData> charges) {
    this.id = id;
    if (description == null) {
      throw new NullPointerException("Null description");
    }
    this.description = description;
    this.quantity = quantity;
    if (charges == null) {
      throw new NullPointerException("Null charges");
    }
    this.charges = charges;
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
  public int quantity() {
    return quantity;
  }

  @Override
  public List<CartTicketChargeData> charges() {
    return charges;
  }

  @Override
  public String toString() {
    return "CartTicketData{"
        + "id=" + id
        + ", description=" + description
        + ", quantity=" + quantity
        + ", charges=" + charges
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality covers the charge list element by element and in order, so the same charges listed
    // in another order make two tickets unequal.
    if (o instanceof CartData.TicketGroupData.CartTicketData) {
      CartData.TicketGroupData.CartTicketData that = (CartData.TicketGroupData.CartTicketData) o;
      return (this.id == that.id())
           && (this.description.equals(that.description()))
           && (this.quantity == that.quantity())
           && (this.charges.equals(that.charges()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // charges.hashCode() follows the List contract and combines each element's hashCode, so the
    // charge values feed into this ticket's hash.
    int h = 1;
    h *= 1000003;
    h ^= (int) ((id >>> 32) ^ id);
    h *= 1000003;
    h ^= description.hashCode();
    h *= 1000003;
    h ^= quantity;
    h *= 1000003;
    h ^= charges.hashCode();
    return h;
  }

  /**
   * The casts follow the write order id, description, quantity, charges. The list cast is
   * unchecked, so a wrongly typed element surfaces only when it is used.
   */
  private AutoParcel_CartData_TicketGroupData_CartTicketData(Parcel in) {
    this(
        (Long) in.readValue(CL),
        (String) in.readValue(CL),
        (Integer) in.readValue(CL),
        (List<CartTicketChargeData>) in.readValue(CL));
  }

  /**
   * Changing this order requires the same change in the Parcel constructor above.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(description);
    dest.writeValue(quantity);
    dest.writeValue(charges);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_CartData_TicketGroupData_CartTicketData> CREATOR = new Parcelable.Creator<AutoParcel_CartData_TicketGroupData_CartTicketData>() {
    @Override
    public AutoParcel_CartData_TicketGroupData_CartTicketData createFromParcel(Parcel in) {
      return new AutoParcel_CartData_TicketGroupData_CartTicketData(in);
    }

    @Override
    public AutoParcel_CartData_TicketGroupData_CartTicketData[] newArray(int size) {
      return new AutoParcel_CartData_TicketGroupData_CartTicketData[size];
    }
  };

  static final class Builder extends CartData.TicketGroupData.CartTicketData.Builder {
    /**
     * Bits 0 to 3 stand for id, description, quantity and charges, in that order.
     */
    private final BitSet set$ = new BitSet();

    private long id;
    private String description;
    private int quantity;
    private List<CartTicketChargeData> charges;

    Builder() {
    }

    /**
     * Copies all four values through the setters, so every bit is set.
     */
    Builder(CartData.TicketGroupData.CartTicketData source) {
      id(source.id());
      description(source.description());
      quantity(source.quantity());
      charges(source.charges());
    }

    @Override
    public CartData.TicketGroupData.CartTicketData.Builder id(long id) {
      this.id = id;
      set$.set(0);
      return this;
    }

    @Override
    public CartData.TicketGroupData.CartTicketData.Builder description(String description) {
      this.description = description;
      set$.set(1);
      return this;
    }

    @Override
    public CartData.TicketGroupData.CartTicketData.Builder quantity(int quantity) {
      this.quantity = quantity;
      set$.set(2);
      return this;
    }

    @Override
    public CartData.TicketGroupData.CartTicketData.Builder charges(List<CartTicketChargeData> charges) {
      this.charges = charges;
      set$.set(3);
      return this;
    }

    @Override
    public CartData.TicketGroupData.CartTicketData build() {
      // If quantity and charges were never set, the message is "Missing required properties:
      // quantity charges". The names come out in bit order, separated by single spaces.
      if (set$.cardinality() < 4) {
        String[] propertyNames = {
            "id",
            "description",
            "quantity",
            "charges"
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
      // Null description or charges pass the bit check and are caught by the constructor here.
      return new AutoParcel_CartData_TicketGroupData_CartTicketData(
          this.id, this.description, this.quantity, this.charges);
    }
  }

}
