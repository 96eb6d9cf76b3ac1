package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.internal.response.common.DiscoveryPaginationResponse;

import java.util.List;

/**
 * A Discovery venues list: the venues under "_embedded" and the "page" info.
 */
public class DiscoveryVenuesContainerResponse {
    @SerializedName("_embedded")
    public VenuesEmbedded venuesEmbedded;
    @SerializedName("page")
    public DiscoveryPaginationResponse pagination;

    public static class VenuesEmbedded {
        public List<DiscoveryVenueDetailsResponse> venues;
    }
}
