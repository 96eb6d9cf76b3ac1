package com.dranotix.mobile.android.library.listener;

import com.obrenor.app.model.Event;

import java.util.List;

/**
 * Receives an artist's upcoming events: a non-empty list, or onEmptyUpcomingEvents when there are
 * none; finish follows either way.
 */
public interface GetUpcomingEventsListener {

    void onGetUpcomingEventsSuccess(List<Event> events);

    void onEmptyUpcomingEvents();

    void onGetUpcomingEventsFailure(Throwable t);

    void onGetUpcomingEventsFinish();
}
