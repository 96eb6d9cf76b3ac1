/*
 * Extends the base application by marking its own startup in Crashlytics and attaching a
 * ForeGroundBackGroundListener to the process lifecycle; geocoding always uses the US locale.
 */
package com.dranotix.mobile.android;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.crashlytics.android.Crashlytics;
import com.dranotix.mobile.android.library.listener.ForeGroundBackGroundListener;

import java.util.Locale;

public class TicketmasterApp extends BaseTicketmasterApp {

    private ForeGroundBackGroundListener applicationObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        Crashlytics.setBool("TicketmasterApp-OnCreate",true);
        applicationObserver = new ForeGroundBackGroundListener(this);
        // Added after super.onCreate(), so the base class setup has already run; the observer
        // stays referenced by a field.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(applicationObserver);
    }

    @Override
    public Locale getGeoCoderLocale() {
        return Locale.US;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
