/*
 * Pages through light event search results for a market, twenty rows at a time. start builds a
 * query map from the running start offset and the shared discover filter settings, runs it through
 * LightEventSearch, and passes each page to the registered callback with a flag that marks the
 * last page. The offset only advances after a full page, and resetHandler sets it back to zero for
 * a new search.
 */
package com.dranotix.mobile.android.library.handlers;

import com.dranotix.mobile.android.library.util.AppDomainUtils;
import com.dranotix.mobile.android.library.util.DiscoverSearchFilterUtils;
import com.dranotix.voltron.LightEventSearch;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.SearchResultsData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class LightEventSearchHandler {

    public static final int DEFAULT_PAGE_SIZE = 20;
    private SearchEventsCallback callback;

    /**
     * Offset of the next page; it grows by the size of each full page, e.g. 0, then 20, then 40.
     */
    private int totalStartIndex = 0;
    private NetworkCall<SearchResultsData> lightEventNetworkCall;


    public void setCallback(SearchEventsCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback must be set before a response arrives, since both outcomes call it directly;
     * the call is stored so cancel can stop it.
     */
    public void start(final int marketId){
        lightEventNetworkCall = LightEventSearch.getInstance().getSearchResults(getSearchConfig(marketId));
        lightEventNetworkCall.execute(new NetworkCallback<SearchResultsData>() {
            @Override
            public void onSuccess(SearchResultsData searchResultsData) {
                boolean isLast = false;
                // A page with at least 20 events may have more after it, so the offset moves past
                // it; a shorter page, say 7 events, marks the end and leaves the offset unchanged.
                if(searchResultsData.events().size() >= DEFAULT_PAGE_SIZE){
                    totalStartIndex += searchResultsData.events().size();
                } else {
                    isLast = true;
                }
                 callback.onSearchEventLoadSuccess(searchResultsData.events(),isLast);
            }

            @Override
            public void onFail(NetworkFailure networkFailure) {
                callback.onSearchEventLoadFailure();
            }
        });
    }

    private Map<String, String> getSearchConfig(int marketId) {
        Map<String, String> configs = new HashMap<>();
        DiscoverSearchFilterUtils filterUtils = DiscoverSearchFilterUtils.getSingletonInstance();
        configs.put("start", Integer.toString(totalStartIndex));
        configs.put("rows", Integer.toString(DEFAULT_PAGE_SIZE));
        configs.put("sort", "event_date asc");
        configs.put("marketId", Integer.toString(marketId));
        configs.put("domain", AppDomainUtils.getDomainString());

            //date filter
            if(filterUtils.isFilteredByDate()){
                configs.put("startDate",filterUtils.getFilterStartDate());
                configs.put("endDate",filterUtils.getFilterEndDate());
            } else {
                // Without a date filter the window runs from now to a fixed offset ahead, both
                // formatted in GMT with a literal Z suffix.
                SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                data.setTimeZone(TimeZone.getTimeZone("GMT"));
                configs.put("startDate",data.format(System.currentTimeMillis()));
                configs.put("endDate",data.format(System.currentTimeMillis() + 31449600000L));
            }

            //filter genre
            if(filterUtils.isFilteredByCategory()){
                // Genre keys are sent only when a category filter is active; otherwise neither key
                // is in the map.
                configs.put("major_genre_id",filterUtils.getFilterCategories());
                configs.put("minor_genre_id",filterUtils.getFilterSubCategories());
            }

        return configs;
    }


    public void resetHandler() {
        totalStartIndex = 0;
    }

    public void cancel(){
        if(lightEventNetworkCall != null) lightEventNetworkCall.cancel();
    }

    public interface SearchEventsCallback {
        void onSearchEventLoadSuccess(List<SearchResultsEventData> events, boolean isLast);
        void onSearchEventLoadFailure();
    }
}
