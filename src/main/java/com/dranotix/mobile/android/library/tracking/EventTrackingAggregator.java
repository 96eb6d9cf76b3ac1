/*
 * Fans event tracking calls out to several trackers on an executor. Each call becomes one task
 * that calls every tracker in constructor order, and nothing is queued while the Google bot flag
 * is set.
 */
package com.dranotix.mobile.android.library.tracking;

import androidx.annotation.NonNull;

import com.dranotix.android.shared.tracking.EventTracker;
import com.dranotix.android.shared.tracking.ParamProvider;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class EventTrackingAggregator implements EventTracker {

    private final ExecutorService pool;
    private List<EventTracker> trackerList = null;
    /**
     * Starts false, so events are tracked until setIsGoogleBot(true) is called.
     */
    private boolean isGoogleBot = false;

    public EventTrackingAggregator(final ExecutorService pool, EventTracker... trackers) {
        this.pool = pool;
        trackerList = Arrays.asList(trackers);
    }

    @Override
    public void setIsGoogleBot(boolean isGoogleBot) {
        this.isGoogleBot = isGoogleBot;
    }

    @Override
    public void discoverFilter(final Map<String, String> params) {
        if (isGoogleBot) {
            return;
        }
        // The map is not copied before queueing, so changes the caller makes before the task runs
        // are seen by the trackers.
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (EventTracker tracker : trackerList) {
                    tracker.discoverFilter(params);
                }
            }
        });

    }

    @Override
    public void logEvent(final @NonNull ParamProvider params) {
        if (isGoogleBot) {
            return;
        }
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (EventTracker tracker : trackerList) {
                    tracker.logEvent(params);
                }
            }
        });

    }
}
