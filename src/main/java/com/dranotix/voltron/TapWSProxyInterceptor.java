/*
 * Intercepts OkHttp requests to attach base headers built from a stored auth token and, on
 * requests that carry the service token header, a stored service token. Before sending, it renews
 * the auth token when it is missing or expired and fetches a service token when one is needed.
 * After sending, a 403 counts as a rejected auth token and a 400 carrying the
 * invalid-service-token error code counts as a rejected service token; each is refreshed and the
 * request resent once. The token holders and cached headers are instance fields shared by all
 * requests through this interceptor.
 */
package com.dranotix.voltron;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dranotix.voltron.exception.AuthException;
import com.dranotix.voltron.internal.MapperProvider;
import com.dranotix.voltron.internal.datamapper.AuthTokenMapper;
import com.dranotix.voltron.internal.datamapper.ServiceTokenMapper;
import com.dranotix.voltron.internal.security.AuthRequestHelper;
import com.dranotix.voltron.internal.security.AuthTokenHolder;
import com.dranotix.voltron.internal.security.ServiceTokenHelper;
import com.dranotix.voltron.internal.security.ServiceTokenHolder;

import java.io.IOException;
import java.net.CookieManager;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the needed headers to API requests and obtains and renews
 * the auth and service tokens using the respective helpers.
 */
class TapWSProxyInterceptor extends TestableInterceptor {

    protected static final String VALUE_POLLING = "true";
    protected static final String VALUE_ACCEPT = "application/json, image/png";
    protected static final String VALUE_LANGUAGE = "en-us";
    protected static final String VALUE_CONTENT_TYPE = "application/json";

    protected static final String NAME_ACCEPT = "Accept";
    protected static final String NAME_LANGUAGE = "Accept-Language";
    protected static final String NAME_CONTENT_TYPE = "Content-Type";
    protected static final String NAME_CLIENT_APP_VERSION = "X-TMPS-Client-App-Version";
    protected static final String NAME_USER_AGENT = "User-Agent";
    protected static final String NAME_AUTH_DATA = "X-TM-API-AuthData";
    protected static final String NAME_AUTH_TOKEN = "X-TM-API-AuthToken";
    protected static final String NAME_SERVICE_TOKEN = "X-TM-API-SERVICETOKEN";
    protected static final String NAME_POLLING = "X-TM-Force-Polling";
    private static final String COOKIE_NAME_SID = "SID";
    /**
     * Read only when headers are generated, so a change takes effect at the next auth token
     * renewal.
     */
    protected static boolean shouldForcePolling;

    protected AuthRequestHelper authRequestHelper;
    protected ServiceTokenHelper serviceTokenHelper;
    protected AuthTokenHolder authTokenHolder;
    protected ServiceTokenHolder serviceTokenHolder;
    protected Headers headers;
    private final MapperProvider mapperProvider;
    private final CookieManager cookieManager;
    private String clientAppVersionValue;

    TapWSProxyInterceptor() {
        serviceTokenHelper = new ServiceTokenHelper(EndpointHelper.getCaptchaV2Endpoint());
        authRequestHelper = new AuthRequestHelper(EndpointHelper.getAuthEndpoint(), EndpointHelper.getAuthBase());
        mapperProvider = Ticketmaster.getInstance().getMapperProvider();
        cookieManager = new CookieManager();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!isAuthTokenValid()) {
            renewAuthToken(chain);
            // Renewal swallows its own errors, so a null header set is the only sign that no auth
            // token was ever obtained. If an earlier renewal succeeded, the request goes on with
            // the older headers.
            if (headers == null) {
                throw new IOException("Auth token unavailable");
            }
        }

        if (isServiceTokenRequired(chain.request()) && !isServiceTokenValid()) {
            requestServiceToken(chain);
        }

        // At most three sends happen per intercept: the first, one retry after a 403, and one
        // retry after a rejected service token. For example, a 403, then a 400 with the token
        // error code, then the final response.
        Response response = executeSuper(chain);

        // If the auth token was rejected, renew it and retry
        if (wasAuthTokenInvalid(response)) {
            // The discarded response is closed before proceeding again so that its connection is
            // released.
            response.close();
            renewAuthToken(chain);
            response = executeSuper(chain);
        }

        // If the service token was rejected, request a new one and retry
        if (wasServiceTokenInvalid(response)) {
            response.close();
            requestServiceToken(chain);
            response = executeSuper(chain);
        }

        return response;
    }

    private Response executeSuper(Chain chain) throws IOException, AuthException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder()
                .method(request.method(), request.body())
                .headers(combineRequestHeaders(request))
                .url(request.url())
                .build());
    }

    private boolean isServiceTokenRequired(Request request) {
        // Without base headers no service token is requested
        if (headers.size() == 0) {
            return false;
        }

        for (String name : request.headers().names()) {
            if (NAME_SERVICE_TOKEN.equals(name)) {
                return true;
            }
        }

        return false;
    }

    private boolean isServiceTokenValid() {
        return serviceTokenHolder != null && serviceTokenHolder.isTokenValid();
    }

    private boolean wasServiceTokenInvalid(Response response) throws IOException {
        boolean wasTokenInvalid = false;
        // Only a 400 is inspected; responses with any other status go back to the caller
        // untouched.
        if (response.code() == 400) {
            // peek the body since the caller still needs it if the token was valid
            String body = response.peekBody(Long.MAX_VALUE).string();
            // The body is parsed as a server error message and only its code is compared, so a 400
            // for any other reason leaves the service token alone.
            wasTokenInvalid = TmErrorParser.parseServerMessage(body).getCode() == TmErrorParser.TmError.CODE_INVALID_SERVICE_TOKEN;

            if (wasTokenInvalid) {
                // Clearing the holder lets requestServiceToken detect a failed refresh, because it
                // throws only when the holder is null afterwards.
                serviceTokenHolder = null;
            }
        }
        return wasTokenInvalid;
    }

    private void requestServiceToken(Chain chain) throws IOException {
        try {
            // A non-empty injected test token replaces the captcha step.
            String captchaToken = TextUtils.isEmpty(testToken)
                    ? serviceTokenHelper.showCaptcha(headers)
                    : testToken;

            // The token request goes down the same chain and skips this interceptor's header
            // merging.
            Response response = chain.proceed(serviceTokenHelper.getServiceTokenRequest(captchaToken, headers));
            serviceTokenHolder = mapperProvider.getDataMapper(ServiceTokenMapper.class).mapResponse(response);
            //need to close response body
            response.body().close();
        } catch (IOException e) {
            if (Voltron.getConfig().isLoggingEnabled()) {
                Log.e("TapWSProxyInterceptor", "Error while requesting service token");
            }
        }
        // Only a null holder counts as a failure, so an expired holder left from before survives a
        // failed request without an exception.
        if (serviceTokenHolder == null) {
            throw new IOException("Service token unavailable");
        }
    }

    private boolean isAuthTokenValid() {
        return authTokenHolder != null && authTokenHolder.isTokenValid();
    }

    private boolean wasAuthTokenInvalid(Response response) {
        // Every 403 is taken as a rejected auth token, whatever the body says.
        return response.code() == 403;
    }

    protected void renewAuthToken(Chain chain) throws AuthException {
        try {
            Response response = chain.proceed(authRequestHelper.getAuthRequest());
            authTokenHolder = mapperProvider.getDataMapper(AuthTokenMapper.class).mapResponse(response);
            //need to close response body
            response.body().close();
            // Headers are rebuilt only after a successful mapping. On failure, both the holder and
            // the headers keep their previous values.
            generateHeaders();

        } catch (IOException e) {
            if (Voltron.getConfig().isLoggingEnabled()) {
                Log.e("TapWSProxyInterceptor", "Error while renewing auth token");
            }
        }
    }

    /**
     * Reads the auth token and auth data from the holder, so a holder must be in place;
     * renewAuthToken calls this right after storing a new one.
     */
    protected void generateHeaders() {
        final Headers.Builder builder = new Headers.Builder()
                .add(NAME_ACCEPT, VALUE_ACCEPT)
                .add(NAME_CONTENT_TYPE, VALUE_CONTENT_TYPE)
                .add(NAME_LANGUAGE, VALUE_LANGUAGE)
                .add(NAME_CLIENT_APP_VERSION, getClientAppVersionValue())
                .add(NAME_AUTH_TOKEN, authTokenHolder.getAuthToken())
                .add(NAME_USER_AGENT, Voltron.getUserAgent())
                .add(NAME_AUTH_DATA, authTokenHolder.getAuthData());

        if (shouldForcePolling) {
            builder.add(NAME_POLLING, VALUE_POLLING);
        }

        headers = builder.build();
    }

    /**
     * Merges the request's own headers onto the base set. The service token placeholder is
     * replaced with the stored token, which intercept fetches beforehand, and add() appends, so a
     * name also in the base set is sent twice.
     */
    protected Headers combineRequestHeaders(Request request) {
        if (request.headers().size() == 0) {
            return headers;
        }

        Headers.Builder builder = headers.newBuilder();
        for (String name : request.headers().names()) {
            // If user specifies to add or refresh service token, we add the current stored value
            if (NAME_SERVICE_TOKEN.equals(name)) {
                builder.add(NAME_SERVICE_TOKEN, serviceTokenHolder.getServiceToken());
            } else {
                builder.add(name, request.headers().get(name));
            }
        }
        return builder.build();
    }

    protected String getClientAppVersionValue() {
        // The fallback "Unknown" is not empty, so a failed package lookup is cached and never
        // retried.
        if (TextUtils.isEmpty(clientAppVersionValue)) {
            try {
                Context context = Voltron.getAppContext();
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

                clientAppVersionValue = "Android:" + info.packageName + ":VersionName:" + info.versionName + "VersionCode:" + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                clientAppVersionValue = "Unknown";
            }
        }
        return clientAppVersionValue;
    }

}
