package com.dranotix.mobile.android.library.iccp.details;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.ToolkitHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks the event up in the device calendar off the main thread. Without calendar read permission
 * the event counts as not saved.
 */
public class CalendarEventSearcher {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CalendarEventSearcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void searchInCalendar(final Event event, final CalendarEventSearcherListener listener) {
        EXECUTOR.execute(() -> {
            final boolean saved = ToolkitHelper.eventExistsInCalendar(context, event);
            mainHandler.post(() -> listener.onCalendarEventSearchFinished(event, saved));
        });
    }
}
