/*
 * Copies the access window of an event into AccessData: the start and end date-times with their
 * approximate flags. mapResponse unwraps the Retrofit body and delegates to mapSerializedResponse,
 * which can also take an object that is already parsed.
 */
package com.dranotix.voltron.internal.datamapper.event;

import com.dranotix.voltron.datamodel.event.AccessData;
import com.dranotix.voltron.internal.response.event.EventDatesResponse;
import com.dranotix.voltron.internal.DataMapper;

import retrofit2.Response;

/**
 * Maps the access (doors) times of an event. A missing object maps to null.
 */
public class AccessMapper extends DataMapper<Response<EventDatesResponse.Access>, AccessData> {

    @Override
    public AccessData mapResponse(Response<EventDatesResponse.Access> response) {
        return mapSerializedResponse(response.body());
    }

    public AccessData mapSerializedResponse(EventDatesResponse.Access response) {
        // A null object, from an absent field or an empty body, gives null.
        if (response == null) {
            return null;
        }
        return AccessData.builder()
                .startDateTime(response.startDateTime)
                .startApproximate(response.startApproximate)
                .endDateTime(response.endDateTime)
                .endApproximate(response.endApproximate)
                .build();
    }
}
