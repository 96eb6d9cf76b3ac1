/*
 * Presents the upcoming events section as a paged list. At construction it reads the tap light
 * search flag once and builds the matching events callback plus an images callback. fetchEvents
 * passes that callback to the model's matching overload. onScrollToBottom asks the model to repeat
 * the last fetch until a success reports the end of the list. Failed loads are retried through
 * fetchEvents with the last market id, and the view gets an error once the consecutive failure
 * count passes MAX_RETRY.
 */
package com.dranotix.mobile.android.library.discover.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.mobile.android.library.discover.mvp.model.DiscoverModel;
import com.dranotix.mobile.android.library.discover.mvp.model.DiscoverModelImpl;
import com.dranotix.mobile.android.library.discover.mvp.view.DiscoverEventView;
import com.dranotix.mobile.android.library.handlers.DiscoveryMultiEventImagesHandler;
import com.dranotix.mobile.android.library.handlers.GetLightEventsHandler;
import com.dranotix.mobile.android.library.handlers.LightEventSearchHandler;
import com.dranotix.mobile.android.library.util.LegacyToVoltronUtils;
import com.dranotix.voltron.datamodel.DiscoveryMultiEventImagesData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.util.HashSet;
import java.util.List;

public class DiscoverUpcomingPresenter
        extends MvpBasePresenter<DiscoverEventView> implements DiscoverEventPresenter {

    /**
     * Only one of the two events callbacks is non-null, depending on the flag read in
     * setupCallbacks.
     */
    protected LightEventSearchHandler.SearchEventsCallback eventsCallback;
    protected GetLightEventsHandler.EventsCallback tapEventsCallback;
    protected DiscoveryMultiEventImagesHandler.DiscoveryMultipleEventImagesListener imagesCallback;
    /**
     * Market id reused when a failed load is retried.
     */
    private int recentMarketId;
    private DiscoverModel model;
    /**
     * Set from the EOL argument of each successful load; while true, scrolling to the bottom
     * fetches nothing.
     */
    private boolean isEndOfList;
    /**
     * Counts consecutive failed loads; each success resets it to 0.
     */
    private int errorCount;

    /**
     * With 3, failures one to three each trigger a refetch and the fourth consecutive one shows
     * the error, because the check is count greater than MAX_RETRY. The count is not reset there,
     * so later failures keep showing the error until a success.
     */
    private static final int MAX_RETRY = 3;

    public DiscoverUpcomingPresenter(DiscoverModelImpl model) {
        this.model = model;
        setupCallbacks();
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(final int errorCount) {
        this.errorCount = errorCount;
    }

    void setEndOfList(final boolean endOfList) {
        isEndOfList = endOfList;
    }

    @Override
    public void fetchEvents(int marketId) {
        if (isViewAttached()) {
            getView().showLoading();
        }

        recentMarketId = marketId;

        // The model overload chosen here must match the callback that setupCallbacks built for the
        // same flag value.
        if (LegacyToVoltronUtils.shouldUseTapLightSearch(SharedToolkit.getApplicationContext())) {
            model.fetchUpcomingEvents(marketId, tapEventsCallback);
        } else {
            model.fetchUpcomingEvents(marketId, eventsCallback);
        }
    }

    /**
     * Repeats the model's last upcoming fetch with its stored market id and callback.
     */
    protected void fetchMoreEvents() {
        model.fetchMoreUpcomingEvents();
    }

    @Override
    public void onScrollToBottom() {
        // Being offline only shows an error; the fetch below still runs.
        if(!SharedToolkit.isConnected()) {
            if(isViewAttached()) {
                getView().showOfflineError();
            }
        }

        if(!isEndOfList) {
            getView().showFooter();
            fetchMoreEvents();
        }
    }

    @Override
    public void setModel(DiscoverModel model) {
        this.model = model;
    }

    @Override
    public void refreshEventDataForView(int marketId) {
        if (isViewAttached()) {
            getView().showLoading();
            // recentMarketId is updated for retries, but refreshUpcomingEventData starts the
            // active handler with the market from UserPreference.
            recentMarketId = marketId;
            model.refreshUpcomingEventData();
        }
    }

    @Override
    public void getImagesForUpcomingEvents(List<SearchResultsEventData> events) {
        // The model starts a request only when discover images are enabled and the tap light
        // search path is active.
        model.fetchImagesForUpcomingEvents(events, imagesCallback);
    }

    @Override
    public void getImagesForEvents(List<Event> events){
        // Intentionally not doing anything
    }

    @Override
    public void resetGetEventsHandler() {
        model.resetGetEventsHandler();
    }

    private void setupCallbacks() {
        // The flag is read once here, so only the events callback for this path is created and
        // the other stays null.
        final boolean useTapLightSearch = LegacyToVoltronUtils.shouldUseTapLightSearch(SharedToolkit.getApplicationContext());
        if (useTapLightSearch) {
            tapEventsCallback = new GetLightEventsHandler.EventsCallback() {

                @Override
                public void onEventLoadSuccess(List<SearchResultsEventData> result, boolean EOL) {
                    isEndOfList = EOL;
                    // A success clears the failure count, so later failures get the full set of
                    // retries.
                    setErrorCount(0);
                    if (isViewAttached()) {
                        getView().showUpcomingEvents(result);
                    }
                }

                @Override
                public void onEventLoadFailure() {
                    // Counts this failure, then either refetches with recentMarketId or, past
                    // MAX_RETRY, shows the error. The refetch also shows loading again if a view
                    // is attached.
                    setErrorCount(++errorCount);
                    if (getErrorCount() > MAX_RETRY) {
                        if (isViewAttached()) {
                            getView().showError();
                        }
                    } else {
                        fetchEvents(recentMarketId);
                    }
                }
            };
        }
        // Built on both paths; an image failure is ignored, so the view keeps whatever it already
        // showed.
        imagesCallback = new DiscoveryMultiEventImagesHandler.DiscoveryMultipleEventImagesListener() {
                @Override
                public void onDiscoverMultiEventImagesSuccess(DiscoveryMultiEventImagesData result, HashSet<String> requestedEventIds) {
                    if (isViewAttached()) {
                        getView().onImagesAvailable(result, requestedEventIds);
                    }
                }

                @Override
                public void onDiscoverMultiEventImagesFailure() {
                }
            };
        if (!useTapLightSearch) {
            eventsCallback = new LightEventSearchHandler.SearchEventsCallback() {

                @Override
                public void onSearchEventLoadSuccess(List<SearchResultsEventData> result, boolean EOL) {
                    isEndOfList = EOL;
                    setErrorCount(0);
                    if (isViewAttached()) {
                        getView().showUpcomingEvents(result);
                    }
                }

                @Override
                public void onSearchEventLoadFailure() {
                    // Uses the same retry rule as onEventLoadFailure on the tap path.
                    setErrorCount(++errorCount);
                    if (getErrorCount() > MAX_RETRY) {
                        if (isViewAttached()) {
                            getView().showError();
                        }
                    } else {
                        fetchEvents(recentMarketId);
                    }
                }

            };
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // The model's cleanUp cancels both upcoming handlers and unregisters its preference
        // listener.
        model.cleanUp();
    }
}
