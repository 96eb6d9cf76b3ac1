/*
 * Shows a venue in the discovery web view by finding a venue id each time the fragment starts, and
 * opens the home page when no id is found.
 */
package com.dranotix.mobile.android.library.iccp.discovery;

import android.os.Bundle;
import android.text.TextUtils;

public class ICCPDiscoveryWebViewVenueFragment extends ICCPDiscoveryWebViewFragment {

    private String venueId;

    /**
     * Stores the id under the same VENUE_ID key that getVenueFromFragmentArguments reads back when
     * the fragment starts.
     */
    public static ICCPDiscoveryWebViewVenueFragment create(String venueId) {
        Bundle args = new Bundle();
        args.putString("VENUE_ID", venueId);
        ICCPDiscoveryWebViewVenueFragment fragment = new ICCPDiscoveryWebViewVenueFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The activity intent is checked before the fragment arguments, so an id in the launching
        // intent wins over one passed to create. Once venueId is set, later starts skip both
        // lookups.
        if (TextUtils.isEmpty(venueId)) {
            getVenueFromActivityIntent();
        }

        if (TextUtils.isEmpty(venueId)) {
            getVenueFromFragmentArguments();
        }

        if (!TextUtils.isEmpty(venueId)) {
            openVenue(venueId);
        }
        else {
            openHome();
        }
    }

    private void getVenueFromActivityIntent() {
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null && bundle.containsKey("VENUE_ID")) {
            venueId = bundle.getString("VENUE_ID");
        }
    }

    private void getVenueFromFragmentArguments() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("VENUE_ID")) {
            venueId = arguments.getString("VENUE_ID");
        }
    }

}
