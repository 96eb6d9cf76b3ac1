/*
 * Countdown callbacks: the remaining time arrives as text on each tick, then expiry.
 */
package com.dranotix.mobile.android.library.checkout.cart;

public interface TmCartTimerListener {
    void onTick(String timeLeft);
    void onExpired();
}
