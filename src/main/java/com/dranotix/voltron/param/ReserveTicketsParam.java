package com.dranotix.voltron.param;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.param.common.IdParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body for reserving tickets of an event.
 */
public class ReserveTicketsParam {
    /**
     * Sent as lang unless setLang replaces it.
     */
    public static final String LANG_EN_US = "en-us";

    private final ReserveEvent event;

    /**
     * This id is sent as the event's "id".
     */
    public ReserveTicketsParam(String id) {
        this.event = new ReserveEvent(id);
    }

    /**
     * @param id       ticket id
     * @param quantity number of tickets
     */
    public void addTicket(@NonNull String id, int quantity) {
        // No price is given here, so price stays null for this ticket.
        ReserveTicket ticket = new ReserveTicket();
        ticket.ticketId = id;
        ticket.quantity = quantity;

        // Tickets are appended in call order. Adding the same id twice gives two entries; they are
        // not merged.
        event.tickets.add(ticket);
    }

    /**
     * @param id       ticket id
     * @param quantity number of tickets
     * @param priceId  price id
     */
    public void addTicket(@NonNull String id, int quantity, int priceId) {
        ReserveTicket ticket = new ReserveTicket();
        ticket.ticketId = id;
        ticket.quantity = quantity;
        ticket.price = new IdParam(priceId);

        event.tickets.add(ticket);
    }

    /**
     * @param acceptBestAvailable  sent as "accept_best_available"
     */
    public void setAcceptBestAvailable(Boolean acceptBestAvailable) {
        event.acceptBestAvailable = acceptBestAvailable;
    }

    /**
     * @param lang  defaults to en-us
     */
    @SuppressWarnings("unused")
    public void setLang(String lang) {
        event.lang = lang;
    }

    /**
     * @param section section name
     */
    public void setSection(String section) {
        event.section = section;
    }

    /**
     * @param row seat row name
     */
    public void setRow(String row) {
        event.row = row;
    }

    /**
     * Start of a range of seats, sent as "begin_seat"
     *
     * @param beginSeat seat number
     */
    public void setSeatRangeStart(int beginSeat) {
        event.beginSeat = beginSeat;
    }

    /**
     * End of a range of seats, sent as "end_seat"
     *
     * @param endSeat seat number
     */
    public void setSeatRangeEnd(int endSeat) {
        event.endSeat = endSeat;
    }

    /**
     * @param id  area_id
     */
    public void addArea(long id) {
        // The list is created on first use, so areas stays null until an area is added.
        if (event.areas == null) {
            event.areas = new ArrayList<>();
        }
        event.areas.add(new IdParam(id));
    }

    /**
     * @param id  area_id
     */
    @SuppressWarnings("unused")
    public void removeArea(long id) {
        if (event.areas == null) {
            return;
        }
        // This removes at most the first entry equal to a new IdParam(id), so a match depends on
        // how IdParam defines equality. An id that is not present is ignored.
        event.areas.remove(new IdParam(id));
    }

    private final static class ReserveEvent {
        @SerializedName("id") private final String eventId;
        @SerializedName("accept_best_available") private Boolean acceptBestAvailable;
        private String section;
        private String row;
        /**
         * Boxed so both stay null until set. Nothing checks that begin_seat is not greater than
         * end_seat.
         */
        @SerializedName("begin_seat") private Integer beginSeat;
        @SerializedName("end_seat") private Integer endSeat;
        private List<IdParam> areas;
        private List<ReserveTicket> tickets = new ArrayList<>();
        private String lang = LANG_EN_US;

        private ReserveEvent(String eventId) {
            this.eventId = eventId;
        }
    }

    private final static class ReserveTicket {
        @SerializedName("id") private String ticketId;
        /**
         * Not validated, so zero or negative quantities are sent as given.
         */
        private int quantity;
        private IdParam price;
    }
}
