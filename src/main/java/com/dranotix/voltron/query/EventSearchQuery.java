/*
 * Holds the filters for an event search and turns them into the flat string map of query
 * parameters sent with the request. Callers start from builder(), which presets the page, the page
 * size and the three include flags, set whatever filters they need, and call build(). build()
 * reads back each value set so far, keeps only those that are present and not empty, formats dates
 * as GMT text and joins lists with commas. It then stores the map on the value before creating it,
 * so each built query carries a ready queryMap and the raw fields alongside it.
 */
package com.dranotix.voltron.query;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.google.auto.value.AutoValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * An internal class that builds a query for the Event request
 */
@AutoValue
public abstract class EventSearchQuery {
    // query param keys
    private static final String CURRENT_PAGE = "page";
    private static final String PAGE_SIZE = "size";
    private static final String SORT_BY = "sort";
    private static final String VIEW = "view";

    // query params
    private static final String ATTRACTION_ID = "attractionId";
    /**
     * Filter keys: build() writes each one only when its value is set, so an unset filter is
     * missing from the map rather than sent empty.
     */
    private static final String CLASSIFICATION_ID = "classificationId";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String DMA_ID = "dmaId";
    private static final String END_DATE = "endDateTime";
    private static final String EVENT_ID = "id";
    private static final String KEYWORD = "keyword";
    private static final String INCLUDE_TBA = "includeTBA";
    private static final String INCLUDE_TBD = "includeTBD";
    private static final String INCLUDE_TEST = "includeTest";
    private static final String LATLONG = "latlong";
    private static final String MARKET_ID = "marketId";
    private static final String ONSALE_START = "onsaleStartDateTime";
    private static final String ONSALE_END = "onsaleEndDateTime";
    private static final String POSTAL_CODE = "postalCode";
    private static final String PROMOTER_ID = "promoterId";
    private static final String SOURCE = "source";
    private static final String START_DATE = "startDateTime";
    private static final String STATE_CODE = "stateCode";
    private static final String RADIUS = "radius";
    private static final String UNIT = "unit";
    private static final String VENUE_ID = "venueId";
    private static final String EXTENSIONS = "extensions";
    private static final String CLIENT_VISIBILITY = "clientVisibility";

    // query param values

    private static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Pages count from zero, so the first page is 0, not 1.
     */
    private static final int DEFAULT_STARTING_PAGE = 0;

    /**
     * A null list and an empty list are treated the same way: no key is sent. A list with values
     * is sent as one comma-joined value.
     */
    @Nullable abstract List<String> attractionIds();

    @Nullable abstract List<String> classificationIds();

    @Nullable abstract String countryCode();

    /**
     * Unlike the filters, the current page is always sent, even when it is the default 0.
     */
    abstract int currentPage();

    @Nullable abstract Integer dmaId();

    @Nullable abstract Date endDate();

    @Nullable abstract List<String> eventIds();

    @Nullable abstract String keyword();

    /**
     * These flags map to "yes" when true; when false the key is left out entirely and "no" is
     * never sent.
     */
    abstract boolean shouldIncludeTBA();

    abstract boolean shouldIncludeTBD();

    abstract boolean shouldIncludeTestEvents();

    @Nullable abstract Integer marketId();

    @Nullable abstract Date onsaleStartDateTime();

    @Nullable abstract Date onsaleEndDateTime();

    /**
     * Expands into three keys (latlong, radius, unit) at build time, never just one of them.
     */
    @Nullable abstract DiscoveryLocationQuery locationQuery();

    @Nullable abstract String postalCode();

    @Nullable abstract Integer promoterId();

    abstract int pageSize();

    /**
     * Expected to be one of the SortBy strings; any other text is passed through unchecked.
     */
    @Nullable abstract String sortBy();

    @Nullable abstract String source();

    @Nullable abstract Date startDate();

    @Nullable abstract String stateCode();

    @Nullable abstract List<String> venueIds();

    /**
     * Copies every property, including the stored map, but build() recomputes the map from the
     * current values, so edits made through the copy are reflected.
     */
    public abstract Builder toBuilder();

    /**
     * Filled only by Builder.build(); callers cannot set it directly because its setter is
     * package-private.
     */
    public abstract Map<String, String> queryMap();

    /**
     * Without these presets, build() would read unset primitive properties, which an AutoValue
     * builder rejects. Page 0, size 20 and all three include flags set to true are the starting
     * state.
     */
    public static Builder builder() {
        return new AutoValue_EventSearchQuery.Builder()
            .setCurrentPage(DEFAULT_STARTING_PAGE)
            .setPageSize(DEFAULT_PAGE_SIZE)
            .setShouldIncludeTBA(true)
            .setShouldIncludeTBD(true)
            .setShouldIncludeTestEvents(true);
    }

    /**
     * setQueryMap and autoBuild are not public, so a query can only be produced through build(),
     * which fills in the map first.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        abstract EventSearchQuery autoBuild();

        public abstract Builder setAttractionIds(List<String> value);

        public abstract Builder setClassificationIds(List<String> value);

        public abstract Builder setCountryCode(String value);

        public abstract Builder setCurrentPage(int value);

        public abstract Builder setDmaId(Integer value);

        public abstract Builder setEndDate(Date value);

        public abstract Builder setEventIds(List<String> value);

        public abstract Builder setKeyword(String value);

        public abstract Builder setShouldIncludeTBA(boolean value);

        public abstract Builder setShouldIncludeTBD(boolean value);

        public abstract Builder setShouldIncludeTestEvents(boolean value);

        public abstract Builder setMarketId(Integer value);

        public abstract Builder setOnsaleStartDateTime(Date value);

        public abstract Builder setOnsaleEndDateTime(Date value);

        public abstract Builder setLocationQuery(DiscoveryLocationQuery value);

        public abstract Builder setPostalCode(String value);

        public abstract Builder setPromoterId(Integer value);

        public abstract Builder setPageSize(int value);

        public abstract Builder setSortBy(String value);

        public abstract Builder setSource(String value);

        public abstract Builder setStartDate(Date value);

        public abstract Builder setStateCode(String value);

        public abstract Builder setVenueIds(List<String> value);

        abstract Builder setQueryMap(Map<String, String> value);

        /**
         * Builder-side getters that let build() read the values set so far; nullable properties
         * that were never set come back as null.
         */
        abstract List<String> attractionIds();

        abstract List<String> classificationIds();

        abstract String countryCode();

        abstract int currentPage();

        abstract Integer dmaId();

        abstract Date endDate();

        abstract List<String> eventIds();

        abstract String keyword();

        abstract boolean shouldIncludeTBA();

        abstract boolean shouldIncludeTBD();

        abstract boolean shouldIncludeTestEvents();

        abstract Integer marketId();

        abstract Date onsaleStartDateTime();

        abstract Date onsaleEndDateTime();

        abstract DiscoveryLocationQuery locationQuery();

        abstract String postalCode();

        abstract Integer promoterId();

        abstract int pageSize();

        abstract String sortBy();

        abstract String source();

        abstract Date startDate();

        abstract String stateCode();

        abstract List<String> venueIds();

        /**
         * Builds a new map on each call from the current builder values, then stores it and
         * creates the immutable value. Calling build() twice gives two equal but separate maps.
         */
        public EventSearchQuery build() {
            Map<String, String> queryMap = new HashMap<>();

            // Example: attraction ids ["a1","b2"] become attractionId=a1,b2.
            if (attractionIds() != null && !attractionIds().isEmpty()) {
                queryMap.put(ATTRACTION_ID, TextUtils.join(",", attractionIds()));
            }
            if (classificationIds() != null && !classificationIds().isEmpty()) {
                queryMap.put(CLASSIFICATION_ID, TextUtils.join(",", classificationIds()));
            }
            if (!TextUtils.isEmpty(countryCode())) {
                queryMap.put(COUNTRY_CODE, countryCode());
            }
            // The current page is written without a presence check because it is a primitive with
            // a default.
            queryMap.put(CURRENT_PAGE, String.valueOf(currentPage()));

            // For latitude 40.5 and longitude -3.25, latlong becomes "40.5,-3.25"; radius and unit
            // come from the same location object.
            if (locationQuery() != null) {
                queryMap.put(LATLONG, String.valueOf(locationQuery().latitude()) + "," + String.valueOf(locationQuery().longitude()));
                queryMap.put(RADIUS, String.valueOf(locationQuery().radius()));
                queryMap.put(UNIT, locationQuery().unit());
            }
            if (dmaId() != null) {
                queryMap.put(DMA_ID, String.valueOf(dmaId()));
            }
            if (endDate() != null) {
                queryMap.put(END_DATE, getISO8601GMTStringFromDate(endDate()));
            }
            if (eventIds() != null && !eventIds().isEmpty()) {
                queryMap.put(EVENT_ID, TextUtils.join(",", eventIds()));
            }
            if (!TextUtils.isEmpty(keyword())) {
                queryMap.put(KEYWORD, keyword());
            }
            // A flag set to false simply writes nothing here.
            if (shouldIncludeTBA()) {
                queryMap.put(INCLUDE_TBA, "yes");
            }
            if (shouldIncludeTBD()) {
                queryMap.put(INCLUDE_TBD, "yes");
            }
            if (shouldIncludeTestEvents()) {
                queryMap.put(INCLUDE_TEST, "yes");
            }
            if (marketId() != null) {
                queryMap.put(MARKET_ID, String.valueOf(marketId()));
            }
            if (onsaleStartDateTime() != null) {
                queryMap.put(ONSALE_START, getISO8601GMTStringFromDate(onsaleStartDateTime()));
            }
            if (onsaleEndDateTime() != null) {
                queryMap.put(ONSALE_END, getISO8601GMTStringFromDate(onsaleEndDateTime()));
            }
            if (!TextUtils.isEmpty(postalCode())) {
                queryMap.put(POSTAL_CODE, postalCode());
            }
            if (promoterId() != null) {
                queryMap.put(PROMOTER_ID, String.valueOf(promoterId()));
            }
            // A page size of 0 is treated as unset and replaced by 20. Negative sizes are sent as
            // given.
            if (pageSize() != 0) {
                queryMap.put(PAGE_SIZE, String.valueOf(pageSize()));
            } else {
                queryMap.put(PAGE_SIZE, String.valueOf(DEFAULT_PAGE_SIZE));
            }
            if (!TextUtils.isEmpty(sortBy())) {
                queryMap.put(SORT_BY, sortBy());
            }
            if (!TextUtils.isEmpty(source())) {
                queryMap.put(SOURCE, source());
            }
            if (startDate() != null) {
                queryMap.put(START_DATE, getISO8601GMTStringFromDate(startDate()));
            }
            if (!TextUtils.isEmpty(stateCode())) {
                queryMap.put(STATE_CODE, stateCode());
            }
            if (venueIds() != null && !venueIds().isEmpty()) {
                queryMap.put(VENUE_ID, TextUtils.join(",", venueIds()));
            }

            // These three keys are added on every request whatever the caller set. Because they
            // are written last, they overwrite any earlier entry with the same key.
            queryMap.put(VIEW, "internal");
            queryMap.put(EXTENSIONS,"ticketmaster");
            queryMap.put(CLIENT_VISIBILITY,"tmol,harrypotter");

            // The map must be stored before autoBuild(), since queryMap is a required,
            // non-nullable property of the value.
            setQueryMap(queryMap);
            return autoBuild();
        }

        /**
         * Creates a new formatter on each call, so no state is shared between calls. The trailing
         * Z is a literal character, and the time zone is fixed to GMT, so output has the form
         * yyyy-MM-ddTHH:mm:ssZ in UTC regardless of the device zone. Locale.US keeps the digits
         * ASCII.
         */
        private static String getISO8601GMTStringFromDate(@NonNull Date date) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return dateFormat.format(date);
        }
    }

    /**
     * With SOURCE retention, this only guides lint checks on String parameters; at runtime
     * setSource accepts any string.
     */
    @StringDef( {
        Source.TICKETMASTER,
        Source.FRONT_GATE,
        Source.TICKET_WEB,
        Source.TMR,
        Source.UNVIVERSE
    } )
    @Retention( RetentionPolicy.SOURCE)
    public @interface Source {
        String TICKETMASTER = "ticketmaster";
        String FRONT_GATE = "frontgate";
        String TICKET_WEB = "ticketweb";
        String TMR = "tmr";
        String UNVIVERSE = "universe";
    }

    /**
     * Allowed sort strings for setSortBy, checked only by lint, not at runtime.
     */
    @StringDef( {
        SortBy.DATE_ASC,
        SortBy.DATE_NAME_ASC,
        SortBy.DATE_NAME_DESC,
        SortBy.DATE_DESC,
        SortBy.DISTANCE_ASC,
        SortBy.NAME_ASC,
        SortBy.NAME_DATE_ASC,
        SortBy.NAME_DATE_DESC,
        SortBy.NAME_DESC,
        SortBy.ONSALE_START_DATE_ASC,
        SortBy.RELEVANCE_ASC,
        SortBy.RELEVANCE_DESC
    } )
    @Retention( RetentionPolicy.SOURCE)
    public @interface SortBy {
        // Each value holds its own commas and is sent whole as the single sort parameter, e.g.
        // sort=date,asc.
        String DATE_ASC = "date,asc";
        String DATE_DESC = "date,desc";
        String DATE_NAME_ASC = "date,name,asc";
        String DATE_NAME_DESC = "date,name,desc";
        String DISTANCE_ASC = "distance,asc";
        String NAME_ASC = "name,asc";
        String NAME_DATE_ASC = "name,date,asc";
        String NAME_DATE_DESC = "name,date,desc";
        String NAME_DESC = "name,desc";
        String ONSALE_START_DATE_ASC = "onsaleStartDate,asc";
        String RELEVANCE_ASC = "relevance,asc";
        String RELEVANCE_DESC = "relevance,desc";
    }
}
