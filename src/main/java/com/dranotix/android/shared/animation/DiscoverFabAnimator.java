package com.dranotix.android.shared.animation;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Opening animation of the discover filter screen, started from the floating action button at the
 * lower end corner: a circular reveal of the screen from the button's centre, and a colour
 * animator from the button colour to the screen colour for the background. Both run for the same
 * duration.
 */
public class DiscoverFabAnimator {

    /** Standard FAB of 56dp with a 16dp margin: its centre is 44dp in from the corner. */
    private static final int FAB_CENTER_INSET_DP = 44;

    private final Context context;
    private final long duration;
    private int startColor;
    private int endColor;
    private ValueAnimator valueAnimator;

    public DiscoverFabAnimator(Context context) {
        this.context = context;
        this.duration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    /**
     * Animates an Integer colour from the start colour to the end colour. The colours are read
     * when this is first called, so set them before.
     */
    public ValueAnimator getValueAnimator() {
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
            valueAnimator.setDuration(duration);
        }
        return valueAnimator;
    }

    /**
     * Circular reveal of the view's new bounds (as given to a layout change listener), growing
     * from the FAB centre until it covers the farthest corner. The old bounds are not used.
     */
    public Animator getRevealAnimator(View view, int left, int top, int right, int bottom,
                                      int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        int inset = (int) (FAB_CENTER_INSET_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        int centerX = Math.max(0, width - inset);
        int centerY = Math.max(0, height - inset);
        float endRadius = (float) Math.hypot(Math.max(centerX, width - centerX), Math.max(centerY, height - centerY));
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, endRadius);
        animator.setDuration(duration);
        return animator;
    }
}
