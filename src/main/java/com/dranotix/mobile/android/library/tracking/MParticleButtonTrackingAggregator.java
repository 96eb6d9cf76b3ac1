/*
 * Forwards button-status logging to a fixed list of trackers on the supplied executor, and drops
 * the call entirely while isGoogleBot is set. All trackers run in argument order inside one
 * submitted task and nothing is returned, so an exception from a tracker stays in that task and
 * skips the trackers after it.
 */
package com.dranotix.mobile.android.library.tracking;

import com.dranotix.android.shared.tracking.MParticleButtonParams;
import com.dranotix.android.shared.tracking.MParticleButtonTracker;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class MParticleButtonTrackingAggregator implements MParticleButtonTracker {

    private List<MParticleButtonTracker> trackerList = null;
    private boolean isGoogleBot = false;
    private final ExecutorService pool;

    public MParticleButtonTrackingAggregator(ExecutorService pool, MParticleButtonTracker... trackers) {
        this.pool = pool;
        trackerList = Arrays.asList(trackers);
    }

    @Override
    public void logButtonStatus(final MParticleButtonParams params) {
        if(isGoogleBot) return;
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (MParticleButtonTracker tracker : trackerList) {
                    tracker.logButtonStatus(params);
                }
            }
        });

    }

    @Override
    public void setIsGoogleBot(boolean isBot) {
        this.isGoogleBot = isBot;
    }
}
