package com.dranotix.voltron;

import com.dranotix.voltron.response.GraphqlResponse;
import com.dranotix.voltron.response.GraphqlUserFavoritesResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every operation posts a GraphQL document (query plus variables) to the same path.
 */
public interface GraphQLApi {

    @POST("graphql")
    Call<GraphqlResponse> mutate(@Body RequestBody body);

    @POST("graphql")
    Call<GraphqlUserFavoritesResponse> queryUserFavorites(@Body RequestBody body);
}
