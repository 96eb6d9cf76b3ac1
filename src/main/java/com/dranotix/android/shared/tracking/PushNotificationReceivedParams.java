/*
 * Converts a notification Intent into tracking params. URI query parameters are copied first and
 * intent extras second. Keys on the reserved list get a "$" prefix, and then the campaign id and
 * the optional link are added. The event name comes from the caller, for example one of the three
 * constants, and custom flags are always null.
 */
package com.dranotix.android.shared.tracking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.mparticle.MParticle;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PushNotificationReceivedParams implements ParamProvider {

    public static final String LINK = "Link";
    public static final String PUSH_NOTIFICATION_RECEIVED = "Push Notification Received";
    public static final String PUSH_NOTIFICATION_OPENED = "Push Notification Opened";
    public static final String PUSH_NOTIFICATION_DISMISSED = "Push Notification Dismissed";

    private final Map<String, String> paramMap;
    private String eventName;

    public PushNotificationReceivedParams(Intent intent, String link, String campaignId, String eventName) {
        this.paramMap = createParamMap(intent, link, campaignId);
        this.eventName = eventName;
    }

    private Map<String, String> createParamMap(Intent intent, String link, String campaignId) {
        Map<String, String> map = new ArrayMap<>();
        Uri data = intent.getData();
        Bundle extras = intent.getExtras();

        // Matching uses List.contains and is case-sensitive, which is why both "GCID" and "gcid"
        // are listed; a key such as "Gclid" is copied without a prefix.
        List<String> gaReservedTrackingKeys = getGAReservedTrackingKeys();

        if (data != null) {
            for (String key : data.getQueryParameterNames()) {
                String value = data.getQueryParameter(key);
                //pass all GA reserved tracking keys with $ prefix
                if (gaReservedTrackingKeys.contains(key)) {
                    map.put("$" + key, value);
                } else {
                    map.put(key, value);
                }
            }
        }

        // Extras are applied after the URI, so an extra with the same key overwrites the query
        // value. For example, URI utm_source=a and extra utm_source=b give "$utm_source"→"b".
        if (extras != null) {
            for (String key : extras.keySet()) {
                // getString returns null for extras that are not strings, so those keys map to
                // null.
                String value = extras.getString(key);
                //pass all GA reserved tracking keys with $ prefix
                if (gaReservedTrackingKeys.contains(key)) {
                    map.put("$" + key, value);
                } else {
                    map.put(key, value);
                }
            }
        }

        // These keys are written after both loops, so they overwrite any "c" or "campaign" taken
        // from the intent; a null campaignId is stored as a null value.
        map.put("c", campaignId);
        //also pass campaignId under the "campaign" key
        map.put("campaign", campaignId);

        // When link is null, any "Link" value copied from the intent is kept.
        if (link != null) {
            map.put(LINK, link);
        }
        return map;
    }

    private List<String> getGAReservedTrackingKeys() {
        return Arrays.asList("GCID", "gcid", "camefrom", "gclid", "gclsrc", "dclid", "utm_campaign", "utm_source", "utm_medium", "utm_term", "utm_content", "campaign_id");
    }


    @Override
    @Nullable
    public Map<String, String> getParams() {
        return paramMap;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public MParticle.EventType getEventType() {
        return MParticle.EventType.Other;
    }

    @Nullable
    @Override
    public Map<String, String> getCustomFlags() {
        return null;
    }

}
