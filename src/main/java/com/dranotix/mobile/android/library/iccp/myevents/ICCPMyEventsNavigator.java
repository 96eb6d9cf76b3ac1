package com.dranotix.mobile.android.library.iccp.myevents;

import com.dranotix.android.shared.util.SmartUrl;

/**
 * Screens the My Events page can open from links in its web content.
 */
public interface ICCPMyEventsNavigator {

    /**
     * Shows the page in the app's own web content screen under the given title.
     */
    void openModal(CharSequence title, SmartUrl url);

    void openBrowser(SmartUrl url);

    void openMaps(SmartUrl url);

    void openVenueDetails(String venueId);

    void openArtistDetails(String artistId);

    void openSignIn();

    void goBack();
}
