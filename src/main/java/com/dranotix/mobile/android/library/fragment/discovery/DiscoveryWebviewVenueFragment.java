/*
 * Loads a venue page into the inherited discovery web view on each start. It uses the id given to
 * `init`, or else the "VENUE_ID" string in the activity's intent extras.
 */
package com.dranotix.mobile.android.library.fragment.discovery;

import android.os.Bundle;

import com.dranotix.common.TmUtil;

public class DiscoveryWebviewVenueFragment extends DiscoveryWebViewFragment {

    private String venueId = "";

    public static DiscoveryWebviewVenueFragment init(String venueId) {
        DiscoveryWebviewVenueFragment discoveryWebviewArtistFragment = new DiscoveryWebviewVenueFragment();
        discoveryWebviewArtistFragment.setVenueId(venueId);
        return discoveryWebviewArtistFragment;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without extras or a "VENUE_ID" key, the empty default id is passed to `loadVenue`.
        if (TmUtil.isEmpty(venueId)) {
            Bundle extras = getActivity().getIntent().getExtras();

            if (extras != null && extras.containsKey("VENUE_ID")) {
                venueId = extras.getString("VENUE_ID");
            }
        }
        loadVenue(venueId);
    }

}
