/*
 * A single shared instance that sends discover-screen analytics through the SharedToolkit tracker:
 * start of page-load timing with the current network state, the applied filter values, and filter
 * button clicks.
 */
package com.dranotix.mobile.android.library.discover.delegate;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.util.DiscoverSearchFilterUtils;

public class DiscoverTrackingDelegate {
    /**
     * Created eagerly; with the private constructor this is the only instance.
     */
    private static DiscoverTrackingDelegate instance = new DiscoverTrackingDelegate();
    private static final String DISCOVER_FAB_CLICKED = "TM_Mob: Discover_Fab_Clicked";

    private DiscoverTrackingDelegate() {

    }

    public static DiscoverTrackingDelegate getInstance() {
        return instance;
    }

    public void trackLoadTime() {
        TrackerParams trackerParams = new TrackerParams();
        trackerParams.setLoadingProcessName("Discovery_Page_Load", false);

        // When connected on neither WiFi nor cellular, no network status or flags are set.
        // "OFFLINE" is set only when the connection checks fail.
        if (SharedToolkit.isConnected() && SharedToolkit.hasActiveConnection) {
            if (SharedToolkit.isConnectedWiFi()) {
                //connected to wifi
                trackerParams.setUsingWifi(true);
                trackerParams.setUsingCellular(false);
                trackerParams.setNetworkStatus("Connected WiFi");
            } else if (SharedToolkit.isUsingCellData()) {
                //connected to cellular data
                trackerParams.setUsingWifi(false);
                trackerParams.setUsingCellular(true);
                trackerParams.setNetworkStatus("Connected cellular data");
            }
        } else {
            trackerParams.setNetworkStatus("OFFLINE");
        }

        SharedToolkit.getTracker().startTrackingLoadTime(trackerParams);
    }

    public void trackEventsFiltered(DiscoverSearchFilterUtils filterUtils) {
        // The date and category filter flags and values are passed straight through from
        // filterUtils.
        SharedToolkit.getTracker().filteredUpcomingEvents(
                filterUtils.isFilteredByDate(),
                filterUtils.isFilteredByCategory(),
                filterUtils.getFilterCategories(),
                filterUtils.getFilterStartDate(),
                filterUtils.getFilterEndDate()
        );
    }

    public void trackFilterClicked() {
        TrackerParams params = new TrackerParams();
        params.setFabButtonClicked(DISCOVER_FAB_CLICKED);
        Tracker tracker = SharedToolkit.getTracker();
        // Both filter events are skipped when no tracker is available.
        if (tracker != null) {
            tracker.trackFilterFabButtonClicked(params);
            tracker.filterClicked();
        }
    }
}
