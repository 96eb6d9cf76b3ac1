/*
 * Gson wrapper that reads a discovery event payload from the "discovery_details" key into a
 * package-private field.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.internal.response.event.DiscoveryEventDetailsResponse;

public class CombinedEdpResponse {
    @SerializedName("discovery_details")
    DiscoveryEventDetailsResponse discoveryEventDetailsResponse;
}
