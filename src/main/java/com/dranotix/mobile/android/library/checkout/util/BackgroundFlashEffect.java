package com.dranotix.mobile.android.library.checkout.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorInt;

import com.dranotix.mobile.android.library.checkout.R;

/**
 * Utility class to provide a background changing animation effect useful for alerting
 * users to something. Provided animations are
 * <ul>
 * <li>{@link #createTicketmasterBlueShortInLongOut(View)} - changes a view's background
 *     color to Ticketmaster blue at about 15% opacity after a very short timeframe and reverts
 *     back to a transparent background over a much longer timeframe.</li>
 * </ul>
 */
@SuppressWarnings("WeakerAccess")
public class BackgroundFlashEffect {

    private BackgroundFlashEffect() {
        // utility class - no constructor.
    }

    /**
     * Returns an unstarted AnimatorSet, so the caller must start it. The background fades to
     * translucent blue over the system short duration, then back to transparent over the long one.
     */
    public static final Animator createTicketmasterBlueShortInLongOut(final View v) {

        final Context context    = v.getContext();
        final AnimatorSet aniSet = new AnimatorSet();
        final Animator inVfs     = create(v, Color.TRANSPARENT, getTicketmasterBlue(context), getShortAnimationTime(context));
        final Animator outVfs    = create(v, getTicketmasterBlue(context), Color.TRANSPARENT, getLongAnimationTime(context));

        aniSet.playSequentially(inVfs, outVfs);

        return aniSet;
    }

    public static final Animator create(final View v, @ColorInt final int fromColor, @ColorInt final int toColor, final long duration) {

        // "backgroundColor" drives View.setBackgroundColor. ArgbEvaluator interpolates each
        // channel separately; plain int interpolation of packed colors would pass through
        // unrelated colors.
        final ObjectAnimator animator = ObjectAnimator.ofInt(v, "backgroundColor", fromColor, toColor);

        animator.setDuration(duration);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(0);

        return animator;
    }

    @ColorInt
    private static final int getTicketmasterBlue(final Context context) {

        // Alpha 38 of 255 is about 15% opacity.
        final int tmblue = context.getResources().getColor(R.color.tm_rebrand_blue);

        // strip out the alpha value, and create a new color with a different alpha value
        return Color.argb(38, Color.red(tmblue), Color.green(tmblue), Color.blue(tmblue));
    }

    private static final int getShortAnimationTime(final Context context) {
        final Resources res     = context.getResources();
        // The platform's standard short animation duration in milliseconds.
        return res.getInteger(android.R.integer.config_shortAnimTime);
    }

    private static final int getLongAnimationTime(final Context context) {
        final Resources res     = context.getResources();
        return res.getInteger(android.R.integer.config_longAnimTime);
    }

}
