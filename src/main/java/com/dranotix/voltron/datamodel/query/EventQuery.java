/*
 * Builds the string key-value parameters for an event search request. Each setter converts its
 * argument to text, stores it under a fixed key in one ArrayMap and returns this, so calls chain,
 * and getMap hands back that same map for the caller to send. Calling a setter again replaces the
 * earlier value for its key. Call order only matters when two setters write the same key, as the
 * two setDateRange overloads do.
 */
package com.dranotix.voltron.datamodel.query;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.dranotix.voltron.util.ServerDateUtil;

import java.util.Date;
import java.util.Map;

public class EventQuery {

    private static final String CATEGORY = "category";
    private static final String SUBCATEGORY = "sub";
    private static final String RADIUS = "radius";
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "long";
    private static final String POSTAL_CODE = "postal_code";
    private static final String COUNTRY_ID= "country_id";
    private static final String MARKET_ID = "market_id";
    private static final String START_DATE = "start_date";
    private static final String END_DATE = "end_date";
    private static final String ROWS = "rows";
    private static final String START = "start";
    private static final String ON_SALE_START = "onsale_start";
    private static final String ON_SALE_END = "onsale_end";
    private static final String ARTIST_ID = "artist_id";
    private static final String ARTIST_IDS = "artist_ids";
    private static final String VENUE_ID = "venue_id";
    private static final String VENUE_IDS = "venue_ids";
    private static final String EVENT_IDS = "event_ids";
    private static final String EVENT_ID = "event_id";
    private static final String SORT_BY = "sort_by";
    private static final String QUERY = "q";
    private static final String EXCLUDE_GENRES = "exclude_genres";

    /**
     * Shared by every setter and returned as-is by getMap, so changes made after getMap are
     * visible to whoever holds the map.
     */
    private ArrayMap<String, String> params = new ArrayMap<>();

    /**
     * Every query starts sorted by event date; a later put under the sort_by key would replace it,
     * but no setter here writes that key.
     */
    public EventQuery() {
        params.put(SORT_BY, "eventdate");
    }

    /**
     * Rows and start go out as decimal strings; for example setRows(20).setStart(40) gives rows=20
     * and start=40.
     */
    public EventQuery setRows(int rows) {
        params.put(ROWS, String.valueOf(rows));
        return this;
    }

    public EventQuery setStart(int start) {
        params.put(START, String.valueOf(start));
        return this;
    }

    public EventQuery setQuery(String query) {
        params.put(QUERY, query);
        return this;
    }

    /**
     * Both dates go through the date-time formatter; the overload below writes the same two keys,
     * so whichever is called last wins.
     */
    public EventQuery setDateRange(Date startDate, Date endDate) {
        params.put(START_DATE, ServerDateUtil.convertDateToServerDateTime(startDate));
        params.put(END_DATE, ServerDateUtil.convertDateToServerDateTime(endDate));
        return this;
    }

    public EventQuery setDateRange(ServerDateUtil.DateRange dateRange) {
        params.put(START_DATE, ServerDateUtil.convertDateToServerDateTime(dateRange.startDate()));
        params.put(END_DATE, ServerDateUtil.convertDateToServerDateTime(dateRange.endDate()));
        return this;
    }

    public EventQuery setCategory(long category) {
        params.put(CATEGORY, Long.toString(category));
        return this;
    }

    public EventQuery setSubcategory(String subcategory) {
        params.put(SUBCATEGORY, subcategory);
        return this;
    }

    /**
     * On-sale bounds use ServerDateUtil's date formatter rather than the date-time one used for
     * the event date range.
     */
    public EventQuery setOnSaleStart(Date date) {
        params.put(ON_SALE_START, ServerDateUtil.convertDateToServerDate(date));
        return this;
    }

    public EventQuery setOnSaleEnd(Date date) {
        params.put(ON_SALE_END, ServerDateUtil.convertDateToServerDate(date));
        return this;
    }

    /**
     * Writes three keys together through String.valueOf; for example (51.5, -0.12, 25) stores
     * lat=51.5, long=-0.12 and radius=25.
     */
    public EventQuery setLocation(double latitude, double longitude, int radius){
        params.put(LATITUDE, String.valueOf(latitude));
        params.put(LONGITUDE, String.valueOf(longitude));
        params.put(RADIUS, String.valueOf(radius));

        return this;
    }

    public EventQuery setMarketId(@NonNull String marketId){
        params.put(MARKET_ID, marketId);
        return this;
    }

    /**
     * A null country leaves any earlier country_id in place rather than removing it.
     */
    public EventQuery setPostalCode(@NonNull String postalCode, @Nullable String country){
        params.put(POSTAL_CODE, postalCode);
        if (country != null){
            params.put(COUNTRY_ID, country);
        }
        return this;
    }

    public EventQuery setArtistId(@NonNull String artistId) {
        params.put(ARTIST_ID, artistId);
        return this;
    }

    /**
     * Joins the ids with commas in the given order, so ("7", "9") becomes artist_ids=7,9; the
     * single-id setter uses a separate key, so both can be sent.
     */
    public EventQuery setArtistIds(@NonNull String... artistIds) {
        params.put(ARTIST_IDS, TextUtils.join(",", artistIds));
        return this;
    }

    public EventQuery setVenueId(@NonNull String venueId) {
        params.put(VENUE_ID, venueId);
        return this;
    }

    public EventQuery setVenueIds(@NonNull String... venueIds) {
        params.put(VENUE_IDS, TextUtils.join(",", venueIds));
        return this;
    }

    public EventQuery setEventId(@NonNull String eventId) {
        params.put(EVENT_ID, eventId);
        return this;
    }

    public EventQuery setEventIds(@NonNull String... eventIds) {
        params.put(EVENT_IDS, TextUtils.join(",", eventIds));
        return this;
    }

    public EventQuery setExcludeGenres(String... excludedGenres){
        params.put(EXCLUDE_GENRES, TextUtils.join(",", excludedGenres));
        return this;
    }

    public Map<String,String> getMap(){
        return params;
    }
}
