/*
 * Converts between density-independent pixels and physical pixels using the display metrics of the
 * given context, falling back to system resources and then to default metrics so a null context
 * still yields a result.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public final class DeviceDimensionHelper {
    private DeviceDimensionHelper() {
    }

    public static float convertDpToPixel(float dp, Context context){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }

    public static float convertPixelsToDp(float px, Context context){
        // Divides by the density in dpi over the 160 dpi baseline: 300 px at 480 dpi gives 100 dp.
        return px / getDisplayMetrics(context).densityDpi * 160f;
    }

    @NonNull
    private static DisplayMetrics getDisplayMetrics(Context context) {
        Resources resources = null;
        if (context != null) {
            resources = context.getResources();
        }
        if (resources == null) {
            resources = Resources.getSystem();
        }

        DisplayMetrics metrics = null;
        if (resources != null) {
            metrics = resources.getDisplayMetrics();
        }
        if (metrics == null) {
            metrics = new DisplayMetrics();
            metrics.setToDefaults();
        }
        return metrics;
    }
}
