package com.dranotix.mobile.android.library.checkout.activity;

import android.os.Bundle;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.ProgressShield;

import timber.log.Timber;

/**
 * Base of the older checkout screens. Subclasses put their setup in onCreated, which onCreate
 * calls after the toolkit's own creation, and cancel their pending requests in cancelRequest,
 * which runs on every stop. The page view is sent on resume with the subclass's tracker params.
 */
public abstract class TmAbstractActivity extends AbstractActivity {

    private ProgressShield shield;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i(getClass().getSimpleName() + ".onCreate() bundle=" + savedInstanceState);
        onCreated(savedInstanceState);
    }

    /**
     * Called from onCreate; the subclass sets its content view and toolbar here.
     */
    protected abstract void onCreated(Bundle savedInstanceState);

    /**
     * Called from onStop on every stop; the subclass cancels its pending work here.
     */
    protected abstract void cancelRequest();

    /**
     * The page-view parameters of this screen. Null, the default, means no page view is sent.
     */
    protected TrackerParams getTrackerParams() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            TrackerParams params = getTrackerParams();
            if (params != null) {
                tracker.pageViewed(getClass(), params);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelRequest();
    }

    @Override
    protected void onDestroy() {
        // The shield's window belongs to this activity, so it must go before the activity does.
        dismissShield();
        super.onDestroy();
    }

    /**
     * Shows the progress shield; nothing is shown once the activity is finishing.
     */
    public void showShield() {
        if (!isFinishing()) {
            getShield().show();
        }
    }

    /**
     * Does nothing if the shield was never created or is not showing.
     */
    public void dismissShield() {
        if (shield != null && shield.isShowing()) {
            shield.dismiss();
        }
    }

    private ProgressShield getShield() {
        if (shield == null) {
            shield = new ProgressShield(this, (dialog, which) -> dialog.dismiss());
        }
        return shield;
    }
}
