/*
 * Immutable, Parcelable form of an event area group: a required label and a required list of group
 * areas. Instances come either from the nested Builder or from a Parcel read back in the order
 * writeToParcel used. The Builder records each set property in a BitSet and refuses to build until
 * both are set. Equality and the hash use both values, so any EventAreaGroupData with an equal
 * label and an equal area list counts as equal.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

/**
 * Immutable Parcelable EventTicketData.EventAreaGroupData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_EventTicketData_EventAreaGroupData extends EventTicketData.EventAreaGroupData {
  public static final Parcelable.Creator<AutoParcel_EventTicketData_EventAreaGroupData> CREATOR =
      new Parcelable.Creator<AutoParcel_EventTicketData_EventAreaGroupData>() {
    @Override
    public AutoParcel_EventTicketData_EventAreaGroupData createFromParcel(Parcel in) {
      return new AutoParcel_EventTicketData_EventAreaGroupData(in);
    }

    @Override
    public AutoParcel_EventTicketData_EventAreaGroupData[] newArray(int size) {
      return new AutoParcel_EventTicketData_EventAreaGroupData[size];
    }
  };

  /**
   * Class loader passed to readValue so that the list's GroupAreaData elements can be recreated
   * when unparcelled.
   */
  private static final ClassLoader CL = AutoParcel_EventTicketData_EventAreaGroupData.class.getClassLoader();

  private final String label;
  private final List<GroupAreaData> areas;

  private AutoParcel_EventTicketData_EventAreaGroupData(
      String label,
      List<GroupAreaData> areas) {
    // Nulls are rejected here as well as by the Builder check, because a builder setter called
    // with null still marks its property as set.
    if (label == null) {
      throw new NullPointerException("Null label");
    }
    this.label = label;
    if (areas == null) {
      throw new NullPointerException("Null areas");
    }
    this.areas = areas;
  }

  @Override
  public String label() {
    return label;
  }

  @Override
  public List<GroupAreaData> areas() {
    return areas;
  }

  @Override
  public String toString() {
    return "EventAreaGroupData{"
        + "label=" + label
        + ", areas=" + areas
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof EventTicketData.EventAreaGroupData) {
      EventTicketData.EventAreaGroupData that = (EventTicketData.EventAreaGroupData) obj;
      return (this.label.equals(that.label()))
           && (this.areas.equals(that.areas()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Multiplies by 1000003 and xors in each field in the same order that equals compares them, so
    // equal values give equal hashes.
    h *= 1000003;
    h ^= label.hashCode();
    h *= 1000003;
    h ^= areas.hashCode();
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_EventTicketData_EventAreaGroupData(Parcel in) {
    this(
        (String) in.readValue(CL),
        (List) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(label);
    dest.writeValue(areas);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  static final class Builder extends EventTicketData.EventAreaGroupData.Builder {
    private String label;
    private List<GroupAreaData> areas;
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public EventTicketData.EventAreaGroupData.Builder label(String label) {
      this.label = label;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public EventTicketData.EventAreaGroupData.Builder areas(List<GroupAreaData> areas) {
      this.areas = areas;
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public EventTicketData.EventAreaGroupData build() {
      // A cardinality below 2 means bit 0 (label) or bit 1 (areas) is unset. For example, with
      // only label set, the message reads "Missing required properties: areas".
      if (PROPERTY_FLAGS.cardinality() < 2) {
        String[] propertyNames = {"label", "areas"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_EventTicketData_EventAreaGroupData(
          this.label,
          this.areas);
    }
  }
}
