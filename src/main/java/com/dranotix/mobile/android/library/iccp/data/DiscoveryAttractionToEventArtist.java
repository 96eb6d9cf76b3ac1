package com.dranotix.mobile.android.library.iccp.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obrenor.app.model.Artist;
import com.dranotix.voltron.datamodel.DiscoveryAttractionDetailsData;

import timber.log.Timber;

/**
 * Maps a Discovery attraction onto the classic Artist. The strict mapping needs the attraction's
 * TAP (legacy) id and its name; when either is missing, strictThanTolerant falls back to a
 * tolerant mapping that copies whatever is there.
 */
public class DiscoveryAttractionToEventArtist {

    public Artist strict(@NonNull DiscoveryAttractionDetailsData data) {
        if (TextUtils.isEmpty(data.legacyId()) || TextUtils.isEmpty(data.name())) {
            throw new IllegalArgumentException("Discovery attraction " + data.id() + " has no legacy id or name");
        }
        return tolerant(data);
    }

    public Artist tolerant(@NonNull DiscoveryAttractionDetailsData data) {
        Artist artist = new Artist();
        artist.setId(TextUtils.isEmpty(data.legacyId()) ? data.id() : data.legacyId());
        artist.setTapId(data.legacyId());
        artist.setDiscoveryID(data.id());
        artist.setArtistName(data.name());
        return artist;
    }

    public Artist strictThanTolerant(@NonNull DiscoveryAttractionDetailsData data) {
        try {
            return strict(data);
        } catch (IllegalArgumentException e) {
            Timber.d(e.getMessage());
            return tolerant(data);
        }
    }
}
