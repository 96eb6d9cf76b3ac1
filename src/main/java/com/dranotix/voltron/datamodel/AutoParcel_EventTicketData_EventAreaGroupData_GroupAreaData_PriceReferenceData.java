/*
 * Holds one immutable long id for a price reference, compares and hashes by that id alone, and
 * moves it across a Parcel. Values come either from the nested Builder, which refuses to build
 * until id has been set, or from CREATOR, which reads the id back from a Parcel written by
 * writeToParcel. The Builder's BitSet records which setters ran, so an id of zero that was set
 * explicitly still counts as present.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

/**
 * Immutable Parcelable EventTicketData.EventAreaGroupData.GroupAreaData.PriceReferenceData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData_PriceReferenceData extends EventTicketData.EventAreaGroupData.GroupAreaData.PriceReferenceData {
  /**
   * Entry point the Android Parcel machinery uses to rebuild instances; createFromParcel delegates
   * to the private Parcel constructor, which reads what writeToParcel wrote.
   */
  public static final Parcelable.Creator<AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData_PriceReferenceData> CREATOR =
      new Parcelable.Creator<AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData_PriceReferenceData>() {
    @Override
    public AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData_PriceReferenceData createFromParcel(Parcel in) {
      return new AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData_PriceReferenceData(in);
    }

    @Override
    public AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData_PriceReferenceData[] newArray(int size) {
      return new AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData_PriceReferenceData[size];
    }
  };

  /**
   * Passed to every readValue call as the loader for any class-typed value in the parcel.
   */
  private static final ClassLoader CL = AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData_PriceReferenceData.class.getClassLoader();

  private final long id;

  private AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData_PriceReferenceData(
      long id) {
    this.id = id;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public String toString() {
    return "PriceReferenceData{"
        + "id=" + id
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Accepts any implementation of the abstract type, not only this class, and compares through
    // the id() accessor.
    if (obj instanceof EventTicketData.EventAreaGroupData.GroupAreaData.PriceReferenceData) {
      EventTicketData.EventAreaGroupData.GroupAreaData.PriceReferenceData that = (EventTicketData.EventAreaGroupData.GroupAreaData.PriceReferenceData) obj;
      return (this.id == that.id());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // The compound assignment narrows the long result to its low 32 bits, so the high half is
    // XORed in first to keep it from being lost; for example, id 5 gives 1000003 ^ 5 = 1000006.
    h ^= (id >>> 32) ^ id;
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData_PriceReferenceData(Parcel in) {
    // The cast unboxes the Long that was read back, so a parcel holding null or a different type
    // at this position fails here with an exception.
    this(
        (long) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends EventTicketData.EventAreaGroupData.GroupAreaData.PriceReferenceData.Builder {
    private long id;
    /**
     * Bit 0 is set by id(); it lets build tell an explicit zero apart from a field that was never
     * set.
     */
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public EventTicketData.EventAreaGroupData.GroupAreaData.PriceReferenceData.Builder id(long id) {
      this.id = id;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public EventTicketData.EventAreaGroupData.GroupAreaData.PriceReferenceData build() {
      // With no id set the cardinality is 0, the loop finds bit 0 clear, and the message reads
      // "Missing required properties: id".
      if (PROPERTY_FLAGS.cardinality() < 1) {
        String[] propertyNames = {"id"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_EventTicketData_EventAreaGroupData_GroupAreaData_PriceReferenceData(
          this.id);
    }
  }
}
