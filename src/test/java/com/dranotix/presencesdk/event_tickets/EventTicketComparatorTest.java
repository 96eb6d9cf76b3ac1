/*
 * Tests how the ticket comparator orders tickets by status and then by seat, and how its label
 * compare treats digit runs and nulls. It also checks that EventTicket equality and hashing agree,
 * and that a ticket without a price breakdown has no face value. ticket() sets only the two status
 * fields and the three seat labels. seats() prints the sorted order as "section/row/seat" entries
 * separated by spaces.
 */
package com.dranotix.presencesdk.event_tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventTicketComparatorTest {

    private static EventTicket ticket(String transfer, String posting, String section, String row, String seat) {
        EventTicket t = new EventTicket();
        t.mTransferStatus = transfer;
        t.mPostingStatus = posting;
        t.mSectionLabel = section;
        t.mRowLabel = row;
        t.mSeatLabel = seat;
        return t;
    }

    private static String seats(List<EventTicket> tickets) {
        StringBuilder sb = new StringBuilder();
        for (EventTicket t : tickets) {
            sb.append(t.mSectionLabel).append('/').append(t.mRowLabel).append('/').append(t.mSeatLabel).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void ticketsAreGroupedByStatusThenOrderedBySeat() {
        List<EventTicket> tickets = new ArrayList<>(Arrays.asList(
                ticket(null, null, "101", "A", "10"),
                ticket(null, "SOLD", "101", "A", "1"),
                ticket(null, "POSTED", "101", "B", "3"),
                ticket("TRANSFER COMPLETE", null, "101", "A", "5"),
                ticket(null, null, "101", "A", "9"),
                ticket("TRANSFER PENDING", "POSTED", "102", "A", "2"),
                ticket(null, "PENDING POSTED", "101", "A", "7"),
                ticket("TRANSFER PENDING", null, "101", "A", "2"),
                ticket(null, null, "99", "A", "1")));

        Collections.sort(tickets, new EventTicketComparator());

        // Transfer pending comes first: 101/A/2, then 102/A/2 by section. 102/A/2 is also POSTED,
        // so transfer status outranks posting status. Then come transfer complete, posted, pending
        // posted and sold. Last come tickets with no status, ordered by seat, where 99 precedes
        // 101 and seat 9 precedes 10 because digit runs compare by value.
        assertEquals("101/A/2 102/A/2 101/A/5 101/B/3 101/A/7 101/A/1 99/A/1 101/A/9 101/A/10",
                seats(tickets));
    }

    @Test
    public void labelsCompareDigitRunsByValue() {
        // Compared character by character, "9" would follow "10"; compared by value, 9 < 10.
        assertTrue(EventTicketComparator.compareAlfanumerical("9", "10") < 0);
        assertTrue(EventTicketComparator.compareAlfanumerical("A2", "A10") < 0);
        assertTrue(EventTicketComparator.compareAlfanumerical("Sec 12B", "Sec 12A") > 0);
        // The equal prefix "12" comes first, so the shorter label sorts first.
        assertTrue(EventTicketComparator.compareAlfanumerical("12", "12A") < 0);
        // 07 and 7 are equal as numbers, so the letters decide: A < B.
        assertTrue(EventTicketComparator.compareAlfanumerical("07A", "7B") < 0);
        // A digit run sorts before a letter.
        assertTrue(EventTicketComparator.compareAlfanumerical("7", "A") < 0);
        assertEquals(0, EventTicketComparator.compareAlfanumerical("B12", "B12"));
        // A null label sorts before any label, and null compares equal to the empty string.
        assertTrue(EventTicketComparator.compareAlfanumerical(null, "1") < 0);
        assertEquals(0, EventTicketComparator.compareAlfanumerical("", null));
    }

    @Test
    public void equalTicketsHashAlike() {
        EventTicket listed = ticket(null, null, "101", "A", "5");
        EventTicket updated = ticket(null, null, "101", "A", "5");
        // mDiscoEventId is ignored by equals and hashCode. The two tickets are therefore equal,
        // and the set keeps only one.
        updated.mDiscoEventId = "G5vZ";
        assertEquals(listed, updated);
        assertEquals(1, new HashSet<>(Arrays.asList(listed, updated)).size());
    }

    @Test
    public void ticketWithoutPriceBreakdownHasNoFaceValue() {
        // With no price breakdown set, getOriginalFaceValue returns null instead of a zero amount.
        assertNull(ticket(null, null, "101", "A", "5").getOriginalFaceValue());
    }
}
