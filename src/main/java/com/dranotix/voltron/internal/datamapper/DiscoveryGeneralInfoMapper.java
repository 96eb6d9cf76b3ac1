/*
 * Converts a venue's general-info object into its public form, copying the general rule and the
 * child rule; it works on a full response or on the object nested in venue details.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.DiscoveryVenueDetailsResponse;

import retrofit2.Response;

/**
 * Maps the general and child rules of a Discovery venue. A missing object maps to null.
 */
public class DiscoveryGeneralInfoMapper extends DataMapper<Response<DiscoveryVenueDetailsResponse.GeneralInfo>, DiscoveryVenueDetailsData.GeneralInfoData> {

    @Override
    public DiscoveryVenueDetailsData.GeneralInfoData mapResponse(Response<DiscoveryVenueDetailsResponse.GeneralInfo> response) {
        // A response without a body maps to null, just like a missing object.
        return mapSerializedResponse(response.body());
    }

    public DiscoveryVenueDetailsData.GeneralInfoData mapSerializedResponse(DiscoveryVenueDetailsResponse.GeneralInfo generalInfo) {
        if (generalInfo == null) {
            return null;
        }
        // Both rules are copied unchanged, so a rule absent from the reply stays null.
        return DiscoveryVenueDetailsData.GeneralInfoData.builder()
                .generalRule(generalInfo.generalRule)
                .childRule(generalInfo.childRule)
                .build();
    }
}
