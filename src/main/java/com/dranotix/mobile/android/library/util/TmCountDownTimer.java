package com.dranotix.mobile.android.library.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * A count down timer similar to {@link android.os.CountDownTimer} that can also be
 * paused and resumed.
 */
public abstract class TmCountDownTimer {

    /** Time measured in milliseconds until the timer runs out */
    private final long millisInFuture;

    /** Time measured in milliseconds between adjacent calls to
     * {@link #onTick(long)} */
    private final long countdownInterval;

    /** Time measured in milliseconds when the timer will run out */
    private long stopTimeInFuture;

    /** Milliseconds that were left in the countdown at the last pause call */
    private long pauseTime;

    /** Whether or not the {@link #cancel()} method was called on the timer */
    private boolean isCancelled = false;

    /** Whether or not the timer is currently paused */
    private boolean isPaused = false;

    /**
     * The message type used by the internal handler
     */
    private static final int MSG = 1;

    /**
     * Handler to execute the timer tick
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (TmCountDownTimer.this) {
                if (!isPaused) {
                    final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < countdownInterval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);

                        // take into account user's onTick taking time to execute
                        long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += countdownInterval;

                        if (!isCancelled) {
                            sendMessageDelayed(obtainMessage(MSG), delay);
                        }
                    }
                }
            }
        }
    };

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()}
     *      until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *      {@link #onTick(long)} callbacks.
     */
    public TmCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    /**
     * Cancels the count down.
     */
    public final void cancel() {
        handler.removeMessages(MSG);
        isCancelled = true;
    }

    /**
     * Start the countdown.
     */
    public synchronized final TmCountDownTimer start() {
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        isCancelled = false;
        isPaused = false;
        return this;
    }

    /**
     * Pauses the count down.
     *
     * @return The amount of milliseconds left in the countdown
     */
    public long pause() {
        pauseTime = stopTimeInFuture - SystemClock.elapsedRealtime();
        isPaused = true;
        handler.removeMessages(MSG);
        return pauseTime;
    }

    /**
     * Resumes the count down.
     *
     * @return The amount of milliseconds left in the countdown
     */
    public long resume() {
        stopTimeInFuture = pauseTime + SystemClock.elapsedRealtime();
        isPaused = false;
        handler.sendMessage(handler.obtainMessage(MSG));
        return pauseTime;
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Runs every {@code countdownInterval}.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
}
