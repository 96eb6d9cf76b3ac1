/*
 * Runs the discover data requests by forwarding them to two upcoming-event handlers, an image
 * handler and DataServices. Each fetchUpcomingEvents call stores its market id and callback, so
 * fetchMoreUpcomingEvents can repeat it on the path chosen by
 * LegacyToVoltronUtils.shouldUseTapLightSearch. The constructor registers this object as a
 * listener on the user preferences. A change to the LAST_MARKET_ID key then updates the stored
 * market and resets both handlers. cleanUp must be called to cancel the handlers and remove that
 * listener.
 */
package com.dranotix.mobile.android.library.discover.mvp.model;

import android.content.SharedPreferences;

import com.obrenor.app.DataCallback;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.handlers.DiscoveryMultiEventImagesHandler;
import com.dranotix.mobile.android.library.handlers.GetLightEventsHandler;
import com.dranotix.mobile.android.library.handlers.LightEventSearchHandler;
import com.dranotix.mobile.android.library.util.LegacyToVoltronUtils;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.util.ArrayList;
import java.util.List;

public class DiscoverModelImpl implements DiscoverModel, SharedPreferences.OnSharedPreferenceChangeListener {

    private LightEventSearchHandler lightEventSearchHandler;
    /**
     * Stored by the two fetchUpcomingEvents overloads and reused by fetchMoreUpcomingEvents, which
     * reads the one matching the active path.
     */
    private LightEventSearchHandler.SearchEventsCallback recentUpcomingCallback;
    private GetLightEventsHandler.EventsCallback recentTapUpcomingCallback;
    private GetLightEventsHandler tapEventsHandler;
    /**
     * Set by each fetchUpcomingEvents call and by a market change in the preferences; it stays 0
     * until either happens.
     */
    private int recentMarketId;
    private DiscoveryMultiEventImagesHandler imagesHandler;

    /**
     * The listener registered here keeps receiving preference changes until cleanUp unregisters
     * it.
     */
    public DiscoverModelImpl() {
        this.lightEventSearchHandler = new LightEventSearchHandler();
        this.tapEventsHandler = new GetLightEventsHandler();
        this.imagesHandler = new DiscoveryMultiEventImagesHandler();
        UserPreference.getSharedPreferences(SharedToolkit.getApplicationContext())
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void fetchUpcomingEvents(int marketId, LightEventSearchHandler.SearchEventsCallback callback) {
        recentUpcomingCallback = callback;
        recentMarketId = marketId;
        lightEventSearchHandler.setCallback(recentUpcomingCallback);
        lightEventSearchHandler.start(recentMarketId);
    }

    @Override
    public void fetchUpcomingEvents(int marketId, GetLightEventsHandler.EventsCallback callback) {
        recentTapUpcomingCallback = callback;
        recentMarketId = marketId;
        tapEventsHandler.setCallback(recentTapUpcomingCallback);
        tapEventsHandler.start(recentMarketId);
    }

    /**
     * Before any fetchUpcomingEvents call, this passes market id 0 and a null callback, since
     * neither field has been set yet.
     */
    @Override
    public void fetchMoreUpcomingEvents() {
        if (LegacyToVoltronUtils.shouldUseTapLightSearch(SharedToolkit.getApplicationContext())) {
            fetchUpcomingEvents(recentMarketId, recentTapUpcomingCallback);
        } else {
            fetchUpcomingEvents(recentMarketId, recentUpcomingCallback);
        }
    }

    @Override
    public void fetchPopularEvents(int marketId, DataCallback<List<Event>> callback) {
        DataServices.getFeaturedEventsLight(marketId, callback);
    }

    @Override
    public void fetchImagesForEvents(List<Event> events, DiscoveryMultiEventImagesHandler.DiscoveryMultipleEventImagesListener callback) {
        // When images are disabled it returns without touching the listener, so neither success
        // nor failure is reported.
        if (AppPreference.isDiscoverApiImagesDisabled(SharedToolkit.getApplicationContext())) return;
        imagesHandler.setListener(callback);
        imagesHandler.start(generateIdsFromEvents(events));
    }

    @Override
    public void fetchImagesForUpcomingEvents(List<SearchResultsEventData> events, DiscoveryMultiEventImagesHandler.DiscoveryMultipleEventImagesListener callback) {
        if (AppPreference.isDiscoverApiImagesDisabled(SharedToolkit.getApplicationContext())) return;
        // Images for upcoming events are requested only on the tap light search path; otherwise
        // nothing is started and the listener is never called.
        if (LegacyToVoltronUtils.shouldUseTapLightSearch(SharedToolkit.getApplicationContext())) {
            imagesHandler.setListener(callback);
            imagesHandler.start(generateIdsFromUpcomingEvents(events));
        }
    }

    @Override
    public void refreshUpcomingEventData() {
        // Both handlers are reset whichever path is active. Only the active one is then started,
        // with the current market id read from UserPreference rather than recentMarketId. No
        // setCallback call is made here.
        tapEventsHandler.resetHandler();
        lightEventSearchHandler.resetHandler();
        if (LegacyToVoltronUtils.shouldUseTapLightSearch(SharedToolkit.getApplicationContext())) {
            tapEventsHandler.start(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
        } else {
            lightEventSearchHandler.start(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
        }
    }

    @Override
    public void refreshPopularEventData(DataCallback<List<Event>> callback) {
        // The market id comes from UserPreference at call time, not from any earlier fetch.
        fetchPopularEvents(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()), callback);
    }

    @Override
    public void resetGetEventsHandler() {
        tapEventsHandler.resetHandler();
        lightEventSearchHandler.resetHandler();
    }

    @Override
    public void cleanUp() {
        // Cancels before unregistering; afterwards market changes no longer reset the handlers.
        cancelRequests();
        UserPreference.getSharedPreferences(SharedToolkit.getApplicationContext())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    private void cancelRequests() {
        if (tapEventsHandler != null) {
            tapEventsHandler.cancel();
        }

        if (lightEventSearchHandler != null) {
            lightEventSearchHandler.cancel();
        }
    }

    private void onMarketIdChanged(int curMarketId) {
        // Storing the new market makes a later fetchMoreUpcomingEvents request that market.
        recentMarketId = curMarketId;
        tapEventsHandler.resetHandler();
        lightEventSearchHandler.resetHandler();
    }

    @Override // OnSharedPreferenceChangeListener
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the LAST_MARKET_ID key is handled; if that key is absent, -1 is passed on.
        if("LAST_MARKET_ID".equals(key)) {
            onMarketIdChanged(prefs.getInt("LAST_MARKET_ID", -1));
        }
    }

    @Override
    public List<String> generateIdsFromEvents(List<Event> events) {
        // Maps each event to its tap id in list order. An empty list gives an empty result, and a
        // null list throws NullPointerException at size().
        final int wrapperLoopLimit = events.size();
        List<String> eventIds = new ArrayList<>();
        for (int i = 0; i < wrapperLoopLimit; i++) {
            eventIds.add(events.get(i).getTapId());
        }
        return eventIds;
    }

    @Override
    public List<String> generateIdsFromUpcomingEvents(List<SearchResultsEventData> events) {
        // Works like generateIdsFromEvents, but reads id() from each search result.
        final int wrapperLoopLimit = events.size();
        List<String> eventIds = new ArrayList<>();
        for (int i = 0; i < wrapperLoopLimit; i++) {
            eventIds.add(events.get(i).id());
        }
        return eventIds;
    }
}
