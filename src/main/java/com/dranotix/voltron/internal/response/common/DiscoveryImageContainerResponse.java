/*
 * Groups an event's image list with a type, an id and per-country legacy event ids.
 */
package com.dranotix.voltron.internal.response.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoveryImageContainerResponse {

    public String type;
    public List<DiscoveryImageResponse> images;
    /**
     * The JSON id is exposed as discoveryEventId, and references as reference.
     */
    @SerializedName("id")
    public String discoveryEventId;
    @SerializedName("references")
    public TmLegacyResponse reference;

    public static class TmLegacyResponse {
        @SerializedName("ticketmaster-us")
        public String usEventId;
        @SerializedName("ticketmaster-uk")
        public String ukEventId;
        @SerializedName("ticketmaster-ie")
        public String ieEventId;
        @SerializedName("ticketmaster-au")
        public String auEventId;
        @SerializedName("ticketmaster-nz")
        public String nzEventId;
    }
}
