// Part of the backend stand-in (see Backend.java): search suggestions, event search (UWD), Discovery event details, artist and venue details (UWD, TAP).
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Answers search requests from the Backend's data: suggestions while typing, a light event search
 * with paging, event details in Discovery's shape, and artist and venue details. Each handler
 * reads the shared "events", "artists", "venues", "markets" and "countries" lists through
 * backend.list and backend.find, and the private helpers look up an event's venue and artists by
 * id and build the reply maps. register must run first, because it stores the backend that the
 * instance helpers such as matching, eventsOf and marketOf read. Term matching is a
 * case-insensitive substring test on the trimmed term, and a blank or missing term matches
 * nothing. The light search applies the first filter present, in the order term, venue ids, event
 * ids, artist ids, then market. It sorts the matches by their date text and returns the page set
 * by start and rows, which default to 0 and 50.
 */
final class SearchRoutes implements Backend.Routes {
    static final String SEARCH = "search-api.example";
    static final String UWD = "uwd.tickets.example.com";
    static final String DISCOVERY = "discovery.tickets.example.com";
    /** The event's own page on the market's web site, as Discovery names it. */
    static final String EVENT_PAGE = "https://www.obrenor.co.nz/event/";
    /** The event's picture. */
    static final String EVENT_IMAGE = "https://images.example/event/";

    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        // Suggestions while typing: the events, artists and venues whose names hold the term.
        backend.on("GET", SEARCH, "/search/v1/suggest", request -> {
            String term = request.param("q");
            List<Object> events = new ArrayList<>();
            for (Map<String, Object> event : matching(term)) {
                events.add(suggestedEvent(event));
            }
            List<Object> attractions = new ArrayList<>();
            for (Map<String, Object> artist : backend.list("artists")) {
                if (contains(artist.get("name"), term)) {
                    List<Object> own = new ArrayList<>();
                    for (Map<String, Object> event : eventsOf("artists", artist.get("id"))) {
                        own.add(suggestedEvent(event));
                    }
                    attractions.add(Json.obj("id", artist.get("id"), "name", artist.get("name"),
                            "categoryName", artist.get("category"), "imageUrl", null, "matchCount", own.size(),
                            "upcomingEventCount", own.size(), "events", own));
                }
            }
            List<Object> venues = new ArrayList<>();
            for (Map<String, Object> venue : backend.list("venues")) {
                if (contains(venue.get("name"), term)) {
                    venues.add(Json.obj("id", venue.get("id"), "name", venue.get("name"),
                            "cityState", venue.get("city"), "upcomingEventCount", eventsOf("venue", venue.get("id")).size()));
                }
            }
            return Backend.Reply.ok(Json.obj("events", events, "attractionEvents", attractions, "venues", venues));
        });
        // Op 26, light event search: by term, or by artist, venue or event ids (artists within a market).
        backend.on("GET", UWD, "/tap/endpoint/restv1/light/events", request -> {
            List<Map<String, Object>> found = new ArrayList<>();
            String term = request.param("q");
            for (Map<String, Object> event : backend.list("events")) {
                boolean match;
                if (term != null) {
                    match = matching(term).contains(event);
                } else if (request.param("venue_ids") != null) {
                    match = ids(request.param("venue_ids")).contains(String.valueOf(event.get("venue")));
                } else if (request.param("event_ids") != null) {
                    match = ids(request.param("event_ids")).contains(String.valueOf(event.get("id")));
                } else if (request.param("artist_ids") != null) {
                    match = !Collections.disjoint(ids(request.param("artist_ids")), strings(event.get("artists")))
                            && (request.param("market_id") == null || request.param("market_id").equals(marketOf(event)));
                } else {
                    match = request.param("market_id") != null && request.param("market_id").equals(marketOf(event));
                }
                if (match) {
                    found.add(event);
                }
            }
            found.sort(Comparator.comparing(event -> String.valueOf(event.get("date"))));
            int start = number(request.param("start"), 0);
            int rows = number(request.param("rows"), 50);
            List<Object> page = new ArrayList<>();
            for (int i = start; i < Math.min(found.size(), start + rows); i++) {
                page.add(lightEvent(found.get(i)));
            }
            return Backend.Reply.ok(Json.obj("events", page));
        });
        // Discovery event details, by Discovery id or by the event's own (legacy) id.
        backend.on("GET", DISCOVERY, "/discovery/v2/events/[^/]+/([^/]+)\\.json", request -> {
            Map<String, Object> event = backend.find("events", "discoveryId", request.group(1));
            if (event == null) {
                event = backend.find("events", "id", request.group(1));
            }
            if (event == null) {
                return Backend.Reply.json(404, Json.obj("errors", Arrays.asList(Json.obj("code", "DIS1004",
                        "detail", "Resource not found with provided criteria", "status", "404"))));
            }
            return Backend.Reply.ok(discoveryEvent(event));
        });
        // Op 38, artist details: by the artist's own id or its Discovery id.
        backend.on("GET", UWD, "/tap/endpoint/restv1/artist/([^/]+)", request -> {
            Map<String, Object> artist = byId("artists", request.group(1));
            if (artist == null) {
                return notFound("artist");
            }
            return Backend.Reply.ok(Json.obj("artist", Json.obj("id", artist.get("id"), "name", artist.get("name"),
                    "has_bio", false, "images", new ArrayList<>(), "categories", new ArrayList<>())));
        });
        // Op 97, venue details: by the venue's own id or its Discovery id.
        backend.on("GET", UWD, "/tap/endpoint/restv1/venue/([^/]+)", request -> {
            Map<String, Object> venue = byId("venues", request.group(1));
            if (venue == null) {
                return notFound("venue");
            }
            Map<String, Object> country = backend.find("countries", "abbrev", venue.get("country"));
            return Backend.Reply.ok(Json.obj("venue", Json.obj("id", venue.get("id"), "name", venue.get("name"),
                    "location", Json.obj("latitude", venue.get("latitude"), "longitude", venue.get("longitude"),
                            "time_zone", venue.get("timezone"), "address", Json.obj("line1", venue.get("address"),
                                    "city", venue.get("city"), "postal_code", venue.get("postalCode"),
                                    "country", Json.obj("id", country == null ? venue.get("country") : country.get("id"),
                                            "abbrev", venue.get("country")))),
                    "box_office", Json.obj())));
        });
    }

    private static Backend.Reply notFound(String what) {
        return Backend.Reply.json(404, Json.obj("error", Json.obj("code", 404, "message", "No such " + what)));
    }

    /** The data's events whose name, artists' names or venue's name hold the term, ignoring case. */
    private List<Map<String, Object>> matching(String term) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> event : backend.list("events")) {
            boolean match = contains(event.get("name"), term) || contains(venue(event).get("name"), term);
            for (Map<String, Object> artist : artists(event)) {
                match |= contains(artist.get("name"), term);
            }
            if (match) {
                found.add(event);
            }
        }
        return found;
    }

    private static boolean contains(Object text, String term) {
        return text != null && term != null && !term.trim().isEmpty()
                && String.valueOf(text).toLowerCase().contains(term.trim().toLowerCase());
    }

    private List<Map<String, Object>> eventsOf(String field, Object id) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> event : backend.list("events")) {
            if (strings(event.get(field)).contains(String.valueOf(id))) {
                found.add(event);
            }
        }
        return found;
    }

    private Map<String, Object> byId(String list, String id) {
        Map<String, Object> item = backend.find(list, "id", id);
        return item != null ? item : backend.find(list, "discoveryId", id);
    }

    private Map<String, Object> venue(Map<String, Object> event) {
        Map<String, Object> venue = backend.find("venues", "id", event.get("venue"));
        return venue == null ? Json.obj() : venue;
    }

    private List<Map<String, Object>> artists(Map<String, Object> event) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (String id : strings(event.get("artists"))) {
            Map<String, Object> artist = backend.find("artists", "id", id);
            if (artist != null) {
                found.add(artist);
            }
        }
        return found;
    }

    /** The market whose bounding box holds the event's venue, as text; null outside every market. */
    private String marketOf(Map<String, Object> event) {
        Map<String, Object> venue = venue(event);
        if (venue.get("latitude") == null) {
            return null;
        }
        double lat = ((Number) venue.get("latitude")).doubleValue();
        double lon = ((Number) venue.get("longitude")).doubleValue();
        for (Map<String, Object> market : backend.list("markets")) {
            if (lat >= num(market.get("southeast_latitude")) && lat <= num(market.get("northwest_latitude"))
                    && lon >= num(market.get("northwest_longitude")) && lon <= num(market.get("southeast_longitude"))) {
                return String.valueOf(market.get("market_id"));
            }
        }
        return null;
    }

    private static double num(Object value) {
        return ((Number) value).doubleValue();
    }

    private static List<String> strings(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        } else if (value != null) {
            list.add(String.valueOf(value));
        }
        return list;
    }

    private static List<String> ids(String commaSeparated) {
        List<String> list = new ArrayList<>();
        for (String id : commaSeparated.split(",")) {
            list.add(id.trim());
        }
        return list;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private Map<String, Object> suggestedEvent(Map<String, Object> event) {
        Map<String, Object> venue = venue(event);
        return Json.obj("id", event.get("id"), "discoveryId", event.get("discoveryId"), "name", event.get("name"),
                "startDate", event.get("date"), "venueName", venue.get("name"), "venueTimezone", venue.get("timezone"),
                "externalUrl", EVENT_PAGE + event.get("id"));
    }

    /** An event as the light search (EventListParser) reads it. */
    private Map<String, Object> lightEvent(Map<String, Object> event) {
        Map<String, Object> venue = venue(event);
        List<Object> artists = new ArrayList<>();
        for (Map<String, Object> artist : artists(event)) {
            artists.add(Json.obj("id", artist.get("id"), "name", artist.get("name")));
        }
        return Json.obj("id", event.get("id"), "name", event.get("name"),
                "eventdate", Json.obj("format", "datetime", "value", event.get("date")),
                "venue", Json.obj("id", venue.get("id"), "name", venue.get("name"), "location", Json.obj(
                        "address", Json.obj("city", venue.get("city"), "country", Json.obj("abbrev", venue.get("country"))),
                        "latitude", venue.get("latitude"), "longitude", venue.get("longitude"),
                        "time_zone", venue.get("timezone"))),
                "event_image", EVENT_IMAGE + event.get("id") + ".jpg", "artists", artists);
    }

    /** An event as Discovery's event details give it. */
    private Map<String, Object> discoveryEvent(Map<String, Object> event) {
        Map<String, Object> venue = venue(event);
        Map<String, Object> country = backend.find("countries", "abbrev", venue.get("country"));
        List<Object> attractions = new ArrayList<>();
        for (Map<String, Object> artist : artists(event)) {
            attractions.add(Json.obj("id", artist.get("discoveryId"), "name", artist.get("name"), "type", "attraction",
                    "locale", "en-nz", "images", new ArrayList<>(), "classifications", new ArrayList<>(),
                    "references", Json.obj("legacyId", artist.get("id"))));
        }
        Map<String, Object> discoveryVenue = Json.obj("id", venue.get("discoveryId"), "name", venue.get("name"),
                "type", "venue", "locale", "en-nz", "timezone", venue.get("timezone"), "postalCode", venue.get("postalCode"),
                "city", Json.obj("name", venue.get("city")), "address", Json.obj("line1", venue.get("address")),
                "country", Json.obj("countryCode", venue.get("country"), "name", country == null ? null : country.get("name")),
                "location", Json.obj("latitude", String.valueOf(venue.get("latitude")),
                        "longitude", String.valueOf(venue.get("longitude"))),
                "markets", new ArrayList<>(), "dmas", new ArrayList<>(), "generalInfo", Json.obj(),
                "source", Json.obj("id", venue.get("id"), "name", "tickets"),
                "references", Json.obj("legacyId", venue.get("id")));
        // The status code is always "onsale" here, whereas Discovery reports each event's actual
        // sale status, such as offsale or cancelled.
        return Json.obj("id", event.get("discoveryId"), "name", event.get("name"), "type", "event", "locale", "en-nz",
                "test", false, "url", EVENT_PAGE + event.get("id"),
                "source", Json.obj("id", event.get("id"), "name", "tickets"),
                "dates", Json.obj("start", Json.obj("localDate", event.get("localDate"), "dateTime", event.get("date")),
                        "status", Json.obj("code", "onsale"), "timezone", venue.get("timezone")),
                "images", Arrays.asList(Json.obj("ratio", "16_9", "url", EVENT_IMAGE + event.get("id") + ".jpg",
                        "width", 640, "height", 360, "fallback", false)), "classifications", new ArrayList<>(),
                "sales", Json.obj("public", Json.obj("startDateTime", "2026-01-01T00:00:00Z")),
                "priceRanges", Arrays.asList(Json.obj("type", "standard", "currency", event.get("currency"),
                        "min", event.get("minPrice"), "max", event.get("maxPrice"))),
                "_embedded", Json.obj("venues", Arrays.asList(discoveryVenue), "attractions", attractions));
    }
}
