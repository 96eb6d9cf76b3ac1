/*
 * Tests checkout helpers against Robolectric's application context: TextLinker turns labelled
 * phrases into clickable spans, SeatStringUtil builds seat lines from a CartOffer's SeatDetails,
 * PaymentUtils decides whether an event is priced in USD, and UpsellFactory filters upsells and
 * picks labels and error texts. Expected seat texts are built from the same string and plural
 * resources the code reads, so the checks hold whatever wording the resources carry. The offer and
 * eventPricedIn helpers build model objects that carry only the fields each check needs.
 */
package com.dranotix.mobile.android.library.checkout.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Ticket;
import com.obrenor.app.model.TicketPrice;
import com.obrenor.app.model.TicketType;
import com.obrenor.app.model.UpsellCartItem;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.SeatDetails;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.UpsellFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Checkout texts and rules: purchase-policy links, seat lines, voucher currency, upsell filter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckoutTextTest {

    /**
     * The application Robolectric creates; it is used to build views and to look up string and
     * plural resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void linkedTextMarksEveryOccurrenceAndReportsClicks() {
        TextView view = new TextView(context);
        Map<String, String> links = new LinkedHashMap<>();
        links.put("Purchase Policy", "https://127.0.0.1/purchase");
        links.put("Privacy Policy", "https://127.0.0.1/privacy");
        links.put("Refunds", "https://127.0.0.1/refunds");   // not in the text: no span
        // Offsets of the phrases: "See our " is 8 characters, so the first Purchase Policy starts
        // at 8; 8 + 15 + 5 for " and " puts Privacy Policy at 28; it ends at 42, and ". " puts the
        // second Purchase Policy at 44.
        String text = "See our Purchase Policy and Privacy Policy. Purchase Policy applies.";
        List<String> clicks = new ArrayList<>();
        TextLinker.OnLinkedTextClickListener listener = (label, url) -> clicks.add(label + "=" + url);

        TextLinker.setLinkedText(view, text, links, listener);

        assertEquals(text, view.getText().toString());
        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
        Spanned spanned = (Spanned) view.getText();
        ClickableSpan[] spans = spanned.getSpans(0, text.length(), ClickableSpan.class);
        // Each occurrence gets its own span: two for Purchase Policy and one for Privacy Policy.
        assertEquals(3, spans.length);
        List<String> marked = new ArrayList<>();
        for (ClickableSpan span : spans) {
            marked.add(spanned.getSpanStart(span) + ":" + text.substring(spanned.getSpanStart(span), spanned.getSpanEnd(span)));
        }
        // Sorting compares strings character by character, so "8:…" comes after "28:…" and "44:…".
        Collections.sort(marked);
        assertEquals(Arrays.asList("28:Privacy Policy", "44:Purchase Policy", "8:Purchase Policy"), marked);
        for (ClickableSpan span : spans) {
            // Only the span at offset 28 is clicked, so the listener must get Privacy Policy's
            // label and URL exactly once.
            if (spanned.getSpanStart(span) == 28) {
                span.onClick(view);
            }
        }
        assertEquals(Collections.singletonList("Privacy Policy=https://127.0.0.1/privacy"), clicks);

        // no links: plain text and no link handling; no text: the view is left alone
        TextView plain = new TextView(context);
        // A null link map still sets the text but installs no movement method.
        TextLinker.setLinkedText(plain, "Just text", null, listener);
        assertEquals("Just text", plain.getText().toString());
        assertNull(plain.getMovementMethod());
        // Empty text is not applied even when links are given, so the earlier "Just text" stays.
        TextLinker.setLinkedText(plain, "", links, listener);
        assertEquals("Just text", plain.getText().toString());
    }

    /**
     * Wraps the given seat fields in a SeatDetails and attaches it, with the quantity, to a new
     * CartOffer.
     */
    private CartOffer offer(String section, String row, String start, String end, boolean ga, String description, int quantity) {
        SeatDetails details = new SeatDetails();
        details.setSection(section);
        details.setRow(row);
        details.setStartSeat(start);
        details.setEndSeat(end);
        details.setGA(ga);
        details.setDescription(description);
        CartOffer offer = new CartOffer();
        offer.setAttributes(details);
        offer.setQuantity(quantity);
        return offer;
    }

    @Test
    public void seatLineShowsSectionRowAndSeatsOrGeneralAdmission() {
        // Each part is the resource filled with the value it should show; the seat label is a
        // plural resource chosen by quantity, 2 or 1.
        String section = context.getString(R.string.tm_section_detail, "101");
        String row = context.getString(R.string.tm_row_detail, "F");
        String seats = context.getResources().getQuantityString(R.plurals.tm_seat_label_plurals, 2);
        String seat = context.getResources().getQuantityString(R.plurals.tm_seat_label_plurals, 1);
        String ga = context.getString(R.string.tm_general_admission);

        // The parts are joined with nothing between them, and the seat range is start, dash, end.
        assertEquals(section + row + seats + "7-8",
                SeatStringUtil.getSeatString(context, offer("101", "F", "7", "8", false, null, 2)));
        // literal "null" row and seat are left out; a missing end seat leaves no dash
        assertEquals(section, SeatStringUtil.getSeatString(context, offer("101", "null", "null", null, false, null, 1)));
        // An empty row is left out like "null"; quantity 1 selects the singular seat label.
        assertEquals(section + seat + "7", SeatStringUtil.getSeatString(context, offer("101", "", "7", null, false, null, 1)));
        // general admission: no section, or the GA flag even with a section
        assertEquals(ga, SeatStringUtil.getSeatString(context, offer(null, "-", null, null, false, null, 1)));
        // The GA flag wins over a section and seats that are present.
        assertEquals(ga, SeatStringUtil.getSeatString(context, offer("FLOOR", null, "1", "2", true, null, 2)));
        // a description follows the seat text after "\n*", or stands alone
        assertEquals(section + "\n*Obstructed", SeatStringUtil.getSeatString(context, offer("101", null, null, null, false, "Obstructed", 1)));
        // A description with general admission replaces the GA text entirely instead of following
        // it.
        assertEquals("Obstructed", SeatStringUtil.getSeatString(context, offer(null, "A", null, null, true, "Obstructed", 1)));
    }

    /**
     * Builds one ticket per currency, each with a single price, keeping the given order, since
     * only the first ticket's first price decides.
     */
    private static Event eventPricedIn(String... currencies) {
        List<Ticket> tickets = new ArrayList<>();
        for (String currency : currencies) {
            TicketPrice price = new TicketPrice();
            price.setCurrency(currency);
            Ticket ticket = new Ticket();
            ticket.setPrices(new ArrayList<>(Collections.singletonList(price)));
            tickets.add(ticket);
        }
        Event event = new Event();
        event.setTickets(tickets);
        return event;
    }

    @Test
    public void vouchersNeedUsdOffersAndOnlyParkingUpsellsReachTheCart() {
        // the first ticket's first price decides; no prices counts as USD
        assertTrue(PaymentUtils.isOfferInUSDCurrency(eventPricedIn("USD", "CAD")));
        // CAD comes first, so the result is false although a USD price follows.
        assertFalse(PaymentUtils.isOfferInUSDCurrency(eventPricedIn("CAD", "USD")));
        // An event with no tickets and a null event both count as USD.
        assertTrue(PaymentUtils.isOfferInUSDCurrency(new Event()));
        assertTrue(PaymentUtils.isOfferInUSDCurrency(null));

        UpsellCartItem parking1 = new UpsellCartItem();
        parking1.setType(TicketType.PARKING);
        UpsellCartItem concession = new UpsellCartItem();
        concession.setType(TicketType.CONCESSION);
        UpsellCartItem parking2 = new UpsellCartItem();
        parking2.setType(TicketType.PARKING);
        // Only PARKING items are kept, in their original order; the CONCESSION item is dropped.
        assertEquals(Arrays.asList(parking1, parking2),
                UpsellFactory.filterUpsells(Arrays.asList(parking1, concession, parking2)));
        List<UpsellCartItem> empty = new ArrayList<>();
        // An empty input comes back as the very same list instance.
        assertSame(empty, UpsellFactory.filterUpsells(empty));
        assertEquals("Per Parking Spot", UpsellFactory.getAmountLabel(TicketType.PARKING));
        assertEquals("per item", UpsellFactory.getAmountLabel(TicketType.TICKET));
        // Parking gets its own error resource; any other type shown here gets the literal "Error".
        assertEquals(context.getString(R.string.tm_error_updating_parking), UpsellFactory.getErrorForType(TicketType.PARKING, context));
        assertEquals("Error", UpsellFactory.getErrorForType(TicketType.CONCESSION, context));
    }
}
