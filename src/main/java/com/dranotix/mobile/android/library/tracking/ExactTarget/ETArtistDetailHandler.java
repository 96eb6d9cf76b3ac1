package com.dranotix.mobile.android.library.tracking.ExactTarget;

import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.dataservices.DataServices;

/**
 * Sends the record of an artist page view.
 */
public class ETArtistDetailHandler extends ETTrackingHandler {

    /**
     * @param databaseKey the data extension the record goes to
     * @param accessToken a valid marketing-cloud access token
     */
    public void start(String databaseKey, String accessToken, TrackerParams params) {
        send(DataServices.trackETArtist(accessToken, databaseKey, params, this));
    }
}
