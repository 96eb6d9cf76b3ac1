/*
 * Maps a promoter payload to PromoterData, keeping only the id.
 */
package com.dranotix.voltron.internal.datamapper.event;

import com.dranotix.voltron.datamodel.event.PromoterData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.event.PromoterResponse;

import retrofit2.Response;

public class PromoterMapper extends DataMapper<Response<PromoterResponse>, PromoterData> {

    @Override
    public PromoterData mapResponse(Response<PromoterResponse> response) {
        return mapSerializedResponse(response.body());
    }

    public PromoterData mapSerializedResponse(PromoterResponse responseSerializer) {
        // A null payload, including a null Retrofit body from an unsuccessful call, maps to null,
        // so the event mapper can pass an absent promoter block straight through.
        if (responseSerializer == null) {
            return null;
        }

        return PromoterData.builder().id(responseSerializer.id).build();
    }
}
