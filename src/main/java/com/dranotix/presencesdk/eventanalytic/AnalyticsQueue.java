/*
 * Buffers analytics events as JSON objects in memory and ships them in batches through
 * TmxAnalyticsSender. putEvent appends an event and calls send only when the queue holds batchSize
 * events, an API key is set, the device is connected and no block is active. send drains up to
 * batchSize events into an AnalyticsEntry packet, together with device info and a persistent
 * device id. A failed send puts the drained events back and blocks automatic sends for five
 * minutes, and a success lifts the block. Whenever putEvent does not send, the queue is trimmed
 * from the head to maxCacheSize.
 */
package com.dranotix.presencesdk.eventanalytic;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

class AnalyticsQueue {
    /**
     * Equals 300000 ms; isTemporaryBlocked compares the time elapsed since the last failure
     * against this.
     */
    private static final long TEMPORARY_BLOCK_TIME = 5 * 60 * 1000; // 5 minutes
    private static final String ANALYTICS_FORMAT_VERSION = "1.0.0";

    private final TmxAnalyticsSender sender;
    private final Context mContext;
    private JSONObject mDeviceInfo = null;

    private Queue<JSONObject> eventsQueue = new ArrayDeque<>();
    private int batchSize = AnalyticsConstants.DEFAULT_BATCH_SIZE;
    private int maxCacheSize = AnalyticsConstants.DEFAULT_MAX_CACHE_SIZE;
    /**
     * Zero means not blocked; otherwise it holds the wall-clock time of the last failed send.
     */
    private long temporaryBlockedTime = 0;

    AnalyticsQueue(Context context) {
        this.mContext = context;
        sender = new TmxAnalyticsSender(context);
    }

    public void setApiKey(String apiKey) {
        sender.setApiKey(apiKey);
    }

    void setDeviceInfo(JSONObject deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    JSONObject getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * Builds {ts, et, p}: ts is the current time in ms, et is the type's wire name, and p is
     * omitted when payload is null. On a JSON error it logs and still returns the partly filled
     * object.
     */
    static JSONObject makeAnalyticsEvent(AnalyticsEventType type, JSONObject payload) {
        JSONObject event = new JSONObject();
        try {
            event.put("ts", System.currentTimeMillis());
            event.put("et", type.name);
            if (payload != null) {
                event.put("p", payload);
            }
        } catch (Exception ex) {
            Log.e(AnalyticsConstants.ANALYTICS_TAG, "error creating Analytics event");
        }
        return event;
    }

    static JSONObject makeAnalyticsEvent(AnalyticsEventType type) {
        return makeAnalyticsEvent(type, null);
    }

    void putEvent(JSONObject e) {
        if (!PresenceSDK.isAnalyticsEnabled()) {
            return;
        }
        eventsQueue.add(e);
        // All four conditions must hold, or the event just stays queued. The size check uses >=,
        // so with batchSize 20 the 20th event triggers a send of 20.
        if ((eventsQueue.size() >= batchSize) && (sender.getApiKey() != null) && (TmxNetworkUtil.isDeviceConnected(mContext)) && !isTemporaryBlocked()) {
            send();
        } else {
            Log.d(AnalyticsConstants.ANALYTICS_TAG, "Analytics event is added to queue, size is " + eventsQueue.size() + ", ApiKey=" + sender.getApiKey());
            // Evicts oldest first and runs only when no send happened, so a queue of 501 drops one
            // head entry to get back to 500.
            while (eventsQueue.size() > maxCacheSize) {
                eventsQueue.poll();
            }
        }
    }

    /**
     * Checks none of the API key, connectivity or block state. Those guards live only in putEvent,
     * so a direct call sends even while blocked.
     */
    public void send() {
        if (eventsQueue.size() == 0) {
            Log.d(AnalyticsConstants.ANALYTICS_TAG, "Nothing to send");
            return;
        }
        final AnalyticsEntry packet = AnalyticsEntry.makeEntry(mContext, mDeviceInfo);
        // Takes at most batchSize events, so with 45 queued and batchSize 20, 25 remain queued
        // after this loop.
        for (int i = 0; (eventsQueue.size() > 0) && (i < batchSize); i++) {
            packet.addEvent(eventsQueue.poll());
        }
        sender.send(packet.toJSONString(), new TmxAnalyticsSender.AnalyticsResultListener() {
            @Override
            public void onSuccess() {
                temporaryUnblock();
                temporaryBlockedTime = 0;
            }

            @Override
            public void onError() {
                temporaryBlock();
                // Failed events go back at the tail, behind anything queued in the meantime, so
                // they are retried later and in a different order.
                eventsQueue.addAll(packet.e);
            }
        });
    }

    private boolean isTemporaryBlocked() {
        if (temporaryBlockedTime == 0) {
            return false;
        }
        // Example: blocked at time T, a check at T+299999 still reports blocked, while at T+300000
        // the block expires and the timestamp is reset below.
        if ((System.currentTimeMillis() - temporaryBlockedTime) < TEMPORARY_BLOCK_TIME) {
            Log.d(AnalyticsConstants.ANALYTICS_TAG, "sending Analytics is temporary blocked");
            return true;
        }
        temporaryBlockedTime = 0;
        return false;
    }

    private void temporaryUnblock() {
        temporaryBlockedTime = 0;
    }

    private void temporaryBlock() {
        Log.d(AnalyticsConstants.ANALYTICS_TAG, "sending Analytics set blocked for 5 minutes");
        temporaryBlockedTime = System.currentTimeMillis();
    }

    void clearCache() {
        eventsQueue.clear();
    }

    void setBatchSize(int size) {
        batchSize = size;
    }

    enum AnalyticsEventType {
        DATETIME_CHANGED("datetime_changed"),
        NTP_SYNC("ntp_sync"),
        PASS_ADD_FAILURE("pass_add_failure"),
        DEVICE_INFO("device_info");

        String name;

        AnalyticsEventType(String name) {
            this.name = name;
        }
    }

    /**
     * Wire packet holding format version, device id, creation time, device info and the event
     * list. toJSONString builds the JSON by hand from these fields.
     */
    static class AnalyticsEntry {
        @SerializedName("v")
        String v;
        @SerializedName("aid")
        String aid;
        @SerializedName("ts")
        long ts;
        @SerializedName("di")
        private JSONObject di;
        @SerializedName("e")
        List<JSONObject> e;

        static AnalyticsEntry makeEntry(Context context, JSONObject deviceInfo) {
            AnalyticsEntry packet = new AnalyticsEntry();
            packet.v = ANALYTICS_FORMAT_VERSION;
            // Stored id from AnalyticsUtils, so every packet from one install carries the same
            // aid.
            packet.aid = AnalyticsUtils.getUniqueDeviceId(context);
            packet.ts = System.currentTimeMillis();
            packet.di = deviceInfo;
            return packet;
        }

        void addEvent(JSONObject e) {
            if (this.e == null) {
                this.e = new ArrayList<>();
            }
            this.e.add(e);
        }

        String toJSONString() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("v", v);
                obj.put("aid", aid);
                obj.put("ts", ts);
                // org.json removes the key when the value is null, so a packet built without
                // device info has no "di" field.
                obj.put("di", di);

                JSONArray events = new JSONArray();
                for (JSONObject jsonObj : e) {
                    events.put(jsonObj);
                }
                obj.put("e", events);
            } catch (Exception x) {
                Log.e(AnalyticsConstants.ANALYTICS_TAG, "error exporting AnalyticsEvents to JSON");
            }
            return obj.toString();
        }
    }
}
