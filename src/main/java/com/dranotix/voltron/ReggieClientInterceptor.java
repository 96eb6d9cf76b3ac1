package com.dranotix.voltron;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Appends an api-key query parameter to each Reggie request. It picks the production key when the
 * Reggie unit is on ENDPOINT_PRODUCTION and the IntQA key for any other endpoint value. The
 * endpoint is looked up on every request, so Reggie.getInstance() must succeed whenever a call
 * runs.
 */
public class ReggieClientInterceptor implements Interceptor {

    private static final String INT_QA_API_KEY_VALUE = "YOUR_INTQA_API_KEY";
    private static final String PROD_API_KEY_VALUE = "YOUR_PROD_API_KEY";
    private static final String API_KEY = "api-key";
    private static final String CONTENT_TYPE_HEADER = "Content-Type: application/json";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl newUrl;
        HttpUrl.Builder builder = request.url().newBuilder();
        if (Reggie.getInstance().getEndpoint() == Reggie.Endpoint.ENDPOINT_PRODUCTION) {
            newUrl = builder.addQueryParameter(API_KEY, PROD_API_KEY_VALUE).build();
        } else {
            newUrl = builder.addQueryParameter(API_KEY, INT_QA_API_KEY_VALUE).build();
        }
        // The rebuilt request keeps the original method, headers and body; only the URL changes.
        Request newRequest = request.newBuilder().url(newUrl).build();
        newRequest.header(CONTENT_TYPE_HEADER);

        return chain.proceed(newRequest);
    }
}
