/*
 * Shows the upcoming events for one venue, which is read from the activity's intent when the
 * fragment is created. On resume a search starts if the market changed or an earlier search was
 * cancelled. The search runs either through `tapEventsHandler` or through a `LightEventSearch`
 * network call that reports back to this fragment's `onSuccess` and `onFail`. A successful result
 * fills the inherited list data, then the adapter's events, sections and distance map. Tapping an
 * event opens either a web view or the event details routing activity.
 */
package com.dranotix.mobile.android.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.Constants;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.delegate.WebViewDelegate;
import com.dranotix.mobile.android.library.handlers.GetVenueEventsHandler;
import com.dranotix.mobile.android.library.thirdpartyevents.OPEBlackListHolder;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.adapter.EventSearchResultsRecyclerViewAdapter;
import com.dranotix.mobile.android.library.util.AppDomainUtils;
import com.dranotix.mobile.android.library.util.LegacyToVoltronUtils;
import com.dranotix.mobile.android.library.util.OPEUtils;
import com.dranotix.voltron.LightEventSearch;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.SearchResultsData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.SearchResultsVenueData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VenueUpcomingEventsFragment extends AbstractSearchResultsRecyclerViewFragment implements NetworkCallback<SearchResultsData> {
    /**
     * Sent as the "rows" value of each search, so one search asks for at most this many events.
     */
    public static final int DEFAULT_SEARCH_PAGE_SIZE = 50;

    private Venue myVenue;

    /**
     * Starts at -1 so the first resume runs a search, unless the stored market id is also -1.
     */
    private int currentMarketId = -1;

    /**
     * Sent as the "start" offset; nothing in this class changes it from 0, so each search asks for
     * the first page.
     */
    private int totalStartIndex = 0;

    private LightEventSearch lightEventSearch;
    /**
     * Replaced by each non-handler search and kept so `cancelRequests` can cancel it.
     */
    private NetworkCall<SearchResultsData> lightEventNetworkCall;

    private GetVenueEventsHandler tapEventsHandler;

    /**
     * Set only in `onStop` when a search was still loading, and cleared when `onResume` restarts
     * the search.
     */
    private boolean searchCancelled;

    public VenueUpcomingEventsFragment() {
        lightEventSearch = LightEventSearch.getInstance();
        tapEventsHandler = new GetVenueEventsHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The venue is stored as a `Serializable` under "VENUE_ID". `finish()` does not end this
        // method, so the title is still set, and `onResume` repeats the same check before
        // searching.
        Bundle extras = getActivity().getIntent().getExtras();
        myVenue = (Venue) extras.getSerializable("VENUE_ID");
        if (myVenue == null || myVenue.getVenueName() == null) {
            getActivity().finish();
        }

        getActivity().setTitle(getString(R.string.tm_upcoming_concerts_btn_text_lower_Case));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the recycler layout is added as the last
        // child of the root.
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_placeholder_w_toolbar, container, false);
        rootView.addView(getRecyclerLayout());

        // Setup the toolbar
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // The support action bar can be null, so the up and home buttons are enabled only when it
        // exists.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (myVenue == null || myVenue.getVenueName() == null) {
            return;
        }
        // The search runs again when the market changed since the last search or when a search
        // was cancelled on stop. Otherwise returning with the same market keeps the current list.
        if (currentMarketId != UserPreference.getCurrentMarketId(getActivity()) || searchCancelled) {
            searchCancelled = false;
            // The current market is stored before searching, so the next resume with the same
            // market keeps the list.
            currentMarketId = UserPreference.getCurrentMarketId(getActivity());
            startSearch();
        }
    }

    @Override
    public void onStop() {
        // Pending requests are cancelled so no result arrives after stop. A search cancelled here
        // is restarted on resume.
        if (isShowingBodyLoading()) {
            // Only a search that is still showing its loading state counts as cancelled. A
            // finished list is not reloaded on resume.
            searchCancelled = true;
        }
        cancelRequests();
        super.onStop();
    }

    /**
     * Both paths are cancelled because `startSearch` may have used either one, depending on
     * `shouldUseTapLightSearch`.
     */
    private void cancelRequests() {
        if (tapEventsHandler != null) {
            tapEventsHandler.cancel();
        }

        if (lightEventNetworkCall != null) lightEventNetworkCall.cancel();
    }

    @Override
    protected String getSectionHeaderTitle(int section) {
        // Every section index gets the same title, the venue name.
        return myVenue.getVenueName();
    }

    /**
     * The inherited helper first fills `listDataChild` and `listDataHeader`. `setSectionHeaders`
     * builds the adapter sections from those, so this order must hold. `referenceDistanceMap` must
     * already be filled by the caller.
     */
    public void prepareUpcomingEventList(List<SearchResultsEventData> events) {

        getEventListForArtistAndVenue(events, listDataChild, listDataHeader);

        getResultsRecyclerViewAdapter().setEvents(events);
        List<EventSearchResultsRecyclerViewAdapter.Section> sectionHeaders = setSectionHeaders();
        // The array is sized to the list, so `toArray` fills this array rather than allocating a
        // new one.
        EventSearchResultsRecyclerViewAdapter.Section[] dummy = new EventSearchResultsRecyclerViewAdapter.Section[sectionHeaders.size()];
        getResultsRecyclerViewAdapter().setSections(sectionHeaders.toArray(dummy));
        getResultsRecyclerViewAdapter().setEventDistanceMap(referenceDistanceMap);
        updateListAdapter();

    }


    /**
     * Set the adapter again.
     */
    @Override
    protected void updateListAdapter() {
        // The adapter and layout manager are re-attached after each data change instead of
        // notifying the adapter.
        getRecyclerLayout().getRecyclerView().setAdapter(getResultsRecyclerViewAdapter());
        getRecyclerLayout().getRecyclerView().setHasFixedSize(true);
        getRecyclerLayout().getRecyclerView().setLayoutManager(getLayoutManager());
    }

    @Override
    public void onClick(SearchResultsEventData event) {
        super.onClick(event);
        onSelectedEvent(event);
    }

    protected void onSelectedEvent(SearchResultsEventData event) {
        // Shell events, and third-party events whose `discoveryId` is on the blacklist, open in a
        // web view instead of the details page.
        if ((OPEUtils.isThirdPartyEvent(event) && OPEBlackListHolder.containsId(event.discoveryId())) || OPEUtils.isShellEvent(event)) {
            WebViewDelegate.startShellEventWebviewActivity(event);
        } else {
            if (null != event) {
                Bundle extras = new Bundle();
                extras.putString("EVENT_ID", event.id());
                if (event.discoveryId() != null) {
                    extras.putString(Constants.DISCOVERY_ID, event.discoveryId());
                }
                // The event id is sent both as "EVENT_ID" and "EVENT_TAP_ID", and the name as both
                // title extras.
                extras.putString("EVENT_TAP_ID", event.id());
                extras.putString("EVENT_TITLE", event.name());
                extras.putString("EVENT_SHORT_TITLE", event.name());

                // Only the first image's URL is passed on.
                if (!TmUtil.isEmpty(event.images())) {
                    extras.putString("IMAGE_URL", event.images().get(0).url());
                }

                SearchResultsVenueData venueData = event.venue();
                // The venue extras and the formatted time are added only when the event has a
                // venue, because the time is formatted in the venue's timezone.
                if (venueData != null) {
                    extras.putString("VENUE_ID", venueData.id());
                    extras.putString("VENUE_NAME", venueData.name());

                    extras.putString("formattedEventTime", DateFormatter.getFormattedDate(
                            event.startDate(), event.endDate(), venueData.timezone(), event.dateFormat()));
                }

                Intent eventDetailsPageRoutingActivity = new Intent(getActivity(), EventDetailsPageRoutingActivity.class);
                eventDetailsPageRoutingActivity.putExtras(extras);
                startActivity(eventDetailsPageRoutingActivity);
            }
        }
    }

    protected void startSearch() {
        // The market location is read first. When it is set, the search also gets latitude and
        // longitude; otherwise only the config is sent.
        LatLon location = UserPreference.getMarketLocation(getContext());
        // The loading state shown here is what `onStop` checks to mark a search as cancelled.
        showBodyLoading();

        if (LegacyToVoltronUtils.shouldUseTapLightSearch(getContext())) {
            tapEventsHandler.startSearch(myVenue);
        } else {
            if (location != null) {
                lightEventNetworkCall = lightEventSearch.getSearchResults(getSearchConfig(), location.getLat(), location.getLon());
            } else {
                lightEventNetworkCall = lightEventSearch.getSearchResults(getSearchConfig());
            }
            // The result comes back through `onSuccess` or `onFail` on this fragment.
            lightEventNetworkCall.execute(this);
        }
    }

    /**
     * Builds the query map. For example, it holds start "0", rows "50", this venue's id, radius
     * values, ascending event-date sort and the app's domain string.
     */
    private Map<String, String> getSearchConfig() {
        Map<String, String> searchConfig = new HashMap<>();
        searchConfig.put("start", Integer.toString(totalStartIndex));
        searchConfig.put("rows", Integer.toString(DEFAULT_SEARCH_PAGE_SIZE));
        searchConfig.put("venueId", myVenue.getId());
        searchConfig.put("radius", "5000");
        searchConfig.put("radiusUnit", "miles");
        searchConfig.put("sort", "event_date asc");
        searchConfig.put("domain", AppDomainUtils.getDomainString());

        return searchConfig;
    }

    public void showNoEventsLayout() {
        // The old events are cleared before the message is shown, so no stale rows remain under
        // it.
        getResultsRecyclerViewAdapter().clear();
        showBodyNoResults(getResources().getString(R.string.tm_venue_no_upcoming_events));
    }


    @Override
    public void hideNoEventsLayout() {
    }

    public RecyclerView getRecyclerView() {
        return getRecyclerLayout().getRecyclerView();
    }

    @Override
    public void showFooterProgress() {
        // no-op
    }

    public void setIsCompleted(boolean isComplete) {
        // Sets the inherited `completed` flag.
        completed = isComplete;
    }

    @Override
    protected void onScrollToBottom() {

    }

    @Override
    public void hideBodyLoading() {
        super.hideBodyLoading();
    }

    @Override
    public void hideFooterProgress() {
        super.hideFooterProgress();
    }

    /**
     * Called first in both callbacks, so the loading indicators are gone whether results or the
     * empty message follow.
     */
    private void stopLoadingUI() {
        setIsCompleted(true);
        hideFooterProgress();
        hideBodyLoading();
    }

    @Override
    public void onClickUrsaEvent(DiscoveryEventDetailsData discoveryEventDetailsData) {
        //no-op
    }

    @Override
    public void onSuccess(SearchResultsData data) {
        stopLoadingUI();
        // An empty event list is shown with the same message as a failure.
        if (TmUtil.isEmpty(data.events())) {
            showNoEventsLayout();
        } else {
            // The distance map is filled before `prepareUpcomingEventList`, which hands it to the
            // adapter.
            populateReferenceDistanceMap(data.events());
            prepareUpcomingEventList(data.events());
        }
    }

    @Override
    public void onFail(NetworkFailure failure) {
        stopLoadingUI();
        // Any failure shows the no-events message rather than an error.
        showNoEventsLayout();
        failure.printStackTrace();
    }
}
