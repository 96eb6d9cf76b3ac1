/*
 * Describes a fixed analytics event for a confirmed security code: a constant name, the
 * transaction event type, and null for both the attributes and the custom flags.
 */
package com.dranotix.android.shared.tracking;

import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.Map;

/**
 * The user confirmed the card security code. The event carries no attributes.
 */
public class VerifySecurityCodeParams implements ParamProvider {
    private static final String EVENT_NAME = "Verify Security Code";

    @Nullable
    @Override
    public Map<String, String> getParams() {
        // Returns null, not an empty map, so callers must handle a missing attribute map as the
        // @Nullable contract requires.
        return null;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public MParticle.EventType getEventType() {
        return MParticle.EventType.Transaction;
    }

    @Nullable
    @Override
    public Map<String, String> getCustomFlags() {
        return null;
    }
}
