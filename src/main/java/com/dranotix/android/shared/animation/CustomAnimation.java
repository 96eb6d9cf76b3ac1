package com.dranotix.android.shared.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * View animations of the integrated listings: rows that grow or shrink to a height, and the
 * seating chart panel that slides up into view or down out of it (leaving the chart FAB).
 */
public final class CustomAnimation {

    private static final long HEIGHT_DURATION_MS = 400;
    private static final long SLIDE_DURATION_MS = 300;

    private CustomAnimation() {
    }

    /**
     * Starts animating the view's height from fromHeight to toHeight (pixels) and returns the
     * running animation, so the caller can still attach a listener before the first frame.
     */
    public static Animation resetHeightAnimateView(final View view, final int fromHeight, final int toHeight) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.height = fromHeight + (int) ((toHeight - fromHeight) * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(HEIGHT_DURATION_MS);
        view.startAnimation(animation);
        return animation;
    }

    /**
     * Makes the view visible and slides it up from below its own bottom edge.
     */
    public static void dragUpAndShowView(View view) {
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(view.getHeight());
        view.animate().translationY(0).setDuration(SLIDE_DURATION_MS)
                .setInterpolator(new DecelerateInterpolator()).setListener(null).withEndAction(null).start();
    }

    /**
     * Slides the view down out of sight, then hides it.
     */
    public static void dropDownAndHideView(View view) {
        dropDown(view, null);
    }

    /**
     * Slides the view down out of sight, hides it, and then shows the FAB in its place.
     */
    public static void dropDownViewAndShowFab(View view, final View fab) {
        dropDown(view, fab);
    }

    private static void dropDown(final View view, final View fab) {
        view.animate().translationY(view.getHeight()).setDuration(SLIDE_DURATION_MS)
                .setInterpolator(new AccelerateInterpolator()).setListener(null)
                .withEndAction(() -> {
                    view.setVisibility(View.GONE);
                    view.setTranslationY(0);
                    if (fab != null) {
                        fab.setVisibility(View.VISIBLE);
                    }
                }).start();
    }
}
