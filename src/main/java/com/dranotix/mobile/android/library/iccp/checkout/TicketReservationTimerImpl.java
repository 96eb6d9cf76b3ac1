/*
 * Counts down a ticket reservation in one-second steps with an Android CountDownTimer. It reports
 * the whole seconds left to a listener and signals expiry when the count reaches zero. The
 * listener is held through a weak reference, so the timer does not keep it alive. Each update
 * cancels any running countdown before starting a new one, so at most one timer runs per instance.
 */
package com.dranotix.mobile.android.library.iccp.checkout;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class TicketReservationTimerImpl implements TicketReservationTimer {

    private CountDownTimer timer;
    private WeakReference<TicketReservationTimerListener> listenerRef;

    @Override
    public void setListener(TicketReservationTimerListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void update(final int seconds) {
        cancel();

        final long millisInSecond = 1000L;
        // Total length is seconds times 1000 ms, with one tick per second.
        timer = new CountDownTimer(millisInSecond * seconds, millisInSecond) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Callbacks are skipped until setListener has been called, and after the listener
                // has been garbage collected.
                if (listenerRef != null) {
                    TicketReservationTimerListener listener = listenerRef.get();
                    if (listener != null) {
                        // Integer division drops the fraction, so 59,500 ms left is reported as
                        // 59.
                        listener.onTicketReservationTimerUpdate((int) (millisUntilFinished / millisInSecond));
                    }
                }
            }

            @Override
            public void onFinish() {
                if (listenerRef != null) {
                    TicketReservationTimerListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onTicketReservationTimerExpired();
                    }
                }
            }
        };
        Timber.d("Setting TicketReservationTimer to: " + seconds);
        timer.start();
    }

    @Override
    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
        // Cleared even when already null, so calling cancel again or before any update does
        // nothing.
        timer = null;
    }
}
