/*
 * Sends favorite events, artists and venues to a GraphQL tracking service and mirrors the returned
 * ids in local preference stores. Each request body is a JSON object with a "query" string and a
 * "variables" object, built from the device's Android id, the stored member hmac id and an OAuth
 * token object, and is posted through the GraphQLClient singleton with a callback. A successful
 * push writes legacy-id-to-favorite-id pairs to a store, then refreshes the saved favorites count
 * with queryUserFavorites when an hmac id is stored, or sets the count to 0 when none is.
 * mutateUserInfo links the device and likewise ends in queryUserFavorites. isFavorite and
 * removeFavoriteFromPreference read and delete in the same stores, keyed by the entity's tap id,
 * or by getId() for a venue.
 */
package com.dranotix.android.shared.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.obrenor.app.model.AbstractEntity;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.FavoriteArtistIDs;
import com.dranotix.android.shared.preferences.FavoriteEventIDs;
import com.dranotix.android.shared.preferences.FavoriteVenueIDs;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.GraphQLClient;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.Graphql;
import com.dranotix.voltron.datamodel.GraphqlEnum;
import com.dranotix.voltron.datamodel.GraphqlFavoriteRemove;
import com.dranotix.voltron.datamodel.GraphqlSinglePush;
import com.dranotix.voltron.datamodel.GraphqlUserFavorites;
import com.dranotix.voltron.datamodel.GraphqlUserInfo;
import com.dranotix.voltron.datamodel.TrackingFavoritePushBatch;
import com.dranotix.voltron.datamodel.TrackingFavoritePushV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FavoritesUtil {
    /**
     * Preference names for the three local stores; insertFavoritePreference and
     * removeFavoriteFromPreference switch on these values to pick the store class.
     */
    private static final String EVENT_PREFERENCE = "TM_FAVORITE_EVENT_IDS";
    private static final String VENUE_PREFERENCE = "TM_FAVORITE_VENUE_IDS";
    private static final String ARTIST_PREFERENCE = "TM_FAVORITE_ARTIST_IDS";

    /**
     * True when a non-empty member hmac id is stored, the same test the push callbacks use to
     * choose between refreshing the favorites count and zeroing it.
     */
    public static boolean hasHmacId() {
        return !TmUtil.isEmpty(MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext()));
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the application context; the push, device-link and
     * favorites-count bodies send this value as Device_Id.
     */
    public static String getAndroidSecureId() {
        return Settings.Secure.getString(SharedToolkit
                .getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Pushes a batch of favorites in one mutation and does nothing for an empty list. Each
     * non-empty entity becomes one input object, and an entity whose fields fail to serialize is
     * logged and left out, so the batch can be shorter than the list. On success, ATTRACTION
     * results go to the artist store and EVENT results to the event store.
     */
    public static void insertEventAndArtists(List<? extends AbstractEntity> favoritables) {
        if (!TmUtil.isEmpty(favoritables)) {

            // Device and member values are read once and shared by every entry in the batch.
            String securedId = getAndroidSecureId();

            // Falls back to an empty string so that Hmac_Id is always present in each entry.
            String hmacID = TmUtil.isEmpty
                    (MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext())) ? ""
                    : MemberPreference.getTmMemberHmacid(SharedToolkit
                    .getApplicationContext()) ;

            String tapID = TmUtil.isEmpty
                    (MemberPreference.getMemberTapId(SharedToolkit.getApplicationContext())) ? ""
                    : MemberPreference.getMemberTapId(SharedToolkit
                    .getApplicationContext());

            List<JSONObject> favoriteArray = new ArrayList<>();

            Map<String, Object> variables = new HashMap<>();

            String query = "";
            for (int i = 0; i < favoritables.size(); i++) {
                JSONObject favorite = new JSONObject();
                AbstractEntity entity = favoritables.get(i);
                if (!TmUtil.isEmpty(entity)) {
                    try {
                        favorite.put("Device_Id", securedId);
                        favorite.put("Device_Type", GraphqlEnum.TrackingDeviceType.ANDROID);
                        // Unlike insertFavorite, these ids come straight from the entity's own
                        // getters with no empty-string fallback.
                        favorite.put("Entity_Id", entity.getDiscoveryID());
                        favorite.put("Entity_Id_Source", GraphqlEnum.TrackingEntitySource.DISCOVERY);
                        favorite.put("Source", GraphqlEnum.TrackingSource.TMAPP);
                        favorite.put("Type", GraphqlEnum.TrackingType.FAV);
                        favorite.put("Hmac_Id", hmacID);
                        favorite.put("Legacy_Id", entity.getTapId());
                        // Adds Entity_Id_Type only for Artist and Event; an entity of any other
                        // type, such as Venue, is sent without it.
                        putEntityIdType(favorite, entity);
                        favoriteArray.add(favorite);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The token object is sent even when no OAuth token is stored, with an empty token
            // string.
            JSONObject tokenObject = new JSONObject();
            try {
                tokenObject.put("token", TmUtil.isEmpty
                        (MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext())
                                ) ? ""
                        : MemberPreference.getOAuthToken(SharedToolkit
                        .getApplicationContext()));
                tokenObject.put("tokenType", "OAUTH");
            } catch (JSONException e) {
                Timber.i("FavoritesUtils Token " + e.getMessage());
            }

            // new JSONObject(variables) below wraps this list of JSONObjects, so it goes out as a
            // JSON array of the entries.
            variables.put("favorite", favoriteArray);
            variables.put("token", tokenObject);

            JSONObject bodyParam = new JSONObject();
            try {
                // Each result asks for Entity_Id_Type so the callback can route its ids to the
                // matching store.
                query = "mutation mutateFavoritePushBatch($favorite: [Tracking_FavoriteInputBatch!]"
                        + ", $token: Tracking_TokenInput){trackingFavoritePushBatchV2(input: "
                        + "$favorite, securityToken: $token) {Favorite_Id Legacy_Id Entity_Id_Type "
                        + "}}";
                bodyParam.put("query", query);
                bodyParam.put("variables", new JSONObject(variables));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyParam.toString());
            // A null response, data or trackingFavoritePushBatch ends the callback with no local
            // change.
            GraphQLClient.getInstance().pushLegacyFavorites(requestBody).execute(new NetworkCallback<Graphql>() {
                @Override
                public void onSuccess(Graphql graphql) {
                    Timber.i("Data Response");
                    if (graphql != null) {
                        if (graphql.data() != null) {
                            if (graphql.data().trackingFavoritePushBatch() != null) {

                                List<TrackingFavoritePushBatch> favoritePushBatchList = graphql.data().trackingFavoritePushBatch();

                                try {
                                    // Two maps from legacy id to favorite id, one per store; for
                                    // example a result with Legacy_Id "L1", Favorite_Id "F1" and
                                    // Entity_Id_Type ATTRACTION adds "L1":"F1" to artistObjectIDs.
                                    JSONObject favoritesObjectIDs = new JSONObject();
                                    JSONObject artistObjectIDs = new JSONObject();
                                    for (int i = 0; i < favoritePushBatchList.size(); i++) {
                                        TrackingFavoritePushBatch item = favoritePushBatchList.get(i);
                                        if (!TmUtil.isEmpty(item)) {
                                            // Results typed EVENT go to the event preference and
                                            // results typed ATTRACTION go to the artist
                                            // preference.
                                            if ("ATTRACTION".equals(item.entityIdType())) {
                                                artistObjectIDs.put(item.legacyId(),
                                                        item.favoriteId());
                                            } else if (item.entityIdType().equals("EVENT")) {
                                                favoritesObjectIDs.put(item.legacyId(),
                                                        item.favoriteId());
                                            }
                                        }
                                    }
                                    // A fresh Event only selects the event store; unlike the
                                    // artist write below, this call is made even when no EVENT
                                    // result came back.
                                    FavoritesUtil.insertFavoritePreference(new Event(),
                                            favoritesObjectIDs.toString());
                                    // The artist store is written directly, and only when at least
                                    // one ATTRACTION result arrived.
                                    if (artistObjectIDs.length() > 0) {
                                        FavoriteArtistIDs.insertFavoriteIDs(SharedToolkit.getApplicationContext(),
                                                artistObjectIDs.toString(), ARTIST_PREFERENCE);
                                    }

                                    // With a stored hmac id the count is refreshed from the
                                    // server; without one it is reset to 0.
                                    if (!TmUtil.isEmpty(MemberPreference.getTmMemberHmacid(SharedToolkit
                                            .getApplicationContext()))) {
                                        queryUserFavorites();
                                    } else {
                                       UserPreference.setUserFavoritesCount(SharedToolkit
                                               .getApplicationContext(), 0);
                                    }

                                } catch (JSONException e) {
                                    // A JSONException here skips the remaining writes and the
                                    // count update, and nothing is retried.
                                    Timber.i("FavoriteIntentService " + e.getMessage());
                                }

                            }
                        }
                    }
                }

                @Override
                public void onFail(NetworkFailure networkFailure) {
                    // Failures are only logged; no local state changes.
                    Timber.i("Data Response" + networkFailure);
                }
            });

        }
    }

    /**
     * Sets Entity_Id_Type for the batch path only; unlike getEntityType there is no EVENT default,
     * so an entity that is neither Artist nor Event leaves the key out.
     */
    private static void putEntityIdType(JSONObject favorite, AbstractEntity entity) {
        try {
            if (entity instanceof Artist) {

                favorite.put("Entity_Id_Type", GraphqlEnum.TrackingEntityType.ATTRACTION);

            } else if (entity instanceof Event) {

                favorite.put("Entity_Id_Type", GraphqlEnum.TrackingEntityType.EVENT);

            }

        }catch (JSONException e) {
            Timber.i(e.getMessage());
        }

    }

    /**
     * Pushes one favorite. Entity_Id, Entity_Id_Type and Legacy_Id come from the type-dispatching
     * helpers below, so a Venue is sent as VENUE with getId() as its legacy id. On success the
     * single returned pair is stored in the store matching the entity, then the count is refreshed
     * or zeroed as in the batch path.
     */
    public static void insertFavorite(final AbstractEntity entity) {

        JSONObject bodyParam = new JSONObject();
        Map<String, Object> variables = new HashMap<>();

        String query;

        String device_id = Settings.Secure.getString(SharedToolkit
                .getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        String hmacID = TmUtil.isEmpty
                (MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext())) ? ""
                : MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext())
                ;

        String tapID = TmUtil.isEmpty
                (MemberPreference.getMemberTapId(SharedToolkit.getApplicationContext())) ? ""
                : MemberPreference.getMemberTapId(SharedToolkit.getApplicationContext());

        JSONObject favorite = new JSONObject();
        try {
            favorite.put("Device_Id", device_id);

            favorite.put("Device_Type", GraphqlEnum.TrackingDeviceType.ANDROID);

            // getDiscoveryID and getTapID cast any entity that is not an Artist or Venue to Event,
            // so the entity must be an Artist, Venue or Event.
            favorite.put("Entity_Id", getDiscoveryID(entity));

            favorite.put("Entity_Id_Source", GraphqlEnum.TrackingEntitySource.DISCOVERY);

            favorite.put("Entity_Id_Type", getEntityType(entity));

            favorite.put("Legacy_Id", getTapID(entity));

            favorite.put("Source", GraphqlEnum.TrackingSource.TMAPP);

            favorite.put("Type", GraphqlEnum.TrackingType.FAV);
            favorite.put("Hmac_Id", hmacID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject tokenObject = new JSONObject();
        try {
            tokenObject.put("token", TmUtil.isEmpty
                    (MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext())
                    ) ? ""
                    : MemberPreference.getOAuthToken(SharedToolkit
                    .getApplicationContext()));
            tokenObject.put("tokenType", "OAUTH");
        } catch (JSONException e) {
            Timber.i("FavoritesUtils Token " + e.getMessage());
        }


        variables.put("favorite", favorite);
        variables.put("token", tokenObject);

        try {
            // The result carries no Entity_Id_Type; the store is chosen from the entity passed in.
            query = "mutation mutateNewFavoritePush($favorite: Tracking_FavoriteInput!," +
                    " $token: Tracking_TokenInput){trackingFavoritePushV2(input: $favorite," +
                    " securityToken: $token) {Favorite_Id Legacy_Id}}";

            bodyParam.put("query", query);
            bodyParam.put("variables", new JSONObject(variables));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestBody requestBody = RequestBody.create(MediaType.parse
                ("application/json; charset=utf-8"), bodyParam.toString());
        GraphQLClient.getInstance().pushNewFavorite(requestBody).execute(new NetworkCallback<GraphqlSinglePush>() {
            @Override
            public void onSuccess(GraphqlSinglePush graphql) {
                Timber.i("Data Response");
                // A null response, data or trackingFavoritePushV2 leaves the stores and the count
                // unchanged.
                if (graphql != null) {
                    if (graphql.data() != null) {
                        if (graphql.data().trackingFavoritePushV2() != null) {
                            try {
                                TrackingFavoritePushV2 content = graphql.data().
                                        trackingFavoritePushV2();
                                JSONObject legacysAndFavIDs = new JSONObject();
                                // Builds one pair such as {"L1":"F1"}, the same shape the batch
                                // path writes.
                                legacysAndFavIDs.put(content.legacyId(),content.favoriteId());
                                FavoritesUtil.insertFavoritePreference(entity, legacysAndFavIDs.
                                        toString());

                                if (!TmUtil.isEmpty(MemberPreference.getTmMemberHmacid
                                        (SharedToolkit.getApplicationContext()))) {
                                    queryUserFavorites();
                                } else {
                                    UserPreference.setUserFavoritesCount(SharedToolkit
                                            .getApplicationContext(), 0);
                                }

                            } catch (JSONException e) {
                                Timber.i("FavoritesUtil " + e.getMessage());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(NetworkFailure networkFailure) {
                // Failures are only logged; no local state changes.
                Timber.i("Data Response" + networkFailure);
            }
        });
    }

    /**
     * Fetches up to 200 favorite ids for this device and member and saves the number of items as
     * the user's favorites count. A missing data, trackingFavoritesV2 or items level, or a failed
     * request, leaves the saved count unchanged.
     */
    public static void queryUserFavorites() {

        JSONObject bodyParam = buildJSONObjectUserFavorites();
        RequestBody requestBody = RequestBody.create(MediaType.parse
                ("application/json; charset=utf-8"), bodyParam.toString());
        GraphQLClient.getInstance()
                .queryUserFavorites(requestBody).execute(new NetworkCallback<GraphqlUserFavorites>() {
            @Override
            public void onSuccess(GraphqlUserFavorites graphql) {
                if (graphql != null) {
                    if (graphql.data() != null) {
                        if (graphql.data().trackingFavoritesV2() != null) {
                            if (graphql.data().trackingFavoritesV2().items() != null) {
                                Timber.i("FavoritesUtil queryUserFavorites onSuccess");
                                Timber.i("Logged in user has " + graphql.data().
                                        trackingFavoritesV2().items().size() + " favorites");
                                UserPreference.setUserFavoritesCount(SharedToolkit.
                                        getApplicationContext(), graphql.data().
                                        trackingFavoritesV2().items().size());
                            }
                        }
                    }
                }

            }

            @Override
            public void onFail(NetworkFailure networkFailure) {
                Timber.i("FavoritesUtil queryUserFavorites onFail");
            }
        });
    }

    /**
     * Removes a favorite on the server by favorite id and only logs the response; the local stores
     * are left to removeFavoriteFromPreference.
     */
    public static void removeFavEvent(String favoriteID) {
        JSONObject bodyParam = new JSONObject();
        Map<String, Object> variables = new HashMap<>();

        String query;

        // Passed as given; the mutation declares it as a required String.
        variables.put("favoriteID", favoriteID);

        try {
            query = "mutation mutateNewFavoritePush($favoriteID: String!)" +
                    "{trackingFavoriteRemove(Favorite_Id: $favoriteID) " +
                    "{Favorite_Id Legacy_Id}}";

            bodyParam.put("query", query);
            bodyParam.put("variables", new JSONObject(variables));
        } catch (JSONException e) {
            Timber.i("FavoritesUtils removeFavEvent " + e.getMessage());
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse
                ("application/json; charset=utf-8"), bodyParam.toString());
        GraphQLClient.getInstance()
                .removeFavoriteID(requestBody).execute(new NetworkCallback<GraphqlFavoriteRemove>() {
            @Override
            public void onSuccess(GraphqlFavoriteRemove graphql) {
                Timber.i("FavoriteID removed onSuccess");
            }

            @Override
            public void onFail(NetworkFailure networkFailure) {
                Timber.i("FavoriteID removed onFail");
            }
        });

    }

    /**
     * Builds the favorites query body: the query variable holds Device_Id and Hmac_Id, limit is
     * fixed at 200, and securityToken carries the OAuth token with tokenType from
     * GraphqlEnum.TokenType.OAUTH.
     */
    private static JSONObject buildJSONObjectUserFavorites() {
        JSONObject bodyParam = new JSONObject();
        Map<String, Object> variables = new HashMap<>();

        JSONObject query = new JSONObject();
        try {
            String device_id = Settings.Secure.getString(SharedToolkit
                    .getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            String hmacInfo = TmUtil.isEmpty
                    (MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext())) ? ""
                    : MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext());

            query.put("Device_Id", device_id);
            query.put("Hmac_Id", hmacInfo);
        } catch (JSONException e) {
            Timber.i("FavoritesUtils UserFavorites" + e.getMessage());
        }

        variables.put("query", query);
        // The count saved by queryUserFavorites is the number of items returned, so it reflects at
        // most this many favorites when the service applies the limit.
        variables.put("limit", 200);

        JSONObject tokenObject = new JSONObject();
        try {
            tokenObject.put("token", TmUtil.isEmpty
                    (MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext())
                    ) ? ""
                    : MemberPreference.getOAuthToken(SharedToolkit
                    .getApplicationContext()));
            tokenObject.put("tokenType", GraphqlEnum.TokenType.OAUTH);
        } catch (JSONException e) {
            Timber.i("FavoritesUtils UserFavorites" + e.getMessage());
        }
        variables.put("securityToken", tokenObject);

        String queryUserFavoritesWithToken = "query getUserFavoritesCount($query: Tracking_QueryInput," +
                " $limit: Int, $token: String, $securityToken: Tracking_TokenInput) " +
                "{trackingFavoritesV2(query: $query, limit: $limit, token: $token, " +
                "securityToken: $securityToken) {items{Favorite_Id}}}";

        try {
            bodyParam.put("query", queryUserFavoritesWithToken);
            bodyParam.put("variables", new JSONObject(variables));
        } catch (JSONException e) {
            Timber.i("FavoritesUtils UserInfo2" + e.getMessage());

        }

        return bodyParam;
    }

    /**
     * Links this device to the stored member on the server, and refreshes the favorites count when
     * the response contains trackingFavoriteDeviceLinks.
     */
    public static void mutateUserInfo() {
        JSONObject bodyParam = buildJSONObjectUserInfo();
        RequestBody requestBody = RequestBody.create(MediaType.parse
                ("application/json; charset=utf-8"), bodyParam.toString());
        GraphQLClient.getInstance().mutateUserInfo(requestBody).execute(new NetworkCallback<GraphqlUserInfo>() {
            @Override
            public void onSuccess(GraphqlUserInfo graphql) {
                if (graphql != null) {
                    if (graphql.data() != null) {
                        if (graphql.data().trackingFavoriteDeviceLinks() != null) {
                            Timber.i("FavoritesUtil mutateUserInfo onSuccess");
                            queryUserFavorites();
                        }
                    }
                }
            }

            @Override
            public void onFail(NetworkFailure networkFailure) {
                Timber.i("FavoritesUtil mutateUserInfo onFail");
            }
        });
    }

    /**
     * Builds the device-link body: input carries Device_Id and Hmac_Id, and token carries the
     * OAuth token with tokenType "OAUTH".
     */
    private static JSONObject buildJSONObjectUserInfo() {
        JSONObject bodyParam = new JSONObject();
        Map<String, Object> variables = new HashMap<>();

        JSONObject input = new JSONObject();
        try {
            String device_id = Settings.Secure.getString(SharedToolkit
                    .getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            String hmacInfo = TmUtil.isEmpty
                    (MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext())) ? ""
                    : MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext())
                    ;

            String tapID = TmUtil.isEmpty
                    (MemberPreference.getMemberTapId(SharedToolkit.getApplicationContext())) ? ""
                    : MemberPreference.getMemberTapId(SharedToolkit.getApplicationContext());

            input.put("Device_Id", device_id);
            input.put("Hmac_Id", hmacInfo);
        } catch (JSONException e) {
            Timber.i("FavoritesUtils UserInfo " + e.getMessage());
        }

        JSONObject tokenObject = new JSONObject();
        try {
            tokenObject.put("token", TmUtil.isEmpty
                    (MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext())
                    ) ? ""
                    : MemberPreference.getOAuthToken(SharedToolkit
                    .getApplicationContext()));
            tokenObject.put("tokenType", "OAUTH");
        } catch (JSONException e) {
            Timber.i("FavoritesUtils Token " + e.getMessage());
        }

        variables.put("input", input);
        variables.put("token", tokenObject);

        String query = "mutation mutateDeviceLink($input: Tracking_DeviceLinkInput!, " +
                "$token: Tracking_TokenInput){trackingFavoriteDeviceLink(input: $input, securityToken" +
                ": $token) {Favorite_Id}}";
        try {
            bodyParam.put("query", query);
            bodyParam.put("variables", new JSONObject(variables));
        } catch (JSONException e) {
            Timber.i("FavoritesUtils Token " + e.getMessage());
        }

        return bodyParam;
    }

    // Enum types
    private static GraphqlEnum.TrackingEntityType getEntityType(AbstractEntity entity){

        // Any entity that is not an Artist or Venue is reported as EVENT, including types other
        // than Event.
        if (entity instanceof Artist){

            return GraphqlEnum.TrackingEntityType.ATTRACTION;

        }else  if(entity instanceof Venue) {

            return GraphqlEnum.TrackingEntityType.VENUE;

        }else {

            return GraphqlEnum.TrackingEntityType.EVENT;

        }

    }

    /**
     * Writes a JSON string of legacy-id-to-favorite-id pairs into the store chosen by entity type,
     * with Event as the default for anything not Artist or Venue. Nothing is written for an empty
     * string; the preference name is always one of the three constants.
     */
    public static void insertFavoritePreference(AbstractEntity entity, String favoriteObjectIDs) {
        String preferenceName = entity instanceof Artist ? ARTIST_PREFERENCE :
                entity instanceof Venue ? VENUE_PREFERENCE : EVENT_PREFERENCE;
        if(!TmUtil.isEmpty(favoriteObjectIDs) && !TmUtil.isEmpty(preferenceName)){
            // Each case calls a different store class but passes the matching constant as the
            // preference name.
            switch (preferenceName) {
                case EVENT_PREFERENCE:
                    FavoriteEventIDs.insertFavoriteIDs(SharedToolkit.getApplicationContext(),
                            favoriteObjectIDs, EVENT_PREFERENCE);
                    break;
                case VENUE_PREFERENCE:
                    FavoriteVenueIDs.insertFavoriteIDs(SharedToolkit.getApplicationContext(),
                            favoriteObjectIDs, VENUE_PREFERENCE);
                    break;
                case ARTIST_PREFERENCE:
                    FavoriteArtistIDs.insertFavoriteIDs(SharedToolkit.getApplicationContext(),
                            favoriteObjectIDs, ARTIST_PREFERENCE);
                    break;
            }
        }
    }

    /**
     * Deletes the entity's entry from its local store, keyed by tap id, or by getId() for a Venue,
     * and casts any other entity to Event. The delete happens only when the store's
     * getPreferenceName() equals one of the three constants; otherwise no case matches and nothing
     * is removed.
     */
    public static void removeFavoriteFromPreference(AbstractEntity entity) {
        String tapId;
        String preferenceName;
        if (entity instanceof Artist) {
            preferenceName = FavoriteArtistIDs.getPreferenceName();
            tapId = ((Artist) entity).getTapId();
        } else if(entity instanceof Venue) {
            preferenceName = FavoriteVenueIDs.getPreferenceName();
            tapId = ((Venue) entity).getId();
        }else {
            preferenceName = FavoriteEventIDs.getPreferenceName();
            tapId = ((Event) entity).getTapId();
        }
        // An entity with an empty id is skipped.
        if(!TmUtil.isEmpty(tapId) && !TmUtil.isEmpty(preferenceName)) {

            switch (preferenceName) {
                case EVENT_PREFERENCE:
                    FavoriteEventIDs.deleteFavoriteIDs(SharedToolkit.getApplicationContext(),
                            tapId, EVENT_PREFERENCE);
                    break;
                case VENUE_PREFERENCE:
                    FavoriteVenueIDs.deleteFavoriteIDs(SharedToolkit.getApplicationContext(),
                            tapId, VENUE_PREFERENCE);
                    break;
                case ARTIST_PREFERENCE:
                    FavoriteArtistIDs.deleteFavoriteIDs(SharedToolkit.getApplicationContext(),
                            tapId, ARTIST_PREFERENCE);
                    break;
            }
        }
    }


    /**
     * Returns the entity's discovery id, or an empty string when it is empty, so Entity_Id is
     * always sent.
     */
    private static String getDiscoveryID(AbstractEntity entity){
        String discoveryID;

        if (entity instanceof Artist){

            discoveryID = ((Artist) entity).getDiscoveryID();

        }else  if(entity instanceof Venue) {

            discoveryID = ((Venue) entity).getDiscoveryID();

        }else {

            discoveryID = ((Event) entity).getDiscoveryID();

        }

        return TmUtil.isEmpty(discoveryID) ? "" : discoveryID;
    }

    /**
     * Same dispatch as getDiscoveryID; a Venue uses getId(), the same key isFavorite and
     * removeFavoriteFromPreference read for venues.
     */
    private static String getTapID(AbstractEntity entity){
        String tapID;

        if (entity instanceof Artist){

            tapID = ((Artist) entity).getTapId();

        }else  if(entity instanceof Venue) {

            tapID = ((Venue) entity).getId();

        }else {

            tapID = ((Event) entity).getTapId();

        }

        return TmUtil.isEmpty(tapID) ? "" : tapID;
    }

    private static String getPreferenceName(AbstractEntity entity){
       return entity instanceof Artist ? FavoriteArtistIDs.getPreferenceName() :
                entity instanceof Venue ? FavoriteVenueIDs.getPreferenceName() :
                        ((Event) entity).getTapId();
    }

    /**
     * Reports whether the entity has a stored entry: its store is chosen by type, and the entry is
     * looked up by tap id, or by getId() for a Venue. A missing or empty value counts as not a
     * favorite, and an entity that is neither Venue nor Artist is cast to Event.
     */
    public static boolean isFavorite(Context context, AbstractEntity entity) {
        String preferenceName = entity instanceof Venue ?
                FavoriteVenueIDs.getPreferenceName() :
                entity instanceof Artist ?
                        FavoriteArtistIDs.getPreferenceName() :
                        FavoriteEventIDs.getPreferenceName();
        SharedPreferences sharedPreferences = entity instanceof Venue ?
                FavoriteVenueIDs.getSharedPreferences(context, preferenceName) :
                entity instanceof Artist ?
                        FavoriteArtistIDs.getSharedPreferences(context, preferenceName) :
                        FavoriteEventIDs.getSharedPreferences(context, preferenceName);
        String id = entity instanceof Venue ? ((Venue) entity).getId() :
                entity instanceof Artist ? ((Artist) entity).getTapId() :
                        ((Event) entity).getTapId();

        return !TmUtil.isEmpty(sharedPreferences.getString(id, null));
    }
}
