/*
 * Maps a search-suggestions body into three lists: events, attractions and venues. Each group is
 * read from an array, and a null or empty array gives an empty list rather than null. Names are
 * stripped of Unicode "other" category characters (\p{C}) before they are stored. Attractions
 * reuse the event-array mapping for their own nested events, so both kinds of events are cleaned
 * the same way.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.SearchSuggestionsAttractionData;
import com.dranotix.voltron.datamodel.SearchSuggestionsData;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;
import com.dranotix.voltron.datamodel.SearchSuggestionsVenueData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.SearchSuggestionsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SearchSuggestionsMapper extends DataMapper<Response<SearchSuggestionsResponse>, SearchSuggestionsData> {
    @Override
    public SearchSuggestionsData mapResponse(Response<SearchSuggestionsResponse> response) {
        // A response with a null body maps to null through the check in mapSerializeResponse.
        return mapSerializeResponse(response.body());
    }

    public SearchSuggestionsData mapSerializeResponse(SearchSuggestionsResponse response) {
        if (response == null) return null;
        return SearchSuggestionsData.builder()
                .events(getEventsFromResponse(response))
                .attractions(getAttractionsFromResponse(response))
                .venues(getVenuesFromResponse(response))
                .build();
    }

    /**
     * Thin overload that lets the top-level events and each attraction's nested events share one
     * array mapping.
     */
    private List<SearchSuggestionsEventData> getEventsFromResponse(SearchSuggestionsResponse response) {
        return getEventsFromResponse(response.events);
    }

    private List<SearchSuggestionsEventData> getEventsFromResponse(SearchSuggestionsResponse.Event[] events) {
        List<SearchSuggestionsEventData> eventDataList = new ArrayList<>();
        // A null array returns an empty list, so attractions without events still get a non-null
        // events list.
        if (events != null) {
            // This is a safety mechanism to ensure all non-printable characters are removed from the copy.
            final String NON_PRINTABLE_CHARACTER_REGEX = "\\p{C}";
            for (SearchSuggestionsResponse.Event event : events) {
                eventDataList.add(SearchSuggestionsEventData.builder()
                        .id(event.id)
                        .discoveryId(event.discoveryId)
                        .name(event.name.replaceAll(NON_PRINTABLE_CHARACTER_REGEX, ""))
                        .startDate(event.startDate)
                        .venueName(event.venueName)
                        .venueTimezone(event.venueTimezone)
                        .externalUrl(event.externalUrl)
                        .build());
            }
        }
        return eventDataList;
    }

    private List<SearchSuggestionsAttractionData> getAttractionsFromResponse(SearchSuggestionsResponse response) {
        List<SearchSuggestionsAttractionData> attractionDataList = new ArrayList<>();
        // Only a null or zero-length array can trigger this, since array length is never negative.
        if (response.attractions == null || response.attractions.length <= 0) return attractionDataList;
        // This is a safety mechanism to ensure all non-printable characters are removed from the copy.
        final String NON_PRINTABLE_CHARACTER_REGEX = "\\p{C}";
        for (int i = 0, length = response.attractions.length; i < length; i++) {
            SearchSuggestionsResponse.Attraction attraction = response.attractions[i];
            attractionDataList.add(SearchSuggestionsAttractionData.builder()
                    .id(attraction.id)
                    .name(attraction.name.replaceAll(NON_PRINTABLE_CHARACTER_REGEX, ""))
                    .imageUrl(attraction.imageUrl)
                    .categoryName(attraction.categoryName)
                    .upcomingEventCount(attraction.upcomingEventCount)
                    .matchCount(attraction.matchCount)
                    .events(getEventsFromResponse(attraction.events))
                    .build());
        }
        return attractionDataList;
    }

    private List<SearchSuggestionsVenueData> getVenuesFromResponse(SearchSuggestionsResponse response) {
        List<SearchSuggestionsVenueData> venueDataList = new ArrayList<>();
        // Same empty-list rule as attractions. Venue names must be non-null for the replaceAll
        // below.
        if (response.venues == null || response.venues.length <= 0) return venueDataList;
        // This is a safety mechanism to ensure all non-printable characters are removed from the copy.
        final String NON_PRINTABLE_CHARACTER_REGEX = "\\p{C}";
        for (int i = 0, length = response.venues.length; i < length; i++) {
            SearchSuggestionsResponse.Venue venue = response.venues[i];
            venueDataList.add(SearchSuggestionsVenueData.builder()
                    .id(venue.id)
                    .name(venue.name.replaceAll(NON_PRINTABLE_CHARACTER_REGEX, ""))
                    .upcomingEventCount(venue.upcomingEventCount)
                    .cityState(venue.cityState)
                    .build());
        }
        return venueDataList;
    }
}
