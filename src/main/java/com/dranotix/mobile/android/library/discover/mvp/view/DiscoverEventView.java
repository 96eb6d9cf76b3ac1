/*
 * Declares the Mosby view contract that a presenter drives for an event discovery screen. The
 * presenter hands it upcoming search results or popular events, asks it to fetch their images and
 * returns them with a set of event ids. It also switches loading, error, offline and footer
 * states, and it can start and stop listening for updates.
 */
package com.dranotix.mobile.android.library.discover.mvp.view;

import android.content.SharedPreferences;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.obrenor.app.model.Event;
import com.dranotix.voltron.datamodel.DiscoveryMultiEventImagesData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.util.HashSet;
import java.util.List;

public interface DiscoverEventView extends MvpView{

    void showUpcomingEvents(List<SearchResultsEventData> upcomingEvents);

    void showPopularEvents(List<Event> popularEvents);

    void fetchImagesForEvents(List<Event> events);

    void fetchImagesForUpcomingEvents(List<SearchResultsEventData> events);

    void showLoading();

    void hideLoading();

    void showError();

    void hideError();

    void showFooter();

    void onImagesAvailable(DiscoveryMultiEventImagesData multiEventData, HashSet<String> eventIds);

    /**
     * Paired with unregisterForUpdates; the base implementation hooks up the location and
     * connectivity listeners here.
     */
    void registerForUpdates();

    void unregisterForUpdates();

    void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key);

    void showOfflineError();
}
