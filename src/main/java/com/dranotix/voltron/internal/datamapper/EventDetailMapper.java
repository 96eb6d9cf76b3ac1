/*
 * Builds the EventDetailData model from an EventDetailResponse, reading every field from its
 * nested event object. mapSerializeResponse copies scalar fields, delegates categories and venue
 * to CategoryMapper and VenueMapper from mapperProvider, and calls the public helpers below for
 * each nested list or object. The helpers call one another in chains: tickets into areas and
 * ticket prices, ticket prices into price details, area groups into group areas and then price
 * references, artists into images, and child events into dates. Each list helper returns an empty
 * list for null input and keeps input order, while the single-object helpers return null, so the
 * model holds empty lists but null objects where data is missing.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.EventDetailData;
import com.dranotix.voltron.datamodel.EventTicketData;
import com.dranotix.voltron.datamodel.common.EventDateData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.EventDetailResponse;
import com.dranotix.voltron.internal.response.common.AreaReferenceResponse;
import com.dranotix.voltron.internal.response.common.EventDateResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class EventDetailMapper extends DataMapper<Response<EventDetailResponse>, EventDetailData> {

    @Override
    public EventDetailData mapResponse(Response<EventDetailResponse> response) {
        // Only the deserialized body is mapped; the HTTP status and headers are not consulted.
        return mapSerializeResponse(response.body());
    }

    /**
     * content and content.event must both be non-null. The optional type, image, venue, promoter
     * and quantity are checked one by one, and each becomes null in the model when absent.
     * EventsListMapper also calls this method for each event of a list response, after wrapping
     * the event in a new EventDetailResponse.
     */
    public EventDetailData mapSerializeResponse(EventDetailResponse content) {
        // Fetched before the builder chain but used only when the event has a venue.
        VenueMapper venueMapper = mapperProvider.getDataMapper(VenueMapper.class);
        // Of the event-level type, only the id is kept. The single event image maps imageUrl to
        // location, the same renaming mapEventImage applies to artist images. The promoter id
        // passes through Long.valueOf. From the event-level quantity only limit is carried over,
        // whereas each ticket keeps exact, limit, minimum and multiple. criteriaGroups,
        // purchaseOrganization and both fee rollups are passed through as they are. The four dates
        // share mapEventDate, so any absent date becomes null.
        return EventDetailData
                .builder()
                .id(content.event.id)
                .name(content.event.name)
                .currencyCode(content.event.currencyCode)
                .type(content.event.type == null ? null : EventDetailData.EventTypeData
                        .builder()
                        .id(content.event.type.id)
                        .build())
                .categories(mapperProvider.getDataMapper(CategoryMapper.class).mapResponse(content.event.categories))
                .image(content.event.image == null ? null : EventDetailData.EventImageData
                        .builder()
                        .height(content.event.image.height)
                        .width(content.event.image.width)
                        .location(content.event.image.imageUrl)
                        .rank(content.event.image.rank)
                        .type(content.event.image.type)
                        .build())
                .venue(content.event.venue == null ? null : venueMapper.mapResponse(content.event.venue))
                .eventUrl(content.event.eventUrl)
                .tickets(mapEventTicket(content.event.tickets))
                .prices(mapEventPrice(content.event.prices))
                .areaGroups(mapEventAreaGroup(content.event.areaGroups))
                .artists(mapEventArtist(content.event.artists))
                .criteriaGroups(content.event.criteriaGroups)
                .promoterId(content.event.promoter == null ? null : Long.valueOf(content.event.promoter.id))
                .promoterName(content.event.promoter == null ? null : content.event.promoter.name)
                .eventDate(mapEventDate(content.event.eventDate))
                .onSale(mapEventDate(content.event.onSale))
                .offSale(mapEventDate(content.event.offSale))
                .publication(mapEventDate(content.event.publication))
                .statuses(mapEventStatus(content.event.statuses))
                .quantity(content.event.quantity != null ? Integer.valueOf(content.event.quantity.limit) : null)
                .notes(mapEventNote(content.event.notes))
                .purchaseOrganization(content.event.purchaseOrganization)
                .facilityFeeRollup(content.event.facilityFeeRollup)
                .serviceFeeRollup(content.event.serviceFeeRollup)
                .priceRange(mapEventPriceRange(content.event.priceRange))
                .childEvents(mapChildEvent(content.event.childEvents))
                .build();
    }

    /**
     * Each ticket keeps its id and description. Its areas are built by mapAreaReference and its
     * prices by mapTicketPrice, so each result carries fully mapped nested lists.
     */
    public List<EventTicketData> mapEventTicket(List<EventDetailResponse.Event.EventTicket> list) {
        List<EventTicketData> result = new ArrayList<>();

        // A null input yields an empty list rather than null. Every list helper in this class
        // follows the same rule, so callers never need to null-check the lists in the model.
        if (list == null) return result;

        // The size is read once before the loop. Each element must be non-null, because its fields
        // are read directly through list.get(i).
        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(
                    EventTicketData
                            .builder()
                            .id(list.get(i).id)
                            .description(list.get(i).description)
                            .areas(mapAreaReference(list.get(i).areas))
                            .prices(mapTicketPrice(list.get(i).prices))
                            .quantity(list.get(i).quantity == null ? null : EventTicketData.TicketQuantity
                                    .builder()
                                    .exact(list.get(i).quantity.exact)
                                    .limit(list.get(i).quantity.limit)
                                    .minimum(list.get(i).quantity.minimum)
                                    .multiple(list.get(i).quantity.multiple)
                                    .build())
                            .build());
        }
        return result;
    }

    /**
     * Shared by mapEventTicket and mapEventPrice; each area reference keeps only its id.
     */
    public List<EventTicketData.AreaReferenceData> mapAreaReference(List<AreaReferenceResponse> list) {
        List<EventTicketData.AreaReferenceData> result = new ArrayList<>();

        if (list == null) return result;

        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(EventTicketData.AreaReferenceData.builder().id(list.get(i).id).build());
        }

        return result;
    }

    /**
     * The amounts are passed through unchanged, while the areas are rebuilt through
     * mapAreaReference.
     */
    public List<EventDetailData.EventPriceData> mapEventPrice(List<EventDetailResponse.Event.EventPrice> list) {
        List<EventDetailData.EventPriceData> result = new ArrayList<>();

        if (list == null) return result;

        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(
                    EventDetailData.EventPriceData
                            .builder()
                            .id(list.get(i).id)
                            .description(list.get(i).description)
                            .amounts(list.get(i).amounts)
                            .areas(mapAreaReference(list.get(i).areas))
                            .build());
        }

        return result;
    }

    /**
     * The first of three nested levels: group, then its areas through mapGroupArea, then each
     * area's price references through mapPriceReference. For example, a group with two areas, each
     * listing one price, yields one group holding two GroupAreaData entries with one
     * price-reference id each.
     */
    public List<EventTicketData.EventAreaGroupData> mapEventAreaGroup(List<EventDetailResponse.Event.EventAreaGroup> list) {
        List<EventTicketData.EventAreaGroupData> result = new ArrayList<>();

        if (list == null) return result;

        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(
                    EventTicketData.EventAreaGroupData
                            .builder()
                            .label(list.get(i).label)
                            .areas(mapGroupArea(list.get(i).areas))
                            .build());
        }

        return result;
    }

    /**
     * Each group area keeps its description and id, and its prices are reduced to id-only
     * references by mapPriceReference.
     */
    public List<EventTicketData.EventAreaGroupData.GroupAreaData> mapGroupArea(List<EventDetailResponse.Event.EventAreaGroup.GroupArea> list) {
        List<EventTicketData.EventAreaGroupData.GroupAreaData> result = new ArrayList<>();

        if (list == null) return result;

        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(
                    EventTicketData.EventAreaGroupData.GroupAreaData
                            .builder()
                            .description(list.get(i).description)
                            .id(list.get(i).id)
                            .prices(mapPriceReference(list.get(i).prices))
                            .build());
        }
        return result;
    }

    /**
     * Innermost level of the area-group tree; only the id of each price reference survives.
     */
    public List<EventTicketData.EventAreaGroupData.GroupAreaData.PriceReferenceData> mapPriceReference(List<EventDetailResponse.Event.EventAreaGroup.GroupArea.PriceReference> list) {
        List<EventTicketData.EventAreaGroupData.GroupAreaData.PriceReferenceData> result = new ArrayList<>();

        if (list == null) return result;

        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(
                    EventTicketData.EventAreaGroupData.GroupAreaData.PriceReferenceData
                            .builder()
                            .id(list.get(i).id)
                            .build());
        }
        return result;
    }

    /**
     * Each artist's images are mapped through mapEventImage, and the id, name, rank and
     * isSinglePerformerOrBand flag are copied unchanged.
     */
    public List<EventDetailData.EventArtistData> mapEventArtist(List<EventDetailResponse.Event.EventArtist> list) {
        List<EventDetailData.EventArtistData> result = new ArrayList<>();

        if (list == null) return result;

        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(
                    EventDetailData.EventArtistData
                            .builder()
                            .id(list.get(i).id)
                            .name(list.get(i).name)
                            .isSinglePerformerOrBand(list.get(i).isSinglePerformerOrBand)
                            .images(mapEventImage(list.get(i).images))
                            .rank(list.get(i).rank)
                            .build());
        }

        return result;
    }

    /**
     * Response imageUrl becomes location in the model; height, width, rank and type are copied
     * unchanged.
     */
    public List<EventDetailData.EventImageData> mapEventImage(List<EventDetailResponse.Event.EventImage> list) {
        List<EventDetailData.EventImageData> result = new ArrayList<>();

        if (list == null) return result;

        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(
                    EventDetailData.EventImageData
                            .builder()
                            .location(list.get(i).imageUrl)
                            .height(list.get(i).height)
                            .width(list.get(i).width)
                            .rank(list.get(i).rank)
                            .type(list.get(i).type)
                            .build());
        }

        return result;
    }

    /**
     * Returns null for a missing date, unlike the list helpers. It serves eventDate, onSale,
     * offSale, publication and each child event's date.
     */
    public EventDateData mapEventDate(EventDateResponse eventDate) {
        if (eventDate == null) return null;

        return EventDateData
                .builder()
                .format(eventDate.format)
                .value(eventDate.value)
                .build();
    }

    /**
     * Each status keeps its type and value pair, in input order.
     */
    public List<EventDetailData.EventStatusData> mapEventStatus(List<EventDetailResponse.Event.EventStatus> list) {
        List<EventDetailData.EventStatusData> result = new ArrayList<>();

        if (list == null) return result;

        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(
                    EventDetailData.EventStatusData
                            .builder()
                            .type(list.get(i).type)
                            .value(list.get(i).value)
                            .build());
        }

        return result;
    }

    /**
     * Each note keeps its type, text, linkText and linkUrl.
     */
    public List<EventDetailData.EventNoteData> mapEventNote(List<EventDetailResponse.Event.EventNote> list) {
        List<EventDetailData.EventNoteData> result = new ArrayList<>();

        if (list == null) return result;

        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(
                    EventDetailData.EventNoteData
                            .builder()
                            .type(list.get(i).type)
                            .linkText(list.get(i).linkText)
                            .linkUrl(list.get(i).linkUrl)
                            .text(list.get(i).text)
                            .build());
        }

        return result;
    }

    /**
     * Returns null when the whole range is absent. Otherwise min and max are built independently,
     * so a range with only max yields min null and max carrying displayAmount, faceValue and fees.
     */
    public EventDetailData.EventPriceRangeData mapEventPriceRange(EventDetailResponse.Event.EventPriceRange priceRange) {
        if (priceRange == null) return null;

        return EventDetailData.EventPriceRangeData
                .builder()
                .description(priceRange.description)
                .max(priceRange.max == null ? null : EventDetailData.EventPriceRangeData.PricePointData
                        .builder()
                        .displayAmount(priceRange.max.displayAmount)
                        .faceValue(priceRange.max.faceValue)
                        .fees(priceRange.max.fees)
                        .build())
                .min(priceRange.min == null ? null : EventDetailData.EventPriceRangeData.PricePointData
                        .builder()
                        .displayAmount(priceRange.min.displayAmount)
                        .faceValue(priceRange.min.faceValue)
                        .fees(priceRange.min.fees)
                        .build())
                .build();
    }

    /**
     * Each child event keeps its id and name, and its date goes through mapEventDate, so a child
     * without a date gets a null eventDate.
     */
    public List<EventDetailData.ChildEventData> mapChildEvent(List<EventDetailResponse.Event.ChildEvent> list) {
        List<EventDetailData.ChildEventData> result = new ArrayList<>();

        if (list == null) return result;

        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(
                    EventDetailData.ChildEventData
                            .builder()
                            .id(list.get(i).id)
                            .name(list.get(i).name)
                            .eventDate(mapEventDate(list.get(i).eventDate))
                            .build());
        }
        return result;
    }

    /**
     * Each ticket price copies amount, displayAmount and id, and builds its details through
     * mapPriceDetail.
     */
    public List<EventTicketData.TicketPriceData> mapTicketPrice(List<EventDetailResponse.Event.EventTicket.TicketPrice> list) {
        List<EventTicketData.TicketPriceData> result = new ArrayList<>();

        if (list == null) return result;

        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(
                    EventTicketData.TicketPriceData
                            .builder()
                            .amount(list.get(i).amount)
                            .details(mapPriceDetail(list.get(i).details))
                            .displayAmount(list.get(i).displayAmount)
                            .id(list.get(i).id)
                            .build());
        }
        return result;
    }

    /**
     * Each detail's nested amount is rebuilt as a PriceAmountData from its amount and currency.
     * That nested object must be non-null, since both of its fields are read without a check.
     */
    public List<EventTicketData.TicketPriceData.PriceDetailData> mapPriceDetail(List<EventDetailResponse.Event.EventTicket.TicketPrice.PriceDetail> list) {
        List<EventTicketData.TicketPriceData.PriceDetailData> result = new ArrayList<>();

        if (list == null) return result;

        for (int i = 0, size = list.size(); i < size; i++) {
            result.add(
                    EventTicketData.TicketPriceData.PriceDetailData
                            .builder()
                            .amount(
                                    EventTicketData.TicketPriceData.PriceDetailData.PriceAmountData
                                            .builder()
                                            .amount(list.get(i).amount.amount)
                                            .currency(list.get(i).amount.currency)
                                            .build())
                            .type(list.get(i).type)
                            .build());
        }
        return result;
    }
}
