/*
 * Builds SearchResultsData from a light event search page. mapResponse walks the events in order
 * and builds each one from its own fields. It uses mapVenue, mapAttractions and mapCategories for
 * the nested parts and hands images to the DiscoveryImageMapper taken from mapperProvider. Even an
 * empty body yields a result with an empty event list and a match count of zero. Null nested
 * objects and lists inside an event stay null.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.SearchResultsAddressData;
import com.dranotix.voltron.datamodel.SearchResultsAttractionData;
import com.dranotix.voltron.datamodel.SearchResultsCategoryData;
import com.dranotix.voltron.datamodel.SearchResultsData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.SearchResultsSubCategoryData;
import com.dranotix.voltron.datamodel.SearchResultsVenueData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.SearchResultsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Maps a light event search page. A response without events gives an empty list; missing venue,
 * address and lists stay null.
 */
public class SearchResultsMapper extends DataMapper<Response<SearchResultsResponse>, SearchResultsData> {

    @Override
    public SearchResultsData mapResponse(Response<SearchResultsResponse> response) {
        SearchResultsResponse body = response.body();
        // Creating the list up front keeps events non-null even when the body or its events are
        // missing.
        List<SearchResultsEventData> events = new ArrayList<>();
        if (body != null && body.events != null) {
            // The image mapper is fetched once per page, and only when there are events to map.
            DiscoveryImageMapper imageMapper = mapperProvider.getDataMapper(DiscoveryImageMapper.class);
            for (SearchResultsResponse.Event event : body.events) {
                events.add(SearchResultsEventData.builder()
                        .id(event.id)
                        .name(event.name)
                        .startDate(event.startDate)
                        .endDate(event.endDate)
                        .dateFormat(event.dateFormat)
                        .venue(mapVenue(event.venue))
                        .externalUrl(event.externalUrl)
                        .discoveryId(event.discoveryId)
                        .images(imageMapper.mapSerializeResponse(event.images))
                        .attractions(mapAttractions(event.attractions))
                        .categories(mapCategories(event.categories))
                        .build());
            }
        }
        // matchCount is a primitive int, so it is already 0 when the field is absent; the check
        // only guards a missing body. For example, an empty body gives events [] and matchCount 0.
        return SearchResultsData.builder()
                .events(events)
                .matchCount(body == null ? 0 : body.matchCount)
                .build();
    }

    private SearchResultsVenueData mapVenue(SearchResultsResponse.Venue venue) {
        if (venue == null) {
            return null;
        }
        // The address is built only when present and its seven fields are copied unchanged, so a
        // venue without an address keeps a null address and not an empty one.
        SearchResultsAddressData address = venue.address == null ? null : SearchResultsAddressData.builder()
                .city(venue.address.city)
                .state(venue.address.state)
                .postalCode(venue.address.postalCode)
                .region(venue.address.region)
                .country(venue.address.country)
                .venueAddress(venue.address.venueAddress)
                .venueCityState(venue.address.venueCityState)
                .build();
        return SearchResultsVenueData.builder()
                .id(venue.id)
                .name(venue.name)
                .url(venue.url)
                .latitude(venue.latitude)
                .longitude(venue.longitude)
                .timezone(venue.timezone)
                .address(address)
                .build();
    }

    /**
     * Null stays null, which keeps an absent list apart from an empty one. Otherwise each Named
     * entry becomes an attraction with its id and name, in order.
     */
    private List<SearchResultsAttractionData> mapAttractions(List<SearchResultsResponse.Named> attractions) {
        if (attractions == null) {
            return null;
        }
        List<SearchResultsAttractionData> result = new ArrayList<>();
        for (SearchResultsResponse.Named attraction : attractions) {
            result.add(SearchResultsAttractionData.builder().id(attraction.id).name(attraction.name).build());
        }
        return result;
    }

    private List<SearchResultsCategoryData> mapCategories(List<SearchResultsResponse.Category> categories) {
        if (categories == null) {
            return null;
        }
        List<SearchResultsCategoryData> result = new ArrayList<>();
        for (SearchResultsResponse.Category category : categories) {
            // subCategories stays null unless the response has a list, so a missing list maps to
            // null and an empty one to an empty list.
            List<SearchResultsSubCategoryData> subCategories = null;
            if (category.subCategories != null) {
                subCategories = new ArrayList<>();
                for (SearchResultsResponse.Named sub : category.subCategories) {
                    subCategories.add(SearchResultsSubCategoryData.builder().id(sub.id).name(sub.name).build());
                }
            }
            result.add(SearchResultsCategoryData.builder()
                    .id(category.id)
                    .name(category.name)
                    .subCategories(subCategories)
                    .build());
        }
        return result;
    }
}
