/*
 * Loads one page of events for a market, applying the date and category filters held by the shared
 * DiscoverSearchFilterUtils instance, and reports each page to an EventsCallback. Paging state
 * lives in totalStartIndex and endOfList: each full page moves the start index forward, and a
 * short page marks the end of the list. Only one request runs at a time, because start() does
 * nothing while a request is held, and onFinish() or onFailure() clear it. setCallback() must be
 * called before results arrive, since both outcomes call the callback directly.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.SearchLightConfig;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.util.DiscoverSearchFilterUtils;
import com.dranotix.mobile.android.library.util.LegacyToVoltronUtils;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This handler calls the {@link DataServices} API to fetch the
 * required events based on the provided query parameters
 */
public class GetLightEventsHandler implements DataCallback<List<Event>>
{

    public static final int DEFAULT_SEARCH_PAGE_SIZE = 150;
    public static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * The 'Z' is a literal, so the formatter's time zone is set to GMT before use to make the text
     * match it.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private EventsCallback callback;
    private DataActionHandler handler;
    private final DiscoverSearchFilterUtils searchFilterUtils = DiscoverSearchFilterUtils.getSingletonInstance();
    public boolean endOfList = false;
    /**
     * Offset of the next page; it grows only after a full page and returns to 0 through
     * resetHandler().
     */
    private int totalStartIndex = 0;

    public void setCallback(EventsCallback callback)
    {
        this.callback = callback;
    }

    public void start(int currentMarketId)
    {

        // if handler is null and the newly specified
        // marketId is valid then start the handler
        if (handler == null && currentMarketId != -1)
        {
            // Reached only when no request is held and the market id is not -1; any other call
            // sends nothing.
            SearchLightConfig config = new SearchLightConfig();
            config.setMarketId(String.valueOf(currentMarketId));
            config.setQuery(null);
            config.setStart(totalStartIndex + "");
            config.setRows(DEFAULT_PAGE_SIZE + "");
            config.setSortBy("eventdate");

            // If user has filtered by date the date range would be specified.
            if (searchFilterUtils.isFilteredByDate())
            {
                config.setStartDate(searchFilterUtils.getFilterStartDate());
                config.setEndDate(searchFilterUtils.getFilterEndDate());
            }
            else
            {
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                config.setStartDate(dateFormat.format(System.currentTimeMillis()));

                // Set end date to 364 days from current date.
                long endDate = System.currentTimeMillis() + (364L * 24L * 60L * 60L * 1000L);
                // 364L * 24 * 60 * 60 * 1000 is 31,449,600,000 ms; the long literals keep the
                // product from overflowing int.
                config.setEndDate(dateFormat.format(endDate));
            }

            if (searchFilterUtils.isFilteredByCategory())
            {
                config.setFilterCategories(searchFilterUtils.getFilterCategories());
                config.setFilterSubCategories(searchFilterUtils.getFilterSubCategories());
            }

            // Holding the returned action is what blocks further start() calls until onFinish(),
            // onFailure() or cancel() clears it.
            handler = DataServices.doEventSearchLight(config, null, false, this);
        }

    }

    @Override
    public void onFailure(Throwable e)
    {
        // Cancelling first clears handler, so a retry through start() is not blocked.
        this.cancel();
        callback.onEventLoadFailure();
    }

    public void resetHandler()
    {
        // endOfList is left as it was; the next response recomputes it.
        totalStartIndex = 0;
    }

    @Override
    public void onSuccess(List<Event> result)
    {
        // With 20 rows requested and a start of 0, a page of 20 moves the next start to 20 and
        // keeps endOfList false; a page of 7 sets endOfList and leaves the start at 0.
        if (result.size() >= DEFAULT_PAGE_SIZE)
        {
            totalStartIndex = totalStartIndex + result.size(); // update pagination new start index
            endOfList = false;
        }
        else
        {
            endOfList = true; // used to show/hide footer progress
        }

        List<SearchResultsEventData> pEvents = LegacyToVoltronUtils.mapToSearchResultsEvent(result);

        callback.onEventLoadSuccess(pEvents, endOfList);

    }

    @Override
    public void onProgress(Progress result)
    {
    }

    @Override
    public void onFinish()
    {
        this.cancel();
    }

    public void cancel()
    {
        if (handler != null)
        {
            handler.cancel();
        }
        handler = null;
    }

    public interface EventsCallback
    {
        void onEventLoadSuccess(List<SearchResultsEventData> events, boolean isEndOfList);

        void onEventLoadFailure();
    }
}
