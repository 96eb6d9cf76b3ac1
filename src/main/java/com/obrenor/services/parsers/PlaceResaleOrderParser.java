/*
 * Streams a JSON response with Jackson and builds an Order from the first element of its "orders"
 * array. parse steps into the root object, descends into "orders" and passes each element to
 * parseResaleOrder, which reads the id fields and sends "products" to parseAllProductTickets. That
 * method flattens every product's "items" into one PurchasedTicket list through
 * parseProductTickets and parseProductTicket. Each method expects the parser on the opening token
 * of its object or array and leaves it on the matching end token, so the caller's loop can
 * advance; unknown fields are skipped with skipChildren.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PurchasedTicket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaceResaleOrderParser extends JacksonByteParser<Order> {

    @Override
    public Order parse(JsonParser parser) throws ParseException {

        // Every order in the array is parsed and collected, but only the first is returned.
        List<Order> orders = new ArrayList<Order>();
        try {
            // Moves onto the root START_OBJECT so the loop below reads field names.
            parser.nextToken();

            while (parser.nextToken() != JsonToken.END_OBJECT) {

                String name = parser.getCurrentName();
                // Advances from the field name to its value; skipChildren then jumps past an
                // object or array value and does nothing for a scalar.
                parser.nextToken();

                if ("orders".equals(name)) {
                    // For storing more parsed orders.
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        // The parser sits on the element's START_OBJECT here, and parseResaleOrder
                        // consumes it through its END_OBJECT.
                        Order order = parseResaleOrder(parser);
                        orders.add(order);
                    }

                } else {
                    // For other properties not currently being parsed
                    parser.skipChildren();
                }
            }

        } catch (IOException e) {
            // Only the message is kept; the IOException itself is not attached as a cause.
            throw new ParseException("IOException:" + e.getMessage());
        }

        // A missing or empty "orders" array yields null rather than an exception, so callers must
        // check for null.
        if (orders.size() > 0)
            return orders.get(0);
        else
            return null;

    }


    private Order parseResaleOrder(JsonParser parser) throws IOException {

        Order order = new Order();

        while (parser.nextToken() != JsonToken.END_OBJECT) {

            String name = parser.getCurrentName();
            parser.nextToken();

            if ("order_id".equals(name)) {
                order.setId(parser.getText());

            } else if ("display_id".equals(name)) {
                order.setDisplayId(parser.getText());

            } else if ("details".equals(name)) {
                parser.skipChildren();
                // Not currently using

            } else if ("products".equals(name)) {
                // The parser is on the START_ARRAY of "products"; the returned list holds the
                // tickets of all products in array order.
                List<PurchasedTicket> tickets = parseAllProductTickets(parser);
                order.setTickets(tickets);

            } else if ("deliveries".equals(name)) {
                parser.skipChildren();
                // not currently using

            } else {
                parser.skipChildren();
            }
        }

        return order;
    }


    /* Parses multiple "product" objects, which will be a list of tickets for each product parsed. */
    private List<PurchasedTicket> parseAllProductTickets(JsonParser parser) throws IOException {

        List<PurchasedTicket> tickets = new ArrayList<PurchasedTicket>();

            // Each advance lands on a product's START_OBJECT or on the closing END_ARRAY; an empty
            // array returns an empty list.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                List<PurchasedTicket> productTickets = parseProductTickets(parser);
                tickets.addAll(productTickets);
            }

        return tickets;
    }


    /* Parses a single "product" object and will have multiple ticket details inside of it. */
    private List<PurchasedTicket> parseProductTickets(JsonParser parser) throws IOException {

        List<PurchasedTicket> tickets = new ArrayList<PurchasedTicket>();

        // Both ids are captured as the product's fields stream by, so only values that appear
        // before "items" reach the tickets; if "event_id" follows "items", those tickets get a
        // null event id.
        String eventTapId = null;
        String productId = null;

        while (parser.nextToken() != JsonToken.END_OBJECT) {

            String name = parser.getCurrentName();
            parser.nextToken();

            if ("event_id".equals(name)) {
                eventTapId = parser.getText();

            } else if ("product_id".equals(name)) {
                productId = parser.getText();

            } else if ("quantity".equals(name)) {
                // not used at this time

            } else if ("items".equals(name)) {
                // Each element of "items" becomes one ticket, so a product with three items adds
                // three tickets.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    PurchasedTicket ticket = parseProductTicket(parser, eventTapId, productId);
                    tickets.add(ticket);
                }

            } else {
                parser.skipChildren();
            }
        }

        return tickets;
    }


    /* Parses a ticket which has all the details for a single resale purchased ticket. */
    private PurchasedTicket parseProductTicket(JsonParser parser, String eventTapId, String productId) throws IOException {

        PurchasedTicket ticket = new PurchasedTicket();
        // Each ticket is stamped with the enclosing product's ids before its own fields are read.
        ticket.setEventTapId(eventTapId);
        ticket.setProductId(productId);

        while (parser.nextToken() != JsonToken.END_OBJECT) {

            String name = parser.getCurrentName();
            parser.nextToken();

            if ("item_id".equals(name)) {
                ticket.setId(parser.getText());

            } else if ("section".equals(name)) {
                ticket.setSection(parser.getText());

            } else if ("row".equals(name)) {
                ticket.setRow(parser.getText());

            } else if ("seat".equals(name)) {
                ticket.setSeat(parser.getText());

            } else {
                parser.skipChildren();
            }
        }
        return ticket;
    }
}
