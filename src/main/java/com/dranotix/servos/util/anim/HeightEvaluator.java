/*
 * Interpolates integer heights and writes each value into the held view's layout params, so an
 * animator using it resizes the view frame by frame.
 */
package com.dranotix.servos.util.anim;

import android.animation.IntEvaluator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class HeightEvaluator extends IntEvaluator {

    private View view;

    public HeightEvaluator(@NonNull View view) {
        this.view = view;
    }

    @NonNull
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int height = super.evaluate(fraction, startValue, endValue);
        // The view must already have layout params, and setLayoutParams is called again so the
        // changed height triggers a new layout pass.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        return height;
    }
}
