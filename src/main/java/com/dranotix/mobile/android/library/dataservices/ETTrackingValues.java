package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.TrackerParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The values every marketing-cloud tracking action sends besides its own: the current market,
 * the event's date and the artist a page is about.
 */
final class ETTrackingValues {

    private ETTrackingValues() {
    }

    static int marketId() {
        return UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext());
    }

    /** The date as yyyy-MM-dd, or an empty string without one. */
    static String date(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    static String date(long millis) {
        return millis <= 0 ? "" : date(new Date(millis));
    }

    /** The artist of the params, else the event's headliner, else null. */
    static Artist artist(TrackerParams params) {
        if (params.getArtistParam() != null) {
            return params.getArtistParam();
        }
        Event event = params.getEventParam();
        return event == null ? null : event.getHeadlinerArtist();
    }

    static String artistId(Artist artist) {
        return artist == null ? "" : artist.getTapId();
    }

    static String artistName(Artist artist) {
        return artist == null ? "" : artist.getArtistName();
    }
}
