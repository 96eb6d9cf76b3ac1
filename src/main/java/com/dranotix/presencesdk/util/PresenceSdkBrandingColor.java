/*
 * Stores one app-wide branding color in a private shared-preferences file and reads it back, using
 * a color resource when nothing usable is stored. The setter writes asynchronously through apply.
 * The getter returns an ARGB int, and the hex getter builds on the getter to give an RGB string.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranotix.presencesdk.R;

public final class PresenceSdkBrandingColor {

    private static final String TAG = PresenceSdkBrandingColor.class.getSimpleName();

    private static final String BRANDING_COLOR_FILE = "presence_sdk_branding_color_file";
    private static final String CUSTOM_BRANDING_COLOR = "custom_branding_color";

    /**
     * Sets branding color.
     * @param context  Context.
     * @param color  Branding color value to be set.
     */
    public static void setBrandingColor(Context context, int color) {
        if (context == null) {
            Log.e(TAG, "context is null.");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(BRANDING_COLOR_FILE,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(CUSTOM_BRANDING_COLOR, color);
        // apply queues the write in the background, so a read made right after this call in the
        // same process still sees the new value from the in-memory preferences.
        editor.apply();
    }

    public static int getBrandingColor(Context context) {
        int brandingColor = 0;
        if (context == null) {
            Log.e(TAG, "context is null.");
            return brandingColor;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(BRANDING_COLOR_FILE,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            brandingColor = sharedPreferences.getInt(CUSTOM_BRANDING_COLOR, 0);

            // Zero also serves as the not-set marker, so a stored 0 (fully transparent black)
            // cannot be told apart from no value and yields the resource color.
            if (brandingColor == 0) {
                brandingColor = context.getResources().getColor(R.color.presence_sdk_branding_color);
            }
        }
        return brandingColor;
    }

    public static String getHexBrandingColor(Context context) {
        String HEX_COLOR_REGEX = "#%06X";
        int brandingColor = getBrandingColor(context);
        if (brandingColor != 0) {
            // The mask drops the alpha byte, so 0xFF336699 becomes 0x336699 and formats as
            // "#336699". A null context makes getBrandingColor return 0, which leads to the empty
            // string below.
            return String.format(HEX_COLOR_REGEX, (0xFFFFFF & brandingColor));
        } else {
            return "";
        }
    }
}
