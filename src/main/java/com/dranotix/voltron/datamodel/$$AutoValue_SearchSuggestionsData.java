/*
 * Holds one immutable set of search suggestions made of three required lists: events, attractions
 * and venues. toString, equals and hashCode are all computed from those lists. Callers set the
 * lists on the nested Builder in any order. build() checks that every list is set, then passes
 * them to the AutoValue_SearchSuggestionsData constructor, which feeds this class's null-checking
 * constructor. A Builder can also start from an existing instance so a changed copy can be made.
 */
package com.dranotix.voltron.datamodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class $$AutoValue_SearchSuggestionsData extends SearchSuggestionsData {

  private final List<SearchSuggestionsEventData> events;

  private final List<SearchSuggestionsAttractionData> attractions;

  private final List<SearchSuggestionsVenueData> venues;

  /**
   * Each list is checked in argument order and a null one throws NullPointerException naming it.
   * The list references are stored as given, so equals and hashCode see whatever the lists hold
   * when they are called.
   */
  $$AutoValue_SearchSuggestionsData(
      List<SearchSuggestionsEventData> events,
      List<SearchSuggestionsAttractionData> attractions,
      List<SearchSuggestionsVenueData> venues) {
    if (events == null) {
      throw new NullPointerException("Null events");
    }
    this.events = events;
    if (attractions == null) {
      throw new NullPointerException("Null attractions");
    }
    this.attractions = attractions;
    if (venues == null) {
      throw new NullPointerException("Null venues");
    }
    this.venues = venues;
  }

  @Override
  public List<SearchSuggestionsEventData> events() {
    return events;
  }

  /**
   * The Gson SerializedName annotation ties this property to the JSON key attractionEvents rather
   * than to the name attractions.
   */
  @Override
  @SerializedName("attractionEvents")
  public List<SearchSuggestionsAttractionData> attractions() {
    return attractions;
  }

  @Override
  public List<SearchSuggestionsVenueData> venues() {
    return venues;
  }

  @Override
  public String toString() {
    return "SearchSuggestionsData{"
        + "events=" + events + ", "
        + "attractions=" + attractions + ", "
        + "venues=" + venues
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SearchSuggestionsData and reads the other side through its accessors. The fields
    // here need no null guard because the constructor rejects nulls.
    if (o instanceof SearchSuggestionsData) {
      SearchSuggestionsData that = (SearchSuggestionsData) o;
      return (this.events.equals(that.events()))
           && (this.attractions.equals(that.attractions()))
           && (this.venues.equals(that.venues()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each list in order multiplies by 1000003 and XORs in that list's hash,
    // with int overflow simply wrapping. After the first step the value is 1000003 XOR
    // events.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= events.hashCode();
    h$ *= 1000003;
    h$ ^= attractions.hashCode();
    h$ *= 1000003;
    h$ ^= venues.hashCode();
    return h$;
  }

  static final class Builder extends SearchSuggestionsData.Builder {
    private List<SearchSuggestionsEventData> events;
    private List<SearchSuggestionsAttractionData> attractions;
    private List<SearchSuggestionsVenueData> venues;

    Builder() {
    }

    /**
     * Copies the three list references from an existing value, so build() succeeds at once unless
     * a setter later passes null.
     */
    Builder(SearchSuggestionsData source) {
      this.events = source.events();
      this.attractions = source.attractions();
      this.venues = source.venues();
    }

    @Override
    public SearchSuggestionsData.Builder events(List<SearchSuggestionsEventData> events) {
      this.events = events;
      return this;
    }

    @Override
    public SearchSuggestionsData.Builder attractions(List<SearchSuggestionsAttractionData> attractions) {
      this.attractions = attractions;
      return this;
    }

    @Override
    public SearchSuggestionsData.Builder venues(List<SearchSuggestionsVenueData> venues) {
      this.venues = venues;
      return this;
    }

    @Override
    public SearchSuggestionsData build() {
      // Every unset list is added with a leading space, so one exception reports all gaps. For
      // example, with events and venues unset the message is "Missing required properties: events
      // venues".
      String missing = "";
      if (this.events == null) {
        missing += " events";
      }
      if (this.attractions == null) {
        missing += " attractions";
      }
      if (this.venues == null) {
        missing += " venues";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SearchSuggestionsData(
          this.events,
          this.attractions,
          this.venues);
    }
  }

}
