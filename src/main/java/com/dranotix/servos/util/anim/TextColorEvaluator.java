/*
 * Interpolates ARGB colors like its parent and applies each result to the held TextView's text
 * color, so an animator using it changes the text color as it runs.
 */
package com.dranotix.servos.util.anim;

import android.animation.ArgbEvaluator;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class TextColorEvaluator extends ArgbEvaluator {

    private TextView textView;

    public TextColorEvaluator(@NonNull TextView textView) {
        this.textView = textView;
    }

    @NonNull
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Integer intVal = (Integer) super.evaluate(fraction, startValue, endValue);
        textView.setTextColor(intVal);
        return intVal;
    }
}
