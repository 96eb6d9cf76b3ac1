/*
 * Forwards commerce tracking calls to a list of trackers without blocking the caller. Each call is
 * wrapped in one task on the shared executor, and that task invokes every tracker in the order
 * they were passed to the constructor. Every call is dropped entirely while the Google bot flag is
 * set.
 */
package com.dranotix.mobile.android.library.tracking;

import com.dranotix.android.shared.tracking.EditPaymentInformationParams;
import com.dranotix.android.shared.tracking.product.commerce.CommerceParamProvider;
import com.dranotix.android.shared.tracking.product.commerce.CommerceTracker;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class CommerceTrackingAggregator implements CommerceTracker {

    private final ExecutorService pool;
    /**
     * Fixed-size list backed by the varargs array, so passing no trackers makes each submitted
     * task a no-op.
     */
    private List<CommerceTracker> trackerList = null;
    /**
     * Read on the calling thread before submitting, so it decides whether a task is queued at all.
     */
    private boolean isGoogleBot;

    public CommerceTrackingAggregator(final ExecutorService pool, CommerceTracker... trackers) {
        this.pool = pool;
        trackerList = Arrays.asList(trackers);
    }

    @Override
    public void setIsGoogleBot(boolean isGoogleBot) {
        this.isGoogleBot = isGoogleBot;
    }

    @Override
    public void logImpression(final CommerceParamProvider params) {
        if(isGoogleBot) {
            return;
        }
        // Trackers run one after another inside a single task, so a slow tracker delays the others
        // for this call.
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (CommerceTracker tracker : trackerList) {
                    tracker.logImpression(params);
                }
            }
        });
    }

    @Override
    public void logCommerceEvent(final CommerceParamProvider params) {
        if(isGoogleBot) {
            return;
        }
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (CommerceTracker tracker : trackerList) {
                    tracker.logCommerceEvent(params);
                }
            }
        });
    }

    @Override
    public void logPaymentMethodEdit(final EditPaymentInformationParams params) {
        if(isGoogleBot) {
            return;
        }
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (CommerceTracker tracker : trackerList) {
                    tracker.logPaymentMethodEdit(params);
                }
            }
        });
    }
}
