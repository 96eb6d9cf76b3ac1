/*
 * Assembles EventDatesData by passing the access, end, start and status blocks of a dates payload
 * to four sub-mappers from the inherited mapperProvider. The multi-day flag and the timezone are
 * copied unchanged.
 */
package com.dranotix.voltron.internal.datamapper.event;

import com.dranotix.voltron.datamodel.event.EventDatesData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.event.EventDatesResponse;

import retrofit2.Response;

public class EventDatesMapper extends DataMapper<Response<EventDatesResponse>, EventDatesData> {

    @Override
    public EventDatesData mapResponse(Response<EventDatesResponse> response) {
        // The raw body is passed along as is, and Retrofit's body() is null for unsuccessful
        // responses.
        return mapSerializedResponse(response.body());
    }

    /**
     * The payload must be non-null because its fields are read without a check. How each nested
     * block handles null is left to its sub-mapper.
     */
    public EventDatesData mapSerializedResponse(EventDatesResponse responseSerializer) {
        AccessMapper accessMapper = mapperProvider.getDataMapper(AccessMapper.class);
        EventEndMapper eventEndMapper = mapperProvider.getDataMapper(EventEndMapper.class);
        EventStartMapper eventStartMapper = mapperProvider.getDataMapper(EventStartMapper.class);
        EventStatusMapper eventStatusMapper = mapperProvider.getDataMapper(EventStatusMapper.class);

        return EventDatesData.builder()
                .access(accessMapper.mapSerializedResponse(responseSerializer.access))
                .eventEndData(eventEndMapper.mapSerializedResponse(responseSerializer.end))
                .eventStartData(eventStartMapper.mapSerializedResponse(responseSerializer.start))
                .eventStatusData(eventStatusMapper.mapSerializedResponse(responseSerializer.status))
                .spanMultipleDays(responseSerializer.spanMultipleDays)
                .timezone(responseSerializer.timezone).build();
    }

}
