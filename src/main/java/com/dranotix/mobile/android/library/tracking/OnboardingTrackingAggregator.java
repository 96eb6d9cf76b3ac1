/*
 * Fans each onboarding event out to every wrapped tracker as a single task on the supplied
 * executor. Events are dropped while the bot flag is set.
 */
package com.dranotix.mobile.android.library.tracking;

import com.dranotix.android.shared.tracking.OnboardingParams;
import com.dranotix.android.shared.tracking.OnboardingTracker;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class OnboardingTrackingAggregator implements OnboardingTracker {

    private List<OnboardingTracker> trackerList = null;
    private final ExecutorService pool;
    private boolean isGoogleBot = false;

    public OnboardingTrackingAggregator(ExecutorService pool, OnboardingTracker... trackers) {
        this.pool = pool;
        trackerList = Arrays.asList(trackers);
    }

    @Override
    public void logOnboardingEvent(final OnboardingParams params) {
        // The flag is checked on the caller's thread when the event is logged, not when the task
        // runs.
        if (isGoogleBot) {
            return;
        }

        // Trackers run one after another in constructor order within a single task. If one throws,
        // the trackers after it are skipped, and the discarded Future holds the exception.
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (OnboardingTracker tracker : trackerList) {
                    tracker.logOnboardingEvent(params);
                }
            }
        });
    }

    @Override
    public void setIsGoogleBot(boolean isGoogleBot) {
        this.isGoogleBot = isGoogleBot;
    }

}
