/*
 * Declares the data operations behind the discover screen: loading upcoming events through either
 * of two handler callback types, loading popular events, requesting images by event id,
 * refreshing, resetting the handlers and releasing resources. Presenters get results only through
 * the callbacks they pass in.
 */
package com.dranotix.mobile.android.library.discover.mvp.model;

import com.obrenor.app.DataCallback;
import com.obrenor.app.model.Event;
import com.dranotix.mobile.android.library.handlers.DiscoveryMultiEventImagesHandler;
import com.dranotix.mobile.android.library.handlers.GetLightEventsHandler;
import com.dranotix.mobile.android.library.handlers.LightEventSearchHandler;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.util.List;

public interface DiscoverModel {

    void fetchUpcomingEvents(int marketId, LightEventSearchHandler.SearchEventsCallback callback);

    void fetchUpcomingEvents(int marketId, GetLightEventsHandler.EventsCallback callback);

    /**
     * Takes no arguments; in DiscoverModelImpl it repeats the last upcoming fetch with the market
     * id and callback stored by fetchUpcomingEvents.
     */
    void fetchMoreUpcomingEvents();

    void fetchPopularEvents(int marketId, DataCallback<List<Event>> callback);

    void fetchImagesForEvents(List<Event> events, DiscoveryMultiEventImagesHandler.DiscoveryMultipleEventImagesListener callback);

    // Fetch Images For Upcoming events
    void fetchImagesForUpcomingEvents(List<SearchResultsEventData> events, DiscoveryMultiEventImagesHandler.DiscoveryMultipleEventImagesListener callback);

    void refreshUpcomingEventData();

    void refreshPopularEventData(DataCallback<List<Event>> callback);

    List<String> generateIdsFromEvents(List<Event> events);

    List<String> generateIdsFromUpcomingEvents(List<SearchResultsEventData> events);

    void resetGetEventsHandler();

    void cleanUp();
}
