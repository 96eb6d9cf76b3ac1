/*
 * Mirrors a paged events reply. The events list, with each event's images as a
 * DiscoveryMultiImageResponse, sits in embedded, read from "_embedded", next to the "page"
 * pagination info.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.internal.response.common.DiscoveryMultiImageResponse;
import com.dranotix.voltron.internal.response.common.DiscoveryPaginationResponse;

import java.util.List;

/**
 * Discovery legacy events response requested with view=images.
 */
public class DiscoveryMultiEventImageResponse {
    @SerializedName("_embedded")
    public Embedded embedded;
    @SerializedName("page")
    public DiscoveryPaginationResponse pagination;

    public static class Embedded {
        public List<DiscoveryMultiImageResponse> events;
    }
}
