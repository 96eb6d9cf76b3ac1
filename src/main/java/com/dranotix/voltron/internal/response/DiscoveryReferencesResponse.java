/*
 * Holds one legacy id, which Gson fills from the primary key or either alternate key in the
 * annotation below.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;

public class DiscoveryReferencesResponse {
    @SerializedName(value = "ticketmaster-us", alternate = {"ticketmaster-uk", "tmr"})
    public String legacyId;
}
