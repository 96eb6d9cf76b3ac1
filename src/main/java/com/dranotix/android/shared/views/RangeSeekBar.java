/*
 * Extends AbsRangeSeekBar by passing its package-private range-refresh and touch-tracking hooks on
 * to one optional OnRangeSeekBarChangeListener. Each callback is skipped while no listener is set.
 */
package com.dranotix.android.shared.views;

import android.content.Context;
import android.util.AttributeSet;

public class RangeSeekBar extends AbsRangeSeekBar {
    /**
     * Only one listener is held. setOnRangeSeekBarChangeListener replaces it, and passing null
     * turns callbacks off.
     */
    private OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener;

    /**
     * The callbacks pass the bar typed as AbsRangeSeekBar, so one listener can serve any subclass.
     */
    public interface OnRangeSeekBarChangeListener {
        void onRangeChanged(AbsRangeSeekBar seekBar, int lowRange, int highRange, boolean fromUser);

        void onStartTrackingTouch(AbsRangeSeekBar seekBar);

        void onStopTrackingTouch(AbsRangeSeekBar seekBar);
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void onRangeRefresh(float percentage, float value, boolean fromUser) {
        // The base update runs first, so getLowRange and getHighRange already report the new
        // values to the listener.
        super.onRangeRefresh(percentage, value, fromUser);
        if (mOnRangeSeekBarChangeListener != null) {
            mOnRangeSeekBarChangeListener.onRangeChanged(this, getLowRange(), getHighRange(), fromUser);
        }
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mOnRangeSeekBarChangeListener = listener;
    }

    @Override
    void onStartTrackingTouch() {
        if (mOnRangeSeekBarChangeListener != null) {
            mOnRangeSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    @Override
    void onStopTrackingTouch() {
        if (mOnRangeSeekBarChangeListener != null) {
            mOnRangeSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }
}
