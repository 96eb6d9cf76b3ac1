/*
 * Provides the Identity service as a Voltron unit: sign-in, sign-up, Facebook sign-in and linking,
 * password reset and token upkeep. Account calls are returned as NetworkCalls run by
 * IdentityExecutor, so their failures come back as IdentityNetworkFailure. refreshToken and
 * fetchToken instead run synchronously on the caller's thread and throw. Tokens are kept in
 * IdentityOauthHolder, while the last email and password given to sign-in or reset stay in this
 * instance so fetchToken can sign in again. The Retrofit API is built once for the host chosen by
 * the endpoint, and it sends the market header on every request.
 */
package com.dranotix.voltron;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.dranotix.voltron.datamodel.GenerateResetPasswordEmailData;
import com.dranotix.voltron.datamodel.OauthTokenData;
import com.dranotix.voltron.datamodel.UserAccountData;
import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.MapperProvider;
import com.dranotix.voltron.internal.datamapper.ResetPasswordEmailMapper;
import com.dranotix.voltron.internal.datamapper.UserAccountMapper;
import com.dranotix.voltron.internal.params.NewUserRequestBody;
import com.dranotix.voltron.internal.response.IdentityUserResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A {@code VoltronUnit} for the Identity service: member sign-in, sign-up, Facebook link, password
 * reset and the member's OAuth token (kept by {@link IdentityOauthHolder}).
 */
public class Identity implements VoltronUnit {

    public @interface Endpoint {
        int ENDPOINT_PRODUCTION = 0;
        int ENDPOINT_PRE_PROD = 1;
        int ENDPOINT_INTQA = 2;
    }

    private static final String IDENTITY_PROD = "https://identity-api.example/";
    private static final String IDENTITY_PRE_PROD = "https://identity-api-preprod.example/";
    private static final String IDENTITY_INTQA = "https://identity-api-qa.example/";
    /**
     * Carries the market given at construction; the interceptor in getApi sets it on each request.
     */
    private static final String HEADER_MARKET = "X-Identity-Market";
    private static final String GRANT_REFRESH_TOKEN = "refresh_token";
    /**
     * Put on the failure fetchToken throws when no credentials are remembered, so callers can
     * handle that case like a server-side 401.
     */
    private static final int HTTP_UNAUTHORIZED = 401;

    private final int endpoint;
    private final String market;
    private final MapperProvider mapperProvider = new MapperProvider();
    private IdentityApi api;

    /**
     * Credentials of the last sign-in, kept in memory only so {@link #fetchToken()} can sign in
     * again when no refresh token is left.
     */
    private String email;
    private String password;
    /**
     * Set only by setFacebookToken and read by linkFacebook; signInWithToken does not store its
     * token here.
     */
    private String facebookToken;

    /**
     * @param endpoint 0 production, 1 pre-production, 2 IntQA.
     * @param market   the Identity market (NA, UK, IE, AU or NZ), sent with every request.
     */
    public Identity(@Endpoint int endpoint, String market) {
        this.endpoint = endpoint;
        this.market = market;
    }

    @NonNull
    public static Identity getInstance() throws InitializationException {
        return Voltron.getUnit(Identity.class);
    }

    /**
     * Synchronized lazy build; an endpoint outside 0 to 2 throws InitializationException on the
     * first request. The interceptor uses header(), which replaces any market header already on
     * the request instead of adding a second one.
     */
    private synchronized IdentityApi getApi() {
        if (api == null) {
            String baseUrl;
            switch (endpoint) {
                case Endpoint.ENDPOINT_PRODUCTION:
                    baseUrl = IDENTITY_PROD;
                    break;
                case Endpoint.ENDPOINT_PRE_PROD:
                    baseUrl = IDENTITY_PRE_PROD;
                    break;
                case Endpoint.ENDPOINT_INTQA:
                    baseUrl = IDENTITY_INTQA;
                    break;
                default:
                    throw new InitializationException("Endpoint not defined. This is an internal error.");
            }
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(LoggingClientProvider.get().newBuilder()
                            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                                    .header(HEADER_MARKET, market)
                                    .build()))
                            .build())
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                    .build()
                    .create(IdentityApi.class);
        }
        return api;
    }

    /**
     * Common path for every call that returns a user: IdentityExecutor turns error statuses into
     * IdentityNetworkFailure with the parsed error body.
     */
    private NetworkCall<UserAccountData> userCall(Call<IdentityUserResponse> call) {
        UserAccountMapper mapper = mapperProvider.getDataMapper(UserAccountMapper.class);
        return new NetworkCall<>(new IdentityExecutor<>(mapper, call));
    }

    public NetworkCall<UserAccountData> signInWithCredentials(String email, String password) {
        // Remembered before the request is sent, so they stay set whether or not this sign-in
        // succeeds, and fetchToken will sign in with them.
        this.email = email;
        this.password = password;
        return userCall(getApi().signIn(credentials(email, password)));
    }

    /**
     * Signs in with a Facebook user id and access token.
     */
    public NetworkCall<UserAccountData> signInWithToken(String userId, String token) {
        Map<String, String> body = new HashMap<>();
        body.put("fbUserId", userId);
        body.put("fbToken", token);
        return userCall(getApi().signInWithFacebook(body));
    }

    public NetworkCall<UserAccountData> createTicketmasterAccount(NewUserRequestBody newUserRequestBody) {
        return userCall(getApi().createAccount(newUserRequestBody));
    }

    /**
     * Links a Facebook account to the member account given by username and password. The token set
     * by {@link #setFacebookToken(String)} is used when the params carry none.
     */
    public NetworkCall<UserAccountData> linkFacebook(Map<String, String> facebookParams) {
        // Copies the params so that adding the stored token never changes the caller's map. An
        // fbToken in the params wins; a null or empty one is replaced only when a token has been
        // set.
        Map<String, String> body = new HashMap<>(facebookParams);
        if (TextUtils.isEmpty(body.get("fbToken")) && facebookToken != null) {
            body.put("fbToken", facebookToken);
        }
        return userCall(getApi().linkFacebook(body));
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public NetworkCall<GenerateResetPasswordEmailData> generateResetPasswordEmail(String email) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        ResetPasswordEmailMapper mapper = mapperProvider.getDataMapper(ResetPasswordEmailMapper.class);
        return new NetworkCall<>(new IdentityExecutor<>(mapper, getApi().generateResetPasswordEmail(body)));
    }

    /**
     * Sets a new password using the temporary one from the reset e-mail.
     */
    public NetworkCall<UserAccountData> resetPassword(String temporaryPassword, String newPassword, String email) {
        Map<String, String> body = new HashMap<>();
        body.put("tempPassword", temporaryPassword);
        body.put("password", newPassword);
        body.put("email", email);
        // The new password replaces the remembered one, so a later fetchToken signs in with it.
        this.email = email;
        this.password = newPassword;
        return userCall(getApi().resetPassword(body));
    }

    public boolean isTokenValid() {
        return IdentityOauthHolder.isAccessTokenValid();
    }

    @Nullable
    public String getCachedOAuthToken() {
        return IdentityOauthHolder.getAccessToken();
    }

    /**
     * @return the access token while it is valid, else null.
     */
    @Nullable
    public String getCurrentOauthString() {
        // Unlike getCachedOAuthToken, this returns null once the holder reports the token as no
        // longer valid.
        return isTokenValid() ? IdentityOauthHolder.getAccessToken() : null;
    }

    @Nullable
    public String getRefreshToken() {
        return IdentityOauthHolder.getRefreshToken();
    }

    public boolean hasValidRefreshToken() {
        // Only checks that a refresh token is stored, not whether the server still accepts it.
        return !TextUtils.isEmpty(IdentityOauthHolder.getRefreshToken());
    }

    /**
     * Exchanges the stored refresh token for a new access token, stores and returns it.
     */
    @WorkerThread
    public String refreshToken() throws NetworkFailure {
        // Posted form-encoded as grant_type=refresh_token together with the stored refresh token.
        // execute throws on I/O errors and on error statuses before the body is read.
        Response<IdentityUserResponse.OauthToken> response =
                execute(getApi().refreshToken(GRANT_REFRESH_TOKEN, IdentityOauthHolder.getRefreshToken()));
        if (response.body() == null) {
            throw new NetworkFailure("Identity returned no token");
        }
        // store replaces both the access and the refresh token in the holder with the new pair.
        return store(UserAccountMapper.mapToken(response.body()));
    }

    /**
     * Signs in again with the credentials of the last sign-in in this process, stores and returns
     * the new access token. Without such credentials it fails as unauthorized.
     */
    @WorkerThread
    public String fetchToken() throws NetworkFailure {
        // Checked before any request is made; the failure carries 401 so it can be handled like a
        // rejected sign-in.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            NetworkFailure failure = new NetworkFailure("No credentials to fetch a token with");
            failure.setHttpCode(HTTP_UNAUTHORIZED);
            throw failure;
        }
        Response<IdentityUserResponse> response = execute(getApi().signIn(credentials(email, password)));
        // A successful status whose body has no oauthToken still counts as a failure, so nothing
        // is stored.
        if (response.body() == null || response.body().oauthToken == null) {
            throw new NetworkFailure("Identity returned no token");
        }
        return store(UserAccountMapper.mapToken(response.body().oauthToken));
    }

    /**
     * Forgets the stored tokens and the remembered credentials (sign-out).
     */
    public void clearStoredTokens() {
        // Clears the tokens and all three remembered values, so fetchToken fails with 401 until
        // the next sign-in or reset.
        IdentityOauthHolder.clear();
        email = null;
        password = null;
        facebookToken = null;
    }

    private static Map<String, String> credentials(String email, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        return body;
    }

    /**
     * Saves the token pair and returns only the access token, which is what refreshToken and
     * fetchToken give back to their callers.
     */
    private static String store(OauthTokenData token) {
        IdentityOauthHolder.setAuthToken(token, token.refreshToken());
        return token.accessToken();
    }

    /**
     * Runs the call synchronously on the current thread. An I/O error becomes a NetworkFailure
     * that wraps the exception, and a non-2xx status becomes the IdentityNetworkFailure from
     * IdentityExecutor.toFailure. Only successful responses are returned.
     */
    private static <R> Response<R> execute(Call<R> call) throws NetworkFailure {
        Response<R> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw new NetworkFailure(e);
        }
        if (!response.isSuccessful()) {
            throw IdentityExecutor.toFailure(response);
        }
        return response;
    }
}
