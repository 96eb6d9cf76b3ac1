package com.dranotix.mobile.android.library.iccp.details;

import com.obrenor.app.model.Event;
import com.dranotix.mobile.android.library.iccp.tracking.Page;

/**
 * Screens the event details page can leave for.
 */
public interface ICCPEventDetailsNavigator {

    void openCheckout(String checkoutUrl, Page lastVisitedEDP, Event event);

    /**
     * The sign-in result comes back to the activity's onActivityResult.
     */
    void openSignIn();

    void openBrowser(String url);

    void openVenueDetails(String venueId);

    void openArtistDetails(String artistId);

    void closeEventDetails();
}
