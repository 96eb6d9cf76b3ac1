/*
 * Holds an immutable pair of strings, currency and amount, and both must be non-null. An instance
 * comes from one of two places: the Builder, which marks each property in a BitSet and will not
 * build until both are marked, or CREATOR, which reads the two values back from a Parcel in the
 * order writeToParcel wrote them. equals and hashCode use both strings, so two instances with
 * equal currency and amount strings are interchangeable, for example as map keys.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_EventTicketData_TicketPriceData_PriceDetailData_PriceAmountData extends EventTicketData.TicketPriceData.PriceDetailData.PriceAmountData {
  /**
   * Fails fast on null, so the accessors, equals and hashCode never need to guard against it. A
   * Builder given null for either setter still passes its own set check and then fails here with a
   * NullPointerException.
   */
  private AutoParcel_EventTicketData_TicketPriceData_PriceDetailData_PriceAmountData(final String currency, final String amount) {
    if (currency == null) {
      throw new NullPointerException("Null currency");
    }
    this.currency = currency;
    if (amount == null) {
      throw new NullPointerException("Null amount");
    }
    this.amount = amount;
  }

  private final String currency;

  @Override
  public String currency() {
    return currency;
  }

  private final String amount;

  @Override
  public String amount() {
    return amount;
  }

  @Override
  public String toString() {
    return "PriceAmountData{"
        + "currency=" + currency + ", "
        + "amount=" + amount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any instance of the parent type and compares it through its accessors, so equality
    // is not limited to this class.
    if (o instanceof EventTicketData.TicketPriceData.PriceDetailData.PriceAmountData) {
      EventTicketData.TicketPriceData.PriceDetailData.PriceAmountData that = (EventTicketData.TicketPriceData.PriceDetailData.PriceAmountData) o;
      return (this.currency.equals(that.currency()))
           && (this.amount.equals(that.amount()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in declaration order: multiply by 1000003, then XOR the field's hash, and
    // let int overflow wrap. The result is (1000003 ^ currency.hashCode()) * 1000003 ^
    // amount.hashCode().
    int h = 1;
    h *= 1000003;
    h ^= currency.hashCode();
    h *= 1000003;
    h ^= amount.hashCode();
    return h;
  }

  private AutoParcel_EventTicketData_TicketPriceData_PriceDetailData_PriceAmountData(Parcel in) {
    // Reads must follow the write order in writeToParcel: currency first, then amount. Swapping
    // either side would silently exchange the two strings.
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
      // writeValue tags each value with its type, so readValue can return it as an Object for the
      // casts in the Parcel constructor.
      dest.writeValue(currency);
      dest.writeValue(amount);
  }

  private static final ClassLoader CL = AutoParcel_EventTicketData_TicketPriceData_PriceDetailData_PriceAmountData.class.getClassLoader();

  public static final Parcelable.Creator<AutoParcel_EventTicketData_TicketPriceData_PriceDetailData_PriceAmountData> CREATOR
      = new Parcelable.Creator<AutoParcel_EventTicketData_TicketPriceData_PriceDetailData_PriceAmountData>() {
    @Override
    public AutoParcel_EventTicketData_TicketPriceData_PriceDetailData_PriceAmountData createFromParcel(Parcel in) {
      return new AutoParcel_EventTicketData_TicketPriceData_PriceDetailData_PriceAmountData(in);
    }

    @Override
    public AutoParcel_EventTicketData_TicketPriceData_PriceDetailData_PriceAmountData[] newArray(int size) {
      return new AutoParcel_EventTicketData_TicketPriceData_PriceDetailData_PriceAmountData[size];
    }
  };

  static final class Builder extends EventTicketData.TicketPriceData.PriceDetailData.PriceAmountData.Builder {
    private String currency;
    private String amount;
    /**
     * Bit 0 marks currency as set and bit 1 marks amount. Passing null to a setter still sets its
     * bit.
     */
    private final BitSet set$ = new BitSet();

    Builder() {
      // This constructor intentionally left blank.
    }

    Builder(EventTicketData.TicketPriceData.PriceDetailData.PriceAmountData source) {
      this.currency(source.currency());
      this.amount(source.amount());
    }

    @Override
    public EventTicketData.TicketPriceData.PriceDetailData.PriceAmountData.Builder currency(String currency) {
      this.currency = currency;
      set$.set(0);
      return this;
    }

    @Override
    public EventTicketData.TicketPriceData.PriceDetailData.PriceAmountData.Builder amount(String amount) {
      this.amount = amount;
      set$.set(1);
      return this;
    }

    @Override
    public EventTicketData.TicketPriceData.PriceDetailData.PriceAmountData build() {
      // Fewer than two bits means a property was never set, and the loop names each missing one.
      // For example, with only currency set the message is "Missing required properties: amount".
      if (set$.cardinality() < 2) {
        String[] propertyNames = {"currency","amount",};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_EventTicketData_TicketPriceData_PriceDetailData_PriceAmountData(
          this.currency,
          this.amount);
    }
  }

}
