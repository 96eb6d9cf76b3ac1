package com.dranotix.android.shared.util;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels of the current display.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
