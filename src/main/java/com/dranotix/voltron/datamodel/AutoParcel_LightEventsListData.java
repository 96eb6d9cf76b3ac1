/*
 * Pairs a list of event detail entries with pagination data as an immutable value that can be sent
 * through an Android Parcel. The nested Builder tracks in a BitSet whether each of the two
 * properties was assigned and throws from build when either is missing. The private constructor
 * then rejects null for both. writeToParcel and the Parcel constructor move the list and then the
 * pagination object in a fixed order, and CREATOR is the entry point Android uses for reading.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranotix.voltron.datamodel.common.PaginationData;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_LightEventsListData extends LightEventsListData {

  private final List<LightEventDetailData> eventList;
  private final PaginationData pagination;

  private AutoParcel_LightEventsListData(
      List<LightEventDetailData> eventList,
      PaginationData pagination) {
    // A null list is rejected rather than stored, so eventList() never returns null. An empty list
    // is accepted.
    if (eventList == null) {
      throw new NullPointerException("Null eventList");
    }
    this.eventList = eventList;
    if (pagination == null) {
      throw new NullPointerException("Null pagination");
    }
    this.pagination = pagination;
  }

  @Override
  public List<LightEventDetailData> eventList() {
    return eventList;
  }

  @Override
  public PaginationData pagination() {
    return pagination;
  }

  @Override
  public String toString() {
    return "LightEventsListData{"
        + "eventList=" + eventList + ", "
        + "pagination=" + pagination
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LightEventsListData) {
      LightEventsListData that = (LightEventsListData) o;
      // Both comparisons go through the other object's accessors, so equality holds against any
      // instance of the parent type with an equal list and equal pagination. List equality
      // compares elements one by one in order.
      return (this.eventList.equals(that.eventList()))
           && (this.pagination.equals(that.pagination()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.eventList.hashCode();
    h *= 1000003;
    h ^= this.pagination.hashCode();
    return h;
  }

  static final class Builder extends LightEventsListData.Builder {
    private List<LightEventDetailData> eventList;
    private PaginationData pagination;
    /**
     * Bit 0 marks eventList as assigned and bit 1 marks pagination. Assigning null still sets the
     * bit, so that case fails later in the constructor with a NullPointerException instead of in
     * build.
     */
    private final BitSet set$ = new BitSet();
    Builder() {
    }
    Builder(LightEventsListData source) {
      eventList(source.eventList());
      pagination(source.pagination());
    }
    @Override
    public LightEventsListData.Builder eventList(List<LightEventDetailData> eventList) {
      this.eventList = eventList;
      set$.set(0);
      return this;
    }
    @Override
    public LightEventsListData.Builder pagination(PaginationData pagination) {
      this.pagination = pagination;
      set$.set(1);
      return this;
    }
    @Override
    public LightEventsListData build() {
      // With only eventList set, the loop appends " pagination" and the message reads "Missing
      // required properties: pagination".
      if (set$.cardinality() < 2) {
        String[] propertyNames = {"eventList", "pagination"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ');
            missing.append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_LightEventsListData(
          this.eventList,
          this.pagination);
    }
  }

  private static final ClassLoader CL = AutoParcel_LightEventsListData.class.getClassLoader();

  private AutoParcel_LightEventsListData(Parcel in) {
    // The read order must match writeToParcel: the list first, then pagination, each resolved with
    // CL.
    this(
      (List<LightEventDetailData>) in.readValue(CL),
      (PaginationData) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(eventList);
    dest.writeValue(pagination);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_LightEventsListData> CREATOR = new Parcelable.Creator<AutoParcel_LightEventsListData>() {
    @Override
    public AutoParcel_LightEventsListData createFromParcel(Parcel in) {
      return new AutoParcel_LightEventsListData(in);
    }

    @Override
    public AutoParcel_LightEventsListData[] newArray(int size) {
      return new AutoParcel_LightEventsListData[size];
    }
  };
}
