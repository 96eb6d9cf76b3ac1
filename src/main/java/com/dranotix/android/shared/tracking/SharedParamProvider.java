package com.dranotix.android.shared.tracking;

import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.Map;

/**
 * A tracking event whose attributes and custom flags are those of a SharedParams. The maps are the
 * SharedParams' own, so subclasses add their keys to them in place.
 */
public abstract class SharedParamProvider implements ParamProvider {

    private final SharedParams sharedParams;
    private final String eventName;
    private final MParticle.EventType eventType;

    protected SharedParamProvider(SharedParams sharedParams, String eventName, MParticle.EventType eventType) {
        this.sharedParams = sharedParams;
        this.eventName = eventName;
        this.eventType = eventType;
    }

    @Nullable
    @Override
    public Map<String, String> getParams() {
        return sharedParams != null ? sharedParams.getParams() : null;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public MParticle.EventType getEventType() {
        return eventType;
    }

    @Nullable
    @Override
    public Map<String, String> getCustomFlags() {
        return sharedParams != null ? sharedParams.getCustomFlags() : null;
    }
}
