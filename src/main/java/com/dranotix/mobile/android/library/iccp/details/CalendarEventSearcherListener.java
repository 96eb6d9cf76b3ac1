package com.dranotix.mobile.android.library.iccp.details;

import com.obrenor.app.model.Event;

/**
 * Result of a {@link CalendarEventSearcher} search, delivered on the main thread.
 */
public interface CalendarEventSearcherListener {

    void onCalendarEventSearchFinished(Event event, boolean isSaved);
}
