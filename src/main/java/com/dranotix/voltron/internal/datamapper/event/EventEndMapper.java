/*
 * Copies the end of an event into EventEndData: its local date, its date-time, and the approximate
 * and no-specific-time flags. mapResponse only unwraps the Retrofit body; mapSerializedResponse
 * does the work and can also take an End that is already parsed.
 */
package com.dranotix.voltron.internal.datamapper.event;

import com.dranotix.voltron.datamodel.event.EventEndData;
import com.dranotix.voltron.internal.response.event.EventDatesResponse;
import com.dranotix.voltron.internal.DataMapper;

import retrofit2.Response;

/**
 * Maps the end of an event. A missing object maps to null.
 */
public class EventEndMapper extends DataMapper<Response<EventDatesResponse.End>, EventEndData> {

    @Override
    public EventEndData mapResponse(Response<EventDatesResponse.End> response) {
        return mapSerializedResponse(response.body());
    }

    public EventEndData mapSerializedResponse(EventDatesResponse.End response) {
        // Null in gives null out, never an empty EventEndData.
        if (response == null) {
            return null;
        }
        return EventEndData.builder()
                .localDate(response.localDate)
                .dateTime(response.dateTime)
                .approximate(response.approximate)
                .noSpecificTime(response.noSpecificTime)
                .build();
    }
}
