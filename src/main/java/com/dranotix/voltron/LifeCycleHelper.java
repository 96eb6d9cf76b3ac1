/*
 * Records the activity most recently created or resumed, as reported by the application's
 * lifecycle callbacks, and hands it out through getActivity. Each create or resume replaces the
 * reference. A destroy clears it only for that same activity, and the other callbacks do nothing.
 */
package com.dranotix.voltron;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Tracks the resumed activity, so dialogs (captcha) can be shown from network threads. Held weakly
 * so a finished activity is not leaked.
 */
class LifeCycleHelper implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    @Nullable
    Activity getActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity: if A is created, B is resumed and then A is destroyed, B stays
        // current.
        if (currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }
}
