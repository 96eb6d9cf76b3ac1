/*
 * Tracks whether the app is in the foreground by counting activity start and stop callbacks, and
 * tells registered observers when that state flips. register creates an instance and subscribes it
 * to the Application's lifecycle callbacks, observe and dispose manage the observer set, and
 * unRegister unsubscribes and clears it. Both the Application and the observers are held weakly,
 * so an observer must be strongly referenced elsewhere to keep receiving events. A private inner
 * notifier fans each transition out to every live observer.
 */
package com.dranotix.mobile.android.library.checkout.gdpr;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class ApplicationLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * A weak reference lets the Application be collected. If it has been, registering and
     * unregistering do nothing.
     */
    private final WeakReference<Application> applicationRef;
    /**
     * A WeakHashMap serves as a weak set. Each observer is a key that maps to the shared
     * placeholder value, so collected observers drop out on their own.
     */
    private final WeakHashMap<ApplicationLifecycleObserver, Object> observers;
    private final Object fakeValue;
    private final ApplicationLifecycleObserver notifier;

    /**
     * The app counts as foreground while more starts than stops have been seen.
     */
    private int startedActivityCounter, stoppedActivityCounter;

    private ApplicationLifecycle(final Application application) {
        applicationRef = new WeakReference<>(application);
        observers = new WeakHashMap<>();
        notifier = new ObserverNotifier();
        fakeValue = new Object();
        initialize();
    }

    private void initialize() {
        startedActivityCounter = stoppedActivityCounter = 0;
        final Application application = applicationRef.get();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void unRegister() {
        final Application application = applicationRef.get();
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        // Clearing the set means no observer is notified even if callbacks were still to arrive.
        observers.clear();
    }

    public boolean isForeground() {
        return startedActivityCounter > stoppedActivityCounter;
    }

    public boolean isBackground() {
        return !isForeground();
    }

    public void observe(final ApplicationLifecycleObserver observer) {
        if (observer == null) {
            return;
        }

        // Duplicate observe calls keep a single entry, so each observer is notified once per
        // transition.
        if (!observers.containsKey(observer)) {
            observers.put(observer, fakeValue);
        }
    }

    public void dispose(final ApplicationLifecycleObserver observer) {
        if (observer == null) {
            return;
        }

        observers.remove(observer);
    }

    //**************************************************************************************************************************************************
    // Application.ActivityLifecycleCallbacks- Implementation
    //**************************************************************************************************************************************************

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before the increment, so only the first start after a background period
        // notifies. Trace: A starts (0,0 is background, so notify, then 1,0). B starts at 2,0 with
        // no notify, A stops at 2,1 and is still foreground, B stops at 2,2, which is background,
        // so notify.
        if (isBackground()) {
            notifier.onForeground(activity);
        }

        startedActivityCounter++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Incremented before the check, so the stop that brings the counts level is the one that
        // reports background.
        stoppedActivityCounter++;
        if (isBackground()) {
            notifier.onBackground(activity);
        }
    }

    //****************************************************************************************************************************************************
    // ObserverNotifier
    //****************************************************************************************************************************************************

    private final class ObserverNotifier implements ApplicationLifecycleObserver {
        public ObserverNotifier() {
        }

        @Override
        public void onForeground(Activity activity) {
            // Iterates the live keys. A null check guards against entries whose observer has
            // already been collected.
            for (final ApplicationLifecycleObserver observer : observers.keySet()) {
                if (observer != null) {
                    observer.onForeground(activity);
                }
            }
        }

        @Override
        public void onBackground(Activity activity) {
            for (final ApplicationLifecycleObserver observer : observers.keySet()) {
                if (observer != null) {
                    observer.onBackground(activity);
                }
            }
        }
    }

    //****************************************************************************************************************************************************
    // Factory
    //****************************************************************************************************************************************************

    public static final ApplicationLifecycle register(final Application application) {
        // Each call builds a new instance that registers itself at once with counters at zero.
        return new ApplicationLifecycle(application);
    }

    //**************************************************************************************************************************************************
    // Interfaces
    //**************************************************************************************************************************************************

    public interface ApplicationLifecycleObserver {

        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }
}
