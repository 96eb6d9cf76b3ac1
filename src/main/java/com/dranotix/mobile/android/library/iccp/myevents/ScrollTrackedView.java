/*
 * View that reports scroll changes to registered trackers and scrolls to an offset.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

interface ScrollTrackedView {
    void scrollTo(int position);

    void addScrollTracker(ScrollTracker scrollTracker);

    void removeScrollTracker(ScrollTracker scrollTracker);
}
