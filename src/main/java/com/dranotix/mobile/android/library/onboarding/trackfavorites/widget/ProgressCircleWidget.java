/*
 * Shows a circular progress bar that switches between an indeterminate spinner and determinate
 * progress driven by playback times. The spinner is a SpinningCircleDrawable whose setup and
 * teardown follow attach and detach. Starting or pausing progress leaves spinning mode. Once the
 * view has been laid out, that switch first plays the drawable's finishing animation, which calls
 * back into animationEnded. animationEnded then ramps the bar from zero to the last requested
 * progress. Progress set while the finishing animation runs is stored but not shown until that
 * ramp starts.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.dranotix.mobile.android.library.R;

public class ProgressCircleWidget extends ProgressBar implements SpinningCircleDrawable.StopWithAnimationCallback {

    SpinningCircleDrawable spinningDrawable;
    private boolean isIndeterminateSpinning;
    private ValueAnimator progressAnimator;
    private ValueAnimator determinateAnimator;
    /**
     * Cleared by the first onLayout. Until then, stopSpinningWithAnimation skips the finishing
     * animation and switches straight to determinate mode.
     */
    private boolean isFirstLayout = true;
    private boolean isStoppingIndeterminate;
    /**
     * Holds the last value passed to setProgress, even when it is not shown yet, so the ramp in
     * animationEnded knows its target.
     */
    private int progress;

    public ProgressCircleWidget(Context context) {
        super(context);
        init();
    }

    public ProgressCircleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressCircleWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressCircleWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (isInEditMode()) return;

        // The drawable's animators and paints are only created when onAttachedToWindow calls its
        // init, so it cannot draw or spin before attach.
        spinningDrawable = new SpinningCircleDrawable();
        spinningDrawable.setAlpha(255);
        setIndeterminateDrawable(spinningDrawable);

        setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.progress_circle));

        setMax(100);
        setIndeterminate(false);
        // Progress is set through the superclass while the bar is still determinate, which leaves
        // the override and the stored progress field untouched, before indeterminate mode is
        // turned on.
        super.setProgress(1);
        super.setProgress(0);
        setIndeterminate(true);
    }


    public void setSpinnerColor(@ColorInt int color) {
        spinningDrawable.setSpinnerColor(color);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) return;

        if (spinningDrawable != null) {
            spinningDrawable.cleanUp();
        }

        if (determinateAnimator != null) {
            determinateAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;

        spinningDrawable.init();
    }


    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        isFirstLayout = false;
    }

    public void startMusicProgress(long startProgressTime, long endProgressTime) {

        if (progressAnimator != null) progressAnimator.cancel();
        if (isIndeterminateSpinning) {
            stopSpinningWithAnimation();
        } else {
            if (isIndeterminate()) {
                setIndeterminate(false);
            }
        }

        // The mode switch above has already happened, so a negative start, a non-positive end or
        // an end not after the start leaves the bar determinate but not animating.
        if (startProgressTime < 0 || endProgressTime <= 0) return;

        long duration = endProgressTime - startProgressTime;
        if (duration <= 0) return;

        // Max and progress share the time units. Times 2000 and 10000 set max to 10000 and animate
        // progress from 2000 to 10000 linearly over 8000 ms, one unit per millisecond.
        setMax((int) endProgressTime);

        progressAnimator = ValueAnimator.ofInt((int) startProgressTime, (int) endProgressTime);
        progressAnimator.setDuration(duration);

        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((int) animation.getAnimatedValue());
            }
        });

        progressAnimator.start();
    }

    public void pauseMusicProgress(long currentPosition, long maxPosition) {

        if (isIndeterminate()) {
            setIndeterminate(false);
        }

        if (progressAnimator != null) {
            // Cancelling first keeps a pending animation frame from overwriting the paused
            // position set below.
            progressAnimator.cancel();
        }

        setMax((int) maxPosition);
        setProgress((int) currentPosition);
    }

    @Override
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        // While the spinner's finishing animation plays and the ramp animator has not started, the
        // value is only stored; the ramp in animationEnded shows it later.
        if (isStoppingIndeterminate) {
            if (determinateAnimator != null && determinateAnimator.isStarted()) {
                super.setProgress(progress);
            }
        } else {
            super.setProgress(progress);
        }
    }

    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
        super.setIndeterminate(indeterminate);

        if (!indeterminate) {
            isIndeterminateSpinning = false;
        } else if (spinningDrawable != null) {
            // Entering indeterminate mode stops the drawable's own animators, so startSpinning
            // sets its flag only after this call.
            spinningDrawable.stop();
        }
    }

    public boolean isSpinning() {
        return isIndeterminate() && isIndeterminateSpinning;
    }

    public void startSpinning() {
        if (spinningDrawable == null || isIndeterminateSpinning) return;

        setIndeterminate(true);
        isIndeterminateSpinning = true;
    }

    public void stopSpinning() {
        if (spinningDrawable == null) return;

        if (isIndeterminateSpinning && isIndeterminate()) {
            spinningDrawable.stop();
            isIndeterminateSpinning = false;
        }
    }

    public void stopSpinningWithAnimation() {
        if (spinningDrawable == null || !isIndeterminateSpinning) return;

        if (isFirstLayout) {
            stopSpinning();
            setIndeterminate(false);
        } else {
            // The drawable reports back through animationEnded, which completes the switch to
            // determinate mode.
            spinningDrawable.stopWithAnimation(this);
            isStoppingIndeterminate = true;
        }
    }

    /**
     * Called once the finishing animation ends.
     */
    @Override
    public void animationEnded() {
        isStoppingIndeterminate = false;
        isIndeterminateSpinning = false;
        setIndeterminate(false);

        determinateAnimator = ValueAnimator.ofFloat(0f, 1f);
        determinateAnimator.setInterpolator(new LinearInterpolator());
        determinateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The ramp runs over ValueAnimator's default duration. With a stored progress of
                // 40, fraction 0.5 shows 20. Calling the superclass directly skips the override,
                // so these intermediate values do not overwrite the stored target.
                int progressValue = (int) (animation.getAnimatedFraction() * progress);
                ProgressCircleWidget.super.setProgress(progressValue);
            }
        });
        determinateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setIndeterminate(false);
            }
        });
        determinateAnimator.start();
    }
}
