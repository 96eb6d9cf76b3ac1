/*
 * Gson model of a paged list of full Event entries plus its pagination block.
 */
package com.dranotix.voltron.internal.response;

import java.util.List;

public class EventsListResponse {
    public List<EventDetailResponse.Event> events;
    public com.dranotix.voltron.internal.response.common.PaginationResponse pagination;
}
