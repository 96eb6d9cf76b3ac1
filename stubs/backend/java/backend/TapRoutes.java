// Part of the backend stand-in (see Backend.java): the ticketing API (TAP) and its SOAP auth-token service: orders, tickets and their barcode images, transfers, cart, postings, redemptions; the Discovery id lookup of the order list; the two-factor auth request (UWD helios).
// A plain stand-in for the auth-token service: it hands a new token to each generateAuthToken call. TAP answers
// member requests only for a member of the data file, named by an Identity token (Bearer) or by email and password
// (Basic); a transfer-accept cart is the session of the auth token the app sends (X-TM-API-AuthToken).
// A plain stand-in for the two-factor auth request (helios): it approves a member of the data file.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Registers HTTP handlers on the Backend for a ticketing API, its SOAP token service, an
 * event-details store, a two-factor request and an id lookup. The handlers read and change the
 * Backend's shared lists of orders, tickets, transfers, postings and redemptions, so a change made
 * by one route shows in later reads: a transfer sent, a posting listed or a redemption claimed.
 * Most member routes go through signedIn, which resolves the member from the Authorization header
 * and answers 401 when none matches, and ownOrder then limits an order to that member's email. A
 * transfer is accepted in steps. POST cart/transfer binds the X-TM-API-AuthToken header to the
 * transfer token in carts, and the later cart calls look the transfer up by that same header. PUT
 * then moves the tickets to a new order and drops the cart. Errors from the handlers come back in
 * the one JSON shape built by error.
 */
final class TapRoutes implements Backend.Routes {
    static final String AUTH = "auth.tickets.example.co.nz";
    static final String TAP = "api.tickets.example.co.nz";
    static final String STORAGE = "storage.tickets.example.com";
    private static final String V1 = "/tap/endpoint/restv1/";
    private static final String V2 = "/tap/v2/";
    private static final String PARTNERS = "/partners/v1/";

    /** The transfer in each cart, while the server runs: a cart is the session of an auth token (its header). */
    private final Map<String, String> carts = new HashMap<>();

    @Override
    public void register(Backend backend) {
        backend.on("POST", AUTH, "/auth_token_service", request -> !request.body.contains("<generateAuthToken>")
                ? Backend.Reply.text(500, "text/xml; charset=utf-8", "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soap:Body><soap:Fault><faultstring>Unknown method</faultstring></soap:Fault></soap:Body></soap:Envelope>")
                : Backend.Reply.text(200, "text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soap:Body><generateAuthTokenResponse><authTokenProtocolVersion>2.1.1</authTokenProtocolVersion>"
                        + "<authToken>" + UUID.randomUUID() + "</authToken><key>stand-in</key><keyid>1</keyid><ttl>3600</ttl>"
                        + "</generateAuthTokenResponse></soap:Body></soap:Envelope>"));

        // the member's orders (op 66), an order's tickets (op 92) and a ticket's barcode image (op 93)
        backend.on("GET", TAP, V2 + "member/orders", signedIn(backend, request -> {
            Object email = member(backend, request).get("email");
            List<Object> orders = new ArrayList<>();
            for (Map<String, Object> order : backend.list("orders")) {
                if (email.equals(order.get("member"))) {
                    orders.add(Json.obj("id", order.get("id"), "date", order.get("date"), "display_id", order.get("displayId"),
                            "order_type", "PRIMARY", "events", List.of(orderEvent(backend, order))));
                }
            }
            return Backend.Reply.ok(Json.obj("orders", orders));
        }));
        // the order list then maps its events' tap ids to Discovery ids (Discovery's id service)
        backend.on("GET", SearchRoutes.DISCOVERY, "/discovery/v2/ids/ticketmaster\\.json", request -> {
            List<Object> ids = new ArrayList<>();
            for (String id : String.valueOf(request.param("id")).split(",")) {
                Map<String, Object> event = backend.find("events", "id", id);
                if (event != null) {
                    ids.add(event.get("discoveryId"));
                }
            }
            return Backend.Reply.ok(ids);
        });
        backend.on("GET", TAP, V2 + "member/order/([^/]+)/tickets", signedIn(backend, request -> {
            Map<String, Object> order = ownOrder(backend, member(backend, request), request.group(1));
            if (order == null) {
                return error(404, "Order not found");
            }
            List<Object> tickets = new ArrayList<>();
            for (Map<String, Object> ticket : backend.list("tickets")) {
                if (order.get("id").equals(ticket.get("order"))) {
                    tickets.add(Json.obj("id", ticket.get("id"), "event_id", order.get("event"), "order_number", order.get("id"),
                            "order_date", order.get("date"), "display_id", order.get("displayId"),
                            "section", ticket.get("section"), "row", ticket.get("row"), "seat_name", ticket.get("seat"),
                            "transfer_eligibility", "PENDING".equals(ticket.get("transferStatus")) ? "transfer pending" : "available",
                            "posting_status", ticket.get("postingStatus"), "face_value", ticket.get("price"),
                            "seat_posting_id", ticket.get("id"), "posting_id", postingId(backend, ticket),
                            "barcode_id", ticket.get("barcode"),
                            "barcode_url", "https://" + TAP + V2 + "member/order/" + order.get("id") + "/barcode/" + ticket.get("id")));
                }
            }
            return Backend.Reply.ok(Json.obj("order_type", "PRIMARY", "customer_email", order.get("member"), "tickets", tickets));
        }));
        backend.on("GET", TAP, V2 + "member/order/([^/]+)/barcode/([^/]+)", signedIn(backend, request -> {
            Map<String, Object> order = ownOrder(backend, member(backend, request), request.group(1));
            Map<String, Object> ticket = backend.find("tickets", "id", request.group(2));
            if (order == null || ticket == null || !order.get("id").equals(ticket.get("order"))) {
                return error(404, "Ticket not found");
            }
            // the one type it draws (a linear barcode), its bars the requested size in pixels a bit
            String size = request.param("size");
            // Only type code128 with a size of 1 to 9 is accepted, but the image that barcode
            // draws is not a Code 128 symbol. A real Code 128 barcode has start and stop patterns,
            // a check symbol and an 11-module bar pattern for each character. This stub only
            // paints the four low bits of each character as bars.
            if (!"code128".equals(request.param("type")) || size == null || !size.matches("[1-9]")) {
                return error(400, "Unknown barcode type or size");
            }
            return Backend.Reply.bytes(200, "image/png", barcode((String) ticket.get("barcode"), Integer.parseInt(size)));
        }));

        // an order's transfers (asked by op 92's screen when a ticket is pending), transfer send (op 33) and its cancel (op 15)
        backend.on("GET", TAP, V1 + "member/order/([^/]+)/transfer", signedIn(backend, request -> {
            Map<String, Object> order = ownOrder(backend, member(backend, request), request.group(1));
            if (order == null) {
                return error(404, "Order not found");
            }
            List<Object> requests = new ArrayList<>();
            for (Map<String, Object> transfer : backend.list("transfers")) {
                if (order.get("id").equals(transfer.get("order"))) {
                    Map<?, ?> recipient = (Map<?, ?>) transfer.get("recipient");
                    List<Object> tickets = new ArrayList<>();
                    for (Object id : list(transfer.get("tickets"))) {
                        Map<String, Object> ticket = backend.find("tickets", "id", id);
                        tickets.add(Json.obj("event_id", order.get("event"), "seat_id", id, "section", ticket.get("section"),
                                "row", ticket.get("row"), "seat_name", ticket.get("seat")));
                    }
                    requests.add(Json.obj("source_order_number", order.get("id"), "transfer_token", transfer.get("token"),
                            "status", String.valueOf(transfer.get("status")).toLowerCase(), "email_address", recipient.get("email"),
                            "first_name", recipient.get("firstName"), "last_name", recipient.get("lastName"), "tickets", tickets));
                }
            }
            return Backend.Reply.ok(Json.obj("transfer_requests", requests));
        }));
        backend.on("POST", TAP, V1 + "member/order/([^/]+)/transfer", signedIn(backend, request -> {
            Map<String, Object> member = member(backend, request);
            Map<String, Object> order = ownOrder(backend, member, request.group(1));
            Map<String, Object> body = request.jsonObject();
            List<Object> seats = list(body.get("seat_ids"));
            if (order == null || seats.isEmpty()) {
                return error(404, "Order not found");
            }
            if (!available(backend, order, seats, "transferStatus")) {
                return error(400, "Ticket can't be transferred");
            }
            String token = "TR-" + UUID.randomUUID();
            for (Object seat : seats) {
                backend.find("tickets", "id", seat).put("transferStatus", "PENDING");
            }
            backend.list("transfers").add(Json.obj("token", token, "order", order.get("id"), "from", member.get("email"),
                    "tickets", seats, "status", "PENDING", "recipient", Json.obj("email", body.get("email_address"),
                            "firstName", body.get("first_name"), "lastName", body.get("last_name")),
                    "note", body.get("email_note")));
            return Backend.Reply.ok(Json.obj("v_string", token));
        }));
        backend.on("DELETE", TAP, V1 + "member/order/([^/]+)/transfer/([^/]+)", signedIn(backend, request -> {
            Map<String, Object> transfer = backend.find("transfers", "token", request.group(2));
            if (transfer == null || !"PENDING".equals(transfer.get("status"))
                    || !transfer.get("order").equals(request.group(1))
                    || !member(backend, request).get("email").equals(transfer.get("from"))) {
                return error(404, "Transfer not found");
            }
            transfer.put("status", "CANCELLED");
            for (Object id : list(transfer.get("tickets"))) {
                backend.find("tickets", "id", id).put("transferStatus", "AVAILABLE");
            }
            return Backend.Reply.status(204);
        }));

        // two-factor authentication before Transfer and Sell (helios auth request): a plain stand-in that approves a
        // member of the data file
        backend.on("POST", SearchRoutes.UWD, "/helios/auth-request", request ->
                backend.member((String) request.jsonObject().get("userId")) == null
                        ? Backend.Reply.json(404, Json.obj("errors", List.of(Json.obj("status", "user.not.found", "_links", Json.obj()))))
                        : Backend.Reply.ok(Json.obj("status", "already.authenticated")));

        // transfer accept, the cart chain: start (op 124), event details from storage (op 87), billing (op 60),
        // deliveries (op 52), delivery chosen (op 115), customer info (op 1), complete (op 17) or cancel (op 14)
        backend.on("POST", TAP, V1 + "cart/transfer", request -> {
            Map<String, Object> transfer = backend.find("transfers", "token", request.jsonObject().get("transfer_token"));
            if (transfer == null || !"PENDING".equals(transfer.get("status"))) {
                return error(404, "Transfer not found");
            }
            carts.put(request.header("X-TM-API-AuthToken"), (String) transfer.get("token"));
            return Backend.Reply.ok(transferCart(backend, transfer));
        });
        backend.on("GET", STORAGE, ".*/([^/]+)/details\\.json", request -> {
            Map<String, Object> event = backend.find("events", "id", request.group(1));
            return event == null ? Backend.Reply.status(404) : Backend.Reply.ok(eventDetails(backend, event));
        });
        // event details (op 90), read by the event page's favourite heart: the same event, under "event"
        backend.on("GET", TAP, V1 + "event/([^/]+)", request -> {
            Map<String, Object> event = backend.find("events", "id", request.group(1));
            return event == null ? error(404, "Event not found") : Backend.Reply.ok(Json.obj("event", eventDetails(backend, event)));
        });
        backend.on("GET", TAP, V1 + "member/billing", signedIn(backend, request -> Backend.Reply.ok(Json.obj("billing_methods", List.of()))));
        backend.on("GET", TAP, V1 + "cart/offer/(?:[^/]+/)?deliveries", request -> {
            List<Object> deliveries = new ArrayList<>();
            // one e-ticket delivery for each destination region (by country id: New Zealand, Australia)
            for (int region : new int[]{554, 36}) {
                deliveries.add(Json.obj("id", "ETICKET-" + region, "carrier", "EMAIL", "service_level", "ETICKET",
                        "description", Json.obj("short", "eTicket", "long", "Tickets on your phone"),
                        "totals", Json.obj("grand", 0.0, "fee", 0.0, "tax", 0.0, "currency_code", "NZD"),
                        "destination_region", Json.obj("id", region, "description", "Region " + region)));
            }
            return Backend.Reply.ok(Json.obj("deliveries", deliveries));
        });
        backend.on("POST", TAP, V1 + "cart/delivery/([^/]+)", request -> {
            Map<String, Object> transfer = cart(backend, request);
            return transfer == null ? error(404, "Cart not found") : Backend.Reply.ok(transferCart(backend, transfer));
        });
        backend.on("POST", TAP, V1 + "cart/customerinfo", request ->
                cart(backend, request) == null ? error(404, "Cart not found") : Backend.Reply.status(204));
        backend.on("PUT", TAP, V1 + "cart/transfer", signedIn(backend, request -> {
            Map<String, Object> transfer = cart(backend, request);
            if (transfer == null || !"PENDING".equals(transfer.get("status"))
                    || member(backend, request).get("email").equals(transfer.get("from"))) {
                return error(404, "Cart not found");
            }
            Map<String, Object> member = member(backend, request);
            Map<String, Object> from = backend.find("orders", "id", transfer.get("order"));
            String orderId = String.valueOf(5000 + backend.list("orders").size() + 1);
            String displayId = "21-" + orderId + "0/TRF";
            backend.list("orders").add(Json.obj("id", orderId, "displayId", displayId, "member", member.get("email"),
                    "event", from.get("event"), "date", "2026-12-17T00:00:00Z"));
            for (Object id : list(transfer.get("tickets"))) {
                Map<String, Object> ticket = backend.find("tickets", "id", id);
                ticket.put("order", orderId);
                ticket.put("transferStatus", "AVAILABLE");
            }
            transfer.put("status", "ACCEPTED");
            carts.remove(request.header("X-TM-API-AuthToken"));
            return Backend.Reply.ok(Json.obj("order_number", orderId, "display_id", displayId));
        }));
        backend.on("DELETE", TAP, V1 + "cart/transfer", request -> {
            carts.remove(request.header("X-TM-API-AuthToken"));
            return Backend.Reply.status(204);
        });

        // resale: posting setup (op 80), buyer price (op 68), create (op 18), cancel (op 13)
        backend.on("GET", TAP, V2 + "member/postingOptions/orders/([^/]+)/events/([^/]+)", signedIn(backend, request -> {
            Map<String, Object> order = ownOrder(backend, member(backend, request), request.group(1));
            Map<String, Object> event = backend.find("events", "id", request.group(2));
            if (order == null || event == null) {
                return error(404, "Order not found");
            }
            Map<?, ?> policy = (Map<?, ?>) event.get("postingPolicy");
            return Backend.Reply.ok(Json.obj("lower_price", price(policy.get("minimum"), event),
                    "higher_price", price(policy.get("maximum"), event),
                    "payout_option", Json.obj("id", "ACH-" + order.get("member").hashCode(), "first_name",
                            member(backend, request).get("firstName"), "last_name", member(backend, request).get("lastName"),
                            "last_digits", "6789"),
                    "debit_payout_option_disabled", true));
        }));
        backend.on("GET", TAP, V2 + "member/postings/price/([^/]+)", signedIn(backend, request -> {
            Map<String, Object> event = backend.find("events", "id", request.group(1));
            if (event == null || request.param("amount") == null) {
                return error(404, "Event not found");
            }
            double listing = Double.parseDouble(request.param("amount"));
            double fees = Math.round(listing * 10) / 100.0;
            return Backend.Reply.ok(Json.obj("listing_price", price(listing, event), "buyer_fees", price(fees, event),
                    "tax", price(0.0, event), "total", price(listing + fees, event)));
        }));
        backend.on("POST", TAP, V2 + "member/postings/order/([^/]+)", signedIn(backend, request -> {
            Map<String, Object> member = member(backend, request);
            Map<String, Object> order = ownOrder(backend, member, request.group(1));
            Map<String, Object> body = request.jsonObject();
            List<Object> seats = list(body.get("seat_posting_ids"));
            if (order == null || seats.isEmpty()) {
                return error(404, "Order not found");
            }
            if (!available(backend, order, seats, "postingStatus")) {
                return error(400, "Ticket can't be listed");
            }
            List<Object> items = new ArrayList<>();
            for (Object seat : seats) {
                Map<String, Object> ticket = backend.find("tickets", "id", seat);
                ticket.put("postingStatus", "POSTED");
                items.add(Json.obj("section", ticket.get("section"), "row", ticket.get("row"), "seat", ticket.get("seat"),
                        "barcode", ticket.get("barcode")));
            }
            Map<String, Object> posting = Json.obj("id", "PO-" + UUID.randomUUID(), "order", order.get("id"),
                    "member", member.get("email"), "event_id", body.get("event_id"), "tickets", seats,
                    "posting_status", "POSTED", "quantity", seats.size(), "seller_payout", body.get("seller_payout"),
                    "posting_items", items);
            backend.list("postings").add(posting);
            return Backend.Reply.ok(posting);
        }));
        backend.on("DELETE", TAP, V2 + "member/postings/([^/]+)", signedIn(backend, request -> {
            Map<String, Object> posting = backend.find("postings", "id", request.group(1));
            if (posting == null || !"POSTED".equals(posting.get("posting_status"))
                    || !member(backend, request).get("email").equals(posting.get("member"))) {
                return error(404, "Posting not found");
            }
            posting.put("posting_status", "CANCELLED");
            for (Object id : list(posting.get("tickets"))) {
                backend.find("tickets", "id", id).put("postingStatus", "AVAILABLE");
            }
            return Backend.Reply.ok(Json.obj());
        }));

        // redemption: its cart (op 161) and the claim (op 162), which makes an order of the member
        backend.on("GET", TAP, PARTNERS + "redemptions", signedIn(backend, request -> {
            Map<String, Object> redemption = backend.find("redemptions", "token", request.param("token"));
            if (redemption == null) {
                return error(404, "Redemption not found");
            }
            Map<String, Object> event = backend.find("events", "id", redemption.get("event"));
            int seats = list(redemption.get("tickets")).size();
            return Backend.Reply.ok(Json.obj("cart", Json.obj("items", List.of(Json.obj("type", "ticket",
                    "id", redemption.get("token"), "event_id", event.get("discoveryId"), "section", redemption.get("section"),
                    "row", redemption.get("row"), "start_seat_number", redemption.get("startSeat"),
                    "end_seat_number", redemption.get("endSeat"), "num_seats", seats,
                    "totals", Json.obj("currency_code", event.get("currency")),
                    // one ticket line, with the redemption's number of tickets as its quantity
                    "tickets", List.of(Json.obj("id", redemption.get("token"), "quantity", seats))))),
                    "redemption", Json.obj("redemption_status", redemption.get("status"),
                            "email_address", redemption.get("member"), "source_name", redemption.get("source")),
                    "order_number", redemption.get("order")));
        }));
        backend.on("PUT", TAP, PARTNERS + "redemptions", signedIn(backend, request -> {
            Map<String, Object> redemption = backend.find("redemptions", "token", request.jsonObject().get("token"));
            if (redemption == null || "redeemed".equals(redemption.get("status"))) {
                return error(404, "Redemption not found");
            }
            Map<String, Object> member = member(backend, request);
            String orderId = String.valueOf(5000 + backend.list("orders").size() + 1);
            backend.list("orders").add(Json.obj("id", orderId, "displayId", "21-" + orderId + "0/RDM",
                    "member", member.get("email"), "event", redemption.get("event"), "date", "2026-12-17T00:00:00Z"));
            int seat = Integer.parseInt(String.valueOf(redemption.get("startSeat")));
            for (Object id : list(redemption.get("tickets"))) {
                backend.list("tickets").add(Json.obj("id", id, "order", orderId, "section", redemption.get("section"),
                        "row", redemption.get("row"), "seat", String.valueOf(seat++), "barcode", "RD" + id,
                        "price", 0.0, "transferStatus", "AVAILABLE", "postingStatus", "AVAILABLE"));
            }
            redemption.put("status", "redeemed");
            redemption.put("member", member.get("email"));
            redemption.put("order", orderId);
            return Backend.Reply.ok(Json.obj("order_number", orderId));
        }));
    }

    /** Answers a request that names a member of the data file; refuses others (401). */
    private static Backend.Handler signedIn(Backend backend, Backend.Handler handler) {
        return request -> member(backend, request) == null ? error(401, "Member not signed in") : handler.handle(request);
    }

    /** The member a TAP request names: an Identity token (Bearer), or email and password (Basic). */
    static Map<String, Object> member(Backend backend, Backend.Request request) {
        String authorization = request.header("Authorization");
        if (authorization == null) {
            return null;
        }
        if (authorization.startsWith("Basic ")) {
            String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8).split(":", 2);
            Map<String, Object> member = backend.member(credentials[0]);
            return member != null && credentials.length == 2 && credentials[1].equals(member.get("password")) ? member : null;
        }
        return backend.memberForToken(authorization);
    }

    private Map<String, Object> cart(Backend backend, Backend.Request request) {
        return backend.find("transfers", "token", carts.get(request.header("X-TM-API-AuthToken")));
    }

    /** The cart of a transfer: its tickets as one ticket item, free of charge. */
    private static Map<String, Object> transferCart(Backend backend, Map<String, Object> transfer) {
        List<Object> ids = list(transfer.get("tickets"));
        Map<String, Object> first = backend.find("tickets", "id", ids.get(0));
        Map<String, Object> order = backend.find("orders", "id", transfer.get("order"));
        Map<String, Object> event = backend.find("events", "id", order.get("event"));
        List<Object> tickets = new ArrayList<>();
        for (Object id : ids) {
            tickets.add(Json.obj("id", id, "quantity", 1, "description", "Adult"));
        }
        Map<String, Object> totals = Json.obj("grand", 0.0, "fee", 0.0, "tax", 0.0, "delivery", 0.0,
                "currency_code", event.get("currency"));
        return Json.obj("transfer_token", transfer.get("token"), "cart", Json.obj("items", List.of(Json.obj(
                "type", "ticket", "event_id", event.get("id"), "section", first.get("section"), "row", first.get("row"),
                "num_seats", ids.size(), "start_seat_number", Integer.valueOf((String) first.get("seat")), "is_ga", false,
                "totals", totals, "tickets", tickets)), "totals", totals));
    }

    /** An event's details as the app's event parser reads them: name, date, venue with its address, artists. */
    private static Map<String, Object> eventDetails(Backend backend, Map<String, Object> event) {
        Map<String, Object> venue = backend.find("venues", "id", event.get("venue"));
        List<Object> artists = new ArrayList<>();
        for (Object id : list(event.get("artists"))) {
            Map<String, Object> artist = backend.find("artists", "id", id);
            artists.add(Json.obj("id", Integer.valueOf((String) artist.get("id")), "name", artist.get("name")));
        }
        return Json.obj("id", event.get("id"), "name", event.get("name"),
                "eventdate", Json.obj("format", "datetime", "value", event.get("date")),
                "venue", Json.obj("id", Integer.valueOf((String) venue.get("id")), "name", venue.get("name"),
                        "location", Json.obj("time_zone", venue.get("timezone")),
                        "address", Json.obj("city", venue.get("city"), "country", Json.obj("abbrev", venue.get("country")))),
                "artists", artists);
    }

    /** The event of an order as the order list reads it: tap id, name, date and venue. */
    private static Map<String, Object> orderEvent(Backend backend, Map<String, Object> order) {
        Map<String, Object> event = backend.find("events", "id", order.get("event"));
        Map<String, Object> venue = backend.find("venues", "id", event.get("venue"));
        return Json.obj("id", event.get("id"), "name", event.get("name"),
                "eventdate", Json.obj("format", "datetime", "value", event.get("date")),
                "venue", Json.obj("id", Integer.valueOf((String) venue.get("id")), "name", venue.get("name"),
                        "location", Json.obj("time_zone", venue.get("timezone"), "address",
                                Json.obj("city", venue.get("city"), "postal_code", venue.get("postalCode")))));
    }

    /** A plain barcode image of the data: per character, its four low bits as bars (size px a bit, black for 1). */
    static byte[] barcode(String data, int size) {
        // The width is four bars for each character, each bar size pixels wide, at a fixed height
        // of 60; for example, a 10-character barcode at size 2 gives an image of 80 by 60 pixels.
        BufferedImage image = new BufferedImage(data.length() * 4 * size, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            // The expression x / (4 * size) picks the character, and x % (4 * size) / size picks
            // which of bits 3 down to 0 to paint. At size 2, x = 5 falls on character 0 and bit 3
            // - 2 = 1.
            boolean bar = (data.charAt(x / (4 * size)) >> (3 - x % (4 * size) / size) & 1) == 1;
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, bar ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** The id of the listed posting that holds the ticket, or "" (none). */
    private static Object postingId(Backend backend, Map<String, Object> ticket) {
        for (Map<String, Object> posting : backend.list("postings")) {
            if ("POSTED".equals(posting.get("posting_status")) && list(posting.get("tickets")).contains(ticket.get("id"))) {
                return posting.get("id");
            }
        }
        return "";
    }

    private static Map<String, Object> ownOrder(Backend backend, Map<String, Object> member, String id) {
        Map<String, Object> order = backend.find("orders", "id", id);
        return order != null && member.get("email").equals(order.get("member")) ? order : null;
    }

    /** Whether every seat is a ticket of the order whose status field is AVAILABLE. */
    private static boolean available(Backend backend, Map<String, Object> order, List<Object> seats, String status) {
        for (Object seat : seats) {
            Map<String, Object> ticket = backend.find("tickets", "id", seat);
            if (ticket == null || !order.get("id").equals(ticket.get("order")) || !"AVAILABLE".equals(ticket.get(status))) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, Object> price(Object amount, Map<String, Object> event) {
        return Json.obj("amount", amount, "currency", event.get("currency"));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    /** A TAP error the app's TAPErrorParser reads. */
    private static Backend.Reply error(int status, String message) {
        return Backend.Reply.json(status, Json.obj("error", Json.obj("code", status, "message", message)));
    }
}
