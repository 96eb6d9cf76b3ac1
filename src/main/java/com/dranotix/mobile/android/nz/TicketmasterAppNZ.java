/*
 * Application subclass for the New Zealand build. After the parent's onCreate, it writes fixed
 * feature flags and a JSON table of discovery hosts and paths into AppPreference, and supplies an
 * English-New Zealand locale for geocoding. It then observes ApplicationLifecycle so that
 * analytics registration follows the app between foreground and background.
 */
package com.dranotix.mobile.android.nz;

import android.app.Activity;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.util.TmxAnalyticsDelegate;
import com.dranotix.mobile.android.TicketmasterApp;
import com.dranotix.mobile.android.library.checkout.gdpr.ApplicationLifecycle;

import java.util.Locale;

public class TicketmasterAppNZ extends TicketmasterApp implements ApplicationLifecycle.ApplicationLifecycleObserver {
    private ApplicationLifecycle lifecycle;

    @Override
    public void onCreate() {
        super.onCreate();
        // These are written on every launch after super.onCreate, replacing any stored values.
        AppPreference.setETUseHmacAsContactKey(this, false);
        AppPreference.setDisableExactTarget(this, true);
        AppPreference.setDisableShowResaleTicketsNotification(this, false);
        AppPreference.setForceNoTicketDialogForNOTAPEvents(this, true);
        AppPreference.setPresenceLoginEnabled(this, false);

        // The JSON holds one group of four hosts sharing thirteen path patterns, and any edit must
        // keep the string valid JSON.
        AppPreference.setDiscoverySupportedUrls(this,"{\"supportedUrls\":[{\"hosts\":[\"https://www.market-nz.example\",\"https://alpha.market-nz.example\",\"https://beta.market-nz.example\",\"http://iccp.market-nz.example:8081\"],\"paths\":[\"/search\",\"/artist/*\",\"/event/*\",\"/venue/*\",\"/venueartist/*/*\",\"/section/*\",\"/category/*/*\",\"/browse/*/*\",\"/browse/*/*/*\",\"/*/artist/*\",\"/*/event/*\",\"/*/venue/*\",\"/*/venueartist/*/*\"]}]}");

        // The registered lifecycle is kept in a field, and this app observes it for onForeground
        // and onBackground.
        lifecycle = ApplicationLifecycle.register(this);
        lifecycle.observe(this);

    }

    @Override
    public Locale getGeoCoderLocale() {
        return new Locale("en", "NZ");
    }

    @Override
    public void onForeground(Activity activity) {
        // Analytics events are registered on each foreground and unregistered on background, so
        // they are active only while the app is visible.
        TmxAnalyticsDelegate.registerAnalyticEvents(this);
    }

    @Override
    public void onBackground(Activity activity) {
        TmxAnalyticsDelegate.unRegisterAnalyticEvents(this);
    }
}
