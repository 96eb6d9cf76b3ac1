/*
 * Turns the Identity member account into UserAccountData, and mapToken builds the nested OAuth
 * token. mapResponse throws IllegalStateException when the body or its token is missing. Otherwise
 * a null id, email, pictureUrl, marketId, hmacId or access token becomes "", and the other strings
 * pass through, possibly null.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.OauthTokenData;
import com.dranotix.voltron.datamodel.UserAccountData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.IdentityUserResponse;

import retrofit2.Response;

/**
 * Maps an Identity account. Missing required strings become "", so a partial account still maps;
 * a response without an OAuth token fails the call.
 */
public class UserAccountMapper extends DataMapper<Response<IdentityUserResponse>, UserAccountData> {

    @Override
    public UserAccountData mapResponse(Response<IdentityUserResponse> response) {
        IdentityUserResponse user = response.body();
        // The token must be checked here because mapToken reads its fields without a null check.
        if (user == null || user.oauthToken == null) {
            throw new IllegalStateException("Identity response without account or token");
        }
        return UserAccountData.builder()
                .id(orEmpty(user.id))
                .email(orEmpty(user.email))
                .firstName(user.firstName)
                .lastName(user.lastName)
                .displayName(user.displayName)
                .pictureUrl(orEmpty(user.pictureUrl))
                .oauthToken(mapToken(user.oauthToken))
                .marketId(orEmpty(user.marketId))
                .hmacId(orEmpty(user.hmacId))
                .fbUserId(user.fbUserId)
                .fbToken(user.fbToken)
                .postCode(user.postCode)
                .nuDataPayload(user.nuDataPayload)
                .build();
    }

    /**
     * A null expiresIn becomes 0L. For example, a token with expiresIn null and refreshToken null
     * maps to expiresIn 0 and refreshToken null.
     */
    public static OauthTokenData mapToken(IdentityUserResponse.OauthToken token) {
        return OauthTokenData.builder()
                .accessToken(orEmpty(token.accessToken))
                .expiresIn(token.expiresIn == null ? 0L : token.expiresIn)
                .refreshToken(token.refreshToken)
                .build();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
