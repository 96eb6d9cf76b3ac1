package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's app bar. AppbarBehavior moves it by itself (custom fling and snap) and then
 * reports the new offset through dispatchOffsetUpdates to the listeners added here.
 */
public class HomeAppBarLayout extends AppBarLayout {

    private final List<BaseOnOffsetChangedListener> offsetListeners = new ArrayList<>();

    public HomeAppBarLayout(Context context) {
        super(context);
    }

    public HomeAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addOnOffsetChangedListener(BaseOnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener(listener);
        if (listener != null && !offsetListeners.contains(listener)) {
            offsetListeners.add(listener);
        }
    }

    @Override
    public void removeOnOffsetChangedListener(BaseOnOffsetChangedListener listener) {
        super.removeOnOffsetChangedListener(listener);
        offsetListeners.remove(listener);
    }

    /**
     * Tells every offset listener the bar's current vertical offset (0 when fully expanded,
     * -getTotalScrollRange() when collapsed).
     */
    @SuppressWarnings("unchecked")
    public void dispatchOffsetUpdates(int offset) {
        for (BaseOnOffsetChangedListener listener : new ArrayList<>(offsetListeners)) {
            listener.onOffsetChanged(this, offset);
        }
    }
}
