package com.dranotix.voltron;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily builds and caches the Retrofit ReggieApi, its OkHttp client and its Gson converter, each
 * once per provider instance on first use. The base URL is read from ReggieEndpointHelper only at
 * the first getReggieApi() call. A Reggie unit must therefore be registered beforehand, and later
 * endpoint changes do not reach the cached API.
 */
public class ReggieApiProvider {

    private GsonConverterFactory gsonConverterFactory;
    private OkHttpClient client;
    private ReggieApi reggieApi;

    /**
     * @return the Reggie Api for registration, preregistration, and copy retrieval.
     */
    public ReggieApi getReggieApi() {
        if (reggieApi == null) {
            reggieApi = new Retrofit.Builder()
                    .baseUrl(ReggieEndpointHelper.getEndpoint())
                    .client(getClient())
                    .addConverterFactory(getConverter())
                    .build()
                    .create(ReggieApi.class);
        }
        return reggieApi;
    }

    protected OkHttpClient getClient() {
        if (client == null) {
            // Built from the shared default client, so it inherits that client's timeouts and TLS
            // spec.
            OkHttpClient.Builder builder =
                    OkHttpProvider.getInstance().getDefaultOkhttpClient().newBuilder();
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            HttpLoggingInterceptor.Level logLevel =
                    Voltron.getConfig().isLoggingEnabled() ?
                            HttpLoggingInterceptor.Level.BODY :
                            HttpLoggingInterceptor.Level.NONE;
            interceptor.setLevel(logLevel);
            builder.addInterceptor(interceptor);
            // Added after the logging interceptor, so the logged request is the one from before
            // the api-key parameter is appended.
            builder.addInterceptor(new ReggieClientInterceptor());
            client = builder.build();
        }

        return client;
    }

    private GsonConverterFactory getConverter() {
        if (gsonConverterFactory == null) {
            gsonConverterFactory = GsonConverterFactory.create(GsonProvider.getGson());
        }
        return gsonConverterFactory;
    }
}
