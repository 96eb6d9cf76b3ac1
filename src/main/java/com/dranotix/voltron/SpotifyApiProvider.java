/*
 * On the first request, builds one SpotifyApi whose client adds a bearer Authorization header to
 * each outgoing request. The token comes from the Spotify unit and is read per request inside the
 * interceptor, so a token set after the API was built is still used.
 */
package com.dranotix.voltron;

import android.text.TextUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class SpotifyApiProvider {

    private static final String SPOTIFY_API_BASE = "https://api.music-service.example/";
    private static final String HEADER_AUTHORIZATION = "Authorization";

    private SpotifyApi spotifyApi;

    /**
     * Every request carries the access token set on the Spotify unit at the time it is sent.
     */
    SpotifyApi getSpotifyApi() {
        if (spotifyApi == null) {
            spotifyApi = new Retrofit.Builder()
                    .baseUrl(SPOTIFY_API_BASE)
                    .client(LoggingClientProvider.get().newBuilder()
                            .addInterceptor(chain -> {
                                // Looked up through Spotify.getInstance on every request. When the
                                // token is null or empty, the request goes out unchanged, with no
                                // Authorization header.
                                String token = Spotify.getInstance().getAccessToken();
                                if (TextUtils.isEmpty(token)) {
                                    return chain.proceed(chain.request());
                                }
                                return chain.proceed(chain.request().newBuilder()
                                        .header(HEADER_AUTHORIZATION, "Bearer " + token)
                                        .build());
                            })
                            .build())
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                    .build()
                    .create(SpotifyApi.class);
        }
        return spotifyApi;
    }
}
