/*
 * Shows an artist page in the drawer-hosted discovery web view. The artist id comes from the init
 * factory or, failing that, from the hosting activity's intent extras when the fragment starts,
 * and the signed-in member is pushed to the page once an artist URL first finishes loading.
 */
package com.dranotix.mobile.android.library.fragment.discovery.drawer;

import android.os.Bundle;

import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.fragment.discovery.util.DiscoveryWebviewUtil;

/**
 * DiscoveryWebviewArtistDrawerFragment that hosts the Discovery WebView
 */
public class DiscoveryWebviewArtistDrawerFragment extends DiscoveryWebviewDrawerFragment {

    private String artistId = "";

    /**
     * Empty initializer of Class.
     */
    public DiscoveryWebviewArtistDrawerFragment() {
        super();
    }

    /**
     * The id is kept only in the field, not in fragment arguments, so an instance rebuilt through
     * the empty constructor starts with an empty id and relies on the intent lookup in onStart.
     */
    public static DiscoveryWebviewArtistDrawerFragment init(String artistId) {
        DiscoveryWebviewArtistDrawerFragment webDrawerArtistFragment = new DiscoveryWebviewArtistDrawerFragment();

        webDrawerArtistFragment.setArtistId(artistId);

        return webDrawerArtistFragment;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    @Override public void onStart() {
        super.onStart();

        if (TmUtil.isEmpty(this.artistId)) {
            Bundle bundle = getActivity().getIntent().getExtras();
            // The artistIdentifier extra wins when both keys are present; if neither is present,
            // loadArtist still runs with the empty id.
            if (bundle != null && bundle.containsKey("artistIdentifier")) {
                this.artistId = bundle.getString("artistIdentifier");
            } else if (bundle != null && bundle.containsKey("artist_id")) {
                this.artistId = bundle.getString("artist_id");
            }
        }
        loadArtist(this.artistId);
    }

    @Override public void onPageFinished(String url) {
        super.onPageFinished(url);

        // isInitialLoading is inherited and cleared here, so later artist page loads do not resend
        // the member details.
        if ( isInitialLoading && url.contains("artist") ) {
            DiscoveryWebviewUtil.updateSignedInMember(getDiscoveryWebView());
            isInitialLoading = false;
        }
    }

}
