/*
 * Holds an immutable list of orders plus an optional source name. Instances are built through the
 * nested Builder or rebuilt from an Android Parcel through CREATOR. Both routes end in the private
 * field constructor, which rejects a null list. equals and hashCode compare values, so any
 * OrdersHistoryData whose accessors return equal values matches. The Parcel layout is fixed:
 * orders first, then the source name.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_OrdersHistoryData extends OrdersHistoryData {

  private final List<OrderData> orders;
  private final String orderSourceName;

  /**
   * Every instance passes through here, including those read from a Parcel, so a null orders list
   * fails with NullPointerException whichever route supplied it. orderSourceName may be null.
   */
  private AutoParcel_OrdersHistoryData(
      List<OrderData> orders,
      @Nullable String orderSourceName) {
    if (orders == null) {
      throw new NullPointerException("Null orders");
    }
    this.orders = orders;
    this.orderSourceName = orderSourceName;
  }

  @Override
  public List<OrderData> orders() {
    return orders;
  }

  @Override
  @Nullable
  public String orderSourceName() {
    return orderSourceName;
  }

  @Override
  public String toString() {
    return "OrdersHistoryData{"
        + "orders=" + orders + ", "
        + "orderSourceName=" + orderSourceName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof OrdersHistoryData) {
      OrdersHistoryData that = (OrdersHistoryData) o;
      // Reads the other object through its accessors rather than its fields, so this works for any
      // OrdersHistoryData implementation. A null source name equals only another null.
      return this.orders.equals(that.orders())
          && (this.orderSourceName == null ? that.orderSourceName() == null : this.orderSourceName.equals(that.orderSourceName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, and for each field multiplies by 1000003 and then XORs in the field hash,
    // letting int overflow wrap. A null source name contributes 0, which keeps this consistent
    // with the null-equals-null rule in equals.
    int h = 1;
    h *= 1000003;
    h ^= orders.hashCode();
    h *= 1000003;
    h ^= (orderSourceName == null) ? 0 : orderSourceName.hashCode();
    return h;
  }

  @SuppressWarnings({"unchecked", "ResourceType"})
  private AutoParcel_OrdersHistoryData(Parcel in) {
    // Must read in the same order writeToParcel writes. CL is used to resolve the classes of the
    // list elements.
    this(
        (List<OrderData>) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(orders());
    dest.writeValue(orderSourceName());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_OrdersHistoryData> CREATOR = new Parcelable.Creator<AutoParcel_OrdersHistoryData>() {
    @Override
    public AutoParcel_OrdersHistoryData createFromParcel(Parcel in) {
      return new AutoParcel_OrdersHistoryData(in);
    }
    @Override
    public AutoParcel_OrdersHistoryData[] newArray(int size) {
      return new AutoParcel_OrdersHistoryData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_OrdersHistoryData.class.getClassLoader();

  static final class Builder extends OrdersHistoryData.Builder {
    /**
     * Bit 0 records that orders(...) was called, even if it was called with null. build checks
     * this bit.
     */
    private final BitSet set$ = new BitSet();
    private List<OrderData> orders;
    private String orderSourceName;
    Builder() {
    }
    Builder(OrdersHistoryData source) {
      orders(source.orders());
      orderSourceName(source.orderSourceName());
    }
    @Override
    public OrdersHistoryData.Builder orders(List<OrderData> orders) {
      this.orders = orders;
      set$.set(0);
      return this;
    }
    @Override
    public OrdersHistoryData.Builder orderSourceName(String orderSourceName) {
      this.orderSourceName = orderSourceName;
      return this;
    }
    @Override
    public OrdersHistoryData build() {
      // If orders was never set, this throws IllegalStateException with the message "Missing
      // required properties: orders". Calling orders(null) passes this check but then fails in the
      // constructor with NullPointerException.
      if (set$.cardinality() < 1) {
        String[] fieldNameArray = {"orders"};
        StringBuilder missingProperties = new StringBuilder();
        for (int i = 0; i < 1; i++) {
          if (!set$.get(i)) {
            missingProperties.append(' ').append(fieldNameArray[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missingProperties);
      }
      return new AutoParcel_OrdersHistoryData(orders, orderSourceName);
    }
  }
}
