/*
 * Immutable, Parcelable form of one area inside an area group: a numeric id, a required
 * description and a required list of price references. The nested Builder marks each property in a
 * BitSet as it is set, the primitive id included, and build fails until all three have been
 * supplied. Parcelling writes id, description and prices in that order, and the Parcel constructor
 * reads them back in the same order. equals and hashCode cover all three values.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

/**
 * Immutable Parcelable EventTicketData.EventAreaGroupData.GroupAreaData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData extends EventTicketData.EventAreaGroupData.GroupAreaData {
  public static final Parcelable.Creator<AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData> CREATOR =
      new Parcelable.Creator<AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData>() {
    @Override
    public AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData createFromParcel(Parcel in) {
      return new AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData(in);
    }

    @Override
    public AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData[] newArray(int size) {
      return new AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData[size];
    }
  };

  /**
   * Handed to readValue so that the PriceReferenceData elements of the list can be loaded.
   */
  private static final ClassLoader CL = AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData.class.getClassLoader();

  private final long id;
  private final String description;
  private final List<PriceReferenceData> prices;

  private AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData(
      long id,
      String description,
      List<PriceReferenceData> prices) {
    this.id = id;
    // Only the object fields are null-checked; id is a primitive and may be any long, including 0.
    if (description == null) {
      throw new NullPointerException("Null description");
    }
    this.description = description;
    if (prices == null) {
      throw new NullPointerException("Null prices");
    }
    this.prices = prices;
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
  public List<PriceReferenceData> prices() {
    return prices;
  }

  @Override
  public String toString() {
    return "GroupAreaData{"
        + "id=" + id
        + ", description=" + description
        + ", prices=" + prices
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof EventTicketData.EventAreaGroupData.GroupAreaData) {
      EventTicketData.EventAreaGroupData.GroupAreaData that = (EventTicketData.EventAreaGroupData.GroupAreaData) obj;
      return (this.id == that.id())
           && (this.description.equals(that.description()))
           && (this.prices.equals(that.prices()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit id into the int hash by xoring its upper 32 bits onto the lower ones. For
    // example, id 1 contributes 1, while id 4294967297 (2^32 + 1) contributes 0, because both of
    // its halves are 1.
    h ^= (id >>> 32) ^ id;
    h *= 1000003;
    h ^= description.hashCode();
    h *= 1000003;
    h ^= prices.hashCode();
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData(Parcel in) {
    // writeValue stores id as a boxed Long and the (long) cast unboxes it, so that value must be
    // present and non-null in the parcel.
    this(
        (long) in.readValue(CL),
        (String) in.readValue(CL),
        (List) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(description);
    dest.writeValue(prices);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends EventTicketData.EventAreaGroupData.GroupAreaData.Builder {
    /**
     * The primitive id starts at 0, so the flag bit, not the value, tells whether id was set.
     */
    private long id;
    private String description;
    private List<PriceReferenceData> prices;
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public EventTicketData.EventAreaGroupData.GroupAreaData.Builder id(long id) {
      this.id = id;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public EventTicketData.EventAreaGroupData.GroupAreaData.Builder description(String description) {
      this.description = description;
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public EventTicketData.EventAreaGroupData.GroupAreaData.Builder prices(List<PriceReferenceData> prices) {
      this.prices = prices;
      PROPERTY_FLAGS.set(2);
      return this;
    }

    @Override
    public EventTicketData.EventAreaGroupData.GroupAreaData build() {
      // Fewer than three of bits 0 to 2 set means a required property is missing. For example,
      // setting only id gives "Missing required properties: description prices".
      if (PROPERTY_FLAGS.cardinality() < 3) {
        String[] propertyNames = {"id", "description", "prices"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData(
          this.id,
          this.description,
          this.prices);
    }
  }
}
