/*
 * Turns a country-list response into CountryListData holding one TapCountryDetails per country,
 * copying id, name and abbreviation in response order.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.CountryListData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.CountryListResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class CountryListMapper extends DataMapper<Response<CountryListResponse>, CountryListData> {

    @Override
    public CountryListData mapResponse(Response<CountryListResponse> response) {
        return mapSerializedResponse(response.body());
    }

    /**
     * Iterates response.getCountries() directly, so the body and its country list must be
     * non-null. An empty list gives CountryListData with an empty, non-null countries list.
     */
    private CountryListData mapSerializedResponse(CountryListResponse response) {
        List<CountryListData.TapCountryDetails> countries = new ArrayList<>();

        for (CountryListResponse.CountryDetails details : response.getCountries()) {
            countries.add(CountryListData.TapCountryDetails.builder()
                                                           .id(details.getId())
                                                           .name(details.getName())
                                                           .abbreviation(details.getAbbreviation())
                                                           .build());
        }
        return CountryListData.builder()
                              .countries(countries)
                              .build();
    }
}
