/*
 * Builds DiscoveryEventDetailsData from one discovery event payload, or from a list of them. It
 * pulls eight sub-mappers from the inherited mapperProvider and gives each nested block
 * (classifications, dates, images, price ranges, promoter, sales, venues, attractions) to its own
 * mapper, while plain fields are copied directly. Two helpers walk the optional eventExtensions
 * chain: one reads a resale soft-landing flag that defaults to false, and the other builds
 * HostSettingsData or returns null. DiscoveryEventContainerMapper calls the list method for each
 * page of events.
 */
package com.dranotix.voltron.internal.datamapper.event;

import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;
import com.dranotix.voltron.datamodel.event.HostSettingsData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.datamapper.DiscoveryAttractionDetailsMapper;
import com.dranotix.voltron.internal.datamapper.DiscoveryImageMapper;
import com.dranotix.voltron.internal.datamapper.DiscoveryVenueDetailsMapper;
import com.dranotix.voltron.internal.datamapper.classification.DiscoveryClassificationMapper;
import com.dranotix.voltron.internal.response.event.DiscoveryEventDetailsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class DiscoveryEventDetailsMapper extends DataMapper<Response<DiscoveryEventDetailsResponse>, DiscoveryEventDetailsData> {

    @Override
    public DiscoveryEventDetailsData mapResponse(Response<DiscoveryEventDetailsResponse> response) {
        // The body is passed on unchanged, and mapSerializedResponse needs it to be non-null.
        return mapSerializedResponse(response.body());
    }

    /**
     * The payload, its source and its embeddedContainer must all be non-null, because their fields
     * are dereferenced without checks. Every other nested block is handed to a sub-mapper, and
     * that mapper's own null handling decides the result.
     */
    public DiscoveryEventDetailsData mapSerializedResponse(DiscoveryEventDetailsResponse responseSerializer) {

        DiscoveryClassificationMapper classificationsMapper = mapperProvider.getDataMapper(DiscoveryClassificationMapper.class);
        EventDatesMapper eventDatesMapper = mapperProvider.getDataMapper(EventDatesMapper.class);
        DiscoveryImageMapper discoveryImageMapper = mapperProvider.getDataMapper(DiscoveryImageMapper.class);
        PriceRangeMapper priceRangeMapper = mapperProvider.getDataMapper(PriceRangeMapper.class);
        DiscoveryVenueDetailsMapper discoveryVenueDetailsMapper = mapperProvider.getDataMapper(DiscoveryVenueDetailsMapper.class);
        DiscoveryAttractionDetailsMapper discoveryAttractionDetailsMapper =
                mapperProvider.getDataMapper(DiscoveryAttractionDetailsMapper.class);
        PromoterMapper promoterMapper = mapperProvider.getDataMapper(PromoterMapper.class);
        SalesMapper salesMapper = mapperProvider.getDataMapper(SalesMapper.class);
        // This is computed before the builder chain so the nested null checks stay out of it; an
        // event without extension data maps to false.
        boolean isResaleSoftlanding = getResaleSoftLanding(responseSerializer);

        // legacyId and source both come from the source block, and the venue and attraction lists
        // both come from embeddedContainer.
        return DiscoveryEventDetailsData.builder()
                .classification(classificationsMapper.mapSerializeArrayResponse(responseSerializer.classifications))
                .id(responseSerializer.id)
                .legacyId(responseSerializer.source.id)
                .source(responseSerializer.source.name)
                .dates(eventDatesMapper.mapSerializedResponse(responseSerializer.eventDatesResponse))
                .images(discoveryImageMapper.mapSerializeResponse(responseSerializer.images))
                .info(responseSerializer.info)
                .locale(responseSerializer.locale)
                .name(responseSerializer.name)
                .pleaseNote(responseSerializer.pleaseNote)
                .priceRanges(priceRangeMapper.mapSerializedArrayResponse(responseSerializer.priceRanges))
                .promoter(promoterMapper.mapSerializedResponse(responseSerializer.promoter))
                .sales(salesMapper.mapSerializedResponse(responseSerializer.sales))
                .isResaleSoftLanding(isResaleSoftlanding)
                .venueDataList(discoveryVenueDetailsMapper.mapSerializedArrayResponse(responseSerializer.embeddedContainer.discoveryVenueItemList))
                .attractionDataList(discoveryAttractionDetailsMapper.mapSerializedArrayResponse(responseSerializer.embeddedContainer.discoveryAttractionItemList))
                .test(responseSerializer.test)
                .type(responseSerializer.type)
                .url(responseSerializer.url)
                .hostSettings(getHostSettings(responseSerializer))
                .build();
    }

    /**
     * Returns the nested isResaleSoftLanding flag only when eventExtensions, its extension object
     * and displaySettings are all present; any missing link gives false. The ternary binds after
     * the && chain, so the whole condition is evaluated before a branch is chosen.
     */
    private boolean getResaleSoftLanding(DiscoveryEventDetailsResponse responseSerializer) {
        return responseSerializer.eventExtensions != null
                && responseSerializer.eventExtensions.discoveryTicketMasterExtension != null
                && responseSerializer.eventExtensions.discoveryTicketMasterExtension.displaySettings != null
                ? responseSerializer.eventExtensions.discoveryTicketMasterExtension.displaySettings.isResaleSoftLanding : false;
    }


    /**
     * Copies the four host-setting fields into a HostSettingsData when the extension chain reaches
     * a non-null hostSettings. Otherwise it returns null, so events without host data get null
     * rather than an empty object.
     */
    private HostSettingsData getHostSettings(DiscoveryEventDetailsResponse responseSerializer) {
        if (responseSerializer.eventExtensions != null
                && responseSerializer.eventExtensions.discoveryTicketMasterExtension != null &&
                responseSerializer.eventExtensions.discoveryTicketMasterExtension.hostSettings != null) {

            DiscoveryEventDetailsResponse.HostSettings hostSettings =
                    responseSerializer.eventExtensions.discoveryTicketMasterExtension.hostSettings;

            return HostSettingsData.builder()
                    .eventType(hostSettings.eventType)
                    .ticketsReadyOffset(hostSettings.ticketsReadyOffset)
                    .ticketsReadyOffsetMobileOverride(hostSettings.ticketsReadyOffsetMobileOverride)
                    .seriesMaster(hostSettings.seriesMaster)
                    .build();
        } else {
            return null;
        }
    }

    /**
     * Maps each payload in order through mapSerializedResponse, so the output has the same size
     * and order as the input, and an empty list gives an empty list. The input list must be
     * non-null because it is iterated directly, and any null element reaches mapSerializedResponse
     * unchecked.
     */
    public List<DiscoveryEventDetailsData> mapSerializedArrayResponse(List<DiscoveryEventDetailsResponse> serializedResponseList) {
        List<DiscoveryEventDetailsData> discoveryEventList = new ArrayList<DiscoveryEventDetailsData>();

        for (DiscoveryEventDetailsResponse serializedResponse : serializedResponseList) {
            discoveryEventList.add(mapSerializedResponse(serializedResponse));
        }
        return discoveryEventList;
    }

}
