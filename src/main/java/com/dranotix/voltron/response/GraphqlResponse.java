/*
 * Gson target for the favorites mutation replies: the "data" envelope holds one field per
 * mutation, and each favorite carries its id, entity id type and legacy id.
 */
package com.dranotix.voltron.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * "data" of the favorites mutations. Only the field of the mutation sent is filled.
 */
public class GraphqlResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Batch push and device links map to lists, while the single push and remove map to one
         * favorite. The fields of mutations that were not sent stay null.
         */
        @SerializedName("trackingFavoritePushBatch")
        public List<Favorite> trackingFavoritePushBatch;
        @SerializedName("trackingFavoritePushV2")
        public Favorite trackingFavoritePushV2;
        @SerializedName("trackingFavoriteRemove")
        public Favorite trackingFavoriteRemove;
        @SerializedName("trackingFavoriteDeviceLinks")
        public List<Favorite> trackingFavoriteDeviceLinks;
    }

    public static class Favorite {
        /**
         * The JSON keys are capitalised snake case, so each field needs its own SerializedName.
         */
        @SerializedName("Favorite_Id")
        public String favoriteId;
        @SerializedName("Entity_Id_Type")
        public String entityIdType;
        @SerializedName("Legacy_Id")
        public String legacyId;
    }
}
