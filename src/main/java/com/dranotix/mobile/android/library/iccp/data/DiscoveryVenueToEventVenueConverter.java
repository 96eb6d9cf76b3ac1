/*
 * strict checks the two required fields and then delegates to tolerant, so both build the same
 * Venue. strictThanTolerant tries strict first, logs its message at debug level, and returns the
 * tolerant result instead of throwing.
 */
package com.dranotix.mobile.android.library.iccp.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obrenor.app.model.Country;
import com.obrenor.app.model.Venue;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;

import timber.log.Timber;

/**
 * Maps a Discovery venue onto the classic Venue. The strict mapping needs the venue's TAP (legacy)
 * id and its name; when either is missing, strictThanTolerant falls back to a tolerant mapping
 * that copies whatever is there.
 */
public class DiscoveryVenueToEventVenueConverter {

    public Venue strict(@NonNull DiscoveryVenueDetailsData data) {
        if (TextUtils.isEmpty(data.legacyId()) || TextUtils.isEmpty(data.name())) {
            throw new IllegalArgumentException("Discovery venue " + data.id() + " has no legacy id or name");
        }
        return tolerant(data);
    }

    public Venue tolerant(@NonNull DiscoveryVenueDetailsData data) {
        Venue venue = new Venue();
        // With an empty legacy id, the Discovery id becomes the venue id while tapId still gets
        // the empty legacy value.
        venue.setId(TextUtils.isEmpty(data.legacyId()) ? data.id() : data.legacyId());
        venue.setTapId(data.legacyId());
        venue.setDiscoveryID(data.id());
        venue.setVenueName(data.name());
        venue.setTimeZone(data.timezone());
        venue.setCity(data.cityName());
        venue.setRegion(data.stateCode());
        venue.setPostCode(data.postalCode());
        // Coordinates arrive as strings. "40.7" becomes 40.7, while blank or unparsable text
        // leaves null instead of throwing.
        venue.setLatitude(parseDouble(data.latitude()));
        venue.setLongitude(parseDouble(data.longitude()));
        // Without an address, the street stays unset.
        if (data.address() != null) {
            venue.setStreet(data.address().line1());
        }
        // A Country is created only for a non-empty code, and only its abbreviation is filled.
        if (!TextUtils.isEmpty(data.countryCode())) {
            Country country = new Country();
            country.setAbbrev(data.countryCode());
            venue.setCountry(country);
        }
        return venue;
    }

    public Venue strictThanTolerant(@NonNull DiscoveryVenueDetailsData data) {
        try {
            return strict(data);
        } catch (IllegalArgumentException e) {
            Timber.d(e.getMessage());
            return tolerant(data);
        }
    }

    /**
     * Returns a boxed Double so that null can mark a missing coordinate.
     */
    private static Double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
