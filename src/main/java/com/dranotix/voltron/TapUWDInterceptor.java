/*
 * Intercepts OkHttp requests to add a fixed set of base headers and an api-key query parameter,
 * and to supply a service token where a request asks for one. The base headers are built on the
 * first call and cached. When a request carries the service token header and no valid token is
 * held, a token is fetched through the captcha helper, or with the injected test token if there is
 * one. The rebuilt request then merges the base headers with the request's own. Token state lives
 * in instance fields, so one token serves every request through the same instance.
 */
package com.dranotix.voltron;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dranotix.voltron.internal.MapperProvider;
import com.dranotix.voltron.internal.datamapper.ServiceTokenMapper;
import com.dranotix.voltron.internal.security.ServiceTokenHelper;
import com.dranotix.voltron.internal.security.ServiceTokenHolder;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TapUWDInterceptor extends TestableInterceptor {

    protected static final String VALUE_ACCEPT = "application/json, image/png";
    protected static final String VALUE_LANGUAGE = "en-us";
    protected static final String VALUE_CONTENT_TYPE = "application/json;charset=UTF-8";

    protected static final String VALUE_POLLING = "true";
    // When set, generated headers include the force-polling header
    protected static boolean shouldForcePolling = false;

    protected static final String NAME_SESSION_ID = "X-TM-SESSION-SID";
    /**
     * Generated once when the class loads, so every instance in the process sends the same session
     * id.
     */
    protected static final String VALUE_SESSION_ID = UUID.randomUUID().toString();
    protected static final String NAME_ACCEPT = "Accept";
    protected static final String NAME_LANGUAGE = "Accept-Language";
    protected static final String NAME_CONTENT_TYPE = "Content-Type";
    protected static final String NAME_USER_AGENT = "User-Agent";
    protected static final String NAME_API_KEY = "api-key";
    protected static final String NAME_SERVICE_TOKEN = "X-TM-API-SERVICETOKEN";
    protected static final String NAME_POLLING = "X-TM-Force-Polling";

    private final MapperProvider mapperProvider;
    /**
     * Built on the first intercept and never rebuilt, so later changes to shouldForcePolling do
     * not reach requests.
     */
    protected Headers headers;
    protected ServiceTokenHelper serviceTokenHelper;
    protected ServiceTokenHolder serviceTokenHolder;
    private String clientAppVersionValue;

    public TapUWDInterceptor() {
        this.serviceTokenHelper = new ServiceTokenHelper(EndpointHelper.getCaptchaV2Endpoint());
        mapperProvider = Ticketmaster.getInstance().getMapperProvider();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (headers == null) {
            generateHeaders();
        }

        // The service token header works as a flag: only requests carrying it trigger a fetch, and
        // a still-valid token is reused without a new captcha.
        if (isServiceTokenRequired(chain.request()) && !isServiceTokenValid()) {
            requestServiceToken(chain);
        }

        return executeSuper(chain);
    }

    private Response executeSuper(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl requestUrl = request.url();
        HttpUrl httpUrl = requestUrl.newBuilder()
                .addQueryParameter(NAME_API_KEY, EndpointHelper.getUwdApiKey())
                .build();

        return chain.proceed(request.newBuilder()
                .method(request.method(), request.body())
                .headers(combineRequestHeaders(request))
                .url(httpUrl)
                .build());
    }

    protected Headers combineRequestHeaders(Request request) {
        if (request.headers().size() == 0) {
            return headers;
        }

        Headers.Builder builder = headers.newBuilder();
        // names() yields each name once and get() returns that name's last value, so a header
        // repeated with several values keeps only the last one; add() appends, so a name also in
        // the base set is sent twice.
        for (String name : request.headers().names()) {
            // If user specifies to add or refresh service token, we add the current stored value
            if (NAME_SERVICE_TOKEN.equals(name)) {
                // With no stored token the placeholder is dropped rather than sent, so the server
                // sees no service token header at all.
                if (serviceTokenHolder != null) {
                    builder.add(NAME_SERVICE_TOKEN, serviceTokenHolder.getServiceToken());
                }
            } else {
                builder.add(name, request.headers().get(name));
            }
        }
        return builder.build();
    }

    private void generateHeaders() {
        final Headers.Builder builder = new Headers.Builder()
                .add(NAME_SESSION_ID, VALUE_SESSION_ID)
                .add(NAME_USER_AGENT, Voltron.getUserAgent())
                .add(NAME_ACCEPT, VALUE_ACCEPT)
                .add(NAME_CONTENT_TYPE, VALUE_CONTENT_TYPE)
                .add(NAME_LANGUAGE, VALUE_LANGUAGE)
                .add(TapWSProxyInterceptor.NAME_CLIENT_APP_VERSION, getClientAppVersionValue());

        if (shouldForcePolling) {
            builder.add(NAME_POLLING, VALUE_POLLING);
        }

        headers = builder.build();
    }

    protected String getClientAppVersionValue() {
        // Checking for empty rather than null also covers the first call. The fallback "Unknown"
        // is not empty, so a failed lookup is cached too and never retried.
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

    private boolean isServiceTokenRequired(Request request) {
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

    private void requestServiceToken(Chain chain) {
        try {
            // A non-empty injected test token skips the captcha step entirely.
            String captchaToken = TextUtils.isEmpty(testToken)
                    ? serviceTokenHelper.showCaptcha(headers)
                    : testToken;

            // The token request goes down the same chain, so it skips this interceptor's own
            // rewriting, such as the api-key parameter.
            Response response = chain.proceed(serviceTokenHelper.getServiceTokenRequest(captchaToken, headers));
            serviceTokenHolder = mapperProvider.getDataMapper(ServiceTokenMapper.class).mapResponse(response);
            //need to close response body
            response.body().close();
        } catch (IOException e) {
            // Failures are only logged and the holder keeps its previous value. The original
            // request still goes out, without the placeholder if no token was ever stored, or with
            // the expired token otherwise.
            if (Voltron.getConfig().isLoggingEnabled()) {
                Log.e("TapUWDInterceptor", "Error while requesting service token");
            }
        }
    }

}
