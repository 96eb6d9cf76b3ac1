package com.dranotix.presencesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Static toast helpers. The String overloads take the message text itself, not a resource id.
 */
public class TmxToast {

	/**
	 * Displays debuging toast
	 * @param context
	 * @param resId
	 */
	public static void showDebugLong(Context context,
			int resId) {
        // Routes to showDebug, whose body is empty, so no toast appears.
        showDebug(context, resId, true);
	}

    /**
     * Displays debuging toast
     * @param context
     * @param resId
     */
    public static void showDebugShort(Context context,
                                     int resId) {
        showDebug(context, resId, false);
    }

    /**
     * Displays debuging toast
     * @param context
     * @param resId
     */
    public static void showDebugLong(Context context,
                                     String resId) {
        showDebug(context, resId, true);
    }

    /**
     * Displays debuging toast
     * @param context
     * @param resId
     */
    public static void showDebugShort(Context context,
                                      String resId) {
        showDebug(context, resId, false);
    }

    /**
     * Displays toast
     * @param context
     * @param resId
     */
    public static void showLong(Context context,
                                int resId) {
        // Context must be non-null here, because the resource is resolved before the null check in
        // show(String).
        show(context, resId, true);
    }

    /**
     * Displays toast
     * @param context
     * @param resId
     */
    public static void showShort(Context context,
                                int resId) {
        show(context, resId, false);
    }

    /**
     * Displays toast
     * @param context
     * @param msg
     */
    public static void showLong(Context context,
                                String msg) {
        show(context, msg, true);
    }
    /**
     * Displays toast
     * @param context
     * @param msg
     */
    public static void showShort(Context context,
                                 String msg) {
        show(context, msg, false);
    }

    private static void showDebug(Context context,
                              int resId, boolean isLong) {
	}

    private static void showDebug(Context context,
                                  String msg, boolean isLong) {
    }

    private static void show(Context context,
                             int resId, boolean isLong) {
        // Throws if context is null, since getString runs before any check.
        show(context, context.getString(resId), isLong);
    }

   private static void show(Context context,
                             String msg, boolean isLong) {
        // A null context or a null or empty message shows nothing and does not throw.
        if(context == null || TextUtils.isEmpty(msg) == true) {
            return;
        }
        // isLong selects LENGTH_LONG, otherwise LENGTH_SHORT.
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
