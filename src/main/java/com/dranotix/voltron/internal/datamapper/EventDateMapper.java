/*
 * Copies the format and value of an EventDateResponse into an EventDateData; content must be
 * non-null because, unlike EventDetailMapper.mapEventDate, there is no null check.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.common.EventDateData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.common.EventDateResponse;

public class EventDateMapper extends DataMapper<EventDateResponse, EventDateData> {

    @Override
    public EventDateData mapResponse(EventDateResponse content) {
        return EventDateData
                .builder()
                .format(content.format)
                .value(content.value)
                .build();
    }
}
