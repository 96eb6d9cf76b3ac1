package com.dranotix.voltron.internal.response.event;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.internal.response.common.DiscoveryPaginationResponse;

import java.util.List;

/**
 * A Discovery events list: the events under "_embedded" (absent when nothing matched) and the
 * "page" info.
 */
public class DiscoveryEventsContainerResponse {
    @SerializedName("_embedded")
    public EventsEmbedded eventsEmbedded;
    @SerializedName("page")
    public DiscoveryPaginationResponse pagination;

    public static class EventsEmbedded {
        public List<DiscoveryEventDetailsResponse> events;
    }
}
