package com.dranotix.voltron;

import com.dranotix.voltron.internal.response.TopArtistsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface SpotifyApi {

    /**
     * The user's top artists; the query carries limit and offset.
     */
    @GET("v1/me/top/artists")
    Call<TopArtistsResponse> getTopArtists(@QueryMap Map<String, String> query);
}
