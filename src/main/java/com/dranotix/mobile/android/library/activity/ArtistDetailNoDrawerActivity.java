/*
 * Shows the native ArtistDetailFragment inside the no-drawer base activity for the artist
 * described by the launch intent, and sets the title to the artist's name when one is known. Two
 * static factories build launch intents from a full Artist or from an id.
 */
package com.dranotix.mobile.android.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.obrenor.app.model.Artist;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.fragment.ArtistDetailFragment;

@Deprecated
public class ArtistDetailNoDrawerActivity extends AbstractDetailNoDrawerActivity {
    private ArtistDetailFragment mFragment;
    private Artist artist;
    private boolean isArtist;

    private static final boolean IS_ARTIST_DEFAULT = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArtistFromIntent also sets isArtist, so it must run before the fragment is created
        // below.
        artist = getArtistFromIntent(getIntent());
        if (artist != null) {
            // Set Activity title
            if (!TextUtils.isEmpty(artist.getArtistName())) {
                setTitle(artist.getArtistName());
            }
        }
        mFragment = ArtistDetailFragment.newInstance(isArtist, artist);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.fragment_container, mFragment);
        transaction.show(mFragment);
        transaction.commit();

    }

    /**
     * Precedence is the ARTIST object, then the ARTIST_ID key, then the lowercase artist_id key.
     * ARTIST_NAME is read only when no full Artist was sent, and isArtist defaults to true.
     */
    private Artist getArtistFromIntent(Intent intent) {
        if (intent != null) {

            isArtist = intent.getBooleanExtra("IS_ARTIST",
                    IS_ARTIST_DEFAULT);

            // See if Artist object has been sent with intent
            if (intent.hasExtra("ARTIST")) {
                artist = (Artist) intent.getSerializableExtra("ARTIST");
            } else {
                artist = new Artist();
                // toUpperCase leaves the key unchanged, so this checks the same ARTIST_ID key that
                // createLaunchIntent writes.
                if (intent.hasExtra("ARTIST_ID".toUpperCase())) {
                    artist.setTapId(intent.getStringExtra
                            ("ARTIST_ID".toUpperCase()));
                } else if (intent.hasExtra("ARTIST_ID".toLowerCase())) {
                    artist.setTapId(intent.getStringExtra
                            ("ARTIST_ID".toLowerCase()));
                }

                if (intent.hasExtra("ARTIST_NAME")) {
                    artist.setArtistName(intent.getStringExtra("ARTIST_NAME"));
                }
            }
        } else {
            // A null intent still yields a non-null, empty Artist, so the fragment is always given
            // an object.
            isArtist = IS_ARTIST_DEFAULT;
            artist = new Artist();
        }
        return artist;
    }

    /**
     * Neither factory sets IS_ARTIST, so screens opened through them always treat the artist as an
     * artist.
     */
    public static final Intent createLaunchIntent(Context context, Artist artist) {
        return new Intent(context, ArtistDetailNoDrawerActivity.class)
                .putExtra("ARTIST", artist);
    }

    public static final Intent createLaunchIntent(Context context, String artistId) {
        return new Intent(context, ArtistDetailNoDrawerActivity.class)
                .putExtra("ARTIST_ID", artistId);
    }


}
