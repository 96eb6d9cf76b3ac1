/*
 * Maps a paged event-list response into EventsListData. Each non-null raw event is wrapped in a
 * new EventDetailResponse and passed to EventDetailMapper.mapSerializeResponse, and the pagination
 * block goes to PaginationMapper.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.servos.util.ListUtils;
import com.dranotix.voltron.datamodel.EventDetailData;
import com.dranotix.voltron.datamodel.EventsListData;
import com.dranotix.voltron.datamodel.common.PaginationData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.EventDetailResponse;
import com.dranotix.voltron.internal.response.EventsListResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class EventsListMapper extends DataMapper<Response<EventsListResponse>, EventsListData> {

    @Override
    public EventsListData mapResponse(Response<EventsListResponse> response) {
        return mapSerializeResponse(response.body());
    }

    public EventsListData mapSerializeResponse(EventsListResponse content) {

        List<EventDetailData> events = new ArrayList<>();
        // A null content or an empty event list gives an empty eventList. Null entries are
        // skipped, so three events with one null produce two mapped events.
        if (content != null && !ListUtils.isEmpty(content.events)) {
            for (EventDetailResponse.Event event : content.events) {
                if (event != null) {
                    // The wrapping is needed because mapSerializeResponse reads every field
                    // through content.event.
                    events.add(mapperProvider.getDataMapper(EventDetailMapper.class).mapSerializeResponse(new EventDetailResponse(event)));
                }
            }
        }

        PaginationData paginationData = mapperProvider.getDataMapper(PaginationMapper.class).mapResponse(content.pagination);

        return EventsListData
                .builder()
                .eventList(events)
                .pagination(paginationData)
                .build();
    }
}
