/*
 * Maps an accessibility-need keyword to a localized description string from the app's resources.
 */
package com.dranotix.mobile.android.library.util;

import android.content.Context;

import com.dranotix.mobile.android.library.R;

public class AdaUtils {

    /**
     * Matching is exact and case-sensitive, so "Wheelchair" does not match; "not-specified" and
     * every unknown keyword get the unspecified string. A null keyword throws
     * NullPointerException, as any switch on a String does.
     */
    public static String getAccessibilityDescription(Context context, String adaNeedValue) {
        String adaDescription;
        switch (adaNeedValue) {
            case "wheelchair":
                adaDescription = context.getString(R.string.ism_ada_wheelchair);
                break;
            case "mobility":
                adaDescription = context.getString(R.string.ism_ada_mobility);
                break;
            case "sight/hearing":
                adaDescription = context.getString(R.string.ism_ada_sight);
                break;
            case "companion":
                adaDescription = context.getString(R.string.ism_ada_companion);
                break;
            case "not-specified":
            default:
                adaDescription = context.getString(R.string.ism_ada_unspecified);
                break;
        }
        return adaDescription;
    }

    private AdaUtils() {
        // Restrict instantiation
    }
}
