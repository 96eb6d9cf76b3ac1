package com.dranotix.voltron.internal.response;

/**
 * The member account Identity returns on sign-in, sign-up, Facebook link and password reset.
 */
public class IdentityUserResponse {
    public String id;
    public String email;
    public String firstName;
    public String lastName;
    public String displayName;
    public String pictureUrl;
    public OauthToken oauthToken;
    public String marketId;
    public String hmacId;
    public String fbUserId;
    public String fbToken;
    public String postCode;
    public String nuDataPayload;

    public static class OauthToken {
        public String accessToken;
        public Long expiresIn;
        public String refreshToken;
    }
}
