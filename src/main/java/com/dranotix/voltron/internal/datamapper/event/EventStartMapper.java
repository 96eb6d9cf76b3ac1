/*
 * Copies the start of an event into EventStartData unchanged: the local date and time, the
 * date-time, and the TBD, TBA, time-TBA and no-specific-time flags. mapResponse unwraps the
 * Retrofit body and delegates to mapSerializedResponse, which can also take a Start that is
 * already parsed.
 */
package com.dranotix.voltron.internal.datamapper.event;

import com.dranotix.voltron.datamodel.event.EventStartData;
import com.dranotix.voltron.internal.response.event.EventDatesResponse;
import com.dranotix.voltron.internal.DataMapper;

import retrofit2.Response;

/**
 * Maps the start of an event. A missing object maps to null.
 */
public class EventStartMapper extends DataMapper<Response<EventDatesResponse.Start>, EventStartData> {

    @Override
    public EventStartData mapResponse(Response<EventDatesResponse.Start> response) {
        return mapSerializedResponse(response.body());
    }

    public EventStartData mapSerializedResponse(EventDatesResponse.Start response) {
        // A missing start yields null and not an empty EventStartData.
        if (response == null) {
            return null;
        }
        return EventStartData.builder()
                .localDate(response.localDate)
                .localTime(response.localTime)
                .dateTime(response.dateTime)
                .dateTBD(response.dateTBD)
                .dateTBA(response.dateTBA)
                .timeTBA(response.timeTBA)
                .noSpecificTime(response.noSpecificTime)
                .build();
    }
}
