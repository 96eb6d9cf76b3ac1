/*
 * Rewrites the Cache-Control header on each response with a max-age directive built by
 * CacheControl, so later cache decisions follow this header rather than the one the server sent.
 */
package com.dranotix.voltron;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;

class CacheInterceptor implements Interceptor {

    private static final String CACHE_CONTROL = "Cache-Control";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        CacheControl cacheControl = new CacheControl.Builder()
                .maxAge(2, TimeUnit.MICROSECONDS) // sets max age only for this request
                .build();
        // header() replaces any existing Cache-Control value instead of adding a second one, and
        // the request itself is left unchanged.
        Response networkResponse = originalResponse.newBuilder()
                .header(CACHE_CONTROL, cacheControl.toString()) //add caching for a network call
                .build();
        return networkResponse;
    }
}
