/*
 * Builds the tracking payload for a tap on Find Tickets in the best-available flow. The Builder
 * constructor does all the work: it writes the number of tickets, price and section for each
 * ticket selection into the map returned by the supplied SharedParams. build() then wraps that
 * same SharedParams in a provider with a fixed event name and the Search event type. The three
 * keys are the same for every selection, so when several selections match a ticket, the values
 * from the last one win.
 */
package com.dranotix.android.shared.tracking;

import androidx.annotation.NonNull;

import com.obrenor.app.model.Area;
import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.Ticket;
import com.obrenor.app.model.TicketPrice;
import com.mparticle.MParticle;
import com.dranotix.common.Predicates;
import com.dranotix.common.TmUtil;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Best Available - Tap Find Tickets
 */
public class BestAvailableTapFindTicketsParams extends SharedParamProvider {
    private static final String EVENT_NAME = "Best Available - Tap Find Tickets";

    public BestAvailableTapFindTicketsParams(SharedParams sharedParams) {
        super(sharedParams, EVENT_NAME, MParticle.EventType.Search);
    }

    public static class Builder {

        private final static String SECTION_SELECTION = "Section Selection";
        private final static String PRICE_SELECTION = "Price Selection";
        private final static String NUMBER_OF_TICKETS = "Number of Tickets";
        private final static String DIVIDER = " - ";

        private SharedParams sharedParams;


        public Builder(SharedParams sharedParams, @NonNull ReserveTicketsParams reserveTicketsParams, @NonNull List<Ticket> tickets) {
            this.sharedParams = sharedParams;
            Map<String, String> params = sharedParams.getParams();
            for (ReserveTicketsParams.TicketSelection selection : reserveTicketsParams.getTicketSelections()) {
                Ticket ticket = getSelectedTicket(selection.getTicketId(), tickets);
                // Selections whose ticket id is not found in the list are skipped entirely, so
                // they write none of the three keys.
                if (ticket == null) continue;

                // The quantity is stored as a decimal string; for example, a quantity of 2 becomes
                // "2".
                params.put(NUMBER_OF_TICKETS, String.valueOf(selection.getQuantity()));

                // The price is only recorded when both a price id and a price list exist;
                // otherwise any value already under PRICE_SELECTION is left unchanged.
                if(selection.getPriceId() != null && ticket.getPrices() != null ) {
                    params.put(PRICE_SELECTION, getPriceSelection(selection.getPriceId(), ticket.getPrices()));
                }

                params.put(SECTION_SELECTION, getSectionSelection(selection));

            }
        }

        public BestAvailableTapFindTicketsParams build() {
            return new BestAvailableTapFindTicketsParams(sharedParams);
        }

        /**
         * Returns the chosen area's description, or "Any" when the selection has no area.
         */
        private String getSectionSelection(ReserveTicketsParams.TicketSelection selection) {
            String sectionSelection = "";
            final Area area = selection.getArea();
            if (area != null) {
                sectionSelection = area.getDescription();
            } else {
                sectionSelection = "Any";
            }
            return sectionSelection;
        }

        /**
         * Returns "" for an empty price list, the matching price's id on a match, and "Any" when
         * find throws NoSuchElementException. For example, priceId "p2" with prices p1 and p2
         * gives "p2", while the same id with only p1 gives "Any".
         */
        private String getPriceSelection(String priceId, List<TicketPrice> prices) {
            if (TmUtil.isEmpty(prices)) {
                return "";
            }
            String priceSelection = "";

            try {
                // Find selected ticket price
                TicketPrice selectedPrice = Predicates.find(
                        prices, new Predicates.IPredicate<TicketPrice>() {
                            @Override
                            public boolean apply(TicketPrice p) {
                                return p.getId().equals(priceId);
                            }
                        }
                );

                // The matched price's id equals priceId, so on a match this records the id that
                // was passed in.
                priceSelection = selectedPrice.getId();

            } catch (NoSuchElementException e) {
               priceSelection = "Any";
            }

            return priceSelection;
        }

        /**
         * Returns the ticket whose id equals id, or null when find throws NoSuchElementException
         * because nothing matched.
         */
        private Ticket getSelectedTicket(final String id, final List<Ticket> tickets) {
            Ticket desiredTicket = null;
            try {
                desiredTicket = Predicates.find(tickets, new Predicates.IPredicate<Ticket>() {
                    @Override
                    public boolean apply(Ticket t) {
                        return t.getId().equals(id);
                    }
                });
            } catch (NoSuchElementException ignored) {
            }
            return desiredTicket;
        }

    }
}
