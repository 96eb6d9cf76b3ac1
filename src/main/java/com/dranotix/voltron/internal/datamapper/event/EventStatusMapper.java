package com.dranotix.voltron.internal.datamapper.event;

import com.dranotix.voltron.datamodel.event.EventStatusData;
import com.dranotix.voltron.internal.response.event.EventDatesResponse;
import com.dranotix.voltron.internal.DataMapper;

import retrofit2.Response;

/**
 * Maps the sale status code of an event (onsale, offsale, cancelled...). A missing object maps to null.
 */
public class EventStatusMapper extends DataMapper<Response<EventDatesResponse.Status>, EventStatusData> {

    @Override
    public EventStatusData mapResponse(Response<EventDatesResponse.Status> response) {
        return mapSerializedResponse(response.body());
    }

    public EventStatusData mapSerializedResponse(EventDatesResponse.Status response) {
        if (response == null) {
            return null;
        }
        return EventStatusData.builder()
                .code(response.code)
                .build();
    }
}
