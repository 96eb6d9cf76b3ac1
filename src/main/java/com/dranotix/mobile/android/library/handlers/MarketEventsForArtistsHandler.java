/*
 * Finds market events for a list of favorite artists, caches them, then tells the calling
 * favorites tab to refresh. startSearch splits the artists' ids into batches of at most 200 and
 * fires one search per batch, either through the legacy light search with legacyTapCallback or
 * through Voltron LightEventSearch with this object as the callback. Each finished batch runs
 * onFavoriteEventsSuccess, which upserts the events into the database cache for the current market
 * and counts completions, and the tab is updated only when batchCompletedCount reaches batchCount.
 * searchId tags each Voltron run so responses from an earlier startSearch are ignored.
 */
package com.dranotix.mobile.android.library.handlers;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.SearchLightConfig;
import com.obrenor.app.model.ui.AdapterItemArtist;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.util.VoltronToLegacyUtils;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.AndroidLibToolkit;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.fragment.FavoriteArtistTabFragment;
import com.dranotix.mobile.android.library.ui.fragment.FavoriteEventTabFragment;
import com.dranotix.mobile.android.library.util.AppDomainUtils;
import com.dranotix.mobile.android.library.util.LegacyToVoltronUtils;
import com.dranotix.voltron.LightEventSearch;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.SearchResultsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MarketEventsForArtistsHandler implements EventFavoriteHandler.IEventFavoriteHandler, NetworkCallback<SearchResultsData> {
    /**
     * <p> Works together with EventFavoriteHandler to check for
     * market events matching the artists in the Favorite Event tab
     */

    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int FAVORITE_EVENT_TAB = 1;
    public static final int FAVORITE_ARTIST_TAB = 2;
    private static final int batchLimit = 200; // max number of artist ids per search call
    private List<Event> events;
    private int callingFragmentId = 0;
    int currentMarketId = 0;
    DataActionHandler handler;
    EventFavoriteHandler favoriteHandler = new EventFavoriteHandler(this);
    FavoriteArtistTabFragment artistTabFragment;
    FavoriteEventTabFragment eventTabFragment;
    private int totalStartIndex = 0;
    /**
     * Number of batches the current run expects; it stays 1 for up to 200 artists, including the
     * empty case.
     */
    private int batchCount = 1;
    private int batchCompletedCount = 0;
    private Fragment callingFragment;
    private int searchId = 0;


    public MarketEventsForArtistsHandler(Fragment callingFragment, int callingId, int marketId) {
        this.callingFragment = callingFragment;
        this.callingFragmentId = callingId;
        this.currentMarketId = marketId;
        // Any id other than FAVORITE_EVENT_TAB is treated as the artist tab, so the fragment must
        // be of the matching type or the cast throws ClassCastException.
        if (this.callingFragmentId != FAVORITE_EVENT_TAB) {
            this.artistTabFragment = (FavoriteArtistTabFragment) callingFragment;
        } else {
            this.eventTabFragment = (FavoriteEventTabFragment) callingFragment;
            this.eventTabFragment.showLoading();
        }
    }

    /**
    *  Get the list of favorite artists, create batches of 200 or less
     * then use them to search. TAP search by artist IDs takes a list of IDs separated by pipe symbol.
     * Count of batch calls is kept to display result at completion of the last batch call.
    *
    */

    public void startSearch(List<AdapterItemArtist> artistlist) {
        // Stops the last legacy call of a previous run and clears the batch counters before any
        // new batch can report back.
        cancel();
        batchCompletedCount = 0;
        batchCount = 1;
        // Captured by the Voltron callbacks; a later startSearch increments searchId, so responses
        // of this run arriving afterwards fail the equality check and are dropped.
        final int searchRun = ++searchId;

        if (artistlist.size() > batchLimit) {
            // Example: 450 artists divided by 200 and rounded up gives 3 batches
            // of 200, 200 and 50.
            batchCount = (artistlist.size() + batchLimit - 1) / batchLimit;
        } else if (artistlist.size() == 0) {
            // With no artists, one completed empty batch (1 of 1) still reaches the tab update, so
            // the tab refreshes without a network call.
            onFavoriteEventsSuccess(null);
            return;
        }
        HashMap<Integer, List<String>> artistTapbatches = new HashMap<>(batchCount);
        int favListArtistIndex = 0;
        for (int currentBatch = 0; currentBatch < batchCount; currentBatch++) {
            List<String> batchOfIds = new ArrayList<>();
            // Skipped artists (no Artist or no tap id) still advance the index but add nothing, so
            // a batch can span more than 200 list entries and later batches may come out smaller
            // or empty; e.g. 450 entries with 10 unusable give batches of 200, 200 and 40.
            for (; batchOfIds.size() < batchLimit && favListArtistIndex < artistlist.size(); favListArtistIndex++) {
                Artist temp = artistlist.get(favListArtistIndex).getArtist();
                if (temp != null && temp.getTapId() != null) {
                    batchOfIds.add(temp.getTapId());
                }
            }
            artistTapbatches.put(currentBatch, batchOfIds);
        }
        for (int i = 0; i < batchCount; i++) {
            if (LegacyToVoltronUtils.shouldUseTapLightSearch(SharedToolkit.getApplicationContext())) {
                SearchLightConfig searchLightConfig = new SearchLightConfig();
                searchLightConfig.setStart(totalStartIndex + "");
                searchLightConfig.setRows(DEFAULT_PAGE_SIZE + "");
                searchLightConfig.setSortBy("eventdate");
                searchLightConfig.setArtistIds(artistTapbatches.get(i));
                searchLightConfig.setMarketId(String.valueOf(currentMarketId));
                // handler is overwritten on each batch, so it only refers to the last legacy call
                // started.
                handler = DataServices.doEventSearchLight(searchLightConfig, null, false, legacyTapCallback);
            } else {
                Map<String, String> configs = new HashMap<>();
                configs.put("rows", Integer.toString(DEFAULT_PAGE_SIZE));
                configs.put("start", Integer.toString(totalStartIndex));
                // Voltron takes the batch's ids as one pipe-separated string, e.g. "a|b|c".
                configs.put("attractionId", TextUtils.join("|", artistTapbatches.get(i)));
                configs.put("sort", "event_date asc");
                configs.put("marketId", String.valueOf(currentMarketId));
                configs.put("domain", AppDomainUtils.getDomainString());
                LightEventSearch.getInstance().getSearchResults(configs).execute(new NetworkCallback<SearchResultsData>() {
                    @Override
                    public void onSuccess(SearchResultsData searchResultsData) {
                        if (searchRun == searchId)
                            MarketEventsForArtistsHandler.this.onSuccess(searchResultsData);
                    }

                    @Override
                    public void onFail(NetworkFailure networkFailure) {
                        if (searchRun == searchId)
                            MarketEventsForArtistsHandler.this.onFail(networkFailure);
                    }
                });
            }
        }
    }

    public void resetHandler() {
        totalStartIndex = 0;
    }


    /**
     * Legacy responses carry no searchId check; a failure counts as a completed empty batch so the
     * run can still reach batchCount.
     */
    private DataCallback<List<Event>> legacyTapCallback = new DataCallback<List<Event>>() {

        @Override
        public void onSuccess(List<Event> info) {
            onFavoriteEventsSuccess(info);
        }

        @Override
        public void onFailure(Throwable error) {
            Timber.i("MarketEventsForArtistsHandler  onFailure()");
            onFavoriteEventsSuccess(null);
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onFinish() {
            onFavoriteEventsFinish();
        }
    };

    /**
     * <p>Called on success of legacy TAP call and voltron TAP search call.
     * This method receives a list of event objects of type { @link Event} under a specific marketId
     * and saves them to the database cache. Once all batches are completed the calling tab is updated.
     **/

    private void onFavoriteEventsSuccess(List<Event> events) {
        Timber.i("MarketEventsForArtistsHandler  onFavoriteSuccess()");
        // Null or empty results skip the cache write but still count as a finished batch.
        if (!TmUtil.isEmpty(events))
            AndroidLibToolkit.getInstance().getDataManager().upsertSearchLightEventsToDBcache(events, String.valueOf(currentMarketId));
        batchCompletedCount += 1;
        switch (callingFragmentId) {
            case FAVORITE_EVENT_TAB:
               // Only the last batch to finish triggers the refresh; with 3 batches the first two
               // just raise the count to 1 and 2.
               if(batchCompletedCount >= batchCount ){
                   eventTabFragment.setHasUpdatedFavEventBasedOnArtists(true);
                   eventTabFragment.setHasLocationChanged(false);
                   // The tab flags are set before its favorite events load is started for the
                   // current market.
                   eventTabFragment.getFavoriteEventsHandler().start(currentMarketId);
               }
                break;
            case FAVORITE_ARTIST_TAB:
                if(batchCompletedCount >= batchCount )
                    artistTabFragment.updateEventsTabData();
                break;
            default:
                break;
        }

    }


    public void onProgress(Progress progress) {
        Timber.i("MarketEventsForArtistsHandler  onProgress(): progress =  " + progress);
    }

    public void onFavoriteEventsFinish() {
        Timber.i("MarketEventsForArtistsHandler  onFavoriteFinish()");
        // Cancels only after every batch has reported, since cancel also zeroes
        // batchCompletedCount and would restart the count mid-run; the search-light delta is
        // cleared on every call.
        if (batchCompletedCount >= batchCount)
            cancel();
        AndroidLibToolkit.getInstance().getDataManager().clearDeltaForEventSearchLight();
    }

    @Override
    public void onEventFailureFailure() {
    }

    /**
     * Cancel running call
     */
    public void cancel() {
        if (handler != null)
            handler.cancel();
        // Because of this reset, a cancel during a run makes later batch responses count up from 0
        // again.
        batchCompletedCount = 0 ;
        handler = null;
    }

    @Override
    public void onSuccess(SearchResultsData searchResultsData) {
        // Maps Voltron results to legacy Event objects so both paths share
        // onFavoriteEventsSuccess; unlike onFail, this path does not call onFavoriteEventsFinish.
        onFavoriteEventsSuccess(VoltronToLegacyUtils.mapToEvent(searchResultsData));

    }

    @Override
    public void onFail(NetworkFailure networkFailure) {
        // A failed Voltron batch is counted as completed, then goes to the finish path.
        onFavoriteEventsSuccess(null);
        onFavoriteEventsFinish();
    }

    @Override
    public void onEventFavoriteSuccess(Boolean success) {
            // Each success takes the next event off the front of events and passes it to
            // favoriteHandler.start, so events are handled one at a time until the list is empty.
            if (!TmUtil.isEmpty(this.events))
                favoriteHandler.start(this.events.remove(0), false);
    }

}
