/*
 * Loads a venue page into the inherited Discovery WebView, using the id passed to init or, if that
 * is empty, the "VENUE_ID" extra of the host activity's intent; after the first finished page
 * whose URL contains "venue", it updates the signed-in member in the WebView.
 */
package com.dranotix.mobile.android.library.fragment.discovery.drawer;

import android.os.Bundle;

import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.fragment.discovery.util.DiscoveryWebviewUtil;

/**
 * DiscoveryWebviewVenueDrawerFragment that hosts the Discovery WebView
 */
public class DiscoveryWebviewVenueDrawerFragment extends DiscoveryWebviewDrawerFragment {

    /**
     * Starts empty, so onStart falls back to the intent extras when init was never called.
     */
    private String venueId = "";

    /**
     * Empty initializer of Class.
     */
    public DiscoveryWebviewVenueDrawerFragment() {
        super();
    }

    public static DiscoveryWebviewVenueDrawerFragment init(String venueId) {
        DiscoveryWebviewVenueDrawerFragment webDrawerVenueFragment = new DiscoveryWebviewVenueDrawerFragment();

        webDrawerVenueFragment.setVenueId(venueId);

        return webDrawerVenueFragment;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    @Override public void onStart() {
        super.onStart();
        // An id set through init takes precedence; the intent is read only when none was given.
        if (TmUtil.isEmpty(venueId)) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null && bundle.containsKey("VENUE_ID")) {
                venueId = bundle.getString("VENUE_ID");
            }
        }
        loadVenue(venueId);
    }

    @Override public void onPageFinished(String url) {
        super.onPageFinished(url);

        // Clearing isInitialLoading below means later venue pages do not repeat the member update.
        if ( isInitialLoading && url.contains("venue") ) {
            DiscoveryWebviewUtil.updateSignedInMember(getDiscoveryWebView());
            isInitialLoading = false;
        }
    }

}
