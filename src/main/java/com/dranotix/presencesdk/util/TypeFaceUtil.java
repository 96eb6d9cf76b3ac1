/*
 * Applies one custom font to a list of views, based on the typeface name the SDK holds for the
 * app. fetchTypeFace loads the font once into a static field, and setTypeFace reuses it for every
 * later view and call. The name "system" means no custom font, so the views keep their current
 * typeface.
 */
package com.dranotix.presencesdk.util;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.R;

import java.util.List;

public class TypeFaceUtil {
    private static final String TAG = TypeFaceUtil.class.getSimpleName();
    private static Typeface typeFace = null;

    public static final String TYPEFACE_SYSTEM = "system";
    public static final String TYPEFACE_AVERTA = "presence_sdk_averta";

    private static boolean fetchTypeFace(View view) {
        final String typeface = PresenceSDK.getPresenceSDK(view.getContext()).getTypeFace();
        // With "system" the static field stays null, so every later setTypeFace call checks the
        // setting again and stops at its first non-null view.
        if (TYPEFACE_SYSTEM.equalsIgnoreCase(typeface)) {
            Log.d(TAG, "typeface specified is system. So no " +
                    "custom type face required.");
            return false;
        }

        // By default use averta font.
        int typeFaceResId = R.font.presence_sdk_averta;

        // Any name other than "system", including unknown ones, ends up with the averta font,
        // because that is already the default resource.
        if (TYPEFACE_AVERTA.equalsIgnoreCase(typeface)) {
            Log.d(TAG, "typeface specified is averta.");
            typeFaceResId = R.font.presence_sdk_averta;
        }
        if (typeFaceResId == 0) {
            Log.e(TAG, "Invalid resource id value for font typeface.");
            return false;
        }

        try {
            // The loaded font is kept in the static field for the whole process, so a later change
            // to the SDK typeface setting has no effect once a font has loaded.
            typeFace = ResourcesCompat.getFont(view.getContext(), typeFaceResId);
            return true;
        } catch (Resources.NotFoundException nf) {
            Log.e(TAG, "Failed to load custom font.");
            return false;
        }
    }

    public static void setTypeFace(List<View> uiObjects) {
        if (uiObjects == null || uiObjects.isEmpty()) {
            Log.e(TAG, "UI object list is null or empty.");
            return;
        }

        // based on typeface parameter set by client app, choose font.
        // fetch font only to make sure multiple UI object using same type face.
        for (View view : uiObjects) {
            if (view == null) {
                continue;
            }
            if (typeFace == null) {
                // The font is fetched lazily with the first non-null view's context, and only
                // while nothing is cached.
                if (fetchTypeFace(view) == false) {
                    // A failed fetch stops the loop, so the remaining views keep their current
                    // typeface.
                    break;
                }
            }
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeFace);
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(typeFace);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeFace);
            } else if (view instanceof RadioButton) {
                ((RadioButton) view).setTypeface(typeFace);
            }
        }
        // The caller's list is emptied on every path past the null and empty check, even after a
        // break. An unmodifiable list would throw here, and the caller must not expect its views
        // to stay in the list.
        uiObjects.clear();
    }
}
