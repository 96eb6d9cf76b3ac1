/*
 * Holds the params and custom flags for a "Deep Link Opened" event of type Other. Both maps start
 * empty and are replaced through the setters. The two createParamMap overloads build a new map
 * from intent extras or from URI query parameters, but they do not store it. A caller must pass
 * that result to setParamMap for it to be tracked.
 */
package com.dranotix.android.shared.tracking;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkOpenedParams implements ParamProvider {

    public final static String REFERRAL = "Referral";
    public final static String LINK = "Link";
    public final static String EVENT_NAME = "Deep Link Opened";

    private Map<String, String> paramMap = new HashMap<>();
    private Map<String, String> customFlags = new HashMap<>();

    @Override
    @Nullable
    public Map<String, String> getCustomFlags() {
        return customFlags;
    }

    @Override
    public MParticle.EventType getEventType() {
        return MParticle.EventType.Other;
    }

    /**
     * Copies each extra by key into a new map, and a null Bundle gives an empty map.
     * Bundle.getString returns null for values that are not strings, so those keys map to null.
     */
    public Map<String, String> createParamMap(Bundle extras) {
        Map<String, String> map = new ArrayMap<>();
        if (extras == null) {
            return map;
        }
        for (String key : extras.keySet()) {
            map.put(key, extras.getString(key));
        }
        return map;
    }

    /**
     * A null Uri gives an empty map. For a repeated key, getQueryParameter returns the first
     * value, so "?a=1&a=2" yields a→"1".
     */
    public Map<String, String> createParamMap(Uri data) {
        Map<String, String> map = new ArrayMap<>();
        if (data == null) {
            return map;
        }

        for (String key : data.getQueryParameterNames()) {
            String value = data.getQueryParameter(key);
            map.put(key, value);
        }

        return map;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to it are reported as well.
     */
    public void setCustomFlags(Map<String, String> customFlags) {
        this.customFlags = customFlags;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }


    @Override
    @Nullable
    public Map<String, String> getParams() {
        return paramMap;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
