// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud.messages.geofence;

/** The geofences the server asks the device to monitor; never produced without a server. */
public final class GeofenceMessageResponse {
    private GeofenceMessageResponse() {
    }
}
