/*
 * Immutable ticket price carrying a long id, two non-null strings and a non-null list of detail
 * entries, with value equality, hashing and Parcel transport. The nested Builder collects the four
 * values, and its BitSet notes each setter call. build throws until all four bits are set, then
 * hands the values to the constructor, which null-checks the three references. CREATOR and
 * writeToParcel share one field order: id, displayAmount, amount, details.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

/**
 * Immutable Parcelable EventTicketData.TicketPriceData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_EventTicketData_TicketPriceData extends EventTicketData.TicketPriceData {
  public static final Parcelable.Creator<AutoParcel_EventTicketData_TicketPriceData> CREATOR =
      new Parcelable.Creator<AutoParcel_EventTicketData_TicketPriceData>() {
    @Override
    public AutoParcel_EventTicketData_TicketPriceData createFromParcel(Parcel in) {
      return new AutoParcel_EventTicketData_TicketPriceData(in);
    }

    @Override
    public AutoParcel_EventTicketData_TicketPriceData[] newArray(int size) {
      return new AutoParcel_EventTicketData_TicketPriceData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_EventTicketData_TicketPriceData.class.getClassLoader();

  private final long id;
  private final String displayAmount;
  private final String amount;
  private final List<PriceDetailData> details;

  /**
   * Rejects null for every reference field, so a Builder setter called with null still marks its
   * flag, yet build then throws NullPointerException here; the list reference is stored as given.
   */
  private AutoParcel_EventTicketData_TicketPriceData(
      long id,
      String displayAmount,
      String amount,
      List<PriceDetailData> details) {
    this.id = id;
    if (displayAmount == null) {
      throw new NullPointerException("Null displayAmount");
    }
    this.displayAmount = displayAmount;
    if (amount == null) {
      throw new NullPointerException("Null amount");
    }
    this.amount = amount;
    if (details == null) {
      throw new NullPointerException("Null details");
    }
    this.details = details;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public String displayAmount() {
    return displayAmount;
  }

  @Override
  public String amount() {
    return amount;
  }

  @Override
  public List<PriceDetailData> details() {
    return details;
  }

  @Override
  public String toString() {
    return "TicketPriceData{"
        + "id=" + id
        + ", displayAmount=" + displayAmount
        + ", amount=" + amount
        + ", details=" + details
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof EventTicketData.TicketPriceData) {
      EventTicketData.TicketPriceData that = (EventTicketData.TicketPriceData) obj;
      // Compares field by field, using List.equals on details, so two prices whose detail entries
      // are the same but in a different order are unequal.
      return (this.id == that.id())
           && (this.displayAmount.equals(that.displayAmount()))
           && (this.amount.equals(that.amount()))
           && (this.details.equals(that.details()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field, so the result depends on
    // field order as well as on the values; the id term keeps only its low 32 bits after folding.
    int h = 1;
    h *= 1000003;
    h ^= (id >>> 32) ^ id;
    h *= 1000003;
    h ^= displayAmount.hashCode();
    h *= 1000003;
    h ^= amount.hashCode();
    h *= 1000003;
    h ^= details.hashCode();
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_EventTicketData_TicketPriceData(Parcel in) {
    this(
        (long) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (List) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order must match the Parcel constructor (id, displayAmount, amount, details); changing one
    // side alone shifts every later value into the wrong parameter.
    dest.writeValue(id);
    dest.writeValue(displayAmount);
    dest.writeValue(amount);
    dest.writeValue(details);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends EventTicketData.TicketPriceData.Builder {
    private long id;
    private String displayAmount;
    private String amount;
    private List<PriceDetailData> details;
    /**
     * Bits 0 to 3 follow the setter order id, displayAmount, amount, details, which is also the
     * order of the propertyNames array in build.
     */
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public EventTicketData.TicketPriceData.Builder id(long id) {
      this.id = id;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public EventTicketData.TicketPriceData.Builder displayAmount(String displayAmount) {
      this.displayAmount = displayAmount;
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public EventTicketData.TicketPriceData.Builder amount(String amount) {
      this.amount = amount;
      PROPERTY_FLAGS.set(2);
      return this;
    }

    @Override
    public EventTicketData.TicketPriceData.Builder details(List<PriceDetailData> details) {
      this.details = details;
      PROPERTY_FLAGS.set(3);
      return this;
    }

    @Override
    public EventTicketData.TicketPriceData build() {
      // Example: with only id and amount set, the cardinality is 2, bits 1 and 3 are clear, and
      // the message is "Missing required properties: displayAmount details".
      if (PROPERTY_FLAGS.cardinality() < 4) {
        String[] propertyNames = {"id", "displayAmount", "amount", "details"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_EventTicketData_TicketPriceData(
          this.id,
          this.displayAmount,
          this.amount,
          this.details);
    }
  }
}
