/*
 * Shows the Upcoming discover tab as a vertical list of search-result events, building on
 * DiscoverEventViewImpl and its inherited presenter, binding, layoutManager and timing fields. The
 * presenter delivers results through showUpcomingEvents, which passes them to the adapter and then
 * asks the presenter for images; these come back through onImagesAvailable. A location change, a
 * return from offline, a change to the LAST_MARKET_ID preference or an applied filter each trigger
 * refreshEventData, which clears the list and refetches for the current market. onResume also
 * fetches when the list is empty or stale, so the adapter created in onViewCreated must already
 * exist.
 */
package com.dranotix.mobile.android.library.discover.mvp.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Event;
import com.obrenor.app.ws.ConnectivityStatus;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.listeners.UserLocationPreferenceListener;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.system.ConnectivityListener;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.discover.EditEventFilterSettingsFragment;
import com.dranotix.mobile.android.library.discover.delegate.DiscoverNavigationDelegate;
import com.dranotix.mobile.android.library.ui.adapter.RedesignUpcomingEventsAdapter;
import com.dranotix.mobile.android.library.ui.views.CustomLinearLayoutManager;
import com.dranotix.voltron.datamodel.DiscoveryMultiEventImagesData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoverUpcomingEventViewImpl extends DiscoverEventViewImpl implements RedesignUpcomingEventsAdapter.SearchEventAdapterClickListener {


    /**
     * Created in setupRecView during onViewCreated; refreshEventData, checkIfShouldRefresh and the
     * loading and error methods dereference it without a null check.
     */
    private RedesignUpcomingEventsAdapter redesignUpcomingEventsAdapter;

    public DiscoverUpcomingEventViewImpl() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location and connectivity listeners are stored in inherited fields here in onCreate,
        // so they already exist when onResume calls registerForUpdates.
        initCallbacks();
    }

    private void initCallbacks() {

        locationPreferenceListener = new UserLocationPreferenceListener() {

            @Override
            public void onPreferredLocationChanged(String locationString) {
                // The first callback only records the location. A refresh happens only when a
                // later value differs: null then "A" does nothing, "A" then "B" refreshes, and "B"
                // then "B" does nothing.
                if (locationText == null) {
                    locationText = locationString;
                } else if (!locationText.equals(locationString)) {
                    refreshEventData();
                    locationText = locationString;
                }
            }

        };

        connectivityListener =
                new ConnectivityListener() {
                    @Override
                    public void onConnectivityChange(ConnectivityStatus networkStatus) {
                        // The first callback seeds the previous status so wasOffline() has
                        // something to compare. A refresh runs only when the device was offline
                        // before and is connected now. The new status is stored afterwards for the
                        // next call.
                        if (currentNetStatus == null) {
                            currentNetStatus = networkStatus;
                        }

                        if (wasOffline() && SharedToolkit.isConnected()) {
                            refreshEventData();
                        }

                        currentNetStatus = networkStatus;
                    }
                };
    }

    private void refreshEventData() {
        // Stamping the time restarts the staleness window that checkIfShouldRefresh measures.
        // Clearing the adapter first matters because the Upcoming tab appends results in
        // prepareEventList, so old and new events would otherwise mix.
        lastTimeLaunched = System.currentTimeMillis();
        redesignUpcomingEventsAdapter.clear();
        presenter.refreshEventDataForView(UserPreference.getCurrentMarketId(getContext()));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trackLoadTime();
        setupRecView();
        showUserDrawer();
    }

    private void setupRecView() {
        layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The extra pixels let the layout manager lay out and keep views beyond the visible area.
        int predefinedPxExtraForCachedViews = Utils.getHeightForCachingRecyclerView(getActivity());
        layoutManager.setExtraLayoutSpace(predefinedPxExtraForCachedViews);

        RecyclerView recyclerView = binding.rvEvents.getRecyclerView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalScrollBarEnabled(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new RecyclerOnScroll());


        redesignUpcomingEventsAdapter = new RedesignUpcomingEventsAdapter(getActivity());
        redesignUpcomingEventsAdapter.setClickListener(this);
        recyclerView.setAdapter(redesignUpcomingEventsAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        registerForUpdates();
        checkIfShouldRefresh();
        // Registration is paired with the unregister in onPause, so onFilterApplied only receives
        // filter events while the fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The tab name goes into the fragment arguments under "key_tab_name"; the tabName field is
     * what prepareEventList compares against TAB_UPCOMING.
     */
    public static DiscoverUpcomingEventViewImpl newInstance(String tabName) {
        DiscoverUpcomingEventViewImpl discoverSearchEvents = new DiscoverUpcomingEventViewImpl();
        Bundle args = new Bundle();
        args.putString("key_tab_name", tabName);
        discoverSearchEvents.setArguments(args);
        return discoverSearchEvents;
    }

    private void checkIfShouldRefresh() {
        // Two independent checks run here, and both can fire on the same resume. An empty list
        // resets the paging handler and fetches. Separately, if more than
        // TIME_BETWEEN_FRAG_LAUNCHES_MS has passed since lastTimeLaunched, the whole list is
        // refreshed.
        if (redesignUpcomingEventsAdapter.getItemCount() == 0) {
            presenter.resetGetEventsHandler();
            presenter.fetchEvents(UserPreference.getCurrentMarketId(getContext()));
        }
        if (System.currentTimeMillis() - lastTimeLaunched > TIME_BETWEEN_FRAG_LAUNCHES_MS) {
            refreshEventData();
        }
    }

    @Override
    public void onImagesAvailable(DiscoveryMultiEventImagesData multiEventImageResults, HashSet<String> eventIds) {
        redesignUpcomingEventsAdapter.updateEventImages(multiEventImageResults, eventIds);
    }

    @Override
    public void showUpcomingEvents(List<SearchResultsEventData> discoveryData) {
        hideError();
        hideLoading();
        // This restores toolbar collapsing, which showError turns off when it shows the
        // empty-results body.
        if (isToolBarCollapseDisabled())
            enableToolBarCollapse();
        prepareEventList(discoveryData);
        fetchImagesForUpcomingEvents(discoveryData);
    }

    @Override
    public void showPopularEvents(List<Event> popularEventsList) {
        // no-op
    }

    @Override
    public void fetchImagesForUpcomingEvents(List<SearchResultsEventData> resultsEventData) {
        presenter.getImagesForUpcomingEvents(resultsEventData);
    }

    @Override
    public void fetchImagesForEvents(List<Event> eventList) {
        // no-op
    }

    public void prepareEventList(List<SearchResultsEventData> results) {
        // On the Upcoming tab each result page is appended to the list; any other tab name
        // replaces the list. When the load came from scrolling to the bottom, the footer is
        // removed and the flag is reset for the next page.
        if (tabName.equals(DiscoverViewPagerImpl.TAB_UPCOMING)) {
            redesignUpcomingEventsAdapter.addEvents(results);
        } else {
            redesignUpcomingEventsAdapter.setEvents(results);
        }

        if (isScrolledToBottom)
            redesignUpcomingEventsAdapter.removeFooter();

        isScrolledToBottom = false;
    }

    @Override
    public void showLoading() {

        // The full-body loader appears only over an empty list, so a reload never hides events
        // that are already shown.
        if (binding != null && redesignUpcomingEventsAdapter.getItemCount() == 0) {
            binding.rvEvents.showBodyLoading();
        }
    }

    @Override
    public void hideLoading() {
        binding.rvEvents.hideBodyLoading();
        redesignUpcomingEventsAdapter.removeFooter();
    }

    @Override
    public void showError() {

        // The no-results message and the collapse lock apply only when nothing is listed; an error
        // with items on screen leaves them visible.
        if (redesignUpcomingEventsAdapter.getItemCount() == 0) {
            binding.rvEvents.showEmptyResultsBody(getString(R.string.tm_search_no_result_nearby));
            disableToolBarCollapse();
        }

    }

    @Override
    public void showFooter() {
        redesignUpcomingEventsAdapter.addFooter();
    }

    @Override
    public void onClick(SearchResultsEventData event) {
        onSelectedEvent(event);
    }

    protected void onSelectedEvent(SearchResultsEventData event) {
        // The navigation delegate is created lazily on the first click and reused afterwards.
        if (navigationDelegate == null) {
            navigationDelegate = new DiscoverNavigationDelegate(getActivity());
        }
        navigationDelegate.handleEventClick(event);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only the LAST_MARKET_ID key refreshes the list; changes to any other preference are
        // ignored.
        if (key.equals("LAST_MARKET_ID")) {
            onMarketIdChanged();
        }
    }

    private void onMarketIdChanged() {
        refreshEventData();
    }


    @Subscribe
    public void onFilterApplied(EditEventFilterSettingsFragment.OnFilterAppliedEvent
            filterAppliedEvent) {
        refreshEventData();
    }

}
