package com.dranotix.mobile.android.library.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.fragment.discovery.drawer.DiscoveryWebviewVenueDrawerFragment;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewVenueFragment;
import com.dranotix.mobile.android.library.ui.fragment.VenueDetailFragment;

/**
 * Hosts a venue's page; the target of the venue web links (/venue/{venue_id}). The id comes from
 * "VENUE_ID", "venueIdentifier" (Branch links) or "venue_id" (deep links), else from the last
 * segment of the link. Like ArtistDetailActivity: the ICCP web view on international builds, the
 * discovery web view unless disabled, else the native VenueDetailFragment.
 */
public class VenueDetailActivity extends AbstractDetailActivity {

    /**
     * Set when the screen was opened from a Branch link, so onboarding, once done, closes instead
     * of staying on top of it.
     */
    public static boolean isBranchDeepLinkingVenue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.isDeepLink(getIntent());
        if (getIntent() != null && getIntent().hasExtra("venueIdentifier")) {
            isBranchDeepLinkingVenue = true;
        }
        if (savedInstanceState != null) {
            return;
        }
        String venueId = getVenueId(getIntent());
        Fragment fragment;
        if (SharedToolkit.isInternationalBuild()) {
            fragment = ICCPDiscoveryWebViewVenueFragment.create(venueId);
        } else if (!AppPreference.isDisableDiscoveryWebView(getBaseContext())) {
            fragment = DiscoveryWebviewVenueDrawerFragment.init(venueId);
        } else {
            fragment = VenueDetailFragment.newInstance(venueId);
            // VenueDetailFragment falls back to the current market when none is given.
            fragment.getArguments().putString("BUNDLE_KEY_MARKET_ID",
                    getIntent().getStringExtra("BUNDLE_KEY_MARKET_ID"));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    private static String getVenueId(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.hasExtra("VENUE_ID")) {
            return intent.getStringExtra("VENUE_ID");
        }
        if (intent.hasExtra("venueIdentifier")) {
            return intent.getStringExtra("venueIdentifier");
        }
        if (intent.hasExtra("venue_id")) {
            return intent.getStringExtra("venue_id");
        }
        Uri data = intent.getData();
        return data == null ? null : sanitizeSegment(data.getLastPathSegment(), PATTERN_TAPID);
    }

    // No extras are set here; callers add "VENUE_ID".
    public static Intent prepareActivityIntent(Context context) {
        return new Intent(context, VenueDetailActivity.class);
    }
}
