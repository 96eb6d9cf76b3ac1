package com.dranotix.voltron;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Client of the units that need no TAP authentication: the shared default client plus body
 * logging when Voltron logging is enabled.
 */
final class LoggingClientProvider {

    private LoggingClientProvider() {
    }

    static OkHttpClient get() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(Voltron.getConfig().isLoggingEnabled()
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return OkHttpProvider.getInstance().getDefaultOkhttpClient().newBuilder()
                .addInterceptor(logging)
                .build();
    }
}
