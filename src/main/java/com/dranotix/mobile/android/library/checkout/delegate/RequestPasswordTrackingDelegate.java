package com.dranotix.mobile.android.library.checkout.delegate;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.checkout.activity.TmPasswordResetActivity;

/**
 * Tracking for the request-password-reset screens. The page view is sent under the password-reset
 * page, whichever screen shows the form.
 */
public class RequestPasswordTrackingDelegate {

    private static RequestPasswordTrackingDelegate instance;

    private RequestPasswordTrackingDelegate() {
    }

    public static RequestPasswordTrackingDelegate getInstance() {
        if (instance == null) {
            instance = new RequestPasswordTrackingDelegate();
        }
        return instance;
    }

    /**
     * Skipped silently when no tracker is available.
     */
    public void trackRequestPasswordPageView() {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.pageViewed(TmPasswordResetActivity.class, new TrackerParams());
        }
    }
}
