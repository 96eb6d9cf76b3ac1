/*
 * Builds network calls by pairing a Retrofit call from the API provider with a data mapper from
 * the mapper provider, and wraps both in a RetrofitExecutor and then a NetworkCall for the caller
 * to run. It also keeps the chosen endpoint and an access token that can be replaced at any time,
 * and both are read back through package-private getters.
 */
package com.dranotix.voltron;

import androidx.annotation.NonNull;

import com.dranotix.voltron.datamodel.ArtistData;
import com.dranotix.voltron.datamodel.PaginationData;
import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.MapperProvider;
import com.dranotix.voltron.internal.datamapper.TopArtistsMapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import retrofit2.Call;

public class Spotify implements VoltronUnit {

    private final SpotifyApiProvider apiProvider;
    private final MapperProvider mapperProvider;
    private final int endpoint;
    private String accessToken;

    public Spotify(@Endpoint int endpoint) {
        apiProvider = new SpotifyApiProvider();
        mapperProvider = new MapperProvider();
        this.endpoint = endpoint;
    }

    @NonNull
    public static Spotify getInstance() throws InitializationException {
        return Voltron.getUnit(Spotify.class);
    }

    /**
     * Sets the Spotify access token.
     *
     * @param accessToken Spotify access token
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public NetworkCall<PaginationData<ArtistData>> getTopArtists(Map<String, String> query) {
        TopArtistsMapper mapper = mapperProvider.getDataMapper(TopArtistsMapper.class);
        // The raw Call lets the typed mapper be paired with the call without naming the API's
        // response type, so callers see only the mapped result type.
        Call call = apiProvider.getSpotifyApi().getTopArtists(query);
        RetrofitExecutor<?, PaginationData<ArtistData>> executor = new RetrofitExecutor<>(mapper, call);
        return new NetworkCall<>(executor);
    }

    int getEndpoint() {
        return this.endpoint;
    }

    String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Source retention means this annotation only guides compile-time checks of the int passed to
     * the constructor.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Endpoint {
        int ENDPOINT_PROD = 0;
    }

}
