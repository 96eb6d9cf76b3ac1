/*
 * Presents the popular events section by asking the model for featured events and their images.
 * Each result or failure goes to the view only while a view is attached. Both callbacks are built
 * once in the constructor and reused for every request, so results that arrive after the view
 * detaches are dropped. Detaching also calls model.cleanUp, which cancels the handlers and removes
 * the model's preference listener.
 */
package com.dranotix.mobile.android.library.discover.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Event;
import com.dranotix.mobile.android.library.discover.mvp.model.DiscoverModel;
import com.dranotix.mobile.android.library.discover.mvp.model.DiscoverModelImpl;
import com.dranotix.mobile.android.library.discover.mvp.view.DiscoverEventView;
import com.dranotix.mobile.android.library.handlers.DiscoveryMultiEventImagesHandler;
import com.dranotix.voltron.datamodel.DiscoveryMultiEventImagesData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.util.HashSet;
import java.util.List;

public class DiscoverPopularPresenter
        extends MvpBasePresenter<DiscoverEventView> implements DiscoverEventPresenter {

    private DiscoverModel model;
    private DataCallback<List<Event>> eventCallback;
    private DiscoveryMultiEventImagesHandler.DiscoveryMultipleEventImagesListener imageCallback;

    public DiscoverPopularPresenter(DiscoverModelImpl model) {
        this.model = model;
        // Runs before any fetch, so the model never receives null callbacks from this presenter.
        initCallbacks();
    }

    @Override
    public void fetchEvents(int marketId) {
        if(isViewAttached()) {
            getView().showLoading();
        }

        // The request is sent even with no view attached; only the loading indicator depends on
        // attachment.
        model.fetchPopularEvents(marketId, eventCallback);
    }

    @Override
    public void getImagesForEvents(List<Event> events){
        model.fetchImagesForEvents(events, imageCallback);
    }

    @Override
    public void getImagesForUpcomingEvents(List<SearchResultsEventData> events) {
        // Intentionally not doing anything
    }

    @Override
    public void onScrollToBottom() {
        // Intentionally not doing anything
    }

    @Override
    public void setModel(DiscoverModel model) {
        this.model = model;
    }

    @Override
    public void refreshEventDataForView(int marketId) {
        // Unlike fetchEvents, nothing happens without an attached view. marketId is not read,
        // since refreshPopularEventData takes the current market from UserPreference.
        if(isViewAttached()) {
            getView().showLoading();
            model.refreshPopularEventData(eventCallback);
        }
    }

    @Override
    public void resetGetEventsHandler() {
        // Intentionally not doing anything
    }

    private void initCallbacks() {
        eventCallback = new DataCallback<List<Event>>() {
            @Override
            public void onSuccess(List<Event> result) {
                if(isViewAttached()) {
                    getView().showPopularEvents(result);
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                if(isViewAttached()) {
                    getView().showError();
                }
            }

            // Progress and finish events are ignored; only success and failure reach the view.
            @Override
            public void onProgress(Progress progress) {}

            @Override
            public void onFinish() {}
        };

        imageCallback = new DiscoveryMultiEventImagesHandler.DiscoveryMultipleEventImagesListener() {
            @Override
            public void onDiscoverMultiEventImagesSuccess(DiscoveryMultiEventImagesData result, HashSet<String> requestedEventIds) {
                if(isViewAttached()) {
                    getView().onImagesAvailable(result, requestedEventIds);
                }
            }

            @Override
            public void onDiscoverMultiEventImagesFailure() {
                if(isViewAttached()) {
                    getView().showError();
                }
            }
        };
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The model's cleanUp runs on every detach, whatever retainInstance is.
        super.detachView(retainInstance);
        model.cleanUp();
    }
}
