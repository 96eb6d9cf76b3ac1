/*
 * Provides the favorites GraphQL service as a Voltron unit. Each public method takes a GraphQL
 * body built by the caller, gets a Retrofit call from the API that is built on first use, and
 * pairs it with the mapper for its result type inside a NetworkCall. Four of the five operations
 * go through the same mutate call and the same GraphqlResponse type. For those four, only the
 * chosen mapper decides whether the answer is read as a batch push, a single push, a removal or
 * user info.
 */
package com.dranotix.voltron;

import androidx.annotation.NonNull;

import com.dranotix.voltron.datamodel.Graphql;
import com.dranotix.voltron.datamodel.GraphqlFavoriteRemove;
import com.dranotix.voltron.datamodel.GraphqlSinglePush;
import com.dranotix.voltron.datamodel.GraphqlUserFavorites;
import com.dranotix.voltron.datamodel.GraphqlUserInfo;
import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.GraphqlClientMappers;
import com.dranotix.voltron.internal.GraphqlClientUserFavoritesMapper;
import com.dranotix.voltron.internal.MapperProvider;

import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A {@code VoltronUnit} for the favorites GraphQL service. The request bodies are GraphQL
 * documents built by the caller.
 */
public class GraphQLClient implements VoltronUnit {

    /**
     * Endpoint values the constructor expects; the switch in getApi maps each one to a host.
     */
    public @interface Endpoint {
        int ENDPOINT_PRODUCTION = 0;
        int ENDPOINT_INTQA = 1;
    }

    private static final String GRAPHQL_PROD = "https://favorites-graphql.example/";
    private static final String GRAPHQL_INTQA = "https://favorites-graphql-qa.example/";

    private final int endpoint;
    private final MapperProvider mapperProvider = new MapperProvider();
    /**
     * Built by the first getApi call and then shared by every operation.
     */
    private GraphQLApi api;

    public GraphQLClient(@Endpoint int endpoint) {
        this.endpoint = endpoint;
    }

    @NonNull
    public static GraphQLClient getInstance() throws InitializationException {
        return Voltron.getUnit(GraphQLClient.class);
    }

    /**
     * Synchronized so that concurrent first calls build one API. An endpoint other than the two
     * constants passes the constructor unchecked and throws InitializationException here, on the
     * first request.
     */
    private synchronized GraphQLApi getApi() {
        if (api == null) {
            String baseUrl;
            switch (endpoint) {
                case Endpoint.ENDPOINT_PRODUCTION:
                    baseUrl = GRAPHQL_PROD;
                    break;
                case Endpoint.ENDPOINT_INTQA:
                    baseUrl = GRAPHQL_INTQA;
                    break;
                default:
                    throw new InitializationException("Endpoint not defined. This is an internal error.");
            }
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(LoggingClientProvider.get())
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                    .build()
                    .create(GraphQLApi.class);
        }
        return api;
    }

    /**
     * Sends several favorites in one mutation; PushBatchMapper reads the shared GraphqlResponse as
     * Graphql.
     */
    public NetworkCall<Graphql> pushLegacyFavorites(RequestBody body) {
        return new NetworkCall<>(new RetrofitExecutor<>(
                mapperProvider.getDataMapper(GraphqlClientMappers.PushBatchMapper.class), getApi().mutate(body)));
    }

    /**
     * Same mutate call as the batch push; only SinglePushMapper makes the result a
     * GraphqlSinglePush.
     */
    public NetworkCall<GraphqlSinglePush> pushNewFavorite(RequestBody body) {
        return new NetworkCall<>(new RetrofitExecutor<>(
                mapperProvider.getDataMapper(GraphqlClientMappers.SinglePushMapper.class), getApi().mutate(body)));
    }

    /**
     * The only operation that uses its own Retrofit method and response class,
     * GraphqlUserFavoritesResponse, read by GraphqlClientUserFavoritesMapper.
     */
    public NetworkCall<GraphqlUserFavorites> queryUserFavorites(RequestBody body) {
        return new NetworkCall<>(new RetrofitExecutor<>(
                mapperProvider.getDataMapper(GraphqlClientUserFavoritesMapper.class), getApi().queryUserFavorites(body)));
    }

    /**
     * Goes through mutate; RemoveMapper turns the answer into GraphqlFavoriteRemove.
     */
    public NetworkCall<GraphqlFavoriteRemove> removeFavoriteID(RequestBody body) {
        return new NetworkCall<>(new RetrofitExecutor<>(
                mapperProvider.getDataMapper(GraphqlClientMappers.RemoveMapper.class), getApi().mutate(body)));
    }

    /**
     * Goes through mutate; UserInfoMapper turns the answer into GraphqlUserInfo.
     */
    public NetworkCall<GraphqlUserInfo> mutateUserInfo(RequestBody body) {
        return new NetworkCall<>(new RetrofitExecutor<>(
                mapperProvider.getDataMapper(GraphqlClientMappers.UserInfoMapper.class), getApi().mutate(body)));
    }
}
