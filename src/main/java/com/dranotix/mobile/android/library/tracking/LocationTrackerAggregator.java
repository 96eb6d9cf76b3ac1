/*
 * Fans location and market changes out to a fixed list of trackers, running each notification as
 * one task on the supplied executor so the caller returns at once. While isGoogleBot is set, both
 * calls are dropped before anything is submitted. Within a task the trackers run one after another
 * in constructor order, so an exception from one skips those after it for that notification.
 */
package com.dranotix.mobile.android.library.tracking;

import android.location.Location;

import androidx.annotation.NonNull;

import com.dranotix.android.shared.tracking.LocationTracker;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class LocationTrackerAggregator implements LocationTracker {

    private List<LocationTracker> trackerList = null;
    private boolean isGoogleBot = false;
    private final ExecutorService pool;

    public LocationTrackerAggregator(@NonNull ExecutorService pool, @NonNull LocationTracker... trackers) {
        this.pool = pool;
        // Arrays.asList gives a fixed-size list backed by the varargs array, so no tracker can be
        // added later.
        trackerList = Arrays.asList(trackers);
    }

    @Override
    public void setIsGoogleBot(boolean isBot) {
        this.isGoogleBot = isBot;
    }

    @Override
    public void marketChange(@NonNull final LocationSearchParams params) {
        if(isGoogleBot) return;
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (LocationTracker tracker : trackerList) {
                    tracker.marketChange(params);
                }
            }
        });

    }

    @Override
    public void locationChange(@NonNull final Location location) {
        if(isGoogleBot) return;

        pool.submit(() -> {
            for (LocationTracker tracker : trackerList) {
                tracker.locationChange(location);
            }
        });

    }
}
