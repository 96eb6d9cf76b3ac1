// Part of the backend stand-in (see Backend.java): the sign-in service (Identity: sign in, sign up, password
// reset, token refresh), countries (UWD), favourites GraphQL. A plain stand-in for the sign-in service: it signs
// in the members of the data file with their password and refuses others the way the app expects.
package backend;

import java.util.Map;

final class IdentityRoutes implements Backend.Routes {
    static final String IDENTITY = "identity-api.example";

    @Override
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
    }

    /** The account answer of Identity, with a new token for the member. */
    static Map<String, Object> account(Backend backend, Map<String, Object> member) {
        String email = (String) member.get("email");
        return Json.obj("id", member.get("id"), "email", email, "firstName", member.get("firstName"),
                "lastName", member.get("lastName"), "marketId", member.get("marketId"), "hmacId", member.get("hmacId"),
                "postCode", member.get("postCode"), "oauthToken", Json.obj("accessToken", backend.issueToken(email),
                        "expiresIn", 3600, "refreshToken", backend.issueToken(email)));
    }
}
