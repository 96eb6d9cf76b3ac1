package com.dranotix.voltron;

import com.dranotix.voltron.internal.response.RecommendationsResponse;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RecommendationsApi {

    /**
     * Personalized recommendations of one user (hashed member id) in one market. Extra filters
     * travel as query parameters.
     */
    @GET("recommendations/{userId}")
    Call<RecommendationsResponse> getRecommendations(@Path("userId") String userId,
                                                     @Query("marketId") int marketId,
                                                     @QueryMap Map<String, String> additionalParameters);

    /**
     * The tracking url handed out with a recommendation records the click when requested.
     */
    @GET
    Call<ResponseBody> trackClicks(@Url String trackingUrl);
}
