/*
 * Opens an artist's detail screen from intent extras or a deep-link URI and hosts one of three
 * fragments for it. The artist comes from a serialized Artist extra, then an ARTIST_ID extra, then
 * the URI's last path segment. An international build uses the ICCP webview fragment, otherwise
 * the discovery webview fragment is used unless the preference disables it, and the native
 * ArtistDetailFragment is the final fallback. The chosen fragment replaces the container's
 * content.
 */
package com.dranotix.mobile.android.library.activity;

import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obrenor.app.model.Artist;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.deeplink.ButtonDeepLink;
import com.dranotix.mobile.android.library.deeplink.TmMDotDeepLink;
import com.dranotix.mobile.android.library.fragment.discovery.drawer.DiscoveryWebviewArtistDrawerFragment;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewArtistFragment;
import com.dranotix.mobile.android.library.ui.fragment.ArtistDetailFragment;

/**
 * Registers the path shapes this activity accepts for both deep-link kinds; only the m-dot ones
 * are told apart by the matcher below.
 */
@ButtonDeepLink({"/artist/{artist_id}", "/{artist_seo_string}/artist/{artist_id}"})
@TmMDotDeepLink({"/app/artist/{artist_id}", "/app/performer/{artist_id}"})
public class ArtistDetailActivity extends AbstractDetailActivity {
    private Fragment mFragment;
    private Artist artist;
    private boolean isArtist;

    private static final int MATCH_APP_ARTIST_ID = 1;
    private static final int MATCH_APP_PERFORMER_ID = 2;

    // Matches only the m-dot host. Any other data URI, including button deep links, gives NO_MATCH
    // and takes its id from the last path segment, or the fallback id when there is none.
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The * matches one path segment, so app/artist/123 matches but app/artist/123/extra does
        // not.
        uriMatcher.addURI("m.events.example", "app/artist/*", MATCH_APP_ARTIST_ID);
        uriMatcher.addURI("m.events.example", "app/performer/*", MATCH_APP_PERFORMER_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else so back navigation knows whether to close the task.
        super.isDeepLink(getIntent());
        // The artist is read from the intent on first creation and again on recreation, when
        // artist and isArtist start at their field defaults.
        if (savedInstanceState == null || artist == null) {
            setArtistFromIntent(getIntent());
        }

        if(SharedToolkit.isInternationalBuild()) {
            // The international build takes precedence over the discovery preference.
            mFragment = ICCPDiscoveryWebViewArtistFragment.create(artist.getTapId());
        }
        // Depending on whether discovery webview is disabled, render appropriate view respectively
        else if (!AppPreference.isDisableDiscoveryWebView(getBaseContext())) {
            mFragment = new DiscoveryWebviewArtistDrawerFragment();
            if (artist != null) {
                ((DiscoveryWebviewArtistDrawerFragment)mFragment).setArtistId(artist.getTapId());
            }
        }
        else {
            mFragment = ArtistDetailFragment.newInstance(isArtist, artist);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.fragment_container, mFragment);
        transaction.show(mFragment);
        transaction.commit();
    }

    // Extras win over URI data, and isArtist defaults to true. With no extras and no data, the
    // artist is an empty Artist with no tap id.
    private void setArtistFromIntent(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            isArtist = intent.getBooleanExtra("IS_ARTIST", true);

            artist = new Artist();
            if (intent.hasExtra("ARTIST")) {
                // This replaces the empty Artist built above, so the extra's own fields are used
                // as given.
                artist = (Artist) intent.getSerializableExtra("ARTIST");
            } else if (intent.hasExtra("ARTIST_ID")) {
                artist.setTapId(intent.getStringExtra("ARTIST_ID"));
            } else if (data != null) {
                int uriMatch = uriMatcher.match(data);

                // Check UriMatcher to keep deep links separate from button deep links
                if (uriMatch != UriMatcher.NO_MATCH) {
                    switch (uriMatch) {
                        case MATCH_APP_ARTIST_ID:
                            // For example, ?isArtist=false gives false, while a missing parameter
                            // keeps true.
                            isArtist = data.getBooleanQueryParameter("isArtist", true);
                            artist.setTapId(sanitizeSegment(data.getLastPathSegment(), PATTERN_TAPID));
                            break;

                        case MATCH_APP_PERFORMER_ID:
                            // Performer paths always mark the artist as a non-artist, whatever the
                            // query says.
                            isArtist = false;
                            artist.setTapId(sanitizeSegment(data.getLastPathSegment(), PATTERN_TAPID));
                            break;
                    }
                } else {
                    artist.setTapId(sanitizeSegment(data.getLastPathSegment(), PATTERN_TAPID));
                    // The fallback applies only to unmatched URIs; a matched m-dot URI whose
                    // segment yields null keeps a null tap id.
                    if (artist.getTapId() == null) {
                        // Fall back to a default tapId
                        artist.setTapId("735087");
                    }
                }
                // Only URI-derived artists get their id copied from the tap id; artists from
                // extras keep whatever id they carried.
                artist.setId(artist.getTapId());
            }
        }
    }

    // The intent carries no extras or data, so the activity starts with an empty Artist and
    // isArtist true.
    public static Intent prepareActivityIntent(FragmentActivity fragmentActivity) {
        Intent intent = new Intent(fragmentActivity, ArtistDetailActivity.class);
        return intent;
    }

}
