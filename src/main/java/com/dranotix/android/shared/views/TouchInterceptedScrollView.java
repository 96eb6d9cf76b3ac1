/*
 * A ScrollView that never intercepts touch events, so gestures always reach its children first.
 */
package com.dranotix.android.shared.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchInterceptedScrollView extends ScrollView {

    public TouchInterceptedScrollView(Context context) {
        super(context);
    }

    public TouchInterceptedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchInterceptedScrollView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the scroll view never takes over a gesture that a child is
        // handling. It scrolls only from touch events that reach its own onTouchEvent, such as
        // ones no child consumed.
        return false;
    }
}
