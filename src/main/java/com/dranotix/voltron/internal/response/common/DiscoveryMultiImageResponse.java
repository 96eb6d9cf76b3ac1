package com.dranotix.voltron.internal.response.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One event or attraction of a Discovery "view=images" response: its id, images and the legacy
 * ids per market domain.
 */
public class DiscoveryMultiImageResponse {
    public String type;
    public String id;
    public List<DiscoveryImageResponse> images;
    public LegacyReferences references;

    public static class LegacyReferences {
        @SerializedName("ticketmaster-us")
        public String usId;
        @SerializedName("ticketmaster-uk")
        public String ukId;
        @SerializedName("ticketmaster-au")
        public String auId;
        @SerializedName("ticketmaster-nz")
        public String nzId;
        @SerializedName("ticketmaster-ie")
        public String ieId;
    }
}
