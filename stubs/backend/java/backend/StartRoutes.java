// Part of the backend stand-in (see Backend.java): the start: app settings and bounding boxes (storage), categories (UWD), the event blacklist, the personalisation decision, the reachability check, the link SDK's sessions.
package backend;

import java.net.URI;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class StartRoutes implements Backend.Routes {
    static final String STORAGE = "storage.tickets.example.com";
    static final String UWD = "uwd.tickets.example.com";
    static final String LINKS = "api.branch.io";

    @Override
    @SuppressWarnings("unchecked")
    public void register(Backend backend) {
        // The event blacklist: discovery ids of events the app leaves out.
        backend.on("GET", "static-config.example", "/event/event-blacklist.json",
                request -> Backend.Reply.ok(Json.obj("events", backend.list("eventBlacklist"))));

        // Storage: the settings file (the pref bucket's tm_appsettings_file) and the bounding boxes file it names,
        // both dated by the settings' lastModified; a request whose If-Modified-Since is not older gets 304. The
        // data's pages (e.g. the transfer policy the settings name) are answered as HTML.
        backend.on("GET", STORAGE, "/pref/(.+)", request -> {
            Map<String, Object> settings = backend.data("settings");
            Map<String, Object> values = (Map<String, Object>) settings.get("values");
            String lastModified = (String) settings.get("lastModified");
            Map<String, Object> pages = backend.data("pages");
            Object body;
            if (request.group(1).equals("Appsettings file")) {
                body = values;
            } else if (request.group(1).equals(values.get("bounding_boxes_url"))) {
                body = Json.obj("boundingboxes", backend.list("markets"));
            } else if (pages != null && pages.get(request.group(1)) != null) {
                return Backend.Reply.text(200, "text/html; charset=utf-8", (String) pages.get(request.group(1)));
            } else {
                return Backend.Reply.text(404, "application/xml",
                        "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>");
            }
            if (!modifiedSince(lastModified, request.header("If-Modified-Since"))) {
                return Backend.Reply.status(304).header("Last-Modified", lastModified);
            }
            return Backend.Reply.ok(body).header("Last-Modified", lastModified);
        });

        // UWD categories with their subcategories (the app asks "categories?full=true").
        backend.on("GET", UWD, "/tap/endpoint/restv1/categories",
                request -> Backend.Reply.ok(Json.obj("categories", backend.list("categories"))));

        // The personalisation decision: the data's "decision" values as the first action, and a visitor id
        // (the one the app sent back, else a new one).
        backend.on("POST", "engine.personalization.example", "/api/engine/v1/decide", request -> {
            Map<String, Object> decide = request.jsonObject();
            Object monetateId = decide.get("monetateId") != null ? decide.get("monetateId") : "2." + UUID.randomUUID();
            Map<String, Object> decision = backend.data("decision");
            List<Object> actions = decision == null ? List.of() : List.of(Json.obj("json", decision));
            return Backend.Reply.ok(Json.obj("meta", Json.obj("monetateId", monetateId),
                    "data", Json.obj("responses", List.of(Json.obj("actions", actions)))));
        });

        // The reachability check.
        backend.on("GET", "clients3.google.com", "/generate_204", request -> Backend.Reply.status(204));

        // The link SDK's session (its install or open): the data of the short link it carries (android_app_link_url),
        // from the data's "links" by the link's id (its path), as a JSON text; an open without a link, or with an id
        // the data lacks, gets a session without link data. Identity and device ids: the ones the SDK sent, else new;
        // the session's own link names the key and the identity.
        backend.on("POST", LINKS, "/v1/(install|open)", request -> {
            Map<String, Object> open = request.jsonObject();
            String link = (String) open.get("android_app_link_url");
            String id = link == null ? null : URI.create(link).getPath().replaceFirst("^/", "");
            Map<String, Object> links = backend.data("links");
            Map<String, Object> linked = id == null || links == null ? null : (Map<String, Object>) links.get(id);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("+clicked_branch_link", linked != null);
            data.put("+is_first_session", request.group(1).equals("install"));
            if (linked != null) {
                data.put("+click_timestamp", System.currentTimeMillis() / 1000);
                data.put("~id", id);
                data.put("~referring_link", link);
                data.putAll(linked);
            }
            Object identity = open.getOrDefault("identity_id", UUID.randomUUID().toString());
            return Backend.Reply.ok(Json.obj("session_id", UUID.randomUUID().toString(), "identity_id", identity,
                    "device_fingerprint_id", open.getOrDefault("device_fingerprint_id", UUID.randomUUID().toString()),
                    "link", "https://get.tickets/a/" + open.get("branch_key") + "?%24identity_id=" + identity,
                    "data", Json.write(data)));
        });

        // The link SDK's session end (the app went to the background): the SDK reads nothing from the answer.
        backend.on("POST", LINKS, "/v1/close", request -> Backend.Reply.ok(Json.obj()));
    }

    /** True unless ifModifiedSince is a date not older than lastModified (an empty header asks for the file). */
    private static boolean modifiedSince(String lastModified, String ifModifiedSince) {
        try {
            return ifModifiedSince == null || ifModifiedSince.isEmpty() || lastModified == null
                    || ZonedDateTime.parse(lastModified, DateTimeFormatter.RFC_1123_DATE_TIME)
                    .isAfter(ZonedDateTime.parse(ifModifiedSince, DateTimeFormatter.RFC_1123_DATE_TIME));
        } catch (DateTimeParseException e) {
            return true;
        }
    }
}
