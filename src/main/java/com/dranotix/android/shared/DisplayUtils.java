package com.dranotix.android.shared;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Screen measurements and small text decorations shared by the screens.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Height of the status bar in pixels, 0 when the platform has no such dimension.
     */
    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * Height of the navigation bar in pixels: the difference between the real screen height and
     * the usable one, so 0 when the device shows no navigation bar.
     */
    public static int getNavigationBarSize(Context context) {
        Point usable = getUsableScreenSize(context);
        Point real = getRealScreenSize(context);
        return usable.y < real.y ? real.y - usable.y : 0;
    }

    /**
     * Full size of the display in pixels, system bars included.
     */
    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        Display display = getDisplay(context);
        if (display != null) {
            display.getRealSize(size);
        }
        return size;
    }

    /**
     * Shows {@code text} in the view. When the user's input occurs in it (case ignored), that part
     * is set in bold and the rest of the text takes {@code otherTextColor}; otherwise the text is
     * shown plain.
     */
    public static void highlightIfTextMatchesUserInput(TextView textView, String userInput, String text,
                                                       @ColorRes int otherTextColor) {
        if (text == null) {
            textView.setText(null);
            return;
        }
        int start = userInput == null || userInput.trim().isEmpty() ? -1
                : text.toLowerCase(Locale.getDefault()).indexOf(userInput.trim().toLowerCase(Locale.getDefault()));
        if (start < 0) {
            textView.setText(text);
            return;
        }
        int end = start + userInput.trim().length();
        int color = ContextCompat.getColor(textView.getContext(), otherTextColor);
        SpannableString spannable = new SpannableString(text);
        if (start > 0) {
            spannable.setSpan(new ForegroundColorSpan(color), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (end < text.length()) {
            spannable.setSpan(new ForegroundColorSpan(color), end, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    private static Point getUsableScreenSize(Context context) {
        Point size = new Point();
        Display display = getDisplay(context);
        if (display != null) {
            display.getSize(size);
        }
        return size;
    }

    private static Display getDisplay(Context context) {
        WindowManager windowManager = context == null ? null
                : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager == null ? null : windowManager.getDefaultDisplay();
    }

    private static int getSystemDimension(Context context, String name) {
        if (context == null) {
            return 0;
        }
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
