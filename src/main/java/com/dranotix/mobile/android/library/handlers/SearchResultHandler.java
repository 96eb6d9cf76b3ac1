/*
 * Runs a keyword event search through LightEventSearch in one of two modes and reports the result
 * to the callback methods for that mode. start builds the query map with the nearby or the
 * outside-area builder. It then adds coordinates when a location is given and executes the call.
 * The anonymous callback captures performingNearbySearch, so success and failure are routed to the
 * method for the mode that started the search. The latest call is kept in a field so cancel can
 * stop it.
 */
package com.dranotix.mobile.android.library.handlers;

import android.text.TextUtils;

import com.obrenor.app.model.LatLon;
import com.dranotix.mobile.android.library.util.AppDomainUtils;
import com.dranotix.voltron.LightEventSearch;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.SearchResultsData;

import java.util.HashMap;
import java.util.Map;

/*
*
* The handler is responsible for making the nearby/outside the area search happen
*
*/

public class SearchResultHandler {


    /**
     * Every result goes through this field and no code checks it for null, so the constructor
     * argument must not be null.
     */
    private SearchResultEventsCallback callback;
    /**
     * Holds only the most recent call. A new start replaces it without cancelling the earlier one,
     * so cancel reaches only the newest search.
     */
    private NetworkCall<SearchResultsData> lightEventNetworkCall;

    public SearchResultHandler(SearchResultEventsCallback mcallback) {
        callback = mcallback;
    }
    /**
     * offset is the paging start index. Both builders request 50 rows, so the first page passes 0,
     * the second 50 and the third 100.
     */
    public void start(String keyword, LatLon latlon, final int offset, final boolean performingNearbySearch) {

        Map<String, String> options;
        if (performingNearbySearch) {
            options = getEventsNearbySearchParamters(keyword, offset);
        } else {
            options = getEventsOutsideAreaSearchParameters(keyword, offset);
        }

        // Without a location, the overload without coordinates is used. The radius and sort
        // options are still in the map either way.
        if (latlon != null) {
            lightEventNetworkCall = LightEventSearch.getInstance().getSearchResults(options, latlon.getLat(), latlon.getLon());
        } else {
            lightEventNetworkCall = LightEventSearch.getInstance().getSearchResults(options);
        }
        lightEventNetworkCall.execute(new NetworkCallback<SearchResultsData>() {
            @Override
            public void onSuccess(SearchResultsData data) {

                // performingNearbySearch is final so the anonymous callback can read it when the
                // response arrives, whichever search was started in between.
                if(performingNearbySearch) {
                    callback.onEventsNearbySearchSuccess(data);
                } else {

                    callback.onEventsOutsideAreaSearchSuccess(data);
                }
            }

            @Override
            public void onFail(NetworkFailure networkFailure) {

                if(performingNearbySearch) {
                    callback.onEventsNearbySearchFailure();
                } else {
                    callback.onEventsOutsideAreaSearchFailure();
                }
            }


        });
    }

    // gets the corresponding options map for the nearby search case

    private Map<String,String> getEventsNearbySearchParamters(String keyword, int offset) {

        Map<String, String> options;
        options = new HashMap<>();
        options.put("start", Integer.toString(offset));
        // The page size is fixed at 50 here and in the outside-area builder. Callers that page
        // forward should step offset by this amount.
        options.put("rows", Integer.toString(50));

        // TextUtils.isEmpty is true for both null and "", so in either case the keyword key is
        // left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(keyword))
            options.put("keyword", keyword);

        // Uses a 75-mile radius and sorts by date and then by proximity, so events on the same
        // date are ordered by distance.
        options.put("radius", "75");
        options.put("radiusUnit","miles");
        options.put("sort","event_date asc, proximity");
        options.put("domain", AppDomainUtils.getDomainString());
        return options;
    }

    private Map<String,String> getEventsOutsideAreaSearchParameters(String keyword,int offset) {

        Map<String, String> options;

        options = new HashMap<>();
        options.put("start", Integer.toString(offset));
        options.put("rows", Integer.toString(50));

        if (!TextUtils.isEmpty(keyword))
            options.put("keyword", keyword);

        // Uses a 5000-mile radius with a sort by date only. Apart from radius and sort, this map
        // matches the nearby builder key for key.
        options.put("radius", "5000");
        options.put("radiusUnit","miles");
        options.put("sort","event_date asc");
        options.put("domain", AppDomainUtils.getDomainString());

        return options;
    }

    /*
    *
    * Prevents any add'l callbacks from running if the network request takes longer to finish
    * than the user is willing to wait.
    */
    public void cancel() {

        // The field is null before the first start, so cancel does nothing until a search has been
        // issued.
        if (lightEventNetworkCall != null) {
            lightEventNetworkCall.cancel();
        }
    }


    public interface SearchResultEventsCallback {
        void onEventsNearbySearchSuccess(SearchResultsData data);
        void onEventsOutsideAreaSearchSuccess(SearchResultsData data);
        void onEventsNearbySearchFailure();
        void onEventsOutsideAreaSearchFailure();
    }


}
