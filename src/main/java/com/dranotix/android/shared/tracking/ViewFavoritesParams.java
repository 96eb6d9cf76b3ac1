package com.dranotix.android.shared.tracking;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.mparticle.MParticle;

import java.util.Map;

/**
 * The user opened a tab of the favorites screen. build names the tab.
 */
public class ViewFavoritesParams implements ParamProvider {
    private static final String EVENT_NAME = "View Favorites";
    private static final String FAVORITES_TAB = "Favorites Tab";

    private final Map<String, String> params = new ArrayMap<>();
    private final Map<String, String> customFlags = new ArrayMap<>();

    /** Sets the tab ("Events", "Artists" or "Venues"); a second call replaces the first. */
    public ViewFavoritesParams build(String tab) {
        params.put(FAVORITES_TAB, tab);
        customFlags.put("Google.Category", "Favorites");
        customFlags.put("Google.Label", tab);
        return this;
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
        return MParticle.EventType.Navigation;
    }

    @Nullable
    @Override
    public Map<String, String> getCustomFlags() {
        return customFlags;
    }
}
