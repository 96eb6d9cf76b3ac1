/*
 * Interpolates ARGB colors like its parent and, each time it is asked for a value, paints the held
 * view's background with the result, so an animator using it drives the background directly.
 */
package com.dranotix.servos.util.anim;

import android.animation.ArgbEvaluator;
import android.view.View;

import androidx.annotation.NonNull;

public class BackgroundColorEvaluator extends ArgbEvaluator {

    private View view;

    public BackgroundColorEvaluator(@NonNull View view) {
        this.view = view;
    }

    @NonNull
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Integer intVal = (Integer) super.evaluate(fraction, startValue, endValue);
        view.setBackgroundColor(intVal);
        return intVal;
    }
}
