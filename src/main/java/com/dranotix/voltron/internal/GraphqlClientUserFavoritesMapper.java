/*
 * Turns a Retrofit response holding a GraphQL user-favorites body into the app's
 * GraphqlUserFavorites model. mapResponse reads the body, and the private parsers walk it level by
 * level, from data to trackingFavoritesV2 to items. Each parser returns null when the next level
 * is missing, so the result is partial rather than an exception. Each parser relies on its caller
 * having already checked the level above it.
 */
package com.dranotix.voltron.internal;

import com.dranotix.voltron.datamodel.DataUserFavorites;
import com.dranotix.voltron.datamodel.GraphqlUserFavorites;
import com.dranotix.voltron.datamodel.TrackingFavoritesV2;
import com.dranotix.voltron.datamodel.UserItem;
import com.dranotix.voltron.response.GraphqlUserFavoritesResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class GraphqlClientUserFavoritesMapper extends DataMapper<Response<GraphqlUserFavoritesResponse>, GraphqlUserFavorites> {

    @Override
    public GraphqlUserFavorites mapResponse(Response<GraphqlUserFavoritesResponse> response) {
        return parseUserFavorites(response.body());
    }

    private GraphqlUserFavorites parseUserFavorites(GraphqlUserFavoritesResponse userFavoritesResponse) {
        // A missing body, for instance on an unsuccessful response where body() is null, or a
        // missing data field yields null overall.
        if (userFavoritesResponse == null || userFavoritesResponse.data == null) return null;
        return GraphqlUserFavorites.builder()
                .data(parseData(userFavoritesResponse))
                .build();
    }

    private DataUserFavorites parseData(GraphqlUserFavoritesResponse userFavoritesResponse) {
        if (userFavoritesResponse.data.trackingFavoritesV2 == null) return null;
        return DataUserFavorites.builder()
                .trackingFavoritesV2(parseTrackingFavoritesV2(userFavoritesResponse))
                .build();
    }

    private TrackingFavoritesV2 parseTrackingFavoritesV2(GraphqlUserFavoritesResponse userFavoritesResponse) {
        if (userFavoritesResponse.data.trackingFavoritesV2.items == null) return null;
        return TrackingFavoritesV2.builder()
                .items(parseUserItems(userFavoritesResponse))
                .builder();
    }


    private List<UserItem> parseUserItems(GraphqlUserFavoritesResponse userFavoritesResponse) {
        List<UserItem> items = new ArrayList<>();
        // The size is read once. Every element must be non-null, and only favoriteId is copied
        // into each new UserItem, keeping the source order.
        for (int i = 0, count = userFavoritesResponse.data.trackingFavoritesV2.items.size(); i < count; i++) {
            GraphqlUserFavoritesResponse.UserItem userItem = userFavoritesResponse.data.trackingFavoritesV2.items.get(i);
            items.add(UserItem.builder()
                    .favoriteId(userItem.favoriteId)
                    .build());
        }
        return items;
    }


}
