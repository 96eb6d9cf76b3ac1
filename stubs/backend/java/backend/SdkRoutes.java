// Part of the backend stand-in (see Backend.java): the tickets SDK's API: keys, member, token refresh, events, secure tickets, transfers, postings.
// The SDK's host member is the Identity member whose token it sends (Access-Token-Host, or Authorization: Bearer);
// a member sees only the events, tickets and postings of their own orders, and the transfers they sent (the
// data file's transfers, in the ticketing API's shape, which the SDK's transfers take too).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class SdkRoutes implements Backend.Routes {
    private static final String API = "/tmx-prod/v1";
    private static final String UNAUTHORIZED = "401 - Unauthorized";

    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.on("GET", null, "/presence-sdk/keys", request -> request.param("apikey") == null
                ? Backend.Reply.status(403)
                : Backend.Reply.ok(Json.obj("host_consumer_key", "host-key", "host_consumer_secret", "host-secret",
                        "host_redirect_url", "tickets://login", "uwd_key", "uwd-key", "prefetch_enabled", false,
                        "analytics_enabled", false)));
        backend.on("GET", "identity.example", "/v1/me/refresh", request -> {
            Map<String, Object> member = backend.memberForToken(request.header("SORTC"));
            if (member == null) {
                return Backend.Reply.json(401, Json.obj("errorId", "invalid_grant", "message", "Unauthorized",
                        "statusCode", 401));
            }
            String email = (String) member.get("email");
            return Backend.Reply.ok(Json.obj("accessToken", backend.issueToken(email),
                    "refreshToken", backend.issueToken(email), "expires", 3600));
        });
        backend.on("GET", null, API + "/member.json", request -> {
            Map<String, Object> member = member(request);
            if (member == null) {
                return Backend.Reply.text(401, "text/plain", UNAUTHORIZED);
            }
            return Backend.Reply.ok(Json.obj("hostMember", Json.obj("member_id", member.get("id"),
                    "first_name", member.get("firstName"), "last_name", member.get("lastName"),
                    "email", member.get("email"), "postal_code", member.get("postCode"),
                    "market", member.get("marketId"), "preferred_lang", "en-nz",
                    "country", Json.obj("id", member.get("countryId"), "standard", "NZ"))));
        });
        backend.on("GET", null, API + "/events\\.json", request -> {
            Map<String, Object> member = member(request);
            if (member == null) {
                return Backend.Reply.text(401, "text/plain", UNAUTHORIZED);
            }
            Map<String, List<Map<String, Object>>> ordersByEvent = new LinkedHashMap<>();
            for (Map<String, Object> order : orders(member)) {
                ordersByEvent.computeIfAbsent((String) order.get("event"), e -> new ArrayList<>()).add(order);
            }
            List<Object> events = new ArrayList<>();
            ordersByEvent.forEach((eventId, orders) -> events.add(event(backend.find("events", "id", eventId), orders)));
            return Backend.Reply.ok(Json.obj("events", events));
        });
        backend.on("GET", null, API + "/events/securetickets(/[^/]+)?\\.json", request -> {
            Map<String, Object> member = member(request);
            if (member == null) {
                return Backend.Reply.text(401, "text/plain", UNAUTHORIZED);
            }
            List<String> orderIds = request.params("orderIds[]");
            List<Object> tickets = new ArrayList<>();
            for (Map<String, Object> order : orders(member)) {
                if (orderIds.isEmpty() || orderIds.contains(String.valueOf(order.get("id")))) {
                    for (Map<String, Object> ticket : tickets(order)) {
                        tickets.add(ticket(order, ticket));
                    }
                }
            }
            return Backend.Reply.ok(Json.obj("tickets", tickets, "voided_orders", new ArrayList<>(),
                    "host_polling_order_ids", new ArrayList<>(), "failed", new ArrayList<>()));
        });
        registerTransfersAndPostings(backend);
    }

    /** Transfers (list, send, cancel) and postings (list, policy, buyer price, create, edit, cancel) of the member's tickets. */
    private void registerTransfersAndPostings(Backend backend) {
        backend.on("GET", null, API + "/transfers\\.json", request -> {
            Map<String, Object> member = member(request);
            if (member == null) {
                return Backend.Reply.text(401, "text/plain", UNAUTHORIZED);
            }
            List<Object> transfers = new ArrayList<>();
            for (Map<String, Object> transfer : backend.list("transfers")) {
                if (String.valueOf(member.get("email")).equalsIgnoreCase((String) transfer.get("from"))
                        && "PENDING".equals(transfer.get("status"))) {
                    transfers.add(transfer(transfer));
                }
            }
            return Backend.Reply.ok(transfers);
        });
        backend.on("POST", null, API + "/transfers\\.json", request -> {
            Map<String, Object> member = member(request);
            Map<String, Object> body = request.jsonObject();
            List<Map<String, Object>> tickets = ownTickets(member, (List<?>) body.get("ticket_ids"));
            if (tickets == null) {
                return Backend.Reply.status(member == null ? 401 : 400);
            }
            String id = "T" + (backend.list("transfers").size() + 8001);
            Map<String, Object> recipient = (Map<String, Object>) body.get("recipient");
            backend.list("transfers").add(Json.obj("token", id, "order", tickets.get(0).get("order"), "from", member.get("email"),
                    "tickets", ids(tickets), "status", "PENDING", "recipient", Json.obj("email", recipient.get("email"),
                            "firstName", recipient.get("first_name"), "lastName", recipient.get("last_name")),
                    "note", body.get("note")));
            for (Map<String, Object> ticket : tickets) {
                ticket.put("transferStatus", "PENDING");
            }
            return Backend.Reply.ok(Json.obj("transfer_url", "https://transfer.dranotix.com/" + id));
        });
        backend.on("DELETE", null, API + "/transfers/([^/]+)\\.json", request -> {
            Map<String, Object> member = member(request);
            Map<String, Object> transfer = backend.find("transfers", "token", request.group(1));
            if (member == null || transfer == null
                    || !String.valueOf(member.get("email")).equalsIgnoreCase((String) transfer.get("from"))) {
                return Backend.Reply.status(404);
            }
            transfer.put("status", "CANCELLED");
            for (Object ticketId : (List<?>) transfer.get("tickets")) {
                Map<String, Object> ticket = backend.find("tickets", "id", ticketId);
                ticket.put("transferStatus", "AVAILABLE");
            }
            return Backend.Reply.status(204);
        });
        backend.on("GET", null, API + "/postings/postings", request -> {
            Map<String, Object> member = member(request);
            if (member == null) {
                return Backend.Reply.text(401, "text/plain", UNAUTHORIZED);
            }
            List<Object> postings = new ArrayList<>();
            for (Map<String, Object> posting : owned(member, "postings")) {
                postings.add(postingItem(posting));
            }
            return Backend.Reply.ok(postings);
        });
        backend.on("POST", null, API + "/postings/policy", request -> {
            Map<String, Object> member = member(request);
            Map<String, Object> event = backend.find("events", "id", request.param("event_id"));
            if (member == null || event == null) {
                return Backend.Reply.status(member == null ? 401 : 404);
            }
            Map<String, Object> policy = (Map<String, Object>) event.get("postingPolicy");
            Object currency = event.get("currency");
            List<Object> policies = new ArrayList<>();
            for (String seat : request.params("seat_posting_ids[]")) {
                policies.add(Json.obj("seat_posting_id", seat, "posting_policy", Json.obj(
                        "minimum_price", Json.obj("amount", policy.get("minimum"), "currency", currency),
                        "maximum_price", Json.obj("amount", policy.get("maximum"), "currency", currency))));
            }
            return Backend.Reply.ok(policies);
        });
        backend.on("POST", null, API + "/postings/price", request -> {
            // what the seller is paid for a listing price: the price less a 10% fee
            double listing = Double.parseDouble(request.param("listingPrice"));
            return Backend.Reply.ok(Json.obj("amount", Math.round(listing * 90) / 100.0, "currency", request.param("currency")));
        });
        backend.on("POST", null, API + "/postings\\.json", request -> {
            Map<String, Object> member = member(request);
            Map<String, Object> body = request.jsonObject();
            List<Map<String, Object>> tickets = ownTickets(member, (List<?>) body.get("seat_posting_ids"));
            if (tickets == null) {
                return Backend.Reply.status(member == null ? 401 : 400);
            }
            String refused = outsidePolicy(body.get("event_id"), (Map<String, Object>) body.get("payout_price"));
            if (refused != null) {
                return Backend.Reply.json(400, Json.obj("error", refused));
            }
            String id = "P" + (backend.list("postings").size() + 9001);
            Map<String, Object> posting = Json.obj("id", id, "member", member.get("email"), "event", body.get("event_id"),
                    "order", tickets.get(0).get("order"), "tickets", ids(tickets), "price", body.get("payout_price"));
            backend.list("postings").add(posting);
            for (Map<String, Object> ticket : tickets) {
                ticket.put("postingStatus", "POSTED");
                ticket.put("transferStatus", "NOT AVAILABLE");
                ticket.put("posting", id);
            }
            return Backend.Reply.ok(Json.obj("hostPosting", hostPosting(posting)));
        });
        backend.on("PUT", null, API + "/postings/([^/.]+)", request -> {
            Map<String, Object> posting = ownItem(member(request), "postings", request.group(1));
            if (posting == null) {
                return Backend.Reply.status(404);
            }
            Map<String, Object> price = (Map<String, Object>) request.jsonObject().get("payout_price");
            String refused = outsidePolicy(posting.get("event"), price);
            if (refused != null) {
                return Backend.Reply.json(400, Json.obj("error", refused));
            }
            posting.put("price", price);
            return Backend.Reply.ok(Json.obj("hostPosting", hostPosting(posting)));
        });
        backend.on("DELETE", null, API + "/postings/([^/.]+)", request -> {
            Map<String, Object> posting = ownItem(member(request), "postings", request.group(1));
            if (posting == null) {
                return Backend.Reply.status(404);
            }
            backend.list("postings").remove(posting);
            for (Object ticketId : (List<?>) posting.get("tickets")) {
                Map<String, Object> ticket = backend.find("tickets", "id", ticketId);
                ticket.put("postingStatus", "AVAILABLE");
                ticket.put("transferStatus", "AVAILABLE");
                ticket.remove("posting");
            }
            return Backend.Reply.status(204);
        });
    }

    /** The member's tickets of these ids (a ticket's seat posting and seat transfer ids are its id), or null. */
    private List<Map<String, Object>> ownTickets(Map<String, Object> member, List<?> ticketIds) {
        if (member == null || ticketIds == null || ticketIds.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> tickets = new ArrayList<>();
        for (Object id : ticketIds) {
            Map<String, Object> ticket = backend.find("tickets", "id", id);
            Map<String, Object> order = ticket == null ? null : backend.find("orders", "id", ticket.get("order"));
            if (order == null || !String.valueOf(member.get("email")).equalsIgnoreCase((String) order.get("member"))) {
                return null;
            }
            tickets.add(ticket);
        }
        return tickets;
    }

    private List<Map<String, Object>> owned(Map<String, Object> member, String list) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : backend.list(list)) {
            if (String.valueOf(member.get("email")).equalsIgnoreCase(String.valueOf(item.get("member")))) {
                items.add(item);
            }
        }
        return items;
    }

    private Map<String, Object> ownItem(Map<String, Object> member, String list, String id) {
        Map<String, Object> item = backend.find(list, "id", id);
        return member == null || item == null
                || !String.valueOf(member.get("email")).equalsIgnoreCase((String) item.get("member")) ? null : item;
    }

    private static List<Object> ids(List<Map<String, Object>> items) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> item : items) {
            ids.add(item.get("id"));
        }
        return ids;
    }

    /** Why a payout price is refused by the event's posting policy, or null. */
    @SuppressWarnings("unchecked")
    private String outsidePolicy(Object eventId, Map<String, Object> price) {
        Map<String, Object> event = backend.find("events", "id", eventId);
        Map<String, Object> policy = event == null ? null : (Map<String, Object>) event.get("postingPolicy");
        if (policy == null || price == null || price.get("amount") == null) {
            return "no posting policy or price";
        }
        double amount = Double.parseDouble(String.valueOf(price.get("amount")));
        return amount < ((Number) policy.get("minimum")).doubleValue() || amount > ((Number) policy.get("maximum")).doubleValue()
                ? "price outside the posting policy" : null;
    }

    /** What a buyer pays for a payout price: the listing price, of which the seller is paid 90% (see postings/price). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> buyerPrice(Object payout) {
        Map<String, Object> price = (Map<String, Object>) payout;
        double amount = Double.parseDouble(String.valueOf(price.get("amount")));
        return Json.obj("amount", Math.round(amount / 0.9 * 100) / 100.0, "currency", price.get("currency"));
    }

    private Map<String, Object> postingItem(Map<String, Object> posting) {
        List<Object> tickets = new ArrayList<>();
        for (Object ticketId : (List<?>) posting.get("tickets")) {
            Map<String, Object> ticket = backend.find("tickets", "id", ticketId);
            tickets.add(Json.obj("ticket_id", ticketId, "posting_id", posting.get("id"), "posting_status", "POSTED",
                    "section_label", ticket.get("section"), "row_label", ticket.get("row"), "seat_label", ticket.get("seat"),
                    "order_id", ticket.get("order"), "event_id", posting.get("event"), "is_host_ticket", true));
        }
        return Json.obj("posting_id", posting.get("id"), "is_host", true, "status", "POSTED",
                "payout_price", posting.get("price"), "ticket_price", buyerPrice(posting.get("price")),
                "buyer_price", buyerPrice(posting.get("price")), "tickets", tickets);
    }

    private Map<String, Object> hostPosting(Map<String, Object> posting) {
        return Json.obj("id", posting.get("id"), "order_id", posting.get("order"), "event_id", posting.get("event"),
                "price", posting.get("price"), "buyer_cost", buyerPrice(posting.get("price")),
                "seller_payout", posting.get("price"), "quantity", ((List<?>) posting.get("tickets")).size(),
                "posting_status", "POSTED");
    }

    private Map<String, Object> transfer(Map<String, Object> transfer) {
        List<Object> tickets = new ArrayList<>();
        for (Object ticketId : (List<?>) transfer.get("tickets")) {
            Map<String, Object> ticket = backend.find("tickets", "id", ticketId);
            Map<String, Object> order = backend.find("orders", "id", ticket.get("order"));
            Map<String, Object> event = backend.find("events", "id", order.get("event"));
            tickets.add(Json.obj("event_id", event.get("id"), "event_name", event.get("name"), "seat_id", ticket.get("id"),
                    "section_label", ticket.get("section"), "row_label", ticket.get("row"), "seat_label", ticket.get("seat"),
                    "ticket_price", ticket.get("price"), "order_id", order.get("id"), "is_host_ticket", true));
        }
        Map<String, Object> recipient = (Map<String, Object>) transfer.get("recipient");
        return Json.obj("transfer_id", transfer.get("token"), "status", "pending",
                "ticket_count", tickets.size(), "tickets", tickets, "recipient", Json.obj("first_name", recipient.get("firstName"),
                        "last_name", recipient.get("lastName"), "email", recipient.get("email")),
                "expiration_date", "2030-01-01T00:00:00Z");
    }

    /** The member of the request's host token. */
    private Map<String, Object> member(Backend.Request request) {
        String token = request.header("Access-Token-Host");
        return backend.memberForToken(token == null || token.isEmpty() ? request.header("Authorization") : token);
    }

    private List<Map<String, Object>> orders(Map<String, Object> member) {
        List<Map<String, Object>> orders = new ArrayList<>();
        for (Map<String, Object> order : backend.list("orders")) {
            if (String.valueOf(member.get("email")).equalsIgnoreCase(String.valueOf(order.get("member")))) {
                orders.add(order);
            }
        }
        return orders;
    }

    private List<Map<String, Object>> tickets(Map<String, Object> order) {
        List<Map<String, Object>> tickets = new ArrayList<>();
        for (Map<String, Object> ticket : backend.list("tickets")) {
            if (String.valueOf(order.get("id")).equals(String.valueOf(ticket.get("order")))) {
                tickets.add(ticket);
            }
        }
        return tickets;
    }

    private Map<String, Object> venue(Map<String, Object> event) {
        Map<String, Object> venue = backend.find("venues", "id", event.get("venue"));
        return Json.obj("venue_id", venue.get("id"), "name", venue.get("name"), "timezone", venue.get("timezone"),
                "address", Json.obj("city", venue.get("city"), "country", venue.get("country")));
    }

    private Map<String, Object> event(Map<String, Object> event, List<Map<String, Object>> orders) {
        List<Object> hostOrders = new ArrayList<>();
        List<Object> orderIds = new ArrayList<>();
        int count = 0;
        for (Map<String, Object> order : orders) {
            hostOrders.add(Json.obj("order_id", order.get("id"), "legacy_order_id", order.get("id"),
                    "display_order_id", order.get("displayId"), "order_status", "COMPLETE"));
            orderIds.add(order.get("id"));
            count += tickets(order).size();
        }
        return Json.obj("host_event", true, "host_event_id", event.get("id"), "event_id", event.get("id"),
                "name", event.get("name"), "event_date", Json.obj("datetime_utc", event.get("date"),
                        "date", event.get("localDate"), "timezone", "Pacific/Auckland"),
                "venue", venue(event), "event_image", Json.obj("url", "https://images.example/" + event.get("id") + ".jpg"),
                "host_orders", hostOrders, "host_order_ids", orderIds, "past_event", false, "count_ticket", count);
    }

    private Map<String, Object> ticket(Map<String, Object> order, Map<String, Object> ticket) {
        Map<String, Object> event = backend.find("events", "id", order.get("event"));
        Map<String, Object> posting = ticket.get("posting") == null ? null : backend.find("postings", "id", ticket.get("posting"));
        // the data's transfer status in the SDK's words; a ticket sent can't be listed meanwhile
        boolean sent = "PENDING".equals(ticket.get("transferStatus"));
        return Json.obj("ticket_id", ticket.get("id"), "event_id", event.get("id"), "order_id", order.get("id"),
                "is_host_ticket", true, "section_label", ticket.get("section"), "row_label", ticket.get("row"),
                "seat_label", ticket.get("seat"), "seat_type", "SEAT", "render_status", "AVAILABLE",
                "transfer_status", sent ? "TRANSFER PENDING" : ticket.get("transferStatus"),
                "posting_status", sent ? "NOT AVAILABLE" : ticket.get("postingStatus"),
                "seat_posting_id", ticket.get("id"), "seat_transfer_id", ticket.get("id"),
                "posting_id", ticket.get("posting"), "posting", posting == null ? null : postingItem(posting),
                "event_name", event.get("name"), "ticket_price", ticket.get("price"),
                "ticket_price_breakdown", List.of(Json.obj("type", "FACE_VALUE", "description", "Ticket",
                        "amount", ticket.get("price"), "currency", event.get("currency"))),
                "delivery", Json.obj("barcode", ticket.get("barcode"), "type", "BARCODE"));
    }
}
