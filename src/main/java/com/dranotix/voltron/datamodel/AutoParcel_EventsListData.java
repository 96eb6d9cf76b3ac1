/*
 * Pairs a list of event details with pagination data as one immutable, non-null value. The Builder
 * records which of the two parts were supplied and refuses to build without both, and the
 * constructor then rejects nulls. The list reference is stored and returned as given. Equality,
 * hashing and the parceled form therefore follow whatever that list holds when they are called.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_EventsListData extends EventsListData {
  private AutoParcel_EventsListData(
      final List<EventDetailData> eventList,
      final com.dranotix.voltron.datamodel.common.PaginationData pagination) {
    if (eventList == null) {
      throw new NullPointerException("Null eventList");
    }
    // The list is kept by reference with no copy, so changes made through the caller's reference
    // show up in eventList(), equals and hashCode.
    this.eventList = eventList;
    if (pagination == null) {
      throw new NullPointerException("Null pagination");
    }
    this.pagination = pagination;
  }

  private final List<EventDetailData> eventList;

  @Override
  public List<EventDetailData> eventList() {
    return eventList;
  }

  private final com.dranotix.voltron.datamodel.common.PaginationData pagination;

  @Override
  public com.dranotix.voltron.datamodel.common.PaginationData pagination() {
    return pagination;
  }

  @Override
  public String toString() {
    return "EventsListData{"
        + "eventList=" + eventList + ", "
        + "pagination=" + pagination
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EventsListData) {
      EventsListData that = (EventsListData) o;
      // Delegates to List.equals, so two instances are equal only when their lists hold equal
      // elements in the same order and their pagination values are equal.
      return (this.eventList.equals(that.eventList()))
           && (this.pagination.equals(that.pagination()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same fold as the other values: multiply by 1000003, then XOR, first with the list's hash and
    // then with the pagination hash, wrapping on overflow.
    int h = 1;
    h *= 1000003;
    h ^= eventList.hashCode();
    h *= 1000003;
    h ^= pagination.hashCode();
    return h;
  }

  private AutoParcel_EventsListData(Parcel in) {
    this(
        (List) in.readValue(CL),
        (com.dranotix.voltron.datamodel.common.PaginationData) in.readValue(CL));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
      // writeValue parcels the list element by element, so each element must be a type
      // Parcel.writeValue accepts, or the write throws.
      dest.writeValue(eventList);
      dest.writeValue(pagination);
  }

  private static final ClassLoader CL = AutoParcel_EventsListData.class.getClassLoader();

  public static final Parcelable.Creator<AutoParcel_EventsListData> CREATOR
      = new Parcelable.Creator<AutoParcel_EventsListData>() {
    @Override
    public AutoParcel_EventsListData createFromParcel(Parcel in) {
      return new AutoParcel_EventsListData(in);
    }

    @Override
    public AutoParcel_EventsListData[] newArray(int size) {
      return new AutoParcel_EventsListData[size];
    }
  };

  static final class Builder extends EventsListData.Builder {
    private List<EventDetailData> eventList;
    private com.dranotix.voltron.datamodel.common.PaginationData pagination;
    private final BitSet set$ = new BitSet();

    Builder() {
      // This constructor intentionally left blank.
    }

    Builder(EventsListData source) {
      this.eventList(source.eventList());
      this.pagination(source.pagination());
    }

    @Override
    public EventsListData.Builder eventList(List<EventDetailData> eventList) {
      this.eventList = eventList;
      set$.set(0);
      return this;
    }

    @Override
    public EventsListData.Builder pagination(com.dranotix.voltron.datamodel.common.PaginationData pagination) {
      this.pagination = pagination;
      set$.set(1);
      return this;
    }

    @Override
    public EventsListData build() {
      // Both setters must have been called. A null passed to either setter still sets its bit and
      // then fails in the constructor with a NullPointerException.
      if (set$.cardinality() < 2) {
        String[] propertyNames = {"eventList","pagination",};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_EventsListData(
          this.eventList,
          this.pagination);
    }
  }

}
