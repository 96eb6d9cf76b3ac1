package com.dranotix.mobile.android.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.fragment.ArtistUpcomingEventsFragment;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewArtistFragment;
import com.obrenor.app.model.Artist;

/**
 * Hosts an artist's upcoming events; the target of the artist web links (/artist/{artist_id}).
 * ArtistUpcomingEventsFragment reads the artist from this activity's extras: "ARTIST", or the id
 * under "artistIdentifier" (Branch links) or "artist_id" (deep links). International builds show
 * the artist page of the ICCP web view instead.
 */
public class ArtistUpcomingEventsActivity extends AbstractDetailActivity {

    /**
     * Set when the screen was opened from a Branch link, so onboarding, once done, closes instead
     * of staying on top of it.
     */
    public static boolean isBranchDeeplinkingArtist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.isDeepLink(getIntent());
        if (getIntent() != null && getIntent().hasExtra("artistIdentifier")) {
            isBranchDeeplinkingArtist = true;
        }
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        if (SharedToolkit.isInternationalBuild()) {
            fragment = ICCPDiscoveryWebViewArtistFragment.create(getArtistId(getIntent()));
        } else {
            fragment = new ArtistUpcomingEventsFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * The id in the order the fragment reads it: serialized artist, Branch id, deep-link id.
     */
    private static String getArtistId(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        Artist artist = (Artist) extras.getSerializable("ARTIST");
        if (artist != null && artist.getTapId() != null) {
            return artist.getTapId();
        }
        if (extras.containsKey("artistIdentifier")) {
            return extras.getString("artistIdentifier");
        }
        return extras.getString("artist_id");
    }

    // No extras are set here; callers add the artist.
    public static Intent prepareActivityIntent(Context context) {
        return new Intent(context, ArtistUpcomingEventsActivity.class);
    }
}
