/*
 * Implements DiscoverNavigation on top of one FragmentActivity. Event taps open a web view for
 * shell events, or for blacklisted third-party events from search results. Other events get their
 * fields copied into a bundle and start EventDetailsPageRoutingActivity. The filter screen is a
 * single fragment instance, created in the constructor and added to fragment_container on the back
 * stack. Location and search are started for a result, and orders are handled only by
 * MainActivity.
 */
package com.dranotix.mobile.android.library.discover.delegate;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.Constants;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.delegate.WebViewDelegate;
import com.dranotix.mobile.android.library.discover.EditEventFilterSettingsFragment;
import com.dranotix.mobile.android.library.thirdpartyevents.OPEBlackListHolder;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.activity.LocationSettingActivity;
import com.dranotix.mobile.android.library.ui.search.SearchActivity;
import com.dranotix.mobile.android.library.util.OPEUtils;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.SearchResultsVenueData;

import java.util.ArrayList;

public class DiscoverNavigationDelegate implements DiscoverNavigation {

    /**
     * Taken from the activity once, at construction.
     */
    private final FragmentManager fragmentManager;
    private FragmentActivity activity;
    /**
     * One instance is reused across calls; the isAdded check keeps it from being added twice.
     */
    private final EditEventFilterSettingsFragment filterSettingsFragment;

    /**
     * Holds the time of the last accepted tap, used by the Event overload only. Starting at 0 lets
     * the first tap through.
     */
    private long mLastClickTime = 0;

    public DiscoverNavigationDelegate(FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.filterSettingsFragment = new EditEventFilterSettingsFragment();
    }

    /**
     * Rejected taps don't update mLastClickTime, so the window runs from the last accepted tap.
     * For example, taps at 5000, 5600 and 6200 ms: 5600 is dropped (600 < 1000) and 6200 passes
     * (1200).
     */
    @Override
    public void handleEventClick(Event event) {
        // Prevent multiple Clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
            return;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Shell events go to a web view instead of the native details page.
        if (event.isShellEvent()) {
//            start new webview activity with no blocking prompt dialog
            WebViewDelegate.startShellEventWebviewActivity(event);
        } else {
//            start new native edp activity
            Bundle bundle = new Bundle();
            bundle.putString("EVENT_ID", event.getId());
            bundle.putString("EVENT_TAP_ID", event.getTapId());
            bundle.putString("EVENT_TITLE", event.getTitle());
            bundle.putString("EVENT_SHORT_TITLE", event.getShortTitle());
            if (event.getStartDate() != null) {
                // The start date is stored as a formatted string but the end date as epoch millis.
                // The search-results overload stores EVENT_END_DATE as a string, so the key's type
                // depends on which overload built the bundle.
                bundle.putString("EVENT_START_DATE", DateFormatter.getFormattedDate(event));
            }
            if (event.getEndDate() != null) {
                bundle.putLong("EVENT_END_DATE", event.getEndDate().getTime());
            }
            // The raw ArrayList cast needs getOrders to return an ArrayList at runtime, or a
            // ClassCastException is thrown here.
            bundle.putSerializable("ORDERS", (ArrayList) event.getOrders());
            bundle.putString("IMAGE_URL", event.getImageURL());

            Venue venue = event.getVenue();
            if (venue != null) {
                bundle.putString("VENUE_ID", venue.getId());
            }

            Intent intent = new Intent(activity, EventDetailsPageRoutingActivity.class);
            intent.putExtras(bundle);
            // The no-animation flag and overridePendingTransition(0, 0) together suppress the
            // transition into the details page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.overridePendingTransition(0, 0);
            activity.startActivity(intent);
        }
    }

    @Override
    public void handleEventClick(SearchResultsEventData event) {
        // A third-party event goes to the web view only when its discovery ID is blacklisted;
        // otherwise it falls through to the native page, as any non-shell event does.
        if ((OPEUtils.isThirdPartyEvent(event)
                && OPEBlackListHolder.containsId(event.discoveryId()))
                || OPEUtils.isShellEvent(event)) {
//            start new webview activity with no blocking prompt dialog
            WebViewDelegate.startShellEventWebviewActivity(event);
        } else {
//            start new native edp activity
            Bundle bundle = new Bundle();
            // The same id fills both EVENT_ID and EVENT_TAP_ID, and the name fills both title
            // keys, since this model supplies one value for each pair.
            bundle.putString("EVENT_ID", event.id());
            if (event.discoveryId() != null) {
                bundle.putString(Constants.DISCOVERY_ID, event.discoveryId());
            }
            bundle.putString("EVENT_TAP_ID", event.id());
            bundle.putString("EVENT_TITLE", event.name());
            bundle.putString("EVENT_SHORT_TITLE", event.name());
            // Dates are formatted in the venue's timezone, so without a venue both date extras are
            // left out.
            if (event.startDate() != null && event.venue() != null) {
                bundle.putString("EVENT_START_DATE", DateFormatter.getFormattedDate(event.startDate(), event.venue().timezone()));
            }
            if (event.endDate() != null && event.venue() != null) {
                bundle.putString("EVENT_END_DATE", DateFormatter.getFormattedDate(event.endDate(), event.venue().timezone()));
            }
            SearchResultsVenueData venue = event.venue();
            if (venue != null) {
                bundle.putString("VENUE_ID", venue.id());
                bundle.putString("VENUE_NAME", venue.name());
            }
            if (venue != null) {
                // This is guarded only by the venue. The start and end dates, along with the
                // event's own date format, are passed as they are.
                bundle.putString("formattedEventTime", DateFormatter.getFormattedDate(event.startDate(), event.endDate()
                        , event.venue().timezone(), event.dateFormat()));
            }
            Intent intent = new Intent(activity, EventDetailsPageRoutingActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @Override
    public void goToFilterFragment() {
        // A fresh intent is built on every call and stored under "INTENT" in the fragment's
        // arguments.
        Intent intent = EditEventFilterSettingsFragment.prepareEditEventFilterSettingsIntent(-1L, -1L, null);
        if (filterSettingsFragment != null && !filterSettingsFragment.isAdded()) {
            // On later calls the existing arguments bundle is updated rather than replaced.
            if (filterSettingsFragment.getArguments() == null) {
                Bundle arguments = new Bundle();
                arguments.putParcelable("INTENT", intent);
                filterSettingsFragment.setArguments(arguments);
            } else {
                filterSettingsFragment.getArguments().putParcelable("INTENT", intent);
            }
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, filterSettingsFragment)
                    .addToBackStack(null)
                    .commit();
            // Running the transaction now makes isAdded true at once, so a quick second call skips
            // the add.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void goToLocationActivity() {
        Intent intent = new Intent(activity, LocationSettingActivity.class);
        // The request code lets the activity tell this result apart from the search result.
        activity.startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_LOCATION_ACTIVITY);
    }

    @Override
    public void goToSearchActivity() {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_SEARCH_ACTIVITY);
    }

    @Override
    public void goToOrdersFragment() {
        // Nothing happens unless the host is MainActivity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showTmxDrawer();
            ((MainActivity) activity).showTmxDrawer();
        }
    }
}
