/*
 * Supplies a fixed-name Navigation event for mParticle through ParamProvider and takes its params
 * from the map returned by SharedParams. Its custom-flags map starts empty, and both maps are
 * handed out as they are held.
 */
package com.dranotix.android.shared.tracking;

import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.Map;

public class ViewEventDetailsVenueTabParams implements ParamProvider {

    private static final String EVENT_NAME = "View Event Details - Venue Tab";

    private Map<String, String> customFlags = new HashMap<>();
    private Map<String, String> params = new HashMap<>();

    public ViewEventDetailsVenueTabParams(final SharedParams sharedParams) {
        params = sharedParams.getParams();

    }

    @Nullable
    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Nullable
    @Override
    public Map<String, String> getCustomFlags() {
        return customFlags;
    }

    @Override
    public MParticle.EventType getEventType() {
        return MParticle.EventType.Navigation;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
