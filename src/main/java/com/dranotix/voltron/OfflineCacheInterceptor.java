/*
 * OkHttp interceptor that, when Voltron reports no network, rewrites the request to accept a
 * cached response up to seven days stale; online requests pass through untouched.
 */
package com.dranotix.voltron;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class OfflineCacheInterceptor implements Interceptor {

    private final int maxStaleTime;

    OfflineCacheInterceptor() {
        // Used in days by intercept below; for example, 7 becomes max-stale=604800 seconds in the
        // Cache-Control header.
        maxStaleTime = 7;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!Voltron.isNetworkAvailible()) {
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxStale(maxStaleTime, TimeUnit.DAYS)
                    .build();

            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
        }
        return chain.proceed(request);
    }
}
