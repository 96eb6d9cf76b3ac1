/*
 * Keeps process-wide static state for the artist or venue that the discovery web view is showing,
 * builds it from page attribute maps, and opens a share dialog for it. updateSharedArtistVenue
 * classifies a page and stores an artist or a venue. Each setter clears the other slot, so at most
 * one is non-null at a time. shareCurrentPage shares whichever is set and does nothing when
 * neither is.
 */
package com.dranotix.mobile.android.library.fragment.discovery.util;

import android.app.Activity;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.ui.activity.ShareDialog;

import java.util.Map;

/**
 * Helper class for Webview Fragments to help setting up share objects and call share client
 */
public class DiscoveryWebviewShareUtil {

    private static Artist currentArtist;
    private static Venue currentVenue;
    
    /**
     * Keys into the page attribute map, written as data-layer paths.
     */
    private static final String ARTIST_ID = "digitalData.page.attributes.artistID";
    private static final String ARTIST_NAME = "digitalData.page.attributes.artistName";
    private static final String VENUE_ID = "digitalData.page.attributes.venueID";
    private static final String VENUE_NAME = "digitalData.page.attributes.venueName";
    private static final String VENUE_COUNTRY = "digitalData.page.attributes.country";

    public static void shareCurrentPage(Activity activity) {
        // The artist is checked first, although the setters keep both slots from being set
        // together.
        if (currentArtist != null) {
            shareArtist(activity);
        } else if (currentVenue != null) {
            shareVenue(activity);
        }
    }

    public static void shareArtist(Activity activity) {
        // Uses the stored artist as it is; when called directly with none set, it passes null to
        // ShareDialog.
        ShareDialog shareDialog = new ShareDialog(activity, currentArtist, getSharedParams());
        shareDialog.create();
        shareDialog.show();
    }

    public static void shareVenue(Activity activity) {
        ShareDialog shareDialog = new ShareDialog(activity, currentVenue, getSharedParams());
        shareDialog.create();
        shareDialog.show();
    }

    protected static SharedParams getSharedParams() {
        return getSharedParamsBuilder().build();
    }

    private static SharedParams.MapBuilder getSharedParamsBuilder() {
        // Params are built from the stored market info on each call, so nothing is cached between
        // shares.
        return new SharedParams.MapBuilder().initWithStoredMarketInfo();
    }

    
    public static void setCurrentArtist(Artist currentArtist) {
        DiscoveryWebviewShareUtil.currentArtist = currentArtist;
        currentVenue = null;
    }

    public static void setCurrentVenue(Venue currentVenue) {
        DiscoveryWebviewShareUtil.currentVenue = currentVenue;
        currentArtist = null;
    }

    public static void updateSharedArtistVenue(Map<String, String> attributesMap) {
        // A page with both names is classified as an artist; with neither, both slots are cleared.
        // For example, artistName X with venueName Y stores an artist named X and no venue.
        if (isPageArtist(attributesMap)) {
            setCurrentArtist(getArtistFromPage(attributesMap));
        } else if (isPageVenue(attributesMap)) {
            setCurrentVenue(getVenueFromPage(attributesMap));
        } else {
            clearShareArtistVenue();
        }
    }

    public static void clearShareArtistVenue() {
        // Either setter alone nulls the other slot, so this pair leaves both null.
        setCurrentVenue(null);
        setCurrentArtist(null);
    }

    public static boolean isPageArtist (Map<String, String> attributesMap) {
        return !TmUtil.isEmpty(attributesMap.get(ARTIST_NAME));
    }

    public static boolean isPageVenue (Map<String, String> attributesMap) {
        return !TmUtil.isEmpty(attributesMap.get(VENUE_NAME));
    }
    

    public static Artist getArtistFromPage(Map<String, String> attributesMap) {
        // Missing keys give a null name or id, since Map.get returns null for absent keys.
        Artist artist = new Artist();
        artist.setArtistName(attributesMap.get(ARTIST_NAME));
        artist.setTapId(attributesMap.get(ARTIST_ID));
        return artist;
    }

    public static Venue getVenueFromPage(Map<String, String> attributesMap) {
        Venue venue = new Venue();
        venue.setVenueName(attributesMap.get(VENUE_NAME));
        venue.setId(attributesMap.get(VENUE_ID));

        Country country = new Country();
        // A Country object is attached even when the country attribute is absent, in which case
        // its abbreviation is null.
        country.setAbbrev(attributesMap.get(VENUE_COUNTRY));
        venue.setCountry(country);
        return venue;
    }
}
