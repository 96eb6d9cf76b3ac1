// Part of the backend stand-in (see Backend.java): the sign-in service (Identity: sign in, sign up, password
// reset, token refresh), countries (UWD), favourites GraphQL, the fan wallet's client token. A plain stand-in for
// the sign-in service: it signs in the members of the data file with their password and refuses others the way
// the app expects.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class IdentityRoutes implements Backend.Routes {
    static final String IDENTITY = "identity-api.example";
    static final String GRAPHQL = "favorites-graphql.example";
    static final String FAN_WALLET = "fanwallet-api.example";
    private static final Pattern HMAC = Pattern.compile("\"Hmac_Id\"\\s*:\\s*\"([^\"]*)\"");

    @Override
    @SuppressWarnings("unchecked")
    public void register(Backend backend) {
        backend.on("POST", IDENTITY, "/json/sign-in", request -> {
            Map<String, Object> credentials = request.jsonObject();
            Map<String, Object> member = backend.member((String) credentials.get("email"));
            if (member == null) {
                return Backend.Reply.json(404, Json.obj("errorId", "account-not-found"));
            }
            if (!String.valueOf(member.get("password")).equals(credentials.get("password"))) {
                return Backend.Reply.json(401, Json.obj("errorId", "invalid-credentials"));
            }
            return Backend.Reply.ok(account(backend, member));
        });

        // Sign-up: a new member of the running server, signed in at once.
        backend.on("POST", IDENTITY, "/json/user", request -> {
            Map<String, Object> user = request.jsonObject();
            String email = (String) user.get("email");
            if (backend.member(email) != null) {
                return Backend.Reply.json(409, Json.obj("errorId", "email-already-taken",
                        "description", "An account with this email already exists"));
            }
            Map<String, Object> country = backend.find("countries", "abbrev", user.get("countryId"));
            if (country == null) {
                return Backend.Reply.json(400, Json.obj("errorId", "invalid-country",
                        "description", "Unknown country " + user.get("countryId")));
            }
            List<Map<String, Object>> members = backend.list("members");
            long id = 1000 + members.size() + 1;
            for (Map<String, Object> other : members) {
                id = Math.max(id, Long.parseLong(String.valueOf(other.get("id"))) + 1);
            }
            Map<String, Object> settings = backend.data("settings");
            Map<String, Object> values = settings == null ? null : (Map<String, Object>) settings.get("values");
            Map<String, Object> member = Json.obj("id", String.valueOf(id), "email", email,
                    "password", user.get("password"), "firstName", user.get("firstName"),
                    "lastName", user.get("lastName"), "postCode", user.get("postalCode"),
                    "marketId", values == null ? null : values.get("defaultMarketId"),
                    "countryId", country.get("id"), "hmacId", "hmac-" + id);
            members.add(member);
            return Backend.Reply.ok(account(backend, member));
        });

        backend.on("POST", IDENTITY, "/json/password/reset-email", request -> {
            if (backend.member((String) request.jsonObject().get("email")) == null) {
                return Backend.Reply.json(404, Json.obj("errorId", "account-not-found"));
            }
            return Backend.Reply.status(204);
        });

        // Token refresh: a refresh token this server handed out gives a new pair; the old one is used up.
        backend.on("POST", IDENTITY, "/oauth/token", request -> {
            List<String> grant = request.form().get("refresh_token");
            String refreshToken = grant == null || grant.isEmpty() ? null : grant.get(0);
            Map<String, Object> member = backend.memberForToken(refreshToken);
            if (member == null) {
                return Backend.Reply.json(401, Json.obj("errorId", "invalid-grant"));
            }
            backend.revokeToken(refreshToken);
            return Backend.Reply.ok(token(backend, (String) member.get("email")));
        });

        // The fan wallet's client token: a new one for an access token this server handed out, none for others.
        backend.on("POST", FAN_WALLET, "/fanwallet/v1/client-token", request -> {
            Map<String, Object> member = backend.memberForToken(request.header("Authorization"));
            if (member == null) {
                return Backend.Reply.json(401, Json.obj("errorId", "invalid-token"));
            }
            return Backend.Reply.ok(Json.obj("clientToken", UUID.randomUUID().toString()));
        });

        // Op 51, the sign-up country list (UWD, or TAP where the app goes to TAP directly).
        backend.on("GET", null, "/tap/endpoint/restv1/countries", request ->
                Backend.Reply.ok(Json.obj("countries", backend.list("countries"))));

        // Favourites GraphQL: the member (by OAuth token, else by hmac id) sees their own favourites.
        backend.on("POST", GRAPHQL, "/graphql", request -> {
            Map<String, Object> body = request.jsonObject();
            String query = String.valueOf(body.get("query"));
            Map<String, Object> member = backend.memberForToken(securityToken(body.get("variables")));
            Matcher hmac = HMAC.matcher(request.body);
            if (member == null && hmac.find()) {
                member = backend.find("members", "hmacId", hmac.group(1));
            }
            if (member == null) {
                return Backend.Reply.json(401, Json.obj("errors", List.of(Json.obj("message", "Unauthorized"))));
            }
            List<Object> items = new ArrayList<>();
            Object favorites = member.get("favorites");
            for (Object favorite : favorites instanceof List ? (List<?>) favorites : List.of()) {
                Map<?, ?> item = (Map<?, ?>) favorite;
                items.add(Json.obj("Favorite_Id", item.get("id"), "Legacy_Id", item.get("legacyId"),
                        "Entity_Id_Type", item.get("type")));
            }
            if (query.contains("trackingFavoritesV2(")) {
                return Backend.Reply.ok(Json.obj("data", Json.obj("trackingFavoritesV2", Json.obj("items", items))));
            }
            if (query.contains("trackingFavoriteDeviceLink(")) {
                return Backend.Reply.ok(Json.obj("data", Json.obj("trackingFavoriteDeviceLinks", items)));
            }
            return Backend.Reply.json(400, Json.obj("errors", List.of(Json.obj("message", "Unsupported operation"))));
        });
    }

    /** The OAuth token of a GraphQL request's variables (securityToken.token), or null. */
    private static String securityToken(Object variables) {
        if (variables instanceof Map && ((Map<?, ?>) variables).get("securityToken") instanceof Map) {
            Object token = ((Map<?, ?>) ((Map<?, ?>) variables).get("securityToken")).get("token");
            return token == null ? null : String.valueOf(token);
        }
        return null;
    }

    /** A new access and refresh token for the member with this email. */
    static Map<String, Object> token(Backend backend, String email) {
        return Json.obj("accessToken", backend.issueToken(email), "expiresIn", 3600,
                "refreshToken", backend.issueToken(email));
    }

    /** The account answer of Identity, with a new token for the member. */
    static Map<String, Object> account(Backend backend, Map<String, Object> member) {
        String email = (String) member.get("email");
        return Json.obj("id", member.get("id"), "email", email, "firstName", member.get("firstName"),
                "lastName", member.get("lastName"), "marketId", member.get("marketId"), "hmacId", member.get("hmacId"),
                "postCode", member.get("postCode"), "oauthToken", token(backend, email));
    }
}
