/*
 * Tests how EventSQLHelper stores orders and purchased tickets per user and reads them back as the
 * "my events" list. Upcoming events come before archived ones, and only that user's orders appear.
 * The held-ticket count leaves out sold tickets and parking, and tickets can be selected by
 * eligibility. A second test stores an event, marks it as a favourite and expects it in the
 * favourites list. The event and ticket helpers build the minimal objects the inserts need.
 */
package com.obrenor.mobile.database;

import static org.junit.Assert.*;

import com.obrenor.app.model.*;
import com.obrenor.app.model.ui.AdapterItemEvent;
import com.obrenor.mobile.database.android.DBHelper;
import com.obrenor.mobile.database.android.TestDb;

import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "My events": a user's orders and tickets stored by EventSQLHelper and read back for the order list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventSQLHelperTest {

    /**
     * Milliseconds in one day. Events start ten days ahead or ten days back.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @After
    public void tearDown() {
        TestDb.close();
    }

    @Test
    public void myEventsSplitUpcomingFromArchivedPerUserAndCountHeldTickets() throws Exception {
        EventSQLHelper events = new EventSQLHelper(TestDb.open(28));
        Event upcoming = event("TAP-UP", 10 * DAY, "ORD-UP");
        events.insertOrders("alice", Arrays.asList(upcoming, event("TAP-PAST", -10 * DAY, "ORD-PAST")));
        events.insertOrders("bob", Collections.singletonList(event("TAP-BOB", 5 * DAY, "ORD-BOB")));
        // Four tickets on ORD-UP: a plain ticket, a sold one, one available for resale, and a
        // parking item. Only two should count as held.
        events.insertPurchasedTickets("alice", Arrays.asList(ticket(1, TicketType.TICKET, null),
                ticket(2, TicketType.TICKET, PurchasedTicket.Eligibility.SOLD),
                ticket(3, TicketType.TICKET, PurchasedTicket.Eligibility.AVAILABLE),
                ticket(4, TicketType.PARKING, null)), upcoming);

        List<String> tapIds = new ArrayList<String>();
        // Stays -1 until the first non-header item is seen.
        int held = -1;
        for (AdapterItemEvent item : events.getMyEvents("alice").getList()) {
            if (!item.isSectionHeader()) {
                tapIds.add(item.getEvent().getTapId());
                // Counts held tickets only for the first listed event, under order ORD-UP.
                held = tapIds.size() == 1 ? item.getNumberOfTickets("ORD-UP") : held;
            }
        }
        // Upcoming first, then archived; bob's order is not alice's.
        assertEquals(Arrays.asList("TAP-UP", "TAP-PAST"), tapIds);
        // Sold tickets and the parking upsell are not tickets held.
        assertEquals(2, held);
        // A user with no stored orders gets an empty list, with no section headers either.
        assertTrue(events.getMyEvents("carol").getList().isEmpty());
        // Tickets are picked by their transfer/resale state.
        List<PurchasedTicket> sold = events.getPurchasedTicketPerEligibility(PurchasedTicket.Eligibility.SOLD, "alice");
        assertEquals(1, sold.size());
        assertEquals("2", sold.get(0).getSeat());
    }

    @Test
    public void favouriteEventsWithArtistJoinsListAFavouredEventWithoutAllDayEvents() throws Exception {
        DBHelper db = TestDb.open(28);
        EventSQLHelper events = new EventSQLHelper(db);
        Event show = event("TAP-FAV", 10 * DAY, "ORD-FAV");
        // The row id returned by insertEvent is set on the event before it is marked as a
        // favourite.
        show.setId(Long.toString(events.insertEvent(show)));
        new FavoriteSQLHelper(db).insertFavoriteEvent(show);

        List<String> tapIds = new ArrayList<String>();
        // Arguments are "7", the current date, false and null. Only the favoured event must come
        // back.
        for (AdapterItemEvent item : events.getFavoriteEventsWithArtistJoins("7", new Date(), false, null).getList()) {
            if (!item.isSectionHeader()) {
                tapIds.add(item.getEvent().getTapId());
            }
        }
        assertEquals(Collections.singletonList("TAP-FAV"), tapIds);
    }

    /**
     * Builds an event that starts fromNow milliseconds from the current time and holds a single
     * order.
     */
    private static Event event(String tapId, long fromNow, String orderId) {
        Event event = new Event();
        event.setTapId(tapId);
        event.setTitle("Show " + tapId);
        event.setStartDate(new Date(System.currentTimeMillis() + fromNow));
        Order order = new Order();
        order.setId(orderId);
        event.setOrders(new ArrayList<Order>(Collections.singletonList(order)));
        return event;
    }

    /**
     * The seat number is used both as the seat string and as the seat index. Every ticket belongs
     * to ORD-UP.
     */
    private static PurchasedTicket ticket(int seat, TicketType type, PurchasedTicket.Eligibility state) {
        PurchasedTicket ticket = new PurchasedTicket();
        ticket.setOrderNumber("ORD-UP");
        ticket.setSeat(Integer.toString(seat));
        ticket.setSeatIndex(seat);
        ticket.setType(type);
        if (state != null) {
            ticket.addEligibility(state);
        }
        return ticket;
    }
}
