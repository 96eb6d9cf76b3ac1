/*
 * Maps cart responses into CartData through the two hooks of PollDataMapper: mapPollResponse wraps
 * a Poll, and mapNonPollResponse maps a full cart. For a full cart, the item list is scanned
 * twice, once for the last item of type "ticket" and once for the last of type "processing", and
 * the cart-level totals are copied. Each helper returns null instead of throwing when its input is
 * missing, so the ticket group, processing item and cart total can each be null.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.servos.util.ListUtils;
import com.dranotix.voltron.Poll;
import com.dranotix.voltron.datamodel.CartData;
import com.dranotix.voltron.internal.response.CartResponse;

import java.util.ArrayList;
import java.util.List;

public class CartMapper extends PollDataMapper<CartResponse, CartData> {

    /**
     * Value of CartItem.type that marks the processing line item.
     */
    private static final String PROCESS_LINE_ITEM = "processing";
    /**
     * Value of CartItem.type that marks the ticket line item.
     */
    private static final String TICKET_LINE_ITEM  = "ticket";

    @Override
    protected CartData mapPollResponse(Poll<CartData> poll) {
        return CartData.builder()
                       .poll(poll)
                       .build();
    }

    @Override
    protected CartData mapNonPollResponse(CartResponse response) {
        CartResponse.Cart cart = response.cart;
        // With no cart the whole result is null, unlike the helpers below, which leave only their
        // own part null.
        if (cart == null) return null;

        // The three helpers each read only cart, so their order does not affect the result.
        CartData.TicketGroupData ticketGroup              = getTicketGroup(cart);
        CartData.ProcessingLineItem processingLineItem    = getProcessingLineItem(cart);
        CartData.CartTotalData cartTotal                  = getCartTotal(cart);

        return CartData.builder()
                       .holdTime(cart.holdTime)
                       .ticketGroup(ticketGroup)
                       .processingLineItem(processingLineItem)
                       .cartTotal(cartTotal)
                       .build();
    }

    /**
     * Null items are skipped, and when several items have type "ticket" the last one wins because
     * the loop keeps overwriting; items [ticket A, processing, ticket B] give a group built from
     * B.
     */
    private CartData.TicketGroupData getTicketGroup(CartResponse.Cart cart) {
        if (cart.items == null) return null;

        int size = cart.items.size();

        CartResponse.Cart.CartItem ticketLineItem = null;
        for (int i = 0; i < size; i++) {
            CartResponse.Cart.CartItem cartItem = cart.items.get(i);
            if (cartItem == null) continue;

            if (TICKET_LINE_ITEM.equals(cartItem.type)) {
                ticketLineItem = cartItem;
            }
        }

        // A null or empty item list, or one with no ticket item, ends here with null.
        if (ticketLineItem == null) return null;

        // Areas and tickets can be null. An item without totals gives no ticket group.
        List<CartData.TicketGroupData.CartTicketAreaData> cartAreas = getCartAreas(ticketLineItem.areas);
        List<CartData.TicketGroupData.CartTicketData> cartTickets   = getTickets(ticketLineItem.tickets);
        CartData.CartItemTotalData totals                           = getCartItemTotal(ticketLineItem);
        if (totals == null) return null;

        return CartData.TicketGroupData.builder()
                                       .id(ticketLineItem.id)
                                       .eventId(ticketLineItem.eventId)
                                       .facilityFeeRollup(ticketLineItem.facilityFeeRollup)
                                       .serviceFeeRollup(ticketLineItem.serviceFeeRollup)
                                       .isGa(ticketLineItem.isGa)
                                       .numSeats(ticketLineItem.numSeats)
                                       .xNum(ticketLineItem.xNum)
                                       .section(ticketLineItem.section)
                                       .areas(cartAreas)
                                       .tickets(cartTickets)
                                       .totals(totals)
                                       .build();
    }

    /**
     * Copies id and description of each non-null area. Input that ListUtils.isEmpty accepts gives
     * null rather than an empty list, while a non-empty list whose entries are all null gives an
     * empty list.
     */
    private List<CartData.TicketGroupData.CartTicketAreaData> getCartAreas(List<CartResponse.Cart.CartItem.CartArea> areas) {
        if (ListUtils.isEmpty(areas)) return null;

        List<CartData.TicketGroupData.CartTicketAreaData> cartAreas = new ArrayList<>();

        int size = areas.size();

        for (int i = 0; i < size; i++) {
            CartResponse.Cart.CartItem.CartArea area = areas.get(i);

            if (area == null) continue;

            cartAreas.add(CartData.TicketGroupData.CartTicketAreaData.builder()
                                                                     .id(area.id)
                                                                     .description(area.description)
                                                                     .build());
        }
        return cartAreas;
    }

    /**
     * Same pattern as getCartAreas for tickets; each ticket's charges go through getTicketCharges,
     * so a ticket's charges can be null.
     */
    private List<CartData.TicketGroupData.CartTicketData> getTickets(List<CartResponse.Cart.CartItem.CartTicket> tickets) {
        if (ListUtils.isEmpty(tickets)) return null;

        List<CartData.TicketGroupData.CartTicketData> cartTickets = new ArrayList<>();

        int size = tickets.size();

        for (int i = 0; i < size; i++) {
            CartResponse.Cart.CartItem.CartTicket ticket = tickets.get(i);

            if (ticket == null) continue;

            List<CartData.TicketGroupData.CartTicketData.CartTicketChargeData> charges = getTicketCharges(ticket.charges);
            cartTickets.add(CartData.TicketGroupData.CartTicketData.builder()
                                                                   .id(ticket.id)
                                                                   .description(ticket.description)
                                                                   .quantity(ticket.quantity)
                                                                   .charges(charges)
                                                                   .build());
        }
        return cartTickets;
    }

    /**
     * Copies quantity, price, tax and type of each non-null charge, with the same null-for-empty
     * rule as the area and ticket helpers.
     */
    private List<CartData.TicketGroupData.CartTicketData.CartTicketChargeData> getTicketCharges(List<CartResponse.Cart.CartItem.CartTicket.CartTicketCharge> charges) {
        if (ListUtils.isEmpty(charges)) return null;

        List<CartData.TicketGroupData.CartTicketData.CartTicketChargeData> cartCharges = new ArrayList<>();

        int size = charges.size();

        for (int i = 0; i < size; i++) {
            CartResponse.Cart.CartItem.CartTicket.CartTicketCharge charge = charges.get(i);
            if (charge == null) continue;

            cartCharges.add(CartData.TicketGroupData.CartTicketData.CartTicketChargeData.builder()
                                                                                        .quantity(charge.quantity)
                                                                                        .price(charge.price)
                                                                                        .tax(charge.tax)
                                                                                        .type(charge.type)
                                                                                        .build());
        }
        return cartCharges;
    }

    /**
     * A null item, or an item with null totals, gives null.
     */
    private CartData.CartItemTotalData getCartItemTotal(final CartResponse.Cart.CartItem cartItem) {
        if (cartItem == null) return null;
        CartResponse.Cart.CartItem.CartItemTotal total = cartItem.totals;
        if (total == null) return null;
        // Used for both the ticket group and the processing item, so a change here alters both.
        return CartData.CartItemTotalData.builder()
                                         .currencyCode(total.currencyCode)
                                         .tax(total.tax)
                                         .fee(total.fee)
                                         .grand(total.grand)
                                         .merchandise(total.merchandise)
                                         .build();
    }

    /**
     * Uses the same last-match scan as getTicketGroup, for type "processing". Only the item's id
     * and totals are kept, and an item without totals is dropped as null.
     */
    private CartData.ProcessingLineItem getProcessingLineItem(CartResponse.Cart cart) {
        if (cart.items == null) return null;

        int size = cart.items.size();

        CartResponse.Cart.CartItem processingCartItem = null;
        for (int i = 0; i < size; i++) {
            CartResponse.Cart.CartItem cartItem = cart.items.get(i);
            if (cartItem == null) continue;

            if (PROCESS_LINE_ITEM.equals(cartItem.type)) {
                processingCartItem = cartItem;
            }
        }

        if (processingCartItem == null) return null;

        CartData.CartItemTotalData processingTotal = getCartItemTotal(processingCartItem);
        if (processingTotal == null) return null;

        return CartData.ProcessingLineItem.builder()
                                          .id(processingCartItem.id)
                                          .totals(processingTotal)
                                          .build();
    }

    /**
     * Cart-level totals, separate from the per-item totals of getCartItemTotal: grand, fee,
     * delivery, merchandise, tax, unpaid and upsell, or null when the cart has none.
     */
    private CartData.CartTotalData getCartTotal(CartResponse.Cart cart) {
        if (cart.totals == null)  return null;

        CartResponse.Cart.CartTotals total = cart.totals;

        return CartData.CartTotalData.builder()
                                     .grand(total.grand)
                                     .fee(total.fee)
                                     .delivery(total.delivery)
                                     .merchandise(total.merchandise)
                                     .tax(total.tax)
                                     .unpaid(total.unpaid)
                                     .upsell(total.upsell)
                                     .build();
    }
}
