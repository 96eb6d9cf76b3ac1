/*
 * A compound view showing a title and a days/hours/minutes/seconds countdown in four section
 * views. The duration comes from the constructor, XML attributes or setCountDownDuration, and
 * takes effect only when the view is attached. Attaching starts a CountDownTimer that ticks once a
 * second and splits the remaining time across the sections. Detaching cancels it, and when the
 * timer finishes the optional expired listener is called.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.R;

import java.util.concurrent.TimeUnit;

public class CountdownTimerView extends LinearLayout {
    private static final int MILLIS_IN_SEC = 1000;
    private static final int SECS_IN_MIN = 60;
    private static final int MINS_IN_HOUR = 60;
    private static final int HOURS_IN_DAY = 24;

    /**
     * Tick interval for the timer, so the seconds section changes once per second.
     */
    private static final long REFRESH_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(1);

    private CountdownTimerSectionView mDays;
    private CountdownTimerSectionView mHours;
    private CountdownTimerSectionView mMinutes;
    private CountdownTimerSectionView mSeconds;

    /**
     * Duration in milliseconds; read only in onAttachedToWindow, so a change after attachment has
     * no effect until the view is attached again.
     */
    private long mCountDownDuration;

    private CountDownTimer mCountDownTimer;

    @Nullable
    private CountDownExpiredListener mCountDownExpiredListener;

    public CountdownTimerView(Context context, String title, long countDownDurationMillis) {
        super(context);

        init(title, countDownDurationMillis);
    }

    public CountdownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the title and duration attributes; the TypedArray is recycled in finally so it is
        // released even if a read throws. A missing duration defaults to 0, which starts no timer,
        // and a missing title leaves null text.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PresenceSdkCountdownTimerView, 0, 0);

        String title;
        int countDownDuration;
        try {
            title = a.getString(R.styleable.PresenceSdkCountdownTimerView_timerTitle);
            countDownDuration = a.getInt(R.styleable.PresenceSdkCountdownTimerView_countDownDuration, 0);
        } finally {
            a.recycle();
        }

        init(title, countDownDuration);
    }

    private void init(String title, long countDownDuration) {
        // Inflates the layout with this view as parent, so the section views are found as its
        // children.
        View view = inflate(getContext(), R.layout.presence_sdk_view_countdown_timer, this);

        TextView titleView = view.findViewById(R.id.presence_sdk_timer_title);
        mDays = view.findViewById(R.id.presence_sdk_timer_section_days);
        mHours = view.findViewById(R.id.presence_sdk_timer_section_hours);
        mMinutes = view.findViewById(R.id.presence_sdk_timer_section_minutes);
        mSeconds = view.findViewById(R.id.presence_sdk_timer_section_seconds);

        titleView.setText(title);
        mCountDownDuration = countDownDuration;
    }

    public void setCountDownDuration(long countDownDurationMillis) {
        mCountDownDuration = countDownDurationMillis;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A zero or negative duration leaves the sections as inflated and never calls the
        // listener. Each attach builds a new timer from the full duration, so detaching and
        // re-attaching restarts the countdown rather than resuming it.
        if (mCountDownDuration > 0) {
            mCountDownTimer = new CountDownTimer(mCountDownDuration, REFRESH_INTERVAL_MILLIS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: 90,061,000 ms left gives 90,061 s, 1,501 min, 25 h and 1 day, which
                    // the modulo steps below show as 1 day, 1 hour, 1 minute and 1 second; days
                    // are not wrapped.
                    long seconds = millisUntilFinished / MILLIS_IN_SEC;
                    long minutes = seconds / SECS_IN_MIN;
                    long hours = minutes / MINS_IN_HOUR;
                    long days = hours / HOURS_IN_DAY;

                    mDays.setValue(days);
                    mHours.setValue(hours % HOURS_IN_DAY);
                    mMinutes.setValue(minutes % MINS_IN_HOUR);
                    mSeconds.setValue(seconds % SECS_IN_MIN);
                }

                @Override
                public void onFinish() {
                    if (mCountDownExpiredListener != null) {
                        mCountDownExpiredListener.onCountDownExpired();
                    }
                }
            };

            mCountDownTimer.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Null when no timer was started; cancelling stops further ticks and the finish callback.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void setCountDownExpiredListener(@Nullable CountDownExpiredListener countDownExpiredListener) {
        mCountDownExpiredListener = countDownExpiredListener;
    }

    interface CountDownExpiredListener {
        void onCountDownExpired();
    }
}
