/*
 * Converts legacy Event lists into SearchResultsEventData, building the nested venue, address,
 * attraction and image records with their Voltron builders. mapToSearchResultsEvent drives the
 * conversion and calls the private mappers for each event it keeps, while dates pass through
 * formatDate. shouldUseTapLightSearch picks which back-end's search runs in the first place.
 */
package com.dranotix.mobile.android.library.util;

import android.content.Context;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.datamodel.SearchResultsAddressData;
import com.dranotix.voltron.datamodel.SearchResultsAttractionData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.SearchResultsVenueData;
import com.dranotix.voltron.datamodel.common.DiscoveryImageData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the legacy (TAP) event search results into the Voltron records the event lists show, so
 * one list serves both back-ends.
 */
public final class LegacyToVoltronUtils {

    /** The GMT ISO 8601 form DateFormatter reads the Voltron dates in. */
    private static final String ISO_8601_GMT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private LegacyToVoltronUtils() {
    }

    /**
     * International builds search events through the TAP light search; North America builds
     * through Voltron's light event search.
     */
    public static boolean shouldUseTapLightSearch(Context context) {
        // The choice rests only on the build type; the context argument is not read.
        return SharedToolkit.isInternationalBuild();
    }

    /**
     * Maps each event that has an id and a name; the others can't be shown and are left out.
     */
    public static List<SearchResultsEventData> mapToSearchResultsEvent(List<Event> events) {
        List<SearchResultsEventData> result = new ArrayList<>();
        // A null input yields an empty mutable list rather than null, so callers can iterate or
        // add without a check.
        if (events == null) {
            return result;
        }
        for (Event event : events) {
            // Null entries are skipped too; an event with an id and a title but no venue still
            // maps, with a null venue record.
            if (event == null || TmUtil.isEmpty(event.getTapId()) || TmUtil.isEmpty(event.getTitle())) {
                continue;
            }
            result.add(SearchResultsEventData.builder()
                    .id(event.getTapId())
                    .name(event.getTitle())
                    .startDate(formatDate(event.getStartDate()))
                    .endDate(formatDate(event.getEndDate()))
                    .dateFormat(event.getDateFormat())
                    .venue(mapVenue(event.getVenue()))
                    .images(mapToDiscoveryImage(event.getImageURL()))
                    .attractions(mapAttractions(event.getArtists()))
                    .build());
        }
        return result;
    }

    /**
     * @return a mutable list holding the one image at url, or an empty list without a url
     */
    public static List<DiscoveryImageData> mapToDiscoveryImage(String url) {
        // The legacy event carries only an image URL, so ratio, width, height and fallback get
        // fixed values to satisfy the builder.
        List<DiscoveryImageData> images = new ArrayList<>();
        if (!TmUtil.isEmpty(url)) {
            images.add(DiscoveryImageData.builder()
                    .url(url)
                    .ratio("")
                    .width(0)
                    .height(0)
                    .fallback(false)
                    .build());
        }
        return images;
    }

    private static SearchResultsVenueData mapVenue(Venue venue) {
        if (venue == null) {
            return null;
        }
        // venueCityState joins whichever parts are present: city Leeds and region West Yorkshire
        // give "Leeds, West Yorkshire", the city alone gives "Leeds", the region alone gives the
        // region, and neither gives an empty string. The country is stored as its abbreviation,
        // and as null when the venue has no country.
        return SearchResultsVenueData.builder()
                .id(venue.getId())
                .name(venue.getVenueName())
                .latitude(venue.getLatitude())
                .longitude(venue.getLongitude())
                .timezone(venue.getTimeZone())
                .address(SearchResultsAddressData.builder()
                        .city(venue.getCity())
                        .region(venue.getRegion())
                        .postalCode(venue.getPostCode())
                        .country(venue.getCountry() == null ? null : venue.getCountry().getAbbrev())
                        .venueAddress(venue.getStreet())
                        .venueCityState(TmUtil.isEmpty(venue.getRegion()) ? TmUtil.isEmpty(venue.getCity()) ? "" : venue.getCity()
                                : TmUtil.isEmpty(venue.getCity()) ? venue.getRegion() : venue.getCity() + ", " + venue.getRegion())
                        .build())
                .build();
    }

    private static List<SearchResultsAttractionData> mapAttractions(List<Artist> artists) {
        // A null artist list gives an empty list, so each mapped event gets a non-null attractions
        // list.
        List<SearchResultsAttractionData> attractions = new ArrayList<>();
        if (artists != null) {
            for (Artist artist : artists) {
                attractions.add(SearchResultsAttractionData.builder()
                        .id(artist.getTapId())
                        .name(artist.getArtistName())
                        .build());
            }
        }
        return attractions;
    }

    private static String formatDate(Date date) {
        // A missing start or end date stays null in the record instead of becoming a formatted
        // string.
        if (date == null) {
            return null;
        }
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between threads. Locale.US keeps the digits ASCII whatever the device locale, and the
        // GMT zone makes the literal Z correct: 20:00 in New York under daylight time comes out as
        // 00:00 the next day.
        SimpleDateFormat format = new SimpleDateFormat(ISO_8601_GMT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
