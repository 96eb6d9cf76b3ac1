/*
 * Turns an order-history HTTP response into an OrdersHistoryData model by walking four levels:
 * orders, then each order's events, then each event's date, image and venue. mapResponse unwraps
 * the Retrofit body and hands it to mapSerailizeResponse, which builds the top object from the
 * order list and the source name. Each level is built with its own builder and fresh lists, so
 * nothing is shared between calls. Only the event image may be null; every other nested object is
 * read directly.
 */
package com.dranotix.voltron.internal.datamapper;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.OrderData;
import com.dranotix.voltron.datamodel.OrdersHistoryData;
import com.dranotix.voltron.datamodel.common.EventDateData;
import com.dranotix.voltron.datamodel.common.ImageData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.OrderHistoryResponse;
import com.dranotix.voltron.internal.response.common.EventDateResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class OrderHistoryMapper extends DataMapper<Response<OrderHistoryResponse>, OrdersHistoryData> {
    @Override
    public OrdersHistoryData mapResponse(Response<OrderHistoryResponse> response) {
        // The body is passed on unchecked, and everything below reads it directly, so a response
        // without a body cannot be mapped here.
        return mapSerailizeResponse(response.body());
    }

    /**
     * Public so an already deserialized body can be mapped without a Retrofit wrapper. Both the
     * response and its orders list must be non-null.
     */
    public OrdersHistoryData mapSerailizeResponse(OrderHistoryResponse response) {
        return OrdersHistoryData.builder()
                .orders(getOrders(response))
                .orderSourceName(response.orderSourceName)
                .build();
    }

    private List<OrderData> getOrders(OrderHistoryResponse response) {
        List<OrderData> orderDataList = new ArrayList<>();

        // Reads the size once and walks by index, so the output keeps the server's order. An empty
        // orders list gives an empty list, not null.
        for (int i = 0, length = response.orders.size(); i < length; i++) {
            orderDataList.add(getOrder(response.orders.get(i)));
        }

        return orderDataList;
    }

    private OrderData getOrder(OrderHistoryResponse.Order order) {
        return OrderData.builder()
                .date(EventDateData.builder()
                        .format("datetime")
                        .value(order.date)
                        .build())
                .id(order.id)
                .events(getEvents(order.events))
                .build();
    }

    /**
     * The events list must be non-null; an empty list maps to an empty list.
     */
    private List<OrderData.EventData> getEvents(List<OrderHistoryResponse.Event> events) {
        List<OrderData.EventData> eventDataList = new ArrayList<>();

        for (OrderHistoryResponse.Event event : events) {
            eventDataList.add(getEventData(event));
        }

        return eventDataList;
    }

    private OrderData.EventData getEventData(OrderHistoryResponse.Event event) {
        return OrderData.EventData.builder()
                .eventDate(getEventDate(event.eventDate))
                .eventImage(getEventImage(event.eventImage))
                .id(event.id)
                .name(event.name)
                .venue(getVenue(event.venue))
                .build();
    }

    /**
     * Flattens the nested location, address, region and country objects into flat VenueData
     * fields. Every one of those intermediate objects must be present, because none is
     * null-checked.
     */
    private OrderData.VenueData getVenue(OrderHistoryResponse.Venue venue) {
        return OrderData.VenueData.builder()
                .id(venue.id)
                .name(venue.name)
                .timeZone(venue.location.timeZone)
                .city(venue.location.address.city)
                .line1(venue.location.address.line1)
                .line2(venue.location.address.line2)
                .postalCode(venue.location.address.postalCode)
                .regionId(venue.location.address.region.id)
                .regionAbbrev(venue.location.address.region.abbrev)
                .countryId(venue.location.address.country.id)
                .countryAbbrev(venue.location.address.country.abbrev)
                .build();
    }

    private ImageData getEventImage(@Nullable OrderHistoryResponse.EventImage eventImage) {
        // The image is the only optional part of an event. A missing image maps to null rather
        // than to an empty ImageData.
        if (eventImage == null) return null;
        return ImageData.builder()
                .height(eventImage.height)
                .width(eventImage.width)
                .location(eventImage.location)
                .name(eventImage.name)
                .rank(eventImage.rank)
                .type(eventImage.type)
                .build();
    }

    private OrderData.EventDate getEventDate(EventDateResponse eventDate) {
        return OrderData.EventDate.builder()
                .format(eventDate.format)
                .value(eventDate.value)
                .build();
    }
}
