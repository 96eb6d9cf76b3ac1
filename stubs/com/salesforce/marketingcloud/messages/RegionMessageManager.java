// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud.messages;

import com.salesforce.marketingcloud.messages.geofence.GeofenceMessageResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the geofence response listeners. No geofence list is ever fetched, so they are not
 * called.
 */
public final class RegionMessageManager {
    private final List<GeofenceMessageResponseListener> geofenceListeners = new CopyOnWriteArrayList<>();

    public RegionMessageManager() {
    }

    public interface GeofenceMessageResponseListener {
        void onGeofenceMessageResponse(GeofenceMessageResponse response);
    }

    public void registerGeofenceMessageResponseListener(GeofenceMessageResponseListener listener) {
        if (listener != null && !geofenceListeners.contains(listener)) {
            geofenceListeners.add(listener);
        }
    }
}
