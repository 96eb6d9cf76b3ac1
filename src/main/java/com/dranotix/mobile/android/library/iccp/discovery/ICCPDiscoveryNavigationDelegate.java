/*
 * Implements discovery navigation on top of a host FragmentActivity. An event click either opens a
 * shell-event web view, or copies the event's fields into extras and starts the event details
 * routing activity with no transition animation. Clicks that come within one second of the last
 * accepted one are dropped, using a timestamp kept by each delegate instance. Showing orders only
 * does something when the host is the main activity.
 */
package com.dranotix.mobile.android.library.iccp.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.delegate.WebViewDelegate;
import com.dranotix.mobile.android.library.discover.EditEventFilterSettingsFragment;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;

import java.util.ArrayList;

public class ICCPDiscoveryNavigationDelegate implements ICCPDiscoveryNavigation {
    private FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private final EditEventFilterSettingsFragment filterSettingsFragment;

    /**
     * Elapsed-realtime milliseconds of the last accepted event click; starting at zero lets the
     * first click through.
     */
    private long mLastClickTime = 0;

    public ICCPDiscoveryNavigationDelegate(FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.filterSettingsFragment = new EditEventFilterSettingsFragment();
    }

    @Override
    public void handleEventClick(Event event) {
        // Debounce example: with the last click at 5000 ms, a click at 5600 ms gives 600 < 1000
        // and is ignored, while a click at 6000 ms is accepted and becomes the new reference.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (event.isShellEvent()) {
            WebViewDelegate.startShellEventWebviewActivity(event);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("EVENT_ID", event.getId());
            bundle.putString("EVENT_TAP_ID", event.getTapId());
            bundle.putString("EVENT_TITLE", event.getTitle());
            bundle.putString("EVENT_SHORT_TITLE", event.getShortTitle());
            // Start and end dates are optional, and their keys are left out of the bundle when
            // null, so the receiving activity must cope without them.
            if (event.getStartDate() != null) {
                bundle.putString("EVENT_START_DATE", DateFormatter.getFormattedDate(event));
            }
            if (event.getEndDate() != null) {
                bundle.putLong("EVENT_END_DATE", event.getEndDate().getTime());
            }
            bundle.putSerializable("ORDERS", (ArrayList) event.getOrders());
            bundle.putString("IMAGE_URL", event.getImageURL());

            Venue venue = event.getVenue();

            if (venue != null) {
                bundle.putString("VENUE_ID", venue.getId());
            }

            final Intent intent = new Intent(activity, EventDetailsPageRoutingActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // Zero animations here, together with FLAG_ACTIVITY_NO_ANIMATION, make the switch to
            // the details screen look instant.
            activity.overridePendingTransition(0, 0);
            activity.startActivity(intent);
        }
    }

    @Override
    public void goToOrdersFragment() {
        // Any other host activity gets no response to this call.
        if (this.activity instanceof MainActivity) {
            ((MainActivity) this.activity).showTmxDrawer();
            ((MainActivity) activity).showTmxDrawer();
        }
    }
}
