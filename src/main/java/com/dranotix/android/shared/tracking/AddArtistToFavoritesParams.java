/*
 * Describes one analytics event with a fixed name and type. The constructor fills an attribute map
 * with the artist's id and name, and a custom-flag map with a Google category and label; the
 * getters hand out those same maps.
 */
package com.dranotix.android.shared.tracking;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.mparticle.MParticle;

import java.util.Map;

/**
 * The user added an artist to the favorites.
 */
public class AddArtistToFavoritesParams implements ParamProvider {
    private static final String EVENT_NAME = "Add Artist to Favorites";
    private static final String ARTIST_ID = "Artist ID";
    private static final String ARTIST_NAME = "Artist Name";

    /**
     * Both maps are filled once by the constructor and returned as they are, not copied, so keys a
     * caller adds later show up in every later get.
     */
    private final Map<String, String> params = new ArrayMap<>();
    private final Map<String, String> customFlags = new ArrayMap<>();

    public AddArtistToFavoritesParams(String artistId, String artistName) {
        params.put(ARTIST_ID, artistId);
        params.put(ARTIST_NAME, artistName);
        customFlags.put("Google.Category", "Favorites");
        customFlags.put("Google.Label", artistName);
    }

    @Nullable
    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public MParticle.EventType getEventType() {
        return MParticle.EventType.UserPreference;
    }

    @Nullable
    @Override
    public Map<String, String> getCustomFlags() {
        return customFlags;
    }
}
