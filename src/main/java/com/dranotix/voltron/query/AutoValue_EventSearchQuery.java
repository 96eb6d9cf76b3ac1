/*
 * Holds the parameters of an event search as one value: a required query map, two paging numbers,
 * three inclusion flags, and many optional filters such as ids, codes, dates and a location.
 * Instances are created only through the nested Builder's autoBuild, because the constructor is
 * private. toBuilder seeds a new Builder with every current value, so a query can be changed and
 * rebuilt while the original stays as it was. equals, hashCode and toString all cover the same 24
 * properties. The Builder keeps primitives as wrapper objects so it can tell an unset required
 * property apart from zero or false.
 */
package com.dranotix.voltron.query;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Every field is final and is assigned once in the constructor, so a built query never changes its
 * references. The lists, map and dates are stored exactly as they are passed in, and this class
 * makes no copy of them.
 */
final class AutoValue_EventSearchQuery extends EventSearchQuery {

  /**
   * This is the only reference-typed property that must be present. equals and hashCode
   * dereference it without a null check, so they rely on autoBuild having rejected a null map.
   */
  private final Map<String, String> queryMap;
  private final List<String> attractionIds;
  private final List<String> classificationIds;
  private final String countryCode;
  /**
   * This is a primitive and therefore always has a value once built. Nothing in this class checks
   * its range, so zero or negative pages pass through unchanged, and the same is true for
   * pageSize.
   */
  private final int currentPage;
  private final DiscoveryLocationQuery locationQuery;
  /**
   * This is boxed so that an absent filter (null) stays distinct from an id of 0, and the same
   * holds for marketId and promoterId.
   */
  private final Integer dmaId;
  private final Date endDate;
  private final List<String> eventIds;
  private final String keyword;
  /**
   * Together with shouldIncludeTBD and shouldIncludeTestEvents, these three required flags are
   * stored as primitives here but as Boolean in the Builder, where null means never set.
   */
  private final boolean shouldIncludeTBA;
  private final boolean shouldIncludeTBD;
  private final boolean shouldIncludeTestEvents;
  private final Integer marketId;
  private final Date onsaleStartDateTime;
  private final Date onsaleEndDateTime;
  private final String postalCode;
  private final Integer promoterId;
  private final int pageSize;
  private final String sortBy;
  private final String source;
  private final Date startDate;
  private final String stateCode;
  private final List<String> venueIds;

  /**
   * This is reachable only from Builder.autoBuild, which has already checked that the six required
   * values are non-null before they are unboxed into the int and boolean parameters. The arguments
   * are matched by position, so two neighbouring parameters of the same type, such as the two
   * onsale Dates or the several Strings, would still compile if swapped and would silently land in
   * each other's fields.
   */
  private AutoValue_EventSearchQuery(
      Map<String, String> queryMap,
      @Nullable List<String> attractionIds,
      @Nullable List<String> classificationIds,
      @Nullable String countryCode,
      int currentPage,
      @Nullable DiscoveryLocationQuery locationQuery,
      @Nullable Integer dmaId,
      @Nullable Date endDate,
      @Nullable List<String> eventIds,
      @Nullable String keyword,
      boolean shouldIncludeTBA,
      boolean shouldIncludeTBD,
      boolean shouldIncludeTestEvents,
      @Nullable Integer marketId,
      @Nullable Date onsaleStartDateTime,
      @Nullable Date onsaleEndDateTime,
      @Nullable String postalCode,
      @Nullable Integer promoterId,
      int pageSize,
      @Nullable String sortBy,
      @Nullable String source,
      @Nullable Date startDate,
      @Nullable String stateCode,
      @Nullable List<String> venueIds) {
    this.queryMap = queryMap;
    this.attractionIds = attractionIds;
    this.classificationIds = classificationIds;
    this.countryCode = countryCode;
    this.currentPage = currentPage;
    this.locationQuery = locationQuery;
    this.dmaId = dmaId;
    this.endDate = endDate;
    this.eventIds = eventIds;
    this.keyword = keyword;
    this.shouldIncludeTBA = shouldIncludeTBA;
    this.shouldIncludeTBD = shouldIncludeTBD;
    this.shouldIncludeTestEvents = shouldIncludeTestEvents;
    this.marketId = marketId;
    this.onsaleStartDateTime = onsaleStartDateTime;
    this.onsaleEndDateTime = onsaleEndDateTime;
    this.postalCode = postalCode;
    this.promoterId = promoterId;
    this.pageSize = pageSize;
    this.sortBy = sortBy;
    this.source = source;
    this.startDate = startDate;
    this.stateCode = stateCode;
    this.venueIds = venueIds;
  }

  /**
   * Only this accessor and the Object overrides are public. The other property readers are
   * package-private, so only code in this package can read the individual filters.
   */
  @Override
  public Map<String, String> queryMap() {
    return queryMap;
  }

  @Nullable
  @Override
  List<String> attractionIds() {
    return attractionIds;
  }

  @Nullable
  @Override
  List<String> classificationIds() {
    return classificationIds;
  }

  @Nullable
  @Override
  String countryCode() {
    return countryCode;
  }

  @Override
  int currentPage() {
    return currentPage;
  }

  @Nullable
  @Override
  DiscoveryLocationQuery locationQuery() {
    return locationQuery;
  }

  @Nullable
  @Override
  Integer dmaId() {
    return dmaId;
  }

  @Nullable
  @Override
  Date endDate() {
    return endDate;
  }

  @Nullable
  @Override
  List<String> eventIds() {
    return eventIds;
  }

  @Nullable
  @Override
  String keyword() {
    return keyword;
  }

  @Override
  boolean shouldIncludeTBA() {
    return shouldIncludeTBA;
  }

  @Override
  boolean shouldIncludeTBD() {
    return shouldIncludeTBD;
  }

  @Override
  boolean shouldIncludeTestEvents() {
    return shouldIncludeTestEvents;
  }

  @Nullable
  @Override
  Integer marketId() {
    return marketId;
  }

  @Nullable
  @Override
  Date onsaleStartDateTime() {
    return onsaleStartDateTime;
  }

  @Nullable
  @Override
  Date onsaleEndDateTime() {
    return onsaleEndDateTime;
  }

  @Nullable
  @Override
  String postalCode() {
    return postalCode;
  }

  @Nullable
  @Override
  Integer promoterId() {
    return promoterId;
  }

  @Override
  int pageSize() {
    return pageSize;
  }

  @Nullable
  @Override
  String sortBy() {
    return sortBy;
  }

  @Nullable
  @Override
  String source() {
    return source;
  }

  @Nullable
  @Override
  Date startDate() {
    return startDate;
  }

  @Nullable
  @Override
  String stateCode() {
    return stateCode;
  }

  @Nullable
  @Override
  List<String> venueIds() {
    return venueIds;
  }

  @Override
  public String toString() {
    // Lists every property in declaration order. A null value prints as "null", and lists, the map
    // and dates use their own toString, so the output shows the full contents rather than just
    // references.
    return "EventSearchQuery{"
        + "queryMap=" + queryMap + ", "
        + "attractionIds=" + attractionIds + ", "
        + "classificationIds=" + classificationIds + ", "
        + "countryCode=" + countryCode + ", "
        + "currentPage=" + currentPage + ", "
        + "locationQuery=" + locationQuery + ", "
        + "dmaId=" + dmaId + ", "
        + "endDate=" + endDate + ", "
        + "eventIds=" + eventIds + ", "
        + "keyword=" + keyword + ", "
        + "shouldIncludeTBA=" + shouldIncludeTBA + ", "
        + "shouldIncludeTBD=" + shouldIncludeTBD + ", "
        + "shouldIncludeTestEvents=" + shouldIncludeTestEvents + ", "
        + "marketId=" + marketId + ", "
        + "onsaleStartDateTime=" + onsaleStartDateTime + ", "
        + "onsaleEndDateTime=" + onsaleEndDateTime + ", "
        + "postalCode=" + postalCode + ", "
        + "promoterId=" + promoterId + ", "
        + "pageSize=" + pageSize + ", "
        + "sortBy=" + sortBy + ", "
        + "source=" + source + ", "
        + "startDate=" + startDate + ", "
        + "stateCode=" + stateCode + ", "
        + "venueIds=" + venueIds
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // This identity shortcut skips the 24 comparisons below when an object is compared with
    // itself.
    if (o == this) {
      return true;
    }
    // The instanceof check accepts any EventSearchQuery and reads its values through accessors, so
    // an object of another subclass with the same values still counts as equal. A null argument
    // fails instanceof, so equals(null) returns false.
    if (o instanceof EventSearchQuery) {
      EventSearchQuery that = (EventSearchQuery) o;
      // For each nullable property, two nulls count as equal and otherwise the value's own equals
      // decides. Lists compare element by element in order, so ["a","b"] and ["b","a"] differ.
      // Dates compare by their millisecond time. Any property added to the class has to be added
      // both here and in hashCode to keep the two consistent.
      return (this.queryMap.equals(that.queryMap()))
          && ((this.attractionIds == null) ? (that.attractionIds() == null) : this.attractionIds.equals(that.attractionIds()))
          && ((this.classificationIds == null) ? (that.classificationIds() == null) : this.classificationIds.equals(that.classificationIds()))
          && ((this.countryCode == null) ? (that.countryCode() == null) : this.countryCode.equals(that.countryCode()))
          && (this.currentPage == that.currentPage())
          && ((this.locationQuery == null) ? (that.locationQuery() == null) : this.locationQuery.equals(that.locationQuery()))
          && ((this.dmaId == null) ? (that.dmaId() == null) : this.dmaId.equals(that.dmaId()))
          && ((this.endDate == null) ? (that.endDate() == null) : this.endDate.equals(that.endDate()))
          && ((this.eventIds == null) ? (that.eventIds() == null) : this.eventIds.equals(that.eventIds()))
          && ((this.keyword == null) ? (that.keyword() == null) : this.keyword.equals(that.keyword()))
          && (this.shouldIncludeTBA == that.shouldIncludeTBA())
          && (this.shouldIncludeTBD == that.shouldIncludeTBD())
          && (this.shouldIncludeTestEvents == that.shouldIncludeTestEvents())
          && ((this.marketId == null) ? (that.marketId() == null) : this.marketId.equals(that.marketId()))
          && ((this.onsaleStartDateTime == null) ? (that.onsaleStartDateTime() == null) : this.onsaleStartDateTime.equals(that.onsaleStartDateTime()))
          && ((this.onsaleEndDateTime == null) ? (that.onsaleEndDateTime() == null) : this.onsaleEndDateTime.equals(that.onsaleEndDateTime()))
          && ((this.postalCode == null) ? (that.postalCode() == null) : this.postalCode.equals(that.postalCode()))
          && ((this.promoterId == null) ? (that.promoterId() == null) : this.promoterId.equals(that.promoterId()))
          && (this.pageSize == that.pageSize())
          && ((this.sortBy == null) ? (that.sortBy() == null) : this.sortBy.equals(that.sortBy()))
          && ((this.source == null) ? (that.source() == null) : this.source.equals(that.source()))
          && ((this.startDate == null) ? (that.startDate() == null) : this.startDate.equals(that.startDate()))
          && ((this.stateCode == null) ? (that.stateCode() == null) : this.stateCode.equals(that.stateCode()))
          && ((this.venueIds == null) ? (that.venueIds() == null) : this.venueIds.equals(that.venueIds()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in the same order as equals, multiplies by 1000003 and
    // then XORs in that property's hash. Null contributes 0. For example, the first step gives 1 *
    // 1000003 = 1000003, and an empty queryMap hashes to 0, so h$ stays 1000003 before the next
    // multiply. Products past the int range wrap around, which only spreads the bits and keeps
    // equal queries hashing alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= queryMap.hashCode();
    h$ *= 1000003;
    h$ ^= (attractionIds == null) ? 0 : attractionIds.hashCode();
    h$ *= 1000003;
    h$ ^= (classificationIds == null) ? 0 : classificationIds.hashCode();
    h$ *= 1000003;
    h$ ^= (countryCode == null) ? 0 : countryCode.hashCode();
    h$ *= 1000003;
    // An int property is XORed in directly as its own hash, and pageSize is handled the same way
    // further down.
    h$ ^= currentPage;
    h$ *= 1000003;
    h$ ^= (locationQuery == null) ? 0 : locationQuery.hashCode();
    h$ *= 1000003;
    h$ ^= (dmaId == null) ? 0 : dmaId.hashCode();
    h$ *= 1000003;
    h$ ^= (endDate == null) ? 0 : endDate.hashCode();
    h$ *= 1000003;
    h$ ^= (eventIds == null) ? 0 : eventIds.hashCode();
    h$ *= 1000003;
    h$ ^= (keyword == null) ? 0 : keyword.hashCode();
    h$ *= 1000003;
    // true and false map to 1231 and 1237, the same values Boolean.hashCode uses, so a flag flip
    // changes the hash.
    h$ ^= shouldIncludeTBA ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= shouldIncludeTBD ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= shouldIncludeTestEvents ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (marketId == null) ? 0 : marketId.hashCode();
    h$ *= 1000003;
    h$ ^= (onsaleStartDateTime == null) ? 0 : onsaleStartDateTime.hashCode();
    h$ *= 1000003;
    h$ ^= (onsaleEndDateTime == null) ? 0 : onsaleEndDateTime.hashCode();
    h$ *= 1000003;
    h$ ^= (postalCode == null) ? 0 : postalCode.hashCode();
    h$ *= 1000003;
    h$ ^= (promoterId == null) ? 0 : promoterId.hashCode();
    h$ *= 1000003;
    h$ ^= pageSize;
    h$ *= 1000003;
    h$ ^= (sortBy == null) ? 0 : sortBy.hashCode();
    h$ *= 1000003;
    h$ ^= (source == null) ? 0 : source.hashCode();
    h$ *= 1000003;
    h$ ^= (startDate == null) ? 0 : startDate.hashCode();
    h$ *= 1000003;
    h$ ^= (stateCode == null) ? 0 : stateCode.hashCode();
    h$ *= 1000003;
    h$ ^= (venueIds == null) ? 0 : venueIds.hashCode();
    return h$;
  }

  @Override
  public EventSearchQuery.Builder toBuilder() {
    // The returned builder holds every value this query has, so calling autoBuild on it without
    // changes gives an equal query. The builder shares the same list, map and Date references
    // rather than copies.
    return new AutoValue_EventSearchQuery.Builder(this);
  }

  /**
   * A mutable builder in which each setter stores one value and returns this, so calls can be
   * chained. Getters for optional properties return null when unset. Getters for the five required
   * primitive properties throw IllegalStateException when unset instead of failing on unboxing.
   * There is no builder getter for queryMap.
   */
  static final class Builder extends EventSearchQuery.Builder {
    private Map<String, String> queryMap;
    private List<String> attractionIds;
    private List<String> classificationIds;
    private String countryCode;
    /**
     * This is boxed so that null can mean "never set". The int setter autoboxes the value, and
     * autoBuild and currentPage() use the null check to report the property as missing.
     */
    private Integer currentPage;
    private DiscoveryLocationQuery locationQuery;
    private Integer dmaId;
    private Date endDate;
    private List<String> eventIds;
    private String keyword;
    private Boolean shouldIncludeTBA;
    private Boolean shouldIncludeTBD;
    private Boolean shouldIncludeTestEvents;
    private Integer marketId;
    private Date onsaleStartDateTime;
    private Date onsaleEndDateTime;
    private String postalCode;
    private Integer promoterId;
    private Integer pageSize;
    private String sortBy;
    private String source;
    private Date startDate;
    private String stateCode;
    private List<String> venueIds;
    /**
     * Starts with every property null. autoBuild then fails until queryMap, currentPage, pageSize
     * and all three flags are set.
     */
    Builder() {
    }
    /**
     * Copies from any EventSearchQuery through its accessors. The primitive accessors are
     * autoboxed, so every required wrapper field ends up non-null and a copied builder can be
     * built straight away.
     */
    Builder(EventSearchQuery source) {
      this.queryMap = source.queryMap();
      this.attractionIds = source.attractionIds();
      this.classificationIds = source.classificationIds();
      this.countryCode = source.countryCode();
      this.currentPage = source.currentPage();
      this.locationQuery = source.locationQuery();
      this.dmaId = source.dmaId();
      this.endDate = source.endDate();
      this.eventIds = source.eventIds();
      this.keyword = source.keyword();
      this.shouldIncludeTBA = source.shouldIncludeTBA();
      this.shouldIncludeTBD = source.shouldIncludeTBD();
      this.shouldIncludeTestEvents = source.shouldIncludeTestEvents();
      this.marketId = source.marketId();
      this.onsaleStartDateTime = source.onsaleStartDateTime();
      this.onsaleEndDateTime = source.onsaleEndDateTime();
      this.postalCode = source.postalCode();
      this.promoterId = source.promoterId();
      this.pageSize = source.pageSize();
      this.sortBy = source.sortBy();
      // The parameter named source hides the field of the same name. this.source is the field, and
      // source.source() reads the value from the query being copied.
      this.source = source.source();
      this.startDate = source.startDate();
      this.stateCode = source.stateCode();
      this.venueIds = source.venueIds();
    }
    @Override
    public EventSearchQuery.Builder setQueryMap(Map<String, String> queryMap) {
      this.queryMap = queryMap;
      return this;
    }
    @Override
    public EventSearchQuery.Builder setAttractionIds(@Nullable List<String> attractionIds) {
      this.attractionIds = attractionIds;
      return this;
    }
    @Nullable
    @Override
    public List<String> attractionIds() {
      return attractionIds;
    }
    @Override
    public EventSearchQuery.Builder setClassificationIds(@Nullable List<String> classificationIds) {
      this.classificationIds = classificationIds;
      return this;
    }
    @Nullable
    @Override
    public List<String> classificationIds() {
      return classificationIds;
    }
    @Override
    public EventSearchQuery.Builder setCountryCode(@Nullable String countryCode) {
      this.countryCode = countryCode;
      return this;
    }
    @Nullable
    @Override
    public String countryCode() {
      return countryCode;
    }
    @Override
    public EventSearchQuery.Builder setCurrentPage(int currentPage) {
      this.currentPage = currentPage;
      return this;
    }
    @Override
    public int currentPage() {
      // Checking for null first gives a message that names the property, instead of the
      // NullPointerException that unboxing a null Integer would throw.
      if (currentPage == null) {
        throw new IllegalStateException("Property \"currentPage\" has not been set");
      }
      return currentPage;
    }
    @Override
    public EventSearchQuery.Builder setLocationQuery(@Nullable DiscoveryLocationQuery locationQuery) {
      this.locationQuery = locationQuery;
      return this;
    }
    @Nullable
    @Override
    public DiscoveryLocationQuery locationQuery() {
      return locationQuery;
    }
    @Override
    public EventSearchQuery.Builder setDmaId(@Nullable Integer dmaId) {
      this.dmaId = dmaId;
      return this;
    }
    @Nullable
    @Override
    public Integer dmaId() {
      return dmaId;
    }
    @Override
    public EventSearchQuery.Builder setEndDate(@Nullable Date endDate) {
      this.endDate = endDate;
      return this;
    }
    @Nullable
    @Override
    public Date endDate() {
      return endDate;
    }
    @Override
    public EventSearchQuery.Builder setEventIds(@Nullable List<String> eventIds) {
      this.eventIds = eventIds;
      return this;
    }
    @Nullable
    @Override
    public List<String> eventIds() {
      return eventIds;
    }
    @Override
    public EventSearchQuery.Builder setKeyword(@Nullable String keyword) {
      this.keyword = keyword;
      return this;
    }
    @Nullable
    @Override
    public String keyword() {
      return keyword;
    }
    @Override
    public EventSearchQuery.Builder setShouldIncludeTBA(boolean shouldIncludeTBA) {
      this.shouldIncludeTBA = shouldIncludeTBA;
      return this;
    }
    @Override
    public boolean shouldIncludeTBA() {
      // This follows the same rule as currentPage(): reading an unset flag throws with the
      // property name rather than unboxing null.
      if (shouldIncludeTBA == null) {
        throw new IllegalStateException("Property \"shouldIncludeTBA\" has not been set");
      }
      return shouldIncludeTBA;
    }
    @Override
    public EventSearchQuery.Builder setShouldIncludeTBD(boolean shouldIncludeTBD) {
      this.shouldIncludeTBD = shouldIncludeTBD;
      return this;
    }
    @Override
    public boolean shouldIncludeTBD() {
      if (shouldIncludeTBD == null) {
        throw new IllegalStateException("Property \"shouldIncludeTBD\" has not been set");
      }
      return shouldIncludeTBD;
    }
    @Override
    public EventSearchQuery.Builder setShouldIncludeTestEvents(boolean shouldIncludeTestEvents) {
      this.shouldIncludeTestEvents = shouldIncludeTestEvents;
      return this;
    }
    @Override
    public boolean shouldIncludeTestEvents() {
      if (shouldIncludeTestEvents == null) {
        throw new IllegalStateException("Property \"shouldIncludeTestEvents\" has not been set");
      }
      return shouldIncludeTestEvents;
    }
    @Override
    public EventSearchQuery.Builder setMarketId(@Nullable Integer marketId) {
      this.marketId = marketId;
      return this;
    }
    @Nullable
    @Override
    public Integer marketId() {
      return marketId;
    }
    @Override
    public EventSearchQuery.Builder setOnsaleStartDateTime(@Nullable Date onsaleStartDateTime) {
      this.onsaleStartDateTime = onsaleStartDateTime;
      return this;
    }
    @Nullable
    @Override
    public Date onsaleStartDateTime() {
      return onsaleStartDateTime;
    }
    @Override
    public EventSearchQuery.Builder setOnsaleEndDateTime(@Nullable Date onsaleEndDateTime) {
      this.onsaleEndDateTime = onsaleEndDateTime;
      return this;
    }
    @Nullable
    @Override
    public Date onsaleEndDateTime() {
      return onsaleEndDateTime;
    }
    @Override
    public EventSearchQuery.Builder setPostalCode(@Nullable String postalCode) {
      this.postalCode = postalCode;
      return this;
    }
    @Nullable
    @Override
    public String postalCode() {
      return postalCode;
    }
    @Override
    public EventSearchQuery.Builder setPromoterId(@Nullable Integer promoterId) {
      this.promoterId = promoterId;
      return this;
    }
    @Nullable
    @Override
    public Integer promoterId() {
      return promoterId;
    }
    @Override
    public EventSearchQuery.Builder setPageSize(int pageSize) {
      this.pageSize = pageSize;
      return this;
    }
    @Override
    public int pageSize() {
      // pageSize has no default value, so it must be set explicitly before it can be read here or
      // built.
      if (pageSize == null) {
        throw new IllegalStateException("Property \"pageSize\" has not been set");
      }
      return pageSize;
    }
    @Override
    public EventSearchQuery.Builder setSortBy(@Nullable String sortBy) {
      this.sortBy = sortBy;
      return this;
    }
    @Nullable
    @Override
    public String sortBy() {
      return sortBy;
    }
    @Override
    public EventSearchQuery.Builder setSource(@Nullable String source) {
      this.source = source;
      return this;
    }
    @Nullable
    @Override
    public String source() {
      return source;
    }
    @Override
    public EventSearchQuery.Builder setStartDate(@Nullable Date startDate) {
      this.startDate = startDate;
      return this;
    }
    @Nullable
    @Override
    public Date startDate() {
      return startDate;
    }
    @Override
    public EventSearchQuery.Builder setStateCode(@Nullable String stateCode) {
      this.stateCode = stateCode;
      return this;
    }
    @Nullable
    @Override
    public String stateCode() {
      return stateCode;
    }
    @Override
    public EventSearchQuery.Builder setVenueIds(@Nullable List<String> venueIds) {
      this.venueIds = venueIds;
      return this;
    }
    @Nullable
    @Override
    public List<String> venueIds() {
      return venueIds;
    }
    @Override
    public EventSearchQuery autoBuild() {
      String missing = "";
      if (this.queryMap == null) {
        missing += " queryMap";
      }
      if (this.currentPage == null) {
        missing += " currentPage";
      }
      if (this.shouldIncludeTBA == null) {
        missing += " shouldIncludeTBA";
      }
      if (this.shouldIncludeTBD == null) {
        missing += " shouldIncludeTBD";
      }
      if (this.shouldIncludeTestEvents == null) {
        missing += " shouldIncludeTestEvents";
      }
      if (this.pageSize == null) {
        missing += " pageSize";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed required values unbox into the constructor's int and boolean parameters, and
      // this cannot hit a null because of the checks above. The builder stays usable afterwards,
      // and later setter calls do not change the query returned here, although both still share
      // the same list and map objects.
      return new AutoValue_EventSearchQuery(
          this.queryMap,
          this.attractionIds,
          this.classificationIds,
          this.countryCode,
          this.currentPage,
          this.locationQuery,
          this.dmaId,
          this.endDate,
          this.eventIds,
          this.keyword,
          this.shouldIncludeTBA,
          this.shouldIncludeTBD,
          this.shouldIncludeTestEvents,
          this.marketId,
          this.onsaleStartDateTime,
          this.onsaleEndDateTime,
          this.postalCode,
          this.promoterId,
          this.pageSize,
          this.sortBy,
          this.source,
          this.startDate,
          this.stateCode,
          this.venueIds);
    }
  }

}
