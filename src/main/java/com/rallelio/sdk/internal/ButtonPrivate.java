package com.rallelio.sdk.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Helpers used inside the Button SDK.
 */
public final class ButtonPrivate {

    private ButtonPrivate() {
    }

    /**
     * Starts the intent; returns false instead of throwing when nothing can handle it.
     */
    public static boolean safelyOpenIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w("ButtonSDK", "Could not open " + intent, e);
            return false;
        }
    }
}
