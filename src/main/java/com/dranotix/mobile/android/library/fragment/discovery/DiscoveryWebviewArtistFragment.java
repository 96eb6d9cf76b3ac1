/*
 * Loads an artist page into the inherited discovery web view on each start. It uses the id given
 * to `init`, or else an id read from the activity's intent extras.
 */
package com.dranotix.mobile.android.library.fragment.discovery;

import android.os.Bundle;

import com.dranotix.common.TmUtil;

public class DiscoveryWebviewArtistFragment extends DiscoveryWebViewFragment {
    private String artistId = "";

    public static DiscoveryWebviewArtistFragment init(String artistId) {
        DiscoveryWebviewArtistFragment discoveryWebviewArtistFragment = new DiscoveryWebviewArtistFragment();
        discoveryWebviewArtistFragment.setArtistId(artistId);
        return discoveryWebviewArtistFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    @Override
    public void onStart() {
        super.onStart();

        // An id set through `init` wins. Otherwise "artistIdentifier" is preferred over
        // "artist_id", and with neither key the empty default id is passed to `loadArtist`.
        if (TmUtil.isEmpty(artistId)) {
            Bundle extras = getActivity().getIntent().getExtras();

            if (extras != null && extras.containsKey("artistIdentifier")) {
                artistId = extras.getString("artistIdentifier");
            } else if (extras != null && extras.containsKey("artist_id")) {
                artistId = extras.getString("artist_id");
            }
        }
        loadArtist(artistId);
    }

}
