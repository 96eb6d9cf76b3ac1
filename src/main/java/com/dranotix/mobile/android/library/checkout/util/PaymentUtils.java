/*
 * Tells whether an event's offers are priced in US dollars, judged only by the first price of the
 * first ticket.
 */
package com.dranotix.mobile.android.library.checkout.util;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Ticket;
import com.obrenor.app.model.TicketPrice;

import java.util.List;

public class PaymentUtils {

    /**
     * Missing price data falls back to "USD", so a null event or empty ticket or price lists give
     * true; the comparison is case-sensitive.
     */
    public static boolean isOfferInUSDCurrency(Event event) {

        String offerCurrencyCode = "USD";

        if (eventHasPrices(event)) {
            List<Ticket> tickets = event.getTickets();

            List<TicketPrice> ticketPrices = tickets.get(0).getPrices();

            offerCurrencyCode = ticketPrices.get(0).getCurrency();
        }

        return offerCurrencyCode.equals("USD");
    }

    private static boolean eventHasPrices(Event event) {
        return event != null && event.getTickets() != null
                && !event.getTickets().isEmpty() && event.getTickets().get(0).getPrices() != null
                && !event.getTickets().get(0).getPrices().isEmpty();
    }
}
