package com.dranotix.mobile.android.library.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import timber.log.Timber;

/**
 * A ViewPager that survives the multi-touch events the platform pager can't handle: such an
 * event ("pointerIndex out of range") is dropped instead of crashing the screen.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Timber.w(e, "ViewPager: touch event dropped");
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Timber.w(e, "ViewPager: touch event dropped");
            return false;
        }
    }
}
