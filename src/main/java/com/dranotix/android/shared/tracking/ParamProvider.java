/*
 * Contract that every tracking payload implements: an event name, an MParticle event type, and
 * params and custom flag maps, either of which may be null.
 */
package com.dranotix.android.shared.tracking;

import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.Map;

public interface ParamProvider {
    /**
     * Get all params for tracking.
     */
    @Nullable
    Map<String, String> getParams();

    String getEventName();

    MParticle.EventType getEventType();

    @Nullable
    Map<String, String> getCustomFlags();
}
