/*
 * Discovery web view screen that opens straight to one artist taken from the launch intent. The
 * static factories build that intent from either an Artist object or a bare id.
 */
package com.dranotix.mobile.android.library.iccp.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obrenor.app.model.Artist;

public class ICCPDiscoveryWebViewArtistActivity extends ICCPDiscoveryWebViewActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the base setup, so the web view is already configured; if no artist id is
        // found, nothing is opened here. The web view is called directly, so the loading timer is
        // not marked for this first load.
        final String artistId = getArtistIDFromIntent(getIntent());
        if (!TextUtils.isEmpty(artistId)) {
            binding.webView.openArtist(artistId);
        }
    }

    private String getArtistIDFromIntent(final Intent intent) {
        if (intent != null) {
            // An Artist extra takes precedence over ARTIST_ID, and its tap id is what the web view
            // receives.
            if (intent.hasExtra("ARTIST")) {
                return ((Artist) intent.getParcelableExtra("ARTIST")).getTapId();
            } else if (intent.hasExtra("ARTIST_ID")) {
                return intent.getStringExtra("ARTIST_ID");
            }
        }

        return null;
    }

    public static final Intent createLaunchIntent(final Context context, final Artist artist) {
        return new Intent(context, ICCPDiscoveryWebViewArtistActivity.class)
                .putExtra("ARTIST", artist);
    }

    public static final Intent createLaunchIntent(final Context context, final String artistId) {
        return new Intent(context, ICCPDiscoveryWebViewArtistActivity.class)
                .putExtra("ARTIST_ID", artistId);
    }
}
