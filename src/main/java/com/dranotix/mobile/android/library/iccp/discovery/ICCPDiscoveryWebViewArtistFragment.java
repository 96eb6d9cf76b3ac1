/*
 * Discovery web view fragment that opens an artist page when it starts, or the home page when no
 * artist id can be found. The id is looked up first in the host activity's intent and then in the
 * fragment arguments set by create, and it is cached in a field.
 */
package com.dranotix.mobile.android.library.iccp.discovery;

import android.os.Bundle;
import android.text.TextUtils;

public class ICCPDiscoveryWebViewArtistFragment extends ICCPDiscoveryWebViewFragment{
    private String artistId;

    public static ICCPDiscoveryWebViewArtistFragment create(String artistId) {
        Bundle bundle = new Bundle();
        bundle.putString("artist_id", artistId);
        ICCPDiscoveryWebViewArtistFragment fragment = new ICCPDiscoveryWebViewArtistFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once found, the cached id is reused on later starts, so returning to the fragment opens
        // the same artist again.
        if (TextUtils.isEmpty(artistId)) {
            artistId = getArtistFromActivityIntent();
        }
        if (TextUtils.isEmpty(artistId)) {
            artistId = getArtistFromFragmentArguments();
        }
        if (!TextUtils.isEmpty(artistId)) {
            openArtist(artistId);
        } else {
            // If artist identifier is not supplied, open the home screen
            openHome();
        }
    }

    private String getArtistFromActivityIntent() {
        final Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
        // artistIdentifier is checked before artist_id, so an intent that carries both opens the
        // artistIdentifier value.
        if (extras.containsKey("artistIdentifier")) {
                return extras.getString("artistIdentifier");
            } else if (extras.containsKey("artist_id")) {
                return extras.getString("artist_id");
            }
        }
        return null;
    }

    private String getArtistFromFragmentArguments() {
        final Bundle bundle = getArguments();
        // create stores the id under artist_id, the same key the activity-intent lookup falls back
        // to.
        if (bundle.containsKey("artist_id")) {
            return bundle.getString("artist_id");
        }
        return null;
    }
}
