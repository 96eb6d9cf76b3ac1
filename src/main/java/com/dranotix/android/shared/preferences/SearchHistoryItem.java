/*
 * Holds one search history entry: a query string, an int type, a filter name with its list of
 * values, and optional attraction, event or venue suggestion data. Outside this class, instances
 * are made through the nested Builder, which copies its fields into a new item with the setters.
 * Jackson writes the item as JSON in toString, and reads it back through the deserializer named in
 * the annotation. equals and hashCode cover every field, but an attraction counts only by its name
 * and id.
 */
package com.dranotix.android.shared.preferences;

import androidx.annotation.IntDef;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.dranotix.android.shared.util.SearchHistoryItemDeserializer;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.datamodel.SearchSuggestionsAttractionData;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;
import com.dranotix.voltron.datamodel.SearchSuggestionsVenueData;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@JsonDeserialize(using = SearchHistoryItemDeserializer.class)
public class SearchHistoryItem {
    /**
     * Source retention means this only serves lint checks on callers; at runtime type is a plain
     * int and the setters accept any value, not just the four constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VENUE,EVENT,ATTRACTION,QUERY_SEARCH})
    public @interface SearchHistoryItemType {
    }

    public static final int VENUE = 0;
    public static final int EVENT = 1;
    public static final int ATTRACTION = 2;
    public static final int QUERY_SEARCH = 3;

    /**
     * Set for every entry by Builder's constructor, including entries whose type is a suggestion
     * rather than a plain query.
     */
    private String searchQuery;

    @SearchHistoryItemType
    private int type;

    private List<String> filterValue;

    private SearchSuggestionsAttractionData attraction;

    private SearchSuggestionsEventData event;

    private String filterName;

    private SearchSuggestionsVenueData venue;

    /**
     * Private, so code outside this class gets instances from Builder.create(), which then fills
     * each field through the public setters.
     */
    private SearchHistoryItem() {
    }

    @Override
    public String toString() {
        // Builds a new ObjectMapper on each call and serializes this item, so the result is the
        // JSON of the item's properties rather than a readable summary; it stays null if writing
        // throws.
        String result = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            result = objectMapper.writeValueAsString(this);
        } catch (IOException ignored) {
            // serialization failure yields null
        }
        return result;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof SearchHistoryItem) {
            SearchHistoryItem item = ((SearchHistoryItem) obj);
            // type is boxed to an Integer for the null-safe comparison, while event and venue rely
            // on their own equals; attraction goes through areAttractionsEqual, so two attraction
            // objects that differ only in other fields still count as equal.
            return TmUtil.equalsWithNulls(searchQuery, item.searchQuery)
                    && TmUtil.equalsWithNulls(type, item.getType())
                    && TmUtil.equalsWithNulls(filterName, item.filterName)
                    && TmUtil.equalsWithNulls(filterValue, item.filterValue)
                    && areAttractionsEqual(item)
                    && TmUtil.equalsWithNulls(event, item.event)
                    && TmUtil.equalsWithNulls(venue, item.venue);
        } else {
            return false;
        }
    }

    private boolean areAttractionsEqual(SearchHistoryItem item) {
        // Same reference covers both being null, so two items without an attraction match here.
        if (attraction == item.attraction) {
            return true;
        } else if (attraction == null || item.attraction == null) {
            // Exactly one side is null at this point, so the items differ.
            return false;
        } else {
            return TmUtil.equalsWithNulls(attraction.name(), item.attraction.name())
                    && TmUtil.equalsWithNulls(attraction.id(), item.attraction.id());
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals: attraction adds only its name and id, so two items that are equal under
        // areAttractionsEqual also get the same hash; every other field is mixed in with
        // multiplier 31, starting from 17.
        int result = 17;
        result = TmUtil.addToHashResultIfNotNull(result, 31, searchQuery);
        result = TmUtil.addToHashResultIfNotNull(result, 31, type);
        result = TmUtil.addToHashResultIfNotNull(result, 31, filterName);
        result = TmUtil.addToHashResultIfNotNull(result, 31, filterValue);
        if (attraction != null) {
            result = TmUtil.addToHashResultIfNotNull(result, 31, attraction.name());
            result = TmUtil.addToHashResultIfNotNull(result, 31, attraction.id());
        }
        result = TmUtil.addToHashResultIfNotNull(result, 31, event);
        result = TmUtil.addToHashResultIfNotNull(result, 31, venue);

        return result;
    }

    @SearchHistoryItemType
    public int getType() {
        return type;
    }

    public List<String> getFilterValue() {
        return filterValue;
    }


    public SearchSuggestionsAttractionData getAttraction() {
        return attraction;
    }

    public SearchSuggestionsEventData getEvent() {
        return event;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public SearchSuggestionsVenueData getVenue() {
        return venue;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setType(@SearchHistoryItemType int type) {
        this.type = type;
    }

    public void setFilterValue(List<String> filterValue) {
        this.filterValue = filterValue;
    }

    public void setAttraction(SearchSuggestionsAttractionData attraction) {
        this.attraction = attraction;
    }

    public void setEvent(SearchSuggestionsEventData event) {
        this.event = event;
    }

    public void setVenue(SearchSuggestionsVenueData venue) {
        this.venue = venue;
    }

    /**
     * Collects the fields in chainable setters and hands them to a new item in create(); one
     * builder can produce several items, and they share the same list and data objects.
     */
    public static class Builder {

        private String searchQuery;

        @SearchHistoryItemType
        private int type;

        private List<String> filterValue;

        private SearchSuggestionsAttractionData attraction;

        private SearchSuggestionsEventData event;

        private String filterName;

        private SearchSuggestionsVenueData venue;

        public Builder(String searchQuery) {
            this.searchQuery = searchQuery;
            // Starts as QUERY_SEARCH, so a venue, event or attraction entry needs an explicit
            // setType call or it keeps the query type.
            this.type = QUERY_SEARCH;
        }

        public Builder setFilterName(String filterName) {
            this.filterName = filterName;
            return this;
        }

        public Builder setSearchQuery(String searchQuery) {
            this.searchQuery = searchQuery;
            return this;
        }

        public Builder setType(@SearchHistoryItemType int type) {
            this.type = type;
            return this;
        }

        public Builder setFilterValue(List<String> filterValue) {
            this.filterValue = filterValue;
            return this;
        }

        public Builder setAttraction(SearchSuggestionsAttractionData attraction) {
            this.attraction = attraction;
            return this;
        }

        public Builder setEvent(SearchSuggestionsEventData event) {
            this.event = event;
            return this;
        }

        public Builder setVenue(SearchSuggestionsVenueData venue) {
            this.venue = venue;
            return this;
        }

        public SearchHistoryItem create() {
            // The list and data objects are assigned by reference, so later changes to a list
            // passed to setFilterValue show in every item built from it.
            SearchHistoryItem item = new SearchHistoryItem();
            item.setSearchQuery(searchQuery);
            item.setType(type);
            item.setFilterName(filterName);
            item.setFilterValue(filterValue);
            item.setAttraction(attraction);
            item.setEvent(event);
            item.setVenue(venue);
            return item;
        }
    }

}
