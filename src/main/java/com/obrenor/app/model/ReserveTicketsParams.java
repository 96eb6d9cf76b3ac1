/*
 * Collects the inputs for reserving tickets to one event: optional area ids, place strings, a
 * section, row and seat range, and a list of ticket selections. Each selection has a quantity, an
 * optional price id, promo and area. The sets and the selection list are created only on the first
 * add, so their getters return null until then. toMap and addToMap write the same eight
 * ParameterKey entries. The top-picks, cart offer, source region, puzzle solution and login values
 * are not written to the map and are read only through their getters. In this file,
 * TicketSelection objects are built only by addTicketSelection, which checks the quantity first.
 */
package com.obrenor.app.model;

import com.obrenor.app.model.resale.Offer;
import com.obrenor.app.model.resale.SeatDetails;
import com.obrenor.app.ws.ParameterKey;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReserveTicketsParams {
    private Set<String> areas;
    private Set<String> places;
    private String section;
    private String row;
    private int startingSeat;
    private int endingSeat;
    private String eventId; // required
    private List<TicketSelection> ticketSelections;
    private SeatDetails topPicksSeats;
    private double topPicksPrice;
    private int topPicksQuantity;

    private Offer cartOffer = null;
    private String sourceRegionId;
    private String clientPuzzleSolution;
    boolean requireLogin;

    public ReserveTicketsParams(String eventId) {
        this.eventId = eventId;
        this.requireLogin = false;
    }


    /**
     * Only the area's id is kept, so adding two Area objects with the same id leaves one entry in
     * the set.
     */
    public void addArea(Area area) {
        if (areas == null) {
            areas = new HashSet<String>();
        }
        areas.add(area.getId());
    }

    public Set<String> getAreas() {
        return areas;
    }

    public void addPlace(String place) {
        if (places == null) {
            places = new HashSet<String>();
        }
        places.add(place);
    }


    /**
     * The quantity check runs before anything is built, so a rejected call leaves the list
     * unchanged. Ticket ids are not checked for duplicates, so each call appends a new selection
     * even if that ticket id is already present.
     */
    public void addTicketSelection(String ticketId, int quantity, String priceId, TicketPromo promo, Area area) {
        if (quantity <= 0) {
            throw new IllegalArgumentException(this.getClass().getSimpleName() + ": please specify a quantity > 0 for this ticket selection");
        }
        TicketSelection ticket = new TicketSelection(ticketId, quantity, priceId, area);
        if (promo != null) {
            ticket.setPromo(promo);
        }

        if (ticketSelections == null) {
            ticketSelections = new ArrayList<TicketSelection>();
        }
        ticketSelections.add(ticket);
    }

    /**
     * Adds one to the quantity of every selection whose ticket id matches, ignoring case. When
     * nothing matches, no selection is created and the call has no effect. The increment skips the
     * quantity check in addTicketSelection and writes the package-visible field directly.
     */
    public void updateTicketSelectionQuantity(String ticketId) {
        if (!TmUtil.isEmpty(ticketSelections)) {
            for (TicketSelection ticketSelection : ticketSelections) {
                if (ticketSelection.getTicketId().equalsIgnoreCase(ticketId)) {
                    ticketSelection.quantity++;
                }
            }
        }
    }

    public void addTicketSelection(String ticketId, int quantity, String priceId, Area area) {
        addTicketSelection(ticketId, quantity, priceId, null, area);
    }

    public void addTicketSelection(String ticketId, int quantity, Area area) {
        addTicketSelection(ticketId, quantity, null, null, area);
    }

    /**
     * Builds a new map on each call. Keys are written even when their value is null, so unset
     * areas, places, row, section or tickets appear as null entries. Unset seats box to 0.
     */
    public Map<ParameterKey, Object> toMap() {
        Map<ParameterKey, Object> map = new HashMap<ParameterKey, Object>();
        map.put(ParameterKey.EVENT_ID, eventId);
        map.put(ParameterKey.AREAS, areas);
        map.put(ParameterKey.ROW, row);
        map.put(ParameterKey.SECTION, section);
        map.put(ParameterKey.PLACES, places);
        map.put(ParameterKey.TICKETS, ticketSelections);
        map.put(ParameterKey.BEGIN_SEAT, startingSeat);
        map.put(ParameterKey.END_SEAT, endingSeat);
        return map;
    }

    /**
     * Writes into the caller's map and returns that same map. Any existing values under these
     * eight keys are replaced, while other keys are left as they were.
     */
    public Map<ParameterKey, Object> addToMap(Map<ParameterKey, Object> map) {
        map.put(ParameterKey.EVENT_ID, eventId);
        map.put(ParameterKey.AREAS, areas);
        map.put(ParameterKey.ROW, row);
        map.put(ParameterKey.SECTION, section);
        map.put(ParameterKey.PLACES, places);
        map.put(ParameterKey.TICKETS, ticketSelections);
        map.put(ParameterKey.BEGIN_SEAT, startingSeat);
        map.put(ParameterKey.END_SEAT, endingSeat);
        return map;
    }

    public String getEventId() {
        return eventId;
    }

    public boolean hasTicketSelections() {
        return ticketSelections != null && ticketSelections.size() > 0;
    }

    /**
     * Stops at the first selection with a non-null promo. Returns false when there are no
     * selections.
     */
    public boolean containsPromotion() {
        boolean containsPromotion = false;
        if (hasTicketSelections()) {
            for (TicketSelection ticket : ticketSelections) {
                if (ticket.getPromo() != null) {
                    containsPromotion = true;
                    break;
                }
            }
        }
        return containsPromotion;
    }

    /**
     * Sums the quantities across all selections. For example, selections of 2 and 3 give 5, and a
     * later updateTicketSelectionQuantity on the first one gives 6. Returns 0 when there are no
     * selections.
     */
    public int getTicketCount() {
        int ticketCount = 0;
        if (hasTicketSelections()) {
            for (TicketSelection ticket : ticketSelections) {
                ticketCount += ticket.getQuantity();
            }
        }
        return ticketCount;
    }

    /**
     * A non-static inner class, so every selection is tied to the ReserveTicketsParams that
     * created it. Its fields are package-visible so the outer class can change the quantity in
     * place.
     */
    public class TicketSelection {
        String ticketId;
        int quantity;
        String priceId;
        TicketPromo promo;
        private Area area;

        private TicketSelection(String ticketId, int quantity, String priceId) {
            this.ticketId = ticketId;
            this.quantity = quantity;
            this.priceId = priceId;
        }

        private TicketSelection(String ticketId, int quantity, String priceId, Area area) {
            this(ticketId, quantity, priceId);
            this.area = area;
        }

        public String getTicketId() {
            return ticketId;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getPriceId() {
            return priceId;
        }

        public TicketPromo getPromo() {
            return promo;
        }

        public void setPromo(TicketPromo promo) {
            this.promo = promo;
        }

        public Area getArea() {
            return area;
        }

        public void setArea(Area area) {
            this.area = area;
        }
    }

    public Offer getCartOffer() {
        return cartOffer;
    }

    public void setCartOffer(Offer cartOffer) {
        this.cartOffer = cartOffer;
    }

    public String getSourceRegionId() {
        return sourceRegionId;
    }

    public void setSourceRegionId(String sourceRegionId) {
        this.sourceRegionId = sourceRegionId;
    }


    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public double getTopPicksPrice() {
        return topPicksPrice;
    }

    public void setTopPicksPrice(double topPicksPrice) {
        this.topPicksPrice = topPicksPrice;
    }

    public int getTopPicksQuantity() {
        return topPicksQuantity;
    }

    public void setTopPicksQuantity(int topPicksQuantity) {
        this.topPicksQuantity = topPicksQuantity;
    }

    public SeatDetails getTopPicksSeats() {
        return topPicksSeats;
    }

    public void setTopPicksSeats(SeatDetails topPicksSeats) {
        this.topPicksSeats = topPicksSeats;
    }

    public int getStartingSeat() {
        return startingSeat;
    }

    public void setStartingSeat(int startingSeat) {
        this.startingSeat = startingSeat;
    }

    public int getEndingSeat() {
        return endingSeat;
    }

    public void setEndingSeat(int endingSeat) {
        this.endingSeat = endingSeat;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it also show up in toMap
     * and getTicketCount.
     */
    public List<TicketSelection> getTicketSelections() {
        return ticketSelections;
    }

    public boolean requiresLogin() {
        return requireLogin;
    }

    public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public String getClientPuzzleSolution() {
        return clientPuzzleSolution;
    }

    public void setClientPuzzleSolution(String clientPuzzleSolution) {
        this.clientPuzzleSolution = clientPuzzleSolution;
    }

}
