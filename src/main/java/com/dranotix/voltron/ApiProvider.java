/*
 * Lazily builds and keeps a Retrofit-backed TapApi whose base URL comes from EndpointHelper, whose
 * JSON conversion uses the shared Gson instance, and whose HTTP client depends on the
 * authentication type. Each getter creates its object on the first call and returns the same one
 * afterward, so one provider holds one client, one converter and one API.
 */
package com.dranotix.voltron;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

final class ApiProvider {


  private OkHttpClient tapClient;
  private GsonConverterFactory gsonConverterFactory;
  private TapApi tapApi;

  /**
   * 5 * 1000 * 1000 gives a disk cache limit of 5,000,000 bytes.
   */
  private static final int CACHE_SIZE = 5 * 1000 * 1000;
  private static final String CACHE_DIRECTORY = "lksdfi7783lhjkadf90";

  TapApi getTapApi() {
    if (tapApi == null) {
      tapApi = new Retrofit.Builder()
              .baseUrl(EndpointHelper.getTapEndpoint())
              .addConverterFactory(getConverter())
              .client(getTapClient())
              .build()
              .create(TapApi.class);
    }
    return tapApi;
  }

  protected OkHttpClient getTapClient() {
    if (tapClient == null) {
      OkHttpClient defaultOkhttpClient = OkHttpProvider.getInstance().getDefaultOkhttpClient();
      // Only type 1 gets its own client with the disk cache and interceptors; every other value, 0
      // included, uses the client returned by TrustClient.
      int authenticationType = Ticketmaster.getInstance().getAuthenticationType();

      if (authenticationType == 0)
        tapClient = TrustClient.getInstance().overrideDefaultOkHttpClient(defaultOkhttpClient);
      else if (authenticationType == 1) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(Voltron.getConfig().isLoggingEnabled() ? HttpLoggingInterceptor.Level.BODY :
                HttpLoggingInterceptor.Level.NONE);
        // The three application interceptors run in the order they are added, and CacheInterceptor
        // is a network interceptor, so it sees only responses that come from the network.
        tapClient = defaultOkhttpClient.newBuilder()
                .cache(getCache())
                .addInterceptor(new TapUWDInterceptor())
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(new OfflineCacheInterceptor())
                .addNetworkInterceptor(new CacheInterceptor())
                .build();
      } else {
        // any other authentication type uses the same client as type 0
        tapClient = TrustClient.getInstance().overrideDefaultOkHttpClient(defaultOkhttpClient);
      }
    }
    return tapClient;
  }


  private GsonConverterFactory getConverter() {
    if (gsonConverterFactory == null) {
      gsonConverterFactory = GsonConverterFactory.create(GsonProvider.getGson());
    }
    return gsonConverterFactory;
  }

  private okhttp3.Cache getCache() {
    // Any exception while creating the cache leaves the result null, and the client is then built
    // with no disk cache.
    okhttp3.Cache cache = null;
    try {
      cache = new okhttp3.Cache(new File(Voltron.getAppContext().getCacheDir(), CACHE_DIRECTORY), CACHE_SIZE);
    } catch (Exception e) {
    }
    return cache;
  }
}
