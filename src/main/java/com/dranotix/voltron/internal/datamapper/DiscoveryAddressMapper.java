/*
 * Maps the address object of a Discovery venue, either from a whole Retrofit response or, through
 * mapSerializeResponse, from an address nested in a larger reply.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.common.DiscoveryPlaceData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.common.DiscoveryPlaceResponse;

import retrofit2.Response;

/**
 * Copies the three address lines of a Discovery venue. A missing address maps to null.
 */
public class DiscoveryAddressMapper extends DataMapper<Response<DiscoveryPlaceResponse.Address>, DiscoveryPlaceData.AddressData> {

    @Override
    public DiscoveryPlaceData.AddressData mapResponse(Response<DiscoveryPlaceResponse.Address> response) {
        // Delegates to the nested form, so a response without a body also maps to null.
        return mapSerializeResponse(response.body());
    }

    public DiscoveryPlaceData.AddressData mapSerializeResponse(DiscoveryPlaceResponse.Address address) {
        if (address == null) {
            return null;
        }
        // Lines are copied as they are; a line absent from the reply stays null in the result.
        return DiscoveryPlaceData.AddressData.builder()
                .line1(address.line1)
                .line2(address.line2)
                .line3(address.line3)
                .build();
    }
}
