package com.dranotix.mobile.android.library.handlers;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.SearchLightConfig;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.fragment.VenueUpcomingEventsFragment;
import com.dranotix.mobile.android.library.util.LegacyToVoltronUtils;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Loads a venue's upcoming events page by page and drives the fragment's loading, footer and empty
 * states. totalStartIndex is the offset of the next page to request.
 */
public class GetVenueEventsHandler implements DataCallback<List<Event>> {

    public static final int DEFAULT_PAGE_SIZE = 50;
    DataActionHandler handler;
    VenueUpcomingEventsFragment fragment;
    private int totalStartIndex = 0;


    public GetVenueEventsHandler(VenueUpcomingEventsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Auto pagination method added that would send an incremental request data signalled by the event list paging logic to shared code
     *
     * @param venue Events page's venue data parameter
     */
    public void startSearch(Venue venue) {
        // Cancelling first keeps only one search in flight, so pages cannot arrive out of order.
        cancel();
        SearchLightConfig config = new SearchLightConfig();
        config.setStart(totalStartIndex + "");
        config.setRows(DEFAULT_PAGE_SIZE + "");
        config.setRadius("5000");
        // A venue id is preferred. Without one, the search falls back to a text query on the venue
        // name.
        if (venue.getId() != null) {
            List<String> venueIds = new ArrayList<>();
            venueIds.add(venue.getId());
            config.setVenueIds(venueIds);
        } else {
            config.setQuery(venue.getVenueName());
        }
        config.setSortBy("eventdate");
        handler = DataServices.doEventSearchLight(config, UserPreference.getMarketLocation(fragment.getActivity()), false, this);
    }

    @Override
    public void onFailure(Throwable error) {
        Timber.i("getVenueDetails onFailure:" + error.getMessage());
        prepareUpcomingEventsData(null);
    }

    public void resetHandler() {
        // Call this before reloading or switching venues, otherwise the next request continues
        // from the old offset.
        this.totalStartIndex = 0;
    }

    @Override
    public void onSuccess(List<Event> data) {
        List<SearchResultsEventData> eventsData = LegacyToVoltronUtils.mapToSearchResultsEvent(data);
        fragment.populateReferenceDistanceMap(eventsData);
        prepareUpcomingEventsData(eventsData);
        // The offset advances by the raw result count. For example, two full pages of 50 put the
        // next start at 100.
        totalStartIndex += data.size();
    }

    @Override
    public void onProgress(Progress progress) {
        //no-op
    }

    @Override
    public void onFinish() {
        cancel();
    }

    public void cancel() {
        if (handler != null)
            handler.cancel();
        handler = null;
    }

    /**
     * Parse event list and display the formatted data to the upcoming events section of the venue activity
     *
     * @param upcomingEvents Upcoming venue events
     */
    public void prepareUpcomingEventsData(List<SearchResultsEventData> upcomingEvents) {

        // No data retrieved from TAP
        if (upcomingEvents == null || upcomingEvents.isEmpty()) {

            fragment.setIsCompleted(true);
            fragment.hideFooterProgress();
            fragment.hideBodyLoading();
            // Show "No upcoming events" view only when first page load is triggered for the related events
            if (((LinearLayoutManager) fragment.getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition() == 0)
                fragment.showNoEventsLayout();
            return;
        }

        fragment.hideBodyLoading();
        // Set 'ISCOMPLETE' true if data has been retrieved and the resulting event size is less than the page size
        if (upcomingEvents.size() < DEFAULT_PAGE_SIZE) {
            fragment.setIsCompleted(true);
            fragment.hideFooterProgress();
        } else {
            //Show footer progress in case of page size is equal to the defined value (to indicate call for next page)
            fragment.showFooterProgress();
        }
        fragment.hideNoEventsLayout();

        //populate and show the upcoming events data
        fragment.prepareUpcomingEventList(upcomingEvents);
    }
}
