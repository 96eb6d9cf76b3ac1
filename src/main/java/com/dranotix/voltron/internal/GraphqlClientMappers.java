/*
 * Turns the GraphQL body of a favorites call into the builder-made result types, with one nested
 * mapper class per operation. Each mapper first reads the body's data object through the shared
 * data helper, then checks its own field and returns null if either is missing. Callers therefore
 * see null both for an empty body and for a reply that carries only other operations' fields. None
 * of these mappers looks up nested mappers, so they work even without a provider being set.
 */
package com.dranotix.voltron.internal;

import com.dranotix.voltron.datamodel.Data;
import com.dranotix.voltron.datamodel.DataFavoriteRemove;
import com.dranotix.voltron.datamodel.DataSinglePush;
import com.dranotix.voltron.datamodel.DataUserInfo;
import com.dranotix.voltron.datamodel.Graphql;
import com.dranotix.voltron.datamodel.GraphqlFavoriteRemove;
import com.dranotix.voltron.datamodel.GraphqlSinglePush;
import com.dranotix.voltron.datamodel.GraphqlUserInfo;
import com.dranotix.voltron.datamodel.TrackingFavoriteDeviceLink;
import com.dranotix.voltron.datamodel.TrackingFavoritePushBatch;
import com.dranotix.voltron.datamodel.TrackingFavoritePushV2;
import com.dranotix.voltron.datamodel.TrackingFavoriteRemove;
import com.dranotix.voltron.response.GraphqlResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Mappers of the favorites mutations. Each returns null when the response carries no data for its
 * mutation.
 */
public final class GraphqlClientMappers {

    /**
     * Holds only a static helper and nested mapper classes, so it is never instantiated.
     */
    private GraphqlClientMappers() {
    }

    /**
     * Shared first step of every mapper: a response without a body, as Retrofit gives for an
     * unsuccessful HTTP response, yields null instead of throwing.
     */
    private static GraphqlResponse.Data data(Response<GraphqlResponse> response) {
        GraphqlResponse body = response.body();
        return body == null ? null : body.data;
    }

    public static class PushBatchMapper extends DataMapper<Response<GraphqlResponse>, Graphql> {
        @Override
        public Graphql mapResponse(Response<GraphqlResponse> response) {
            GraphqlResponse.Data data = data(response);
            // An empty batch list is not null, so it passes this check and maps to a result
            // holding an empty list.
            if (data == null || data.trackingFavoritePushBatch == null) return null;
            // Entries keep the reply's order and each copies favoriteId, entityIdType and
            // legacyId, so two favorites in the reply give a list of two.
            List<TrackingFavoritePushBatch> items = new ArrayList<>();
            for (GraphqlResponse.Favorite favorite : data.trackingFavoritePushBatch) {
                items.add(TrackingFavoritePushBatch.builder()
                        .favoriteId(favorite.favoriteId)
                        .entityIdType(favorite.entityIdType)
                        .legacyId(favorite.legacyId)
                        .build());
            }
            return Graphql.builder().data(Data.builder().trackingFavoritePushBatch(items).build()).build();
        }
    }

    public static class SinglePushMapper extends DataMapper<Response<GraphqlResponse>, GraphqlSinglePush> {
        @Override
        public GraphqlSinglePush mapResponse(Response<GraphqlResponse> response) {
            GraphqlResponse.Data data = data(response);
            // Only favoriteId and legacyId of the single pushed favorite are copied into the
            // three-level wrapper.
            if (data == null || data.trackingFavoritePushV2 == null) return null;
            return GraphqlSinglePush.builder()
                    .data(DataSinglePush.builder()
                            .trackingFavoritePushV2(TrackingFavoritePushV2.builder()
                                    .favoriteId(data.trackingFavoritePushV2.favoriteId)
                                    .legacyId(data.trackingFavoritePushV2.legacyId)
                                    .build())
                            .build())
                    .build();
        }
    }

    public static class RemoveMapper extends DataMapper<Response<GraphqlResponse>, GraphqlFavoriteRemove> {
        @Override
        public GraphqlFavoriteRemove mapResponse(Response<GraphqlResponse> response) {
            GraphqlResponse.Data data = data(response);
            // As with a single push, only favoriteId and legacyId of the removed favorite are
            // carried over.
            if (data == null || data.trackingFavoriteRemove == null) return null;
            return GraphqlFavoriteRemove.builder()
                    .data(DataFavoriteRemove.builder()
                            .trackingFavoriteRemove(TrackingFavoriteRemove.builder()
                                    .favoriteId(data.trackingFavoriteRemove.favoriteId)
                                    .legacyId(data.trackingFavoriteRemove.legacyId)
                                    .build())
                            .build())
                    .build();
        }
    }

    public static class UserInfoMapper extends DataMapper<Response<GraphqlResponse>, GraphqlUserInfo> {
        @Override
        public GraphqlUserInfo mapResponse(Response<GraphqlResponse> response) {
            GraphqlResponse.Data data = data(response);
            // Only favoriteId is taken from each link entry; any other fields of the favorite
            // entries are dropped.
            if (data == null || data.trackingFavoriteDeviceLinks == null) return null;
            List<TrackingFavoriteDeviceLink> links = new ArrayList<>();
            for (GraphqlResponse.Favorite favorite : data.trackingFavoriteDeviceLinks) {
                links.add(TrackingFavoriteDeviceLink.builder().favoriteId(favorite.favoriteId).build());
            }
            return GraphqlUserInfo.builder()
                    .data(DataUserInfo.builder().trackingFavoriteDeviceLinks(links).build())
                    .build();
        }
    }
}
