/*
 * Converts a Retrofit venue-details response into a DiscoveryVenueDetailsData model. Nested
 * address, source, market, DMA and general-info parts go to sibling mappers obtained from the
 * inherited mapperProvider, and flat fields are copied straight into the builder. mapResponse
 * unwraps the HTTP body and passes it to mapSerializedResponse. mapSerializedArrayResponse runs
 * that same single-item path once for each element of a list.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.common.DiscoveryPlaceData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.DiscoveryVenueDetailsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class DiscoveryVenueDetailsMapper extends
        DataMapper<Response<DiscoveryVenueDetailsResponse>, DiscoveryVenueDetailsData> {

    @Override
    public DiscoveryVenueDetailsData mapResponse(Response<DiscoveryVenueDetailsResponse> response) {
        // Only the deserialized body is mapped; the HTTP status and headers of the Retrofit
        // response are not consulted.
        return mapSerializedResponse(response.body());
    }

    /**
     * content must be non-null, because its address, source, markets, dmas and generalInfo are
     * read before any check.
     */
    public DiscoveryVenueDetailsData mapSerializedResponse(DiscoveryVenueDetailsResponse content) {
        // Each nested part is handed to its own mapper, so this method only assembles their
        // results and never builds address, source, market, DMA or general-info objects itself.
        DiscoveryAddressMapper addressMapper = mapperProvider.getDataMapper(DiscoveryAddressMapper.class);
        DiscoveryPlaceData.AddressData addressData = addressMapper.mapSerializeResponse(content.address);

        DiscoverySourceMapper sourceMapper = mapperProvider.getDataMapper(DiscoverySourceMapper.class);
        DiscoveryVenueDetailsData.SourceData sourceData = sourceMapper.mapSerializedResponse(content.source);

        DiscoveryMarketMapper marketMapper = mapperProvider.getDataMapper(DiscoveryMarketMapper.class);
        List<DiscoveryVenueDetailsData.MarketData> marketDataList = marketMapper.mapSerializedArrayResponse(content.markets);

        DiscoveryDmaMapper dmaMapper = mapperProvider.getDataMapper(DiscoveryDmaMapper.class);
        List<DiscoveryVenueDetailsData.DmaData> dmaDataList = dmaMapper.mapSerializedArrayResponse(content.dmas);

        DiscoveryGeneralInfoMapper generalInfoMapper = mapperProvider.getDataMapper(DiscoveryGeneralInfoMapper.class);
        DiscoveryVenueDetailsData.GeneralInfoData generalInfoData = generalInfoMapper.mapSerializedResponse(content.generalInfo);


        // A missing city, state, country or location yields empty strings for the fields derived
        // from it, but a missing references object yields a null legacyId. For example, a venue
        // with a null state gets stateName "" and stateCode "", and a venue without references
        // gets legacyId null. The raw units value is stored as distanceUnit.
        return DiscoveryVenueDetailsData
                .builder()
                .id(content.id)
                .locale(content.locale)
                .name(content.name)
                .active(content.active)
                .test(content.test)
                .type(content.type)
                .url(content.url)
                .parkingDetail(content.parkingDetail)
                .postalCode(content.postalCode)
                .timezone(content.timezone)
                .source(sourceData)
                .cityName(content.city != null ? content.city.name : "")
                .stateName(content.state != null ? content.state.name : "")
                .stateCode(content.state != null ? content.state.stateCode : "")
                .countryCode(content.country != null ? content.country.countryCode : "")
                .countryName(content.country != null ? content.country.name : "")
                .address(addressData)
                .latitude(content.location != null ? content.location.latitude : "")
                .longitude(content.location != null ? content.location.longitude : "")
                .generalInfo(generalInfoData)
                .markets(marketDataList)
                .dmas(dmaDataList)
                .distance(content.distance)
                .distanceUnit(content.units)
                .legacyId(content.references != null ? content.references.legacyId : null)
                .build();
    }

    /**
     * Output order matches input order, and an empty input list gives an empty result. The list
     * itself must be non-null because it is iterated directly.
     */
    public List<DiscoveryVenueDetailsData> mapSerializedArrayResponse(List<DiscoveryVenueDetailsResponse> response) {

        List<DiscoveryVenueDetailsData> modelList = new ArrayList<>();
        for (DiscoveryVenueDetailsResponse rc : response) {
            DiscoveryVenueDetailsData model = this.mapSerializedResponse(rc);
            modelList.add(model);
        }
        return modelList;
    }
}
