/*
 * Represents one venue suggestion as an immutable value. It has a required id and name, an
 * optional cityState and a plain int upcomingEventCount. The constructor rejects a null id or
 * name, and equals and hashCode combine all four properties. The nested Builder keeps the count
 * boxed so it can tell an unset count from a zero one. build() requires id, name and the count
 * before creating an AutoValue_SearchSuggestionsVenueData.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

abstract class $$AutoValue_SearchSuggestionsVenueData extends SearchSuggestionsVenueData {

  private final String id;

  private final String name;

  private final String cityState;

  /**
   * Stored as a primitive, so every value has a count. Any int is accepted, including 0 and
   * negative numbers.
   */
  private final int upcomingEventCount;

  $$AutoValue_SearchSuggestionsVenueData(
      String id,
      String name,
      @Nullable String cityState,
      int upcomingEventCount) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.cityState = cityState;
    this.upcomingEventCount = upcomingEventCount;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public String cityState() {
    return cityState;
  }

  @Override
  public int upcomingEventCount() {
    return upcomingEventCount;
  }

  @Override
  public String toString() {
    return "SearchSuggestionsVenueData{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "cityState=" + cityState + ", "
        + "upcomingEventCount=" + upcomingEventCount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchSuggestionsVenueData) {
      SearchSuggestionsVenueData that = (SearchSuggestionsVenueData) o;
      // id and name are compared directly, cityState null-safely, and the count with ==. The other
      // object may be any SearchSuggestionsVenueData.
      return (this.id.equals(that.id()))
           && (this.name.equals(that.name()))
           && ((this.cityState == null) ? (that.cityState() == null) : this.cityState.equals(that.cityState()))
           && (this.upcomingEventCount == that.upcomingEventCount());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (cityState == null) ? 0 : cityState.hashCode();
    h$ *= 1000003;
    // The int count is XORed in as its own hash. For example, a count of 3 flips the two lowest
    // bits of the running value.
    h$ ^= upcomingEventCount;
    return h$;
  }

  static final class Builder extends SearchSuggestionsVenueData.Builder {
    private String id;
    private String name;
    private String cityState;
    /**
     * Boxed, so null means the count was never set, while 0 stays a valid count. build() lists
     * this field as missing only when it is null.
     */
    private Integer upcomingEventCount;

    Builder() {
    }

    Builder(SearchSuggestionsVenueData source) {
      this.id = source.id();
      this.name = source.name();
      this.cityState = source.cityState();
      // The source's int count is autoboxed, so a builder copied from a value always has its count
      // set.
      this.upcomingEventCount = source.upcomingEventCount();
    }

    @Override
    public SearchSuggestionsVenueData.Builder id(String id) {
      this.id = id;
      return this;
    }

    @Override
    public SearchSuggestionsVenueData.Builder name(String name) {
      this.name = name;
      return this;
    }

    @Override
    public SearchSuggestionsVenueData.Builder cityState(@Nullable String cityState) {
      this.cityState = cityState;
      return this;
    }

    @Override
    public SearchSuggestionsVenueData.Builder upcomingEventCount(int upcomingEventCount) {
      this.upcomingEventCount = upcomingEventCount;
      return this;
    }

    @Override
    public SearchSuggestionsVenueData build() {
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.name == null) {
        missing += " name";
      }
      // A fresh builder given only id and name throws "Missing required properties:
      // upcomingEventCount".
      if (this.upcomingEventCount == null) {
        missing += " upcomingEventCount";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SearchSuggestionsVenueData(
          this.id,
          this.name,
          this.cityState,
          this.upcomingEventCount);
    }
  }

}
