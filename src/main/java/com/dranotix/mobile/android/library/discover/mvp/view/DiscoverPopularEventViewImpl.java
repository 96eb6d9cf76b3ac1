/*
 * Implements the popular events tab on top of the shared base. It builds the list with a
 * RedesignEventsAdapter, fills it with the presenter's results and then requests images for those
 * events. The adapter is cleared and the data reloaded when the preferred location changes, when
 * the device comes back online, when the LAST_MARKET_ID preference changes, when a filter-applied
 * EventBus event arrives, or on resume after more than five minutes. An empty adapter on resume
 * triggers a fresh first fetch for the current market. EventBus is registered in onResume and
 * released in onPause.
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
import com.dranotix.mobile.android.library.ui.adapter.RedesignEventsAdapter;
import com.dranotix.mobile.android.library.ui.views.CustomLinearLayoutManager;
import com.dranotix.voltron.datamodel.DiscoveryMultiEventImagesData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoverPopularEventViewImpl extends DiscoverEventViewImpl implements DiscoverEventView, RedesignEventsAdapter.EventAdapterClickListener {

    private RedesignEventsAdapter redesignEventsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initCallbacks();
    }

    private void initCallbacks(){
        locationPreferenceListener = new UserLocationPreferenceListener() {
            @Override
            public void onPreferredLocationChanged(String preferredLocation) {
                // The first callback only records the location; later ones reload only when the
                // value differs, so repeated notifications of the same location do nothing.
                if (locationText == null) {
                    locationText = preferredLocation;
                } else if (!locationText.equals(preferredLocation)) {
                    refreshEventData();
                    locationText = preferredLocation;
                }
            }
        };

        connectivityListener = new ConnectivityListener() {
            @Override
            public void onConnectivityChange(ConnectivityStatus status) {

                // Seeding on the first callback keeps wasOffline from reading a null status; after
                // that it reflects the previous callback, so data reloads when that status was
                // offline and the device now reports a connection.
                if(currentNetStatus == null){
                    currentNetStatus = status;
                }

                if(wasOffline() && SharedToolkit.isConnected()){
                    refreshEventData();
                }
                currentNetStatus = status;
            }
        };
    }

    /**
     * Resets the five-minute timer and empties the adapter before asking the presenter for data,
     * so the results replace the list and showLoading can show the body spinner.
     */
    private void refreshEventData() {
        lastTimeLaunched = System.currentTimeMillis();
        redesignEventsAdapter.clear();
        presenter.refreshEventDataForView(UserPreference.getCurrentMarketId(getContext()));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        trackLoadTime();
        setupRecView();

        showUserDrawer();
    }

    private void setupRecView(){
        layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Extra layout space makes the manager lay out rows beyond the visible screen ahead of
        // time.
        layoutManager.setExtraLayoutSpace(Utils.getHeightForCachingRecyclerView(getActivity()));

        RecyclerView recyclerView = binding.rvEvents.getRecyclerView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalScrollBarEnabled(false);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new RecyclerOnScroll());

        redesignEventsAdapter = new RedesignEventsAdapter(getActivity());
        redesignEventsAdapter.setClickListener(this);
        recyclerView.setAdapter(redesignEventsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location and connectivity registration pairs with the base class's onStop, and EventBus
        // registration pairs with onPause.
        registerForUpdates();
        checkIfShouldRefresh();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public static DiscoverPopularEventViewImpl newInstance(String tabName) {
        DiscoverPopularEventViewImpl fragment = new DiscoverPopularEventViewImpl();
        Bundle args = new Bundle();
        args.putString(KEY_TAB_NAME, tabName);
        fragment.setArguments(args);
        return fragment;
    }

    private void checkIfShouldRefresh() {
        // An empty adapter, as after first creation, gets a fresh first page; the age check below
        // can also call refreshEventData, so both may run on the same resume.
        if (redesignEventsAdapter.getItemCount() == 0) {
            presenter.resetGetEventsHandler();
            presenter.fetchEvents(UserPreference.getCurrentMarketId(getContext()));
        }
        // For example, returning six minutes after the last load reloads the data, while returning
        // after four minutes does not.
        if((System.currentTimeMillis() - lastTimeLaunched) > TIME_BETWEEN_FRAG_LAUNCHES_MS){
            refreshEventData();
        }
    }

    @Override
    public void fetchImagesForEvents(List<Event> events){
        presenter.getImagesForEvents(events);
    }

    @Override
    public void showUpcomingEvents(List<SearchResultsEventData> upcomingEvents) { }

    @Override
    public void showPopularEvents(List<Event> popularEvents) {
        hideError();
        hideLoading();

        if(isToolBarCollapseDisabled()){
            enableToolBarCollapse();
        }

        // The list is filled before images are requested for the same events.
        prepareEventList(popularEvents);
        fetchImagesForEvents(popularEvents);
    }

    @Override
    public void fetchImagesForUpcomingEvents(List<SearchResultsEventData> events) {

    }

    public void prepareEventList(List<Event> eventsList) {
        // Only the UPCOMING tab appends pages; every other tab replaces the whole list with each
        // result.
        if(tabName.equals("UPCOMING")) {
            redesignEventsAdapter.addEvents(eventsList);
        }else {
            redesignEventsAdapter.setEvents(eventsList);
        }

        // A footer added for a next-page request is removed once the page arrives, and the flag is
        // then cleared so scrolling can request the next page.
        if (isScrolledToBottom) {
            redesignEventsAdapter.removeFooter();
        }

        isScrolledToBottom = false;
    }

    @Override
    public void showLoading() {
        // The body spinner appears only for an empty list; a list that has rows keeps them
        // visible.
        if (binding != null && redesignEventsAdapter.getItemCount() == 0) {
            binding.rvEvents.showBodyLoading();
        }
    }

    @Override
    public void hideLoading() {
        binding.rvEvents.hideBodyLoading();
        redesignEventsAdapter.removeFooter();
    }

    @Override
    public void showError() {
        // The empty-results message and the pinned toolbar apply only when nothing is shown; if
        // rows are present, the error leaves the list as it is.
        if (redesignEventsAdapter.getItemCount() == 0) {
            binding.rvEvents.showEmptyResultsBody(getString(R.string.tm_search_no_result_nearby));
            disableToolBarCollapse();
        }
    }

    @Override
    public void onImagesAvailable(DiscoveryMultiEventImagesData multiEventData, HashSet<String> eventIds) {
        redesignEventsAdapter.updateEventImages(multiEventData, eventIds);
    }

    @Override
    public void showFooter() {
        redesignEventsAdapter.addFooter();
    }

    @Override
    public void onClick(Event event) {
        onSelectedEvent(event);
    }

    @Override
    protected void onSelectedEvent(Event event) {
        if (navigationDelegate == null){
            navigationDelegate = new DiscoverNavigationDelegate(getActivity());
        }
        navigationDelegate.handleEventClick(event);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the market id key triggers a reload; other preference changes are ignored.
        if (key.equals("LAST_MARKET_ID")) {
            onMarketIdChanged();
        }
    }

    private void onMarketIdChanged() {
        refreshEventData();
    }


    /**
     * Delivered only while registered, between onResume and onPause; applying a filter reloads the
     * list.
     */
    @Subscribe
    public void onFilterApplied(EditEventFilterSettingsFragment.OnFilterAppliedEvent onFilterAppliedEvent) {
        refreshEventData();
    }
}
