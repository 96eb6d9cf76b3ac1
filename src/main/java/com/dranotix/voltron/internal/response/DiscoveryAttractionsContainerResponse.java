package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.internal.response.common.DiscoveryPaginationResponse;

import java.util.List;

/**
 * A Discovery attractions list: the attractions under "_embedded" and the "page" info.
 */
public class DiscoveryAttractionsContainerResponse {
    @SerializedName("_embedded")
    public AttractionsEmbedded attactionsEmbedded;
    @SerializedName("page")
    public DiscoveryPaginationResponse pagination;

    public static class AttractionsEmbedded {
        public List<DiscoveryAttractionDetailsResponse> attractions;
    }
}
