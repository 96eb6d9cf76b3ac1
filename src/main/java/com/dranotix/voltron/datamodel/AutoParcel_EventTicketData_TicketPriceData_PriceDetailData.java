/*
 * Immutable price detail pairing a non-null type string with a non-null PriceAmountData, compared
 * and hashed on both fields and sent through a Parcel. The Builder flags each of its two setters
 * in a BitSet; build throws while either is missing, and the constructor then rejects nulls.
 * writeToParcel writes type then amount, and the Parcel constructor reads them back in that order.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

/**
 * Immutable Parcelable EventTicketData.TicketPriceData.PriceDetailData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_EventTicketData_TicketPriceData_PriceDetailData extends EventTicketData.TicketPriceData.PriceDetailData {
  public static final Parcelable.Creator<AutoParcel_EventTicketData_TicketPriceData_PriceDetailData> CREATOR =
      new Parcelable.Creator<AutoParcel_EventTicketData_TicketPriceData_PriceDetailData>() {
    @Override
    public AutoParcel_EventTicketData_TicketPriceData_PriceDetailData createFromParcel(Parcel in) {
      return new AutoParcel_EventTicketData_TicketPriceData_PriceDetailData(in);
    }

    @Override
    public AutoParcel_EventTicketData_TicketPriceData_PriceDetailData[] newArray(int size) {
      return new AutoParcel_EventTicketData_TicketPriceData_PriceDetailData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_EventTicketData_TicketPriceData_PriceDetailData.class.getClassLoader();

  private final String type;
  private final PriceAmountData amount;

  /**
   * These null checks run even for values that came through a Builder setter, since setting a
   * property to null still flips its flag.
   */
  private AutoParcel_EventTicketData_TicketPriceData_PriceDetailData(
      String type,
      PriceAmountData amount) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (amount == null) {
      throw new NullPointerException("Null amount");
    }
    this.amount = amount;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public PriceAmountData amount() {
    return amount;
  }

  @Override
  public String toString() {
    return "PriceDetailData{"
        + "type=" + type
        + ", amount=" + amount
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof EventTicketData.TicketPriceData.PriceDetailData) {
      EventTicketData.TicketPriceData.PriceDetailData that = (EventTicketData.TicketPriceData.PriceDetailData) obj;
      // Delegates to PriceAmountData.equals for the amount, so equality of the nested value
      // follows whatever that type defines.
      return (this.type.equals(that.type()))
           && (this.amount.equals(that.amount()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-and-XOR chain as the other value types: multiply 1 by 1000003, XOR in the type
    // hash, multiply again, then XOR in the amount hash.
    int h = 1;
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= amount.hashCode();
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_EventTicketData_TicketPriceData_PriceDetailData(Parcel in) {
    this(
        (String) in.readValue(CL),
        (PriceAmountData) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order is type then amount, matching the Parcel constructor.
    dest.writeValue(type);
    dest.writeValue(amount);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends EventTicketData.TicketPriceData.PriceDetailData.Builder {
    private String type;
    private PriceAmountData amount;
    /**
     * Bit 0 marks type and bit 1 marks amount, matching the names array in build.
     */
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public EventTicketData.TicketPriceData.PriceDetailData.Builder type(String type) {
      this.type = type;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public EventTicketData.TicketPriceData.PriceDetailData.Builder amount(PriceAmountData amount) {
      this.amount = amount;
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public EventTicketData.TicketPriceData.PriceDetailData build() {
      // Example: with only amount set, the cardinality is 1, bit 0 is clear, and the message is
      // "Missing required properties: type".
      if (PROPERTY_FLAGS.cardinality() < 2) {
        String[] propertyNames = {"type", "amount"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_EventTicketData_TicketPriceData_PriceDetailData(
          this.type,
          this.amount);
    }
  }
}
