/*
 * Fans out voucher addition, addition-failure and removal events to each VoucherTracker given to
 * the constructor. It implements VoucherTracker itself, so callers can use it in place of a single
 * tracker. Each call submits one executor task that calls the trackers in constructor order with
 * the same params object, and returns without waiting for them.
 */
package com.dranotix.mobile.android.library.tracking;

import com.dranotix.android.shared.tracking.VoucherTracker;
import com.dranotix.android.shared.tracking.VoucherTrackingParams;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class VouchersTrackingAggregator implements VoucherTracker {

    private final ExecutorService pool;
    /**
     * Fixed-size view over the varargs array; its order is the order in which trackers are called.
     */
    private List<VoucherTracker> trackerList = null;
    private boolean isGoogleBot = false;

    public VouchersTrackingAggregator(ExecutorService pool, VoucherTracker... voucherTracker) {
        this.pool = pool;
        trackerList = Arrays.asList(voucherTracker);
    }

    @Override
    public void trackVoucherAddition(final VoucherTrackingParams params) {
        if (isGoogleBot) {
            return;
        }

        // The same params reference reaches every tracker, and it does so only after this method
        // has returned.
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (VoucherTracker commander : trackerList) {
                    commander.trackVoucherAddition(params);
                }
            }
        });
    }

    @Override
    public void trackVoucherAddtionFailure(final VoucherTrackingParams params) {
        if (isGoogleBot) {
            return;
        }

        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (VoucherTracker commander : trackerList) {
                    commander.trackVoucherAddtionFailure(params);
                }
            }
        });

    }

    @Override
    public void trackVoucherRemoval(final VoucherTrackingParams params) {
        if (isGoogleBot) {
            return;
        }

        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (VoucherTracker commander: trackerList) {
                    commander.trackVoucherRemoval(params);
                }
            }
        });
    }
}
