/*
 * Sends each toggle-status log to a fixed set of trackers on a supplied executor, and drops all
 * logging while the bot flag is set.
 */
package com.dranotix.mobile.android.library.tracking;

import com.dranotix.android.shared.tracking.ToggleStatusParams;
import com.dranotix.android.shared.tracking.ToggleTracker;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ToggleTrackingAggregator implements ToggleTracker {

    private List<ToggleTracker> trackerList = null;
    private final ExecutorService pool;
    private boolean isGoogleBot = false;

    public ToggleTrackingAggregator(ExecutorService pool, ToggleTracker ...trackers) {
        this.pool = pool;
        // Arrays.asList wraps the varargs array in a fixed-size list.
        trackerList = Arrays.asList(trackers);
    }

    @Override
    public void logToggleStatus(final ToggleStatusParams params) {
        if(isGoogleBot){
            return;
        }
        // A single task calls every tracker in order on a pool thread. If one tracker throws, the
        // later trackers in that task are skipped, and the exception stays in the Future that
        // submit returns, which is not kept.
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (ToggleTracker tracker : trackerList) {
                    tracker.logToggleStatus(params);
                }
            }
        });
    }

    @Override
    public void setIsGoogleBot(boolean isGoogleBot) {
        this.isGoogleBot = isGoogleBot;
    }
}
