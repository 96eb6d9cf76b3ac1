/*
 * Holds one attraction entry for search suggestions as an immutable value: id, name, optional
 * category and image link, two counts, and a list of SearchSuggestionsEventData. The constructor
 * throws NullPointerException for a null id, name or events. Builder collects all seven values,
 * reports every unset required one in build(), and otherwise passes them to the
 * AutoValue_SearchSuggestionsAttractionData constructor. equals and hashCode cover every field,
 * including the nested event list.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import java.util.List;

abstract class $$AutoValue_SearchSuggestionsAttractionData extends SearchSuggestionsAttractionData {

  private final String id;
  private final String name;
  private final String categoryName;
  private final String imageUrl;
  /**
   * The shown code accepts any int for either count, including negatives, and does not relate them
   * to the size of events.
   */
  private final int upcomingEventCount;
  private final int matchCount;
  private final List<SearchSuggestionsEventData> events;

  $$AutoValue_SearchSuggestionsAttractionData(
      String id,
      String name,
      @Nullable String categoryName,
      @Nullable String imageUrl,
      int upcomingEventCount,
      int matchCount,
      List<SearchSuggestionsEventData> events) {
    // Checks run in parameter order (id, name, events), so only the first null argument is named.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.categoryName = categoryName;
    this.imageUrl = imageUrl;
    this.upcomingEventCount = upcomingEventCount;
    this.matchCount = matchCount;
    if (events == null) {
      throw new NullPointerException("Null events");
    }
    this.events = events;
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
  public String categoryName() {
    return categoryName;
  }

  @Nullable
  @Override
  public String imageUrl() {
    return imageUrl;
  }

  @Override
  public int upcomingEventCount() {
    return upcomingEventCount;
  }

  @Override
  public int matchCount() {
    return matchCount;
  }

  @Override
  public List<SearchSuggestionsEventData> events() {
    return events;
  }

  @Override
  public String toString() {
    return "SearchSuggestionsAttractionData{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "categoryName=" + categoryName + ", "
        + "imageUrl=" + imageUrl + ", "
        + "upcomingEventCount=" + upcomingEventCount + ", "
        + "matchCount=" + matchCount + ", "
        + "events=" + events
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchSuggestionsAttractionData) {
      SearchSuggestionsAttractionData that = (SearchSuggestionsAttractionData) o;
      // Compares through the accessors of any SearchSuggestionsAttractionData; the two nullable
      // strings match when both are null, and events uses List.equals, which is order-sensitive.
      return (this.id.equals(that.id()))
           && (this.name.equals(that.name()))
           && ((this.categoryName == null) ? (that.categoryName() == null) : this.categoryName.equals(that.categoryName()))
           && ((this.imageUrl == null) ? (that.imageUrl() == null) : this.imageUrl.equals(that.imageUrl()))
           && (this.upcomingEventCount == that.upcomingEventCount())
           && (this.matchCount == that.matchCount())
           && (this.events.equals(that.events()));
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
    h$ ^= (categoryName == null) ? 0 : categoryName.hashCode();
    h$ *= 1000003;
    // The test is written the other way round from the line above but gives the same result: 0 for
    // null, else the string hash.
    h$ ^= (imageUrl != null) ? imageUrl.hashCode() : 0;
    h$ *= 1000003;
    // The int counts are XORed directly as their own hash; with a matchCount of 0 this step leaves
    // h$ unchanged before the next multiply.
    h$ ^= upcomingEventCount;
    h$ *= 1000003;
    h$ ^= matchCount;
    h$ *= 1000003;
    h$ ^= events.hashCode();
    return h$;
  }

  static final class Builder extends SearchSuggestionsAttractionData.Builder {
    private String id;
    private String name;
    private String categoryName;
    private String imageUrl;
    /**
     * Boxed so null means unset; a count set to 0 still counts as present.
     */
    private Integer upcomingEventCount;
    private Integer matchCount;
    private List<SearchSuggestionsEventData> events;
    Builder() {
    }
    /**
     * Copies every value from source, autoboxing the counts, so build() succeeds at once unless a
     * setter later passes null for id, name or events.
     */
    Builder(SearchSuggestionsAttractionData source) {
      this.id = source.id();
      this.name = source.name();
      this.categoryName = source.categoryName();
      this.imageUrl = source.imageUrl();
      this.upcomingEventCount = source.upcomingEventCount();
      this.matchCount = source.matchCount();
      this.events = source.events();
    }
    @Override
    public SearchSuggestionsAttractionData.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public SearchSuggestionsAttractionData.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public SearchSuggestionsAttractionData.Builder categoryName(@Nullable String categoryName) {
      this.categoryName = categoryName;
      return this;
    }
    @Override
    public SearchSuggestionsAttractionData.Builder imageUrl(@Nullable String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }
    @Override
    public SearchSuggestionsAttractionData.Builder upcomingEventCount(int upcomingEventCount) {
      this.upcomingEventCount = upcomingEventCount;
      return this;
    }
    @Override
    public SearchSuggestionsAttractionData.Builder matchCount(int matchCount) {
      this.matchCount = matchCount;
      return this;
    }
    @Override
    public SearchSuggestionsAttractionData.Builder events(List<SearchSuggestionsEventData> events) {
      this.events = events;
      return this;
    }
    @Override
    public SearchSuggestionsAttractionData build() {
      // With only id and name set the message is "Missing required properties: upcomingEventCount
      // matchCount events"; categoryName and imageUrl are optional and not checked.
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.name == null) {
        missing += " name";
      }
      if (this.upcomingEventCount == null) {
        missing += " upcomingEventCount";
      }
      if (this.matchCount == null) {
        missing += " matchCount";
      }
      if (this.events == null) {
        missing += " events";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SearchSuggestionsAttractionData(
          this.id,
          this.name,
          this.categoryName,
          this.imageUrl,
          this.upcomingEventCount,
          this.matchCount,
          this.events);
    }
  }

}
