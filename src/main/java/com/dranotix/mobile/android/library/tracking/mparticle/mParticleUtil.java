/*
 * Copies the first attraction, the first venue and the classification data of a discovery event
 * details record onto an app Event, so that analytics calls can read them from the event. It also
 * decides which user parameter keys may be tracked. copyDiscoveryMParticleDataToEvent runs the
 * three copy steps. Each step checks its own source data and leaves the event's fields as they
 * were when that source is empty.
 */
package com.dranotix.mobile.android.library.tracking.mparticle;

import androidx.annotation.NonNull;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Event;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.datamodel.classification.DiscoveryClassificationData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

public class mParticleUtil {

    /**
     * Added venue/artist /category details to event object which is used in mParticle events
     *
     * @param event
     * @param item
     */
    public static void copyDiscoveryMParticleDataToEvent(Event event, DiscoveryEventDetailsData item) {
        // The three steps write separate parts of the event (artist, venue, categories), so none
        // of them depends on another having run first.
        addArtistMparticleDimensions(event, item);
        addVenueDetails(event, item);
        addCategoryDetails(event, item);
    }

    /**
     * Overwrites the name and id of the event's first artist with those of the first attraction.
     * It expects event.getArtists() to already hold at least one entry, because none is created
     * here. An empty attraction list, or a null first attraction, leaves the artist unchanged.
     */
    public static void addArtistMparticleDimensions(Event event, DiscoveryEventDetailsData item) {
        if (!TmUtil.isEmpty(item.attractionDataList()) && item.attractionDataList().get(0) != null) {
            event.getArtists().get(0)
                    .setArtistName(item.attractionDataList().get(0).name());
            event.getArtists().get(0)
                    .setId(item.attractionDataList().get(0).id());

        }
    }

    /**
     * set data in event's venue field
     */
    public static void addVenueDetails(Event event, DiscoveryEventDetailsData item) {
        if (!TmUtil.isEmpty(item.venueDataList()) && item.venueDataList().get(0) != null) {
            event.getVenue().setVenueName(item.venueDataList().get(0).name());
            // The venue id is taken from the venue data's legacyId, not from its id.
            event.getVenue().setId(item.venueDataList().get(0).legacyId());
            // A new Country replaces whatever country object the venue held before.
            Country country = new Country();
            country.setCountryName(item.venueDataList().get(0).countryName());
            country.setAbbrev(item.venueDataList().get(0).countryCode());
            event.getVenue().setCountry(country);
        }
    }

    /**
     * set data in event object.
     *
     * @param event
     * @param item
     */
    public static void addCategoryDetails(Event event, DiscoveryEventDetailsData item) {
        // Example: classifications [primary with genre G1 "Rock" and subGenre S1 "Pop", then genre
        // G2 "Jazz" with no subGenre] give the ids "G1|S1|G2" and the names "Rock|Pop|Jazz". The
        // major category comes from the primary entry. If several entries are primary, the last
        // one wins.
        if (!TmUtil.isEmpty(item.classification())) {
            // Both builders start empty. If no classification carries a genre or subGenre, the
            // minor category id and name are still set, to empty strings.
            StringBuilder genreList = new StringBuilder("");
            StringBuilder genreIdList = new StringBuilder("");
            // Loop through and add to list
            for (DiscoveryClassificationData classification : item.classification()) {
                if (classification.primary()) {
                    // Add major classification to standard event as "majorCategory"
                    event.setMajorCategoryIdForAnalytics(classification.segment().id());
                    event.setMajorCategoryNameForAnalytics(classification.segment().name());
                }
                if (classification.genre() != null) {
                    // Only the id list is tested for the separator, and both lists get "|" at the
                    // same time, so their entries stay aligned position by position.
                    if (!TmUtil.isEmpty(genreIdList.toString())) {
                        genreIdList.append("|");
                        genreList.append("|");
                    }
                    genreIdList.append(classification.genre().id());
                    genreList.append(classification.genre().name());
                }
                if (classification.subGenre() != null) {
                    if (!TmUtil.isEmpty(genreIdList.toString())) {
                        genreIdList.append("|");
                        genreList.append("|");
                    }
                    genreIdList.append(classification.subGenre().id());
                    genreList.append(classification.subGenre().name());
                }
            }
            // Add minor category to standard event as list of "minorCategory"s
            event.setMinorCategoryIdForAnalytics(genreIdList.toString());
            event.setMinorCategoryNameForAnalytics(genreList.toString());
        }
    }

    /**
     * String.matches must match the whole key. "sf12345678" (sf plus eight digits) is rejected,
     * while "sf123456789" is accepted. "123456789012-box-3" is rejected, and so is any other key
     * of twelve digits, "-box-" and one digit.
     */
    public static boolean shouldTrackUserParamWithKey(@NonNull String key) {
        // Don't try and log opaque user data keys
        if (key.matches("sf\\d{8}")) {
            return false;
        }
        if (key.matches("\\d{12}-box-\\d")) {
            return false;
        }
        return true;
    }
}
