/*
 * Scroll callbacks plus switches that save, restore and toggle tracking of a position.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

interface ScrollTracker {
    void startTracking();

    void restorePositionAndStartTracking();

    void storePositionAndStopTracking();

    void onScroll(int scrollY, int oldScrollY);
}
