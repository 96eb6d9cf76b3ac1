package com.dranotix.voltron;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Discovery API against the host the {@link Discovery} unit was created with and adds
 * its api key to every request.
 */
class DiscoveryApiProvider {

    private static final String PARAM_API_KEY = "apikey";
    private static final String DEFAULT_SCHEME = "https://";

    private DiscoveryApi discoveryApi;

    DiscoveryApi getDiscoveryApi() {
        if (discoveryApi == null) {
            discoveryApi = new Retrofit.Builder()
                    .baseUrl(getBaseUrl(Discovery.getInstance().getEndpoint()))
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                    .build()
                    .create(DiscoveryApi.class);
        }
        return discoveryApi;
    }

    /**
     * The host may be given with or without scheme and trailing slash, e.g. "app.example" becomes
     * "https://app.example/".
     */
    static String getBaseUrl(String endpoint) {
        String url = endpoint.contains("://") ? endpoint : DEFAULT_SCHEME + endpoint;
        return url.endsWith("/") ? url : url + "/";
    }

    private OkHttpClient getClient() {
        return LoggingClientProvider.get().newBuilder()
                .addInterceptor(chain -> {
                    HttpUrl url = chain.request().url().newBuilder()
                            .addQueryParameter(PARAM_API_KEY, Discovery.getInstance().getApikey())
                            .build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                .build();
    }
}
