/*
 * Saves a view's vertical scroll offset once scrolling settles, and scrolls back to it on request.
 * The first scroll event after a settle posts ScrollingStoppedDetector, which re-checks every 34
 * ms until the offset stops moving. The settled offset is stored only while the tracking flag is
 * on, and scrollPosition then resets to -1. Switching tracking off does not halt detection; it
 * only prevents storing.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

import android.os.Handler;

import timber.log.Timber;

class WebViewScrollTracker implements ScrollTracker {

    private final ScrollTrackedView scrollTrackedView;
    private final Handler handler;
    private final ScrollingStoppedDetector scrollingStoppedDetector;

    /**
     * -1 means no stop check is pending, and onScroll then posts one.
     */
    private int scrollPosition = INVALID_SCROLL_POSITION;
    /**
     * Stays -1 until a settle while tracking; restore skips scrolling in that case.
     */
    private int savedScrollPosition = INVALID_SCROLL_POSITION;
    private boolean trackingScroll = false;

    private static final int INVALID_SCROLL_POSITION = -1;
    private static final long FPS60 = 17;
    private static final long FPS30 = 34;

    WebViewScrollTracker(Handler handler, ScrollTrackedView scrollTrackedView) {
        this.scrollTrackedView = scrollTrackedView;
        this.handler = handler;
        // Registers during construction, so onScroll is called even before startTracking.
        scrollTrackedView.addScrollTracker(this);
        scrollingStoppedDetector = new ScrollingStoppedDetector(FPS30, this);
    }

    WebViewScrollTracker(ScrollTrackedView scrollTrackedView) {
        this(new Handler(), scrollTrackedView);
    }

    public void startTracking() {
        if (!isTrackingScroll()) {
            toggleScrollTracking();
        }
    }

    public void restorePositionAndStartTracking() {
        if (!isTrackingScroll()) {
            toggleScrollTracking();
            // For example, if the list settled at 600 px while tracking and details then stopped
            // tracking, going back turns tracking on and scrolls to 600.
            if (savedScrollPosition != INVALID_SCROLL_POSITION) {
                Timber.d("Position is restored to " + savedScrollPosition + "px");
                scrollTrackedView.scrollTo(savedScrollPosition);
            } else {
                Timber.d("Position is not restored to INVALID POSITION");
            }
        }
    }

    public void storePositionAndStopTracking() {
        if (isTrackingScroll()) {
            toggleScrollTracking();
        }
    }

    @Override
    public void onScroll(int scrollY, int oldScrollY) {
        if (isInvalid()) {
            // One shared detector instance is posted only when no check is pending, so at most one
            // is queued. It starts from -1, so the first check sees a change, and a settle needs
            // two more checks with equal offsets.
            handler.postDelayed(scrollingStoppedDetector.from(scrollPosition), FPS30);
        }

        scrollPosition = scrollY;
    }

    private int getScrollPosition() {
        return scrollPosition;
    }

    private boolean isInvalid() {
        return (scrollPosition == INVALID_SCROLL_POSITION);
    }

    private boolean isTrackingScroll() {
        return trackingScroll;
    }

    private void toggleScrollTracking() {
        trackingScroll = !trackingScroll;
        Timber.d("Scroll tracking " + (trackingScroll ? "ON" : "OFF"));
    }

    private void onScrollStopped() {
        if (isTrackingScroll()) {
            Timber.d("Position is stored at " + scrollPosition + "px");
            savedScrollPosition = scrollPosition;
        }

        scrollPosition = INVALID_SCROLL_POSITION;
    }

    private Handler getHandler() {
        return handler;
    }

    private class ScrollingStoppedDetector implements Runnable {

        private final long detectionDelay;
        private final WebViewScrollTracker scrollTracker;
        private int lastScrollPosition;

        private ScrollingStoppedDetector(long detectionDelay, WebViewScrollTracker scrollTracker) {
            this.detectionDelay = detectionDelay;
            this.scrollTracker = scrollTracker;
        }

        @Override
        public void run() {
            // Equal offsets across one interval count as stopped. Otherwise it records the latest
            // offset and checks again after another interval.
            if (lastScrollPosition == scrollTracker.getScrollPosition()) {
                scrollTracker.onScrollStopped();
            } else {
                scrollTracker.getHandler().postDelayed(from(scrollTracker.getScrollPosition()),
                        detectionDelay);
            }
        }

        private ScrollingStoppedDetector from(int lastScrollPosition) {
            this.lastScrollPosition = lastScrollPosition;
            return this;
        }
    }
}
