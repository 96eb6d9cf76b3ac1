/*
 * Rebuilds a SearchHistoryItem from stored JSON for Jackson. The whole object is read into a tree
 * first, and then each field is read by key. The nested attraction, venue and event objects go
 * through the builder helpers below, an explicit JSON null becomes a Java null, and the filter
 * value array becomes a list of strings. Every key read here must be present, with null written
 * out where there is no value, because get returns no node for a missing key and the next call on
 * it would fail.
 */
package com.dranotix.android.shared.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.dranotix.android.shared.preferences.SearchHistoryItem;
import com.dranotix.voltron.datamodel.SearchSuggestionsAttractionData;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;
import com.dranotix.voltron.datamodel.SearchSuggestionsVenueData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchHistoryItemDeserializer extends StdDeserializer<SearchHistoryItem> {
    /**
     * Jackson creates a deserializer registered by class through a no-argument constructor; this
     * one passes null as the handled type.
     */
    public SearchHistoryItemDeserializer() {
        this(null);
    }

    protected SearchHistoryItemDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public SearchHistoryItem deserialize(JsonParser jp, DeserializationContext ctxt) throws
            IOException, JsonProcessingException {
        // readTree consumes the whole current JSON object, so every later read works on the tree
        // and not on the parser.
        JsonNode node = jp.getCodec().readTree(jp);

        // type uses asInt, so a value that is not numeric becomes 0.
        SearchHistoryItem searchHistoryItem = new SearchHistoryItem.Builder(node.get("searchQuery").asText())
                .setAttraction(node.get("attraction").isNull() ? null : buildSearchSuggestionsAttractionData(node.get("attraction")))
                .setVenue(node.get("venue").isNull() ? null : buildSearchSuggestionVenueData(node.get("venue")))
                .setEvent(node.get("event").isNull() ? null : buildSearchSuggestionsEventData(node.get("event")))
                .setFilterName(!node.get("filterName").isNull() ? node.get("filterName").asText() : null)
                .setFilterValue(buildFilterValues(node.get("filterValue")))
                .setType(node.get("type").asInt())
                .create();

        return searchHistoryItem;
    }

    /**
     * A JSON null gives null and an empty array gives an empty list. Elements keep their order and
     * are turned to text; for example, ["a", 1] becomes "a" and "1".
     */
    private List<String> buildFilterValues(JsonNode node){
        if(!node.isNull()) {
            List<String> filterValues = new ArrayList<>();

            Iterator<JsonNode> it = node.iterator();
            while (it.hasNext()) {
                JsonNode item = it.next();
                filterValues.add(item.asText());
            }
            return filterValues;
            } else {
            return null;
        }
    }

    /**
     * These fields are read with asText and no null check, so a JSON null would be stored as the
     * text "null".
     */
    private SearchSuggestionsEventData buildSearchSuggestionsEventData(JsonNode node) {
        return SearchSuggestionsEventData.builder()
                .id(node.get("id").asText())
                .discoveryId(node.get("discoveryId").asText())
                .name(node.get("name").asText())
                .startDate(node.get("startDate").asText())
                .externalUrl(node.get("externalUrl").asText())
                .venueName(node.get("venueName").asText())
                .venueTimezone(node.get("venueTimezone").asText())
                .externalUrl(node.get("externalUrl").asText())
                .build();
    }

    /**
     * Only imageUrl is null-checked. The counts use asInt, so a missing numeric value reads as 0.
     */
    private SearchSuggestionsAttractionData buildSearchSuggestionsAttractionData(JsonNode node) {
        return SearchSuggestionsAttractionData.builder()
                .id(node.get("id").asText())
                .name(node.get("name").asText())
                .imageUrl(node.get("imageUrl").isNull() ? null : node.get("imageUrl").asText())
                .categoryName(node.get("categoryName").asText())
                .upcomingEventCount(node.get("upcomingEventCount").asInt())
                .matchCount(node.get("matchCount").asInt())
                // "events" is not mapped and is left empty
                .events(new ArrayList<>())
                .build();
    }

    /**
     * A venue keeps only these four keys; any other keys in the venue JSON are ignored.
     */
    private SearchSuggestionsVenueData buildSearchSuggestionVenueData(JsonNode node) {
        return SearchSuggestionsVenueData.builder()
                .id(node.get("id").asText())
                .name(node.get("name").asText())
                .upcomingEventCount(node.get("upcomingEventCount").asInt())
                .cityState(node.get("cityState").asText())
                .build();
    }
}
