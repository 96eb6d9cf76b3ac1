/*
 * Turns one order-details object into a list of navigation tracking events for the ticket-details
 * page. It makes one event per non-null ticket, or a single event when the order or its ticket
 * list is absent or empty. The Builder merges custom flags with shared flags and shared params,
 * then layers event, venue, artist and order fields onto one parameter map. Each ticket then
 * overwrites the ticket keys in that same map before a copy is taken. Event id, name and date come
 * from the order's event info first and otherwise from the first ticket that has them; anything
 * absent becomes the "missing" placeholder.
 */
package com.dranotix.mobile.android.library.iccp.myevents.tracking;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.mparticle.MParticle;
import com.dranotix.android.shared.tracking.ParamProvider;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.tracking.MParticleTracker;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds one event's flags and params exactly as the Builder produced them; the getters return
 * these maps without copying.
 */
public class ICCPMyEventsTicketDetailsTrackingEvent implements ParamProvider {
    private final Map<String, String> customFlags;
    private final Map<String, String> params;

    private ICCPMyEventsTicketDetailsTrackingEvent(Map<String, String> customFlags, Map<String, String> params) {
        this.customFlags = customFlags;
        this.params = params;
    }

    @Nullable
    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Nullable
    @Override
    public Map<String, String> getCustomFlags() {
        return customFlags;
    }

    @Override
    public String getEventName() {
        // The name is derived from the ticket-details page class with fresh TrackerParams, so
        // every instance reports the same event name.
        return MParticleTracker.getPageName(ICCPMyEventsTracker.ICCPMyEventsPageTicketDetails.class, new TrackerParams());
    }

    @Override
    public MParticle.EventType getEventType() {
        return MParticle.EventType.Navigation;
    }

    public static class Builder {
        private static final String MISSING_VALUE = "missing";

        /**
         * Defaults to an empty map. withCustomFlags may replace it with null, which build()
         * tolerates by skipping the merge.
         */
        private Map<String, String> customFlags = Collections.emptyMap();
        private SharedParams sharedParams;
        private ICCPMyEventsWebOrderDetails orderDetails;

        public Builder withCustomFlags(Map<String, String> customFlags) {
            this.customFlags = customFlags;
            return this;
        }

        public Builder withSharedParams(SharedParams sharedParams) {
            this.sharedParams = sharedParams;
            return this;
        }

        public Builder withOrderDetails(ICCPMyEventsWebOrderDetails orderDetails) {
            this.orderDetails = orderDetails;
            return this;
        }

        public List<ICCPMyEventsTicketDetailsTrackingEvent> build() {
            List<ICCPMyEventsTicketDetailsTrackingEvent> trackingEvents = new LinkedList<>();
            Map<String, String> flags = new HashMap<>();

            if (customFlags != null) {
                // Shared flags are put after the custom ones, so on a duplicate key the shared
                // value wins.
                flags.putAll(customFlags);
            }

            if (sharedParams != null) {
                flags.putAll(sharedParams.getCustomFlags());
            }

            Map<String, String> eventParams = new HashMap<>();

            if (sharedParams != null) {
                eventParams.putAll(sharedParams.getParams());
            }

            // The order-derived fields are put after the shared params, so they override any
            // shared param with the same key.
            if (orderDetails != null) {
                addEventParams(eventParams, orderDetails);
                addVenueParams(eventParams, orderDetails);
                addArtistParams(eventParams, orderDetails);
                addOrderParams(eventParams, orderDetails);

                // Every ticket writes the same six ticket keys into the one eventParams map, so
                // each snapshot must be a fresh copy; otherwise later tickets would change earlier
                // events. Null tickets are skipped and produce no event, so a list holding only
                // nulls yields an empty result.
                if (hasTickets(orderDetails)) {
                    for (ICCPMyEventsWebPurchasedTicket ticket : orderDetails.getTickets()) {
                        if (ticket == null) {
                            continue;
                        }

                        addTicketParams(eventParams, ticket);
                        trackingEvents.add(new ICCPMyEventsTicketDetailsTrackingEvent(new HashMap<String, String>(flags), new HashMap<String, String>(eventParams)));
                    }
                } else {
                    // With no tickets, no ticket keys are added and the event carries only
                    // order-level fields.
                    trackingEvents.add(new ICCPMyEventsTicketDetailsTrackingEvent(new HashMap<String, String>(flags), new HashMap<String, String>(eventParams)));
                }
            } else {
                // Without order details the event holds only the merged flags and the shared
                // params.
                trackingEvents.add(new ICCPMyEventsTicketDetailsTrackingEvent(new HashMap<String, String>(flags), new HashMap<String, String>(eventParams)));
            }

            return trackingEvents;
        }

        private void addEventParams(Map<String, String> params, ICCPMyEventsWebOrderDetails orderDetails) {
            params.put("Event ID", getEventId(orderDetails, MISSING_VALUE));
            params.put("Event Name", getEventName(orderDetails, MISSING_VALUE));

            Calendar eventDate = getEventDate(orderDetails);
            if (eventDate != null) {
                params.put("Event Date", SharedParams.formatter.format(eventDate.getTime()));
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one
                // gives a zero-based index into SharedParams.DAYS. For example, a Tuesday is 3 and
                // reads index 2.
                params.put("Day of Week", SharedParams.DAYS[eventDate.get(Calendar.DAY_OF_WEEK) - 1]);
            } else {
                params.put("Event Date", MISSING_VALUE);
                params.put("Day of Week", MISSING_VALUE);
            }
        }

        private void addVenueParams(Map<String, String> params, ICCPMyEventsWebOrderDetails orderDetails) {
            params.put("Venue ID", getVenueId(orderDetails, MISSING_VALUE));
            params.put("Venue Name", getVenueName(orderDetails, MISSING_VALUE));
            // Address and zip have no source in the order details and are always the placeholder.
            params.put("Venue Address", MISSING_VALUE);
            params.put("Venue City", getCity(orderDetails, MISSING_VALUE));
            params.put("Venue Zip", MISSING_VALUE);
            params.put("Venue Country", getCountryCode(orderDetails, MISSING_VALUE));
        }

        private void addArtistParams(Map<String, String> params, ICCPMyEventsWebOrderDetails orderDetails) {
            // Artist fields are always the placeholder; the order details are not read.
            params.put("Artist ID", MISSING_VALUE);
            params.put("Artist Name", MISSING_VALUE);
        }

        private void addOrderParams(Map<String, String> params, ICCPMyEventsWebOrderDetails orderDetails) {
            // Prefers getOrderId and falls back to getId when the order id is null or empty. The
            // placeholder is written only when both are empty.
            String orderId = orderDetails != null ? orderDetails.getOrderId() : null;
            if (TextUtils.isEmpty(orderId) && orderDetails != null) {
                orderId = orderDetails.getId();
            }

            params.put("Order ID", TextUtils.isEmpty(orderId) ? MISSING_VALUE : orderId);
        }

        private void addTicketParams(Map<String, String> params, ICCPMyEventsWebPurchasedTicket ticket) {
            params.put("Ticket Type", getTicketType(ticket, MISSING_VALUE));
            params.put("Section", getSection(ticket, MISSING_VALUE));
            params.put("Row", getRow(ticket, MISSING_VALUE));
            params.put("Seat", getSeat(ticket, MISSING_VALUE));
            params.put("Ticket Market", getMarket(ticket, MISSING_VALUE));
            // Quantity is read from the ticket type rather than the ticket. It is present whenever
            // a ticket type exists, and a zero quantity is reported as "0".
            params.put("Quantity", getQuantity(ticket, MISSING_VALUE));
        }

        private String getMarket(ICCPMyEventsWebPurchasedTicket ticket, String defaultResult) {
            return defaultResult;
        }

        private String getTicketType(ICCPMyEventsWebPurchasedTicket ticket, String defaultValue) {
            if ((ticket != null) && (ticket.getTicketType() != null) && !TextUtils.isEmpty(ticket.getTicketType().getDescription())) {
                return ticket.getTicketType().getDescription();
            }

            return defaultValue;
        }

        private String getSection(ICCPMyEventsWebPurchasedTicket ticket, String defaultValue) {
            if ((ticket != null) && !TextUtils.isEmpty(ticket.getSection())) {
                return ticket.getSection();
            }

            return defaultValue;
        }

        private String getRow(ICCPMyEventsWebPurchasedTicket ticket, String defaultValue) {
            if ((ticket != null) && !TextUtils.isEmpty(ticket.getRow())) {
                return ticket.getRow();
            }

            return defaultValue;
        }

        private String getSeat(ICCPMyEventsWebPurchasedTicket ticket, String defaultValue) {
            if ((ticket != null) && !TextUtils.isEmpty(ticket.getSeat())) {
                return ticket.getSeat();
            }

            return defaultValue;
        }

        private String getQuantity(ICCPMyEventsWebPurchasedTicket ticket, String defaultValue) {
            // A ticket type without a description still yields a quantity here, even though
            // getTicketType above falls back to the placeholder.
            if ((ticket != null) && (ticket.getTicketType() != null)) {
                return Integer.toString(ticket.getTicketType().getQuantity());
            }

            return defaultValue;
        }

        private boolean hasEventInfo(ICCPMyEventsWebOrderDetails orderDetails) {
            // Assumes orderDetails is non-null. Every caller runs only after build() has checked
            // it.
            return orderDetails.getEventInfo() != null;
        }

        private ICCPMyEventsWebEventInfo getEventInfo(ICCPMyEventsWebOrderDetails orderDetails) {
            return orderDetails.getEventInfo();
        }

        /**
         * This ticket variant tolerates null tickets, so the fallback loops can walk lists that
         * contain them.
         */
        private boolean hasEventInfo(ICCPMyEventsWebPurchasedTicket ticket) {
            return (ticket != null) && (ticket.getEventInfo() != null);
        }

        private ICCPMyEventsWebEventInfo getEventInfo(ICCPMyEventsWebPurchasedTicket ticket) {
            return ticket.getEventInfo();
        }

        private boolean hasTickets(ICCPMyEventsWebOrderDetails orderDetails) {
            // A null list and an empty list both count as having no tickets.
            return (orderDetails.getTickets() != null) && (!orderDetails.getTickets().isEmpty());
        }

        private boolean hasStartDate(ICCPMyEventsWebEventInfo eventInfo) {
            return (eventInfo != null) && (eventInfo.getStartDate() != null);
        }

        private ICCPMyEventsWebDate getStartDate(ICCPMyEventsWebEventInfo eventInfo) {
            return eventInfo.getStartDate();
        }

        private String getVenueId(ICCPMyEventsWebOrderDetails orderDetails, String defaultValue) {
            if ((orderDetails.getVenue() != null) && !TextUtils.isEmpty(orderDetails.getVenue().getVenueId())) {
                return orderDetails.getVenue().getVenueId();
            }

            return defaultValue;
        }

        private String getVenueName(ICCPMyEventsWebOrderDetails orderDetails, String defaultValue) {
            if ((orderDetails.getVenue() != null) && !TextUtils.isEmpty(orderDetails.getVenue().getVenueName())) {
                return orderDetails.getVenue().getVenueName();
            }

            return defaultValue;
        }

        private String getCity(ICCPMyEventsWebOrderDetails orderDetails, String defaultValue) {
            if ((orderDetails.getVenue() != null) && !TextUtils.isEmpty(orderDetails.getVenue().getCity())) {
                return orderDetails.getVenue().getCity();
            }

            return defaultValue;
        }

        private String getCountryCode(ICCPMyEventsWebOrderDetails orderDetails, String defaultValue) {
            if ((orderDetails.getVenue() != null) && !TextUtils.isEmpty(orderDetails.getVenue().getCountryCode())) {
                return orderDetails.getVenue().getCountryCode();
            }

            return defaultValue;
        }

        /**
         * Order-level event info wins. Otherwise the first ticket in list order whose event info
         * has a non-empty id supplies it: tickets [no info, id A, id B] give A.
         */
        private String getEventId(ICCPMyEventsWebOrderDetails orderDetails, String defaultValue) {
            if (hasEventInfo(orderDetails) && hasEventId(getEventInfo(orderDetails))) {
                return getEventId(getEventInfo(orderDetails));
            }

            if (hasTickets(orderDetails)) {
                for (ICCPMyEventsWebPurchasedTicket ticket : orderDetails.getTickets()) {
                    if (hasEventInfo(ticket) && hasEventId(getEventInfo(ticket))) {
                        return getEventId(getEventInfo(ticket));
                    }
                }
            }

            return defaultValue;
        }

        private boolean hasEventId(ICCPMyEventsWebEventInfo eventInfo) {
            return (eventInfo != null) && !TextUtils.isEmpty(eventInfo.getEventId());
        }

        private String getEventId(ICCPMyEventsWebEventInfo eventInfo) {
            return eventInfo.getEventId();
        }

        /**
         * Same fallback rule as getEventId, applied on its own, so the name and the id can come
         * from different tickets.
         */
        private String getEventName(ICCPMyEventsWebOrderDetails orderDetails, String defaultValue) {
            if (hasEventInfo(orderDetails) && hasEventName(getEventInfo(orderDetails))) {
                return getEventName(getEventInfo(orderDetails));
            }

            if (hasTickets(orderDetails)) {
                for (ICCPMyEventsWebPurchasedTicket ticket : orderDetails.getTickets()) {
                    if (hasEventInfo(ticket) && hasEventName(getEventInfo(ticket))) {
                        return getEventName(getEventInfo(ticket));
                    }
                }
            }

            return defaultValue;
        }

        private boolean hasEventName(ICCPMyEventsWebEventInfo eventInfo) {
            return (eventInfo != null) && !TextUtils.isEmpty(eventInfo.getEventName());
        }

        private String getEventName(ICCPMyEventsWebEventInfo eventInfo) {
            return eventInfo.getEventName();
        }

        private Calendar getEventDate(ICCPMyEventsWebOrderDetails orderDetails) {
            ICCPMyEventsWebDate date = null;

            // Same order-then-first-ticket fallback as the id and name lookups, applied to the
            // start date.
            if (hasEventInfo(orderDetails) && hasStartDate(getEventInfo(orderDetails))) {
                date = getStartDate(getEventInfo(orderDetails));
            }

            if ((date == null) && hasTickets(orderDetails)) {
                for (ICCPMyEventsWebPurchasedTicket ticket : orderDetails.getTickets()) {
                    if (hasEventInfo(ticket) && hasStartDate(getEventInfo(ticket))) {
                        date = getStartDate(getEventInfo(ticket));
                        break;
                    }
                }
            }

            if (date == null) {
                return null;
            }

            // Any exception from the date getters or from Calendar ends in a null result, which
            // addEventParams reports as missing date and weekday.
            try {
                // Calendar.getInstance() starts from the current moment in the default time zone.
                // Only year through second are overwritten, so milliseconds keep their current
                // value.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, date.getYear());
                cal.set(Calendar.MONTH, date.getMonth());
                cal.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());
                cal.set(Calendar.HOUR_OF_DAY, getHours(date.getLocalTime()));
                cal.set(Calendar.MINUTE, getMinutes(date.getLocalTime()));
                cal.set(Calendar.SECOND, getSeconds(date.getLocalTime()));
                return cal;
            } catch (Exception ignore) {
                // ignore
            }

            return null;
        }

        /**
         * Takes the first colon-separated part of the local time. A null string, a missing part or
         * a non-number gives 0; for "19:30" the three helpers give 19, 30 and 0.
         */
        private int getHours(String localTime) {
            try {
                return Integer.parseInt(localTime.split(":")[0]);
            } catch (Exception ignore) {
                //ignore
            }
            return 0;
        }

        private int getMinutes(String localTime) {
            try {
                // Second colon-separated part; 0 when absent or unparsable.
                return Integer.parseInt(localTime.split(":")[1]);
            } catch (Exception ignore) {
                //ignore
            }

            return 0;
        }

        private int getSeconds(String localTime) {
            // Third colon-separated part; 0 when absent or unparsable, as for a time written
            // without seconds.
            try {
                return Integer.parseInt(localTime.split(":")[2]);
            } catch (Exception ignore) {
                //ignore
            }

            return 0;
        }
    }
}
