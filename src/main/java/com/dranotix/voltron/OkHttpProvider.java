/*
 * Lazily builds one shared OkHttpClient with 90-second connect and read timeouts and a single TLS
 * 1.2-only connection spec. API providers derive their own clients from it through newBuilder(),
 * so they inherit these settings.
 */
package com.dranotix.voltron;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class OkHttpProvider {

    private static OkHttpProvider instance;

    private static OkHttpClient defaultOkHttpClient;

    public static OkHttpProvider getInstance() {
        if (instance == null) {
            instance = new OkHttpProvider();
        }
        return instance;
    }

    public OkHttpClient getDefaultOkhttpClient() {
        if (defaultOkHttpClient == null) {
            defaultOkHttpClient = new OkHttpClient();

            // Because this is the only spec passed to the client, it accepts neither cleartext
            // HTTP nor TLS versions other than 1.2.
            ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();

            getInstance();
            defaultOkHttpClient = defaultOkHttpClient.newBuilder()
                    .connectTimeout(90, TimeUnit.SECONDS)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .connectionSpecs(Collections.singletonList(spec))
                    .build();
        }

        return defaultOkHttpClient;
    }
}
