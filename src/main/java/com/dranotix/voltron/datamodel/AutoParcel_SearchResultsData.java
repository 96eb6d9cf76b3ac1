/*
 * Wraps a required list of matched events and an int match count as an immutable value that can
 * travel in an Android Parcel. The nested Builder tracks which of the two properties were set and
 * refuses to build until both are. The private constructor additionally rejects a null event list.
 * writeToParcel writes the list then the count, and the Parcel constructor reads them back in that
 * order.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_SearchResultsData extends SearchResultsData {

  private final List<SearchResultsEventData> events;
  private final int matchCount;

  /**
   * Every instance passes through here, including those read from a Parcel, so a null events list
   * fails with NullPointerException.
   */
  private AutoParcel_SearchResultsData(
      List<SearchResultsEventData> events,
      int matchCount) {
    if (events == null) {
      throw new NullPointerException("Null events");
    }
    this.events = events;
    this.matchCount = matchCount;
  }

  @Override
  public List<SearchResultsEventData> events() {
    return events;
  }

  @Override
  public int matchCount() {
    return matchCount;
  }

  @Override
  public String toString() {
    return "SearchResultsData{"
        + "events=" + events + ", "
        + "matchCount=" + matchCount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchResultsData) {
      SearchResultsData that = (SearchResultsData) o;
      // Another SearchResultsData implementation compares equal when its accessors return an equal
      // list and the same count.
      return this.events.equals(that.events())
          && this.matchCount == that.matchCount();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example with an empty events list (whose List hash is 1) and matchCount 0: h goes 1 →
    // 1000003 → 1000002. Then 1000002 × 1000003 wraps to -722379962, and XOR with 0 leaves
    // -722379962.
    int h = 1;
    h *= 1000003;
    h ^= events.hashCode();
    h *= 1000003;
    h ^= matchCount;
    return h;
  }

  @SuppressWarnings({"unchecked", "ResourceType"})
  private AutoParcel_SearchResultsData(Parcel in) {
    // writeValue stores matchCount as a boxed Integer, so it is read back as Integer and unboxed
    // into the int parameter.
    this(
        (List<SearchResultsEventData>) in.readValue(CL),
        (Integer) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(events());
    dest.writeValue(matchCount());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_SearchResultsData> CREATOR = new Parcelable.Creator<AutoParcel_SearchResultsData>() {
    @Override
    public AutoParcel_SearchResultsData createFromParcel(Parcel in) {
      return new AutoParcel_SearchResultsData(in);
    }
    @Override
    public AutoParcel_SearchResultsData[] newArray(int size) {
      return new AutoParcel_SearchResultsData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_SearchResultsData.class.getClassLoader();

  static final class Builder extends SearchResultsData.Builder {
    /**
     * Bit 0 marks events as set and bit 1 marks matchCount. matchCount(0) still sets bit 1, so an
     * explicit zero counts as provided even though it matches the field's default.
     */
    private final BitSet set$ = new BitSet();
    private List<SearchResultsEventData> events;
    private int matchCount;
    Builder() {
    }
    Builder(SearchResultsData source) {
      events(source.events());
      matchCount(source.matchCount());
    }
    @Override
    public SearchResultsData.Builder events(List<SearchResultsEventData> events) {
      this.events = events;
      set$.set(0);
      return this;
    }
    @Override
    public SearchResultsData.Builder matchCount(int matchCount) {
      this.matchCount = matchCount;
      set$.set(1);
      return this;
    }
    @Override
    public SearchResultsData build() {
      // Lists each unset property in field order. With neither set, the message is "Missing
      // required properties: events matchCount"; with only events set, it ends in " matchCount".
      if (set$.cardinality() < 2) {
        String[] fieldNameArray = {"events", "matchCount"};
        StringBuilder missingProperties = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missingProperties.append(' ').append(fieldNameArray[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missingProperties);
      }
      return new AutoParcel_SearchResultsData(events, matchCount);
    }
  }
}
