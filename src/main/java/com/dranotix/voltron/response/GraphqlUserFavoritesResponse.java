/*
 * Gson mapping for a favorites reply, read as data.trackingFavoritesV2.items, where each item
 * exposes only its Favorite_Id string; any level may be null if absent.
 */
package com.dranotix.voltron.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GraphqlUserFavoritesResponse {
    @SerializedName("data")
    public DataUserFavorites data;

    public static class UserItem {
        @SerializedName("Favorite_Id")
        public String favoriteId;
    }

    public static class TrackingFavoritesV2 {
        @SerializedName("items")
        public List<UserItem> items;
    }

    public static class DataUserFavorites {
        @SerializedName("trackingFavoritesV2")
        public TrackingFavoritesV2 trackingFavoritesV2;
    }
}
