package com.dranotix.mobile.android.library.iccp.checkout;

/**
 * The payload of the page's onCartExpirationTimerUpdate call, read with Gson, e.g.
 * {"remainingSeconds":125}. A negative value means the cart no longer runs a timer.
 */
public class CartExpirationTimer {

    private int remainingSeconds;

    public int getRemainingSeconds() {
        return remainingSeconds;
    }
}
