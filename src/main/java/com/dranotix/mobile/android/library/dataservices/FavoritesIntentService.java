/*
 * Background job that reads the user's favorite artists and venues and turns each into a JSON
 * tracking record carrying the device id. It pushes the records to a GraphQL mutation ten at a
 * time and saves the returned legacy-to-favorite id mapping. onHandleWork starts the
 * favorite-artists lookup and parks the worker thread in Looper.loop. The artists result triggers
 * the venues lookup, and the venues result starts the batch chain. Each GraphQL reply moves the
 * shared start/end window over batches through queryNextBatch. onFinish stops the job and quits
 * the looper once isGraphqlQueryDone is set.
 */
package com.dranotix.mobile.android.library.dataservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Market;
import com.obrenor.app.model.ui.AdapterItemArtist;
import com.obrenor.app.model.ui.AdapterItemVenue;
import com.dranotix.android.shared.preferences.LegacyFavoriteIDs;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.GraphQLClient;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.Graphql;
import com.dranotix.voltron.datamodel.GraphqlEnum;
import com.dranotix.voltron.datamodel.TrackingFavoritePushBatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FavoritesIntentService extends JobIntentService implements DataCallback<Market> {

    public static final int LEGACY_JOB_ID = 1111;
    public static final int UUID_JOB_ID = 2222;
    /**
     * Static, so the window over batches is shared by every instance. start and end bound the
     * subList sent by the next queryNextBatch.
     */
    private static int start;
    private static int end;
    private String androidSecureID;
    private String hmacID;
    private String identityToken;
    private boolean isQueryVenuesDone = false;
    private boolean isGraphqlQueryDone = false;
    /**
     * Incremented by each queryNextBatch call, whether or not a request is sent.
     */
    private int iteration = 0;
    /**
     * Number of full ten-record slices, for example 2 for 25 records; it stays 0 when fewer than
     * ten records exist.
     */
    private int iterations = 0;
    private List<JSONObject> batches = new ArrayList();
    private final int LEGACY_ID_BATCH_SIZE_TEN = 10;
    /**
     * Remembered so onFinish can quit the loop that onHandleWork is blocked in.
     */
    private Looper looper;

    private List<AdapterItemVenue> venueList = new ArrayList<>();
    private List<AdapterItemArtist> artistList = new ArrayList<>();

    public FavoritesIntentService() {
    }

    /**
     * Always enqueues under LEGACY_JOB_ID, the same id onFinish passes to stopSelf.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, FavoritesIntentService.class, LEGACY_JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent work) {
        // Looper.loop below needs a prepared Looper on this worker thread; an existing one is
        // reused.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        looper = Looper.myLooper();

        Bundle bundle = work.getExtras();

        if (bundle != null) {
            // The three ids are read only when a userFavorites extra exists, but the artist lookup
            // starts only when its value is "favorites".
            if (bundle.getString("userFavorites") != null) {
                if ("favorites".equals(bundle.getString("userFavorites"))) {
                    DataServices.getFavoriteArtists(this);
                }

                androidSecureID = bundle.getString("ANDROID_SECURE_ID");
                hmacID = bundle.getString("HMAC_ID");
                identityToken = bundle.getString("IDENTITY_SECURE_TOKE");
            }
        }

        // Blocks onHandleWork until onFinish calls looper.quit. Without it the work would return,
        // and the job would count as done, while the lookups and uploads are still pending.
        if (bundle != null && "favorites".equals(bundle.getString("userFavorites"))) {
            Looper.loop();
        }
    }

    @Override
    public void onSuccess(Market market) {
        Timber.i("Favorites getFavorites onSuccess");
        // An artists result stores the list and starts the venues lookup, with this service as the
        // callback again.
        if (market != null && market.getArtistList() != null
                && market.getArtistList().getList() != null) {
            artistList = market.getArtistList().getList();
            DataServices.getFavoriteVenues(this);
        }
        if (market != null && market.getVenuesList() != null
                && market.getVenuesList().getList() != null) {
            venueList = market.getVenuesList().getList();
            isQueryVenuesDone = true;
        }

        // Batching starts only after a venues result, and only when at least one list has entries.
        // With no androidSecureID nothing is uploaded.
        if (isQueryVenuesDone && (!TmUtil.isEmpty(artistList) || !TmUtil.isEmpty(venueList))) {
            if (!TmUtil.isEmpty(androidSecureID)) {
                batches = buildJSONObjectList();
                // Example with 25 records: the first slice is 0..10, iterations = 25/10 = 2, and
                // queryNextBatch sends it.
                if(iteration == 0 && batches.size() >= LEGACY_ID_BATCH_SIZE_TEN) {
                    start = iteration * LEGACY_ID_BATCH_SIZE_TEN;
                    end = start + LEGACY_ID_BATCH_SIZE_TEN;
                    iterations = batches.size() / LEGACY_ID_BATCH_SIZE_TEN;
                    queryNextBatch();
                } else if(iteration == 0 && batches.size() < LEGACY_ID_BATCH_SIZE_TEN) {
                    start = 0;
                    // With 7 records, end = 7 % 10 = 7, so one slice 0..7 is sent. With 0 records,
                    // start equals end and nothing is sent.
                    end = batches.size() % LEGACY_ID_BATCH_SIZE_TEN;
                    queryNextBatch();
                }
            }
            // Cleared so that a later callback does not restart batching before another venues
            // result arrives.
            isQueryVenuesDone = false;
        }
    }

    /**
     * Posts one slice as a GraphQL mutation. On success it stores the id mapping and chooses the
     * next window from iteration and iterations.
     */
    private void queryGraphql(List<JSONObject> subListBatches) {
        RequestBody map = buildRequestBody(subListBatches);
        GraphQLClient.getInstance().pushLegacyFavorites(map).execute(new NetworkCallback<Graphql>() {
            @Override
            public void onSuccess(final Graphql response) {

                if (response != null && response.data() != null && response.data()
                        .trackingFavoritePushBatch() != null) {
                    Timber.i("FavoritesIntentService batchupload onsuccess");
                    List<TrackingFavoritePushBatch> favoriteList =
                            response.data().trackingFavoritePushBatch();
                    JSONObject legacyIdBatch;

                    try {
                        legacyIdBatch = new JSONObject();
                        // Builds a JSON object from legacy id to favorite id. Entries with an
                        // empty object or an empty legacy id are skipped.
                        for (int i = 0; i < favoriteList.size(); i++) {
                            TrackingFavoritePushBatch traffobj = favoriteList.get(i);
                            if (!TmUtil.isEmpty(traffobj) && !TmUtil.isEmpty(traffobj.legacyId())) {
                                legacyIdBatch.put(traffobj.legacyId(), traffobj.favoriteId());
                            }
                        }
                        // Each reply's mapping is passed to LegacyFavoriteIDs as one JSON string.
                        LegacyFavoriteIDs.setLegacyIdBatch(getApplicationContext(), legacyIdBatch.toString());
                    } catch (JSONException e) {
                        Timber.i("FavoritesIntentService " + e.getMessage());
                    }
                }
                // Trace for 25 records, with iteration at 1 after the first send. Reply 1: 1 < 2,
                // so window 10..20 is sent. Reply 2: 2 == 2, so window 20..25 is sent and finish
                // is flagged. Reply 3: iteration is 3, so it falls to the else branch.
                if (iteration < iterations) {
                    start = iteration * LEGACY_ID_BATCH_SIZE_TEN;
                    end = start + LEGACY_ID_BATCH_SIZE_TEN;
                    queryNextBatch();
                } else if (iteration == iterations) {
                    // The window for the remainder: start plus batches.size() % 10. For 30 records
                    // this gives start equal to end, so nothing is sent.
                    start = iteration * LEGACY_ID_BATCH_SIZE_TEN;
                    end = start + (batches.size() % LEGACY_ID_BATCH_SIZE_TEN);
                    queryNextBatch();
                    isGraphqlQueryDone = true;
                    Timber.i("FavoritesIntentService isGraphqlQueryDone " + isGraphqlQueryDone);
                    onFinish();
                } else {
                    isGraphqlQueryDone = true;
                    Timber.i("FavoritesIntentService isGraphqlQueryDone " + isGraphqlQueryDone);
                    onFinish();
                }
            }

            @Override
            public void onFail(final NetworkFailure failure) {
                Timber.i("Data Response" + failure);
                isGraphqlQueryDone = true;
                onFinish();
            }
        });
    }

    private void queryNextBatch() {
        iteration = iteration + 1;
        // An empty window (start equal to end) still counts as an iteration but sends no request.
        if (!(start == end)) {
            if (batches != null) {
                queryGraphql(batches.subList(start, end));
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Timber.i("FavoritesIntentService getFavorites onFailure");
    }

    @Override
    public void onProgress(Progress p) {
        Timber.i("FavoritesIntentService getFavorites onProgress");
    }

    @Override
    public void onFinish() {
        // Also reached as the DataCallback finish of the lookups, so it does nothing until the
        // GraphQL chain has set isGraphqlQueryDone.
        if (isGraphqlQueryDone) {
            Timber.i("FavoritesIntentService getFavorites onFinish");
            stopSelf(LEGACY_JOB_ID);
            Timber.i("FavoriteIntentService stopped");
            if (looper != null) {
                // Makes the Looper.loop in onHandleWork return, so the work can complete.
                looper.quit();
            }
        }
    }

    /**
     * Builds one record per favorite: all artists first, then all venues. The batch windows
     * therefore cover artists before venues.
     */
    private List<JSONObject> buildJSONObjectList() {

        List<JSONObject> legacyIDsList = new ArrayList<>();
        List<JSONObject> venuesList = new ArrayList<>();
        boolean includeHmacId = false;
        // Hmac_Id is added to a record only when both the identity token and the hmac id are
        // non-empty.
        if (!TmUtil.isEmpty(identityToken) && !TmUtil.isEmpty(hmacID)) {
            includeHmacId = true;
        }

        if (!TmUtil.isEmpty(artistList)) {
            for (int i = 0; i < artistList.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                AdapterItemArtist artistObj = artistList.get(i);
                if (!TmUtil.isEmpty(artistObj) && artistObj.getArtist() != null) {
                    try {
                        jsonObj.put("Device_Id", androidSecureID);
                        jsonObj.put("Device_Type", GraphqlEnum.TrackingDeviceType.ANDROID);
                        jsonObj.put("Entity_Id_Type", GraphqlEnum.TrackingEntityType.ATTRACTION);
                        jsonObj.put("Entity_Id_Source", GraphqlEnum.TrackingEntitySource.DISCOVERY);
                        // Artists use getTapId as their legacy id, while venues use the venue's
                        // getId.
                        jsonObj.put("Legacy_Id", artistObj.getArtist().getTapId());
                        jsonObj.put("Source", GraphqlEnum.TrackingSource.TMAPP);
                        jsonObj.put("Type", GraphqlEnum.TrackingType.FAV);
                        if (includeHmacId) {
                            jsonObj.put("Hmac_Id", hmacID);
                        }
                        // Added only after every put succeeded; a JSONException leaves this record
                        // out.
                        legacyIDsList.add(jsonObj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (!TmUtil.isEmpty(venueList)) {
            for (int i = 0; i < venueList.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                AdapterItemVenue venueObj = venueList.get(i);
                if (!TmUtil.isEmpty(venueObj) && venueObj.getVenue() != null) {
                    try {
                        jsonObj.put("Device_Id", androidSecureID);
                        jsonObj.put("Device_Type", GraphqlEnum.TrackingDeviceType.ANDROID);
                        jsonObj.put("Entity_Id_Type", GraphqlEnum.TrackingEntityType.VENUE);
                        jsonObj.put("Entity_Id_Source", GraphqlEnum.TrackingEntitySource.DISCOVERY);
                        jsonObj.put("Legacy_Id", venueObj.getVenue().getId());
                        jsonObj.put("Source", GraphqlEnum.TrackingSource.TMAPP);
                        jsonObj.put("Type", GraphqlEnum.TrackingType.FAV);
                        if (includeHmacId) {
                            jsonObj.put("Hmac_Id", hmacID);
                        }
                        venuesList.add(jsonObj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Venue records are appended only when the venue list is non-empty.
            legacyIDsList.addAll(venuesList);
        }
        return legacyIDsList;
    }

    /**
     * Produces a JSON body of the form {"query": mutation text, "variables": {"favorite":
     * [records]}}. The slice is the $favorite input of the mutation.
     */
    private RequestBody buildRequestBody(List<JSONObject> batchList) {

        Map<String, List<JSONObject>> variables = new HashMap<>();
        JSONObject obj = new JSONObject();
        variables.put("favorite", batchList);
        try {
            obj.put("query",
                    "mutation mutateFavoritePushBatch($favorite: [Tracking_FavoriteInputBatch!], $token: Tracking_TokenInput){trackingFavoritePushBatchV2(input: $favorite, securityToken: $token) {Favorite_Id Legacy_Id }}");
            obj.put("variables", new JSONObject(variables));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Sent as UTF-8 JSON. If building obj failed, the body holds whatever keys were put before
        // the exception.
        return RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
    }
}
