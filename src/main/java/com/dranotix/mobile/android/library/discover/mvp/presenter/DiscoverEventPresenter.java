/*
 * Declares the presenter contract shared by the popular and upcoming discover sections, both
 * attached to a DiscoverEventView and backed by a DiscoverModel; the two presenters each leave the
 * methods that don't fit their section empty.
 */
package com.dranotix.mobile.android.library.discover.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obrenor.app.model.Event;
import com.dranotix.mobile.android.library.discover.mvp.model.DiscoverModel;
import com.dranotix.mobile.android.library.discover.mvp.view.DiscoverEventView;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.util.List;

public interface DiscoverEventPresenter extends MvpPresenter<DiscoverEventView> {
    void fetchEvents(int marketId);

    void getImagesForEvents(List<Event> events);

    void getImagesForUpcomingEvents(List<SearchResultsEventData> events);

    void onScrollToBottom();

    void setModel(DiscoverModel model);

    void refreshEventDataForView(int marketId);

    void resetGetEventsHandler();
}
