package com.dranotix.android.shared.util;

import android.content.res.Resources;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Venue;
import com.obrenor.services.parsers.DateParserHelper;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.android.shared.R;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.util.DiscoveryImageUtilsForVoltron;
import com.dranotix.voltron.datamodel.SearchResultsAddressData;
import com.dranotix.voltron.datamodel.SearchResultsAttractionData;
import com.dranotix.voltron.datamodel.SearchResultsData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.SearchResultsVenueData;
import com.dranotix.voltron.datamodel.UserAccountData;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Maps Voltron data models to the legacy com.obrenor.app.model objects the older screens, caches
 * and preferences still work with.
 */
public final class VoltronToLegacyUtils {

    private VoltronToLegacyUtils() {
    }

    /**
     * Builds the legacy Member of a signed-in Identity account. Email and password are stored
     * encrypted, the form MemberPreference.setMember persists them in; the OAuth token is left to
     * the caller. A market id that is not a number leaves the market at 0.
     *
     * @param userAccountData the Identity account
     * @param password the plain password the member signed in with, may be null
     */
    public static Member mapToMember(UserAccountData userAccountData, String password) {
        Member member = new Member();
        member.setTapId(userAccountData.id());
        member.setHmacId(userAccountData.hmacId());
        member.setFirstName(userAccountData.firstName());
        member.setLastName(userAccountData.lastName());
        member.setPostcode(userAccountData.postCode());
        // The account carries no country: the member takes the app's default, as the transfer's personal info does.
        member.setCountry(SharedToolkit.getApplicationContext().getResources().getInteger(R.integer.tm_default_selected_country));
        try {
            member.setMarketId(Integer.parseInt(userAccountData.marketId()));
        } catch (NumberFormatException e) {
            Timber.w("VoltronToLegacyUtils: market id %s is not a number", userAccountData.marketId());
        }
        try {
            member.setEmail(Utils.encrypt(userAccountData.email()));
            if (password != null) {
                member.setPassword(Utils.encrypt(password));
            }
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            // Without encryption nothing is stored in the clear; the member keeps no email/password.
            Timber.e(e, "VoltronToLegacyUtils: could not encrypt member credentials");
        }
        return member;
    }

    /**
     * Maps one page of light event search results to legacy events. Events missing an id are
     * dropped, as the legacy parser drops them. Returns an empty list for null data.
     */
    public static List<Event> mapToEvent(SearchResultsData searchResultsData) {
        List<Event> events = new ArrayList<>();
        if (searchResultsData == null || searchResultsData.events() == null) {
            return events;
        }
        for (SearchResultsEventData eventData : searchResultsData.events()) {
            if (eventData != null && !TmUtil.isEmpty(eventData.id())) {
                events.add(mapToEvent(eventData));
            }
        }
        return events;
    }

    private static Event mapToEvent(SearchResultsEventData eventData) {
        Event event = new Event();
        event.setTapId(eventData.id());
        event.setTitle(eventData.name());
        event.setShortTitle(eventData.name());
        event.setDiscoveryID(eventData.discoveryId());
        event.setDateFormat(eventData.dateFormat());
        try {
            if (!TmUtil.isEmpty(eventData.startDate())) {
                // Sets start and end; a date without a time becomes an all-day event.
                DateParserHelper.parseEventDate(eventData.startDate(), event);
            }
            if (!TmUtil.isEmpty(eventData.endDate())) {
                event.setEndDate(DateParserHelper.parseDate(eventData.endDate()));
            }
        } catch (ParseException e) {
            event.setEventDateText(eventData.startDate());
            Timber.d("VoltronToLegacyUtils: problem parsing date for event %s", eventData.id());
        }
        if (eventData.venue() != null) {
            event.setVenue(mapToVenue(eventData.venue()));
        }
        if (eventData.attractions() != null) {
            List<Artist> artists = new ArrayList<>();
            for (SearchResultsAttractionData attraction : eventData.attractions()) {
                if (attraction == null) {
                    continue;
                }
                Artist artist = new Artist();
                artist.setTapId(attraction.id());
                artist.setArtistName(attraction.name());
                artists.add(artist);
            }
            event.setArtists(artists);
            event.refreshArtistNames();
        }
        if (!TmUtil.isEmpty(eventData.images())) {
            // The chooser sorts the list it gets, so it works on a copy.
            event.setImageURL(DiscoveryImageUtilsForVoltron.getDiscoveryImageLogic(
                    new ArrayList<>(eventData.images()),
                    Resources.getSystem().getDisplayMetrics().widthPixels));
        }
        if (!TmUtil.isEmpty(eventData.externalUrl())) {
            event.setShellURL(eventData.externalUrl());
        }
        return event;
    }

    private static Venue mapToVenue(SearchResultsVenueData venueData) {
        Venue venue = new Venue();
        venue.setId(venueData.id());
        venue.setVenueName(venueData.name());
        venue.setLatitude(venueData.latitude());
        venue.setLongitude(venueData.longitude());
        venue.setTimeZone(venueData.timezone());
        SearchResultsAddressData address = venueData.address();
        if (address != null) {
            venue.setStreet(address.venueAddress());
            venue.setCity(address.city());
            venue.setRegion(address.state());
            venue.setPostCode(address.postalCode());
            if (!TmUtil.isEmpty(address.country())) {
                Country country = new Country();
                country.setAbbrev(address.country());
                venue.setCountry(country);
            }
        }
        return venue;
    }
}
