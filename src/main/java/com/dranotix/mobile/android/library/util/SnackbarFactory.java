/*
 * Builds Material snackbars through a small fluent wrapper that holds one Snackbar and restyles
 * its message TextView. Callers use make, then chain setTextColor, setTextSize and setAction, and
 * finish with show. The static helpers run that chain with a long duration, white text and a
 * shared text-size dimension. The onboarding variant also pads the snackbar above the navigation
 * bar before showing it.
 */
package com.dranotix.mobile.android.library.util;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dranotix.android.shared.DisplayUtils;
import com.dranotix.mobile.android.library.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A helper class to get Material Design Snackbar from
 * {@link com.google.android.material.snackbar.Snackbar}
 * with additional custom styling
 */
public class SnackbarFactory {

    /**
     * This is the resource id used to find the message TextView inside the snackbar's view, and
     * both styling setters rely on it.
     */
    private final int SNACKBAR_TEXT_VIEW = R.id.snackbar_text;

    /**
     * This is set once in the constructor, and every chained call mutates the same snackbar.
     */
    private Snackbar snackbar;

    public static void makeAndShowWithDefaultStyling(View view,
                                                     @StringRes int message,
                                                     @StringRes int actionString,
                                                     View.OnClickListener listener) {
        // Resolves the action string resource from the view's resources, then delegates to the
        // String-action overload so both share one styling path.
        makeAndShowWithDefaultStyling(view,
                message, view.getResources().getString(actionString),
                listener);
    }

    public static void makeAndShowWithDefaultStyling(View view,
                                                     @StringRes int message,
                                                     String actionText,
                                                     final View.OnClickListener listener) {

        // The text size is read with getDimension, which already returns pixels, so it is applied
        // with COMPLEX_UNIT_PX to avoid scaling it twice.
        make(view, message, Snackbar.LENGTH_LONG)
                .setTextColor(ContextCompat.getColor(view.getContext(), R.color.white))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(R.dimen.search_suggest_snack_bar_text_size))
                .setAction(actionText, listener)
                .show();
    }


    public static void makeAndShowWithStylingForOnboarding(View view,
                                                     @StringRes int message,
                                                     String actionText,
                                                     final View.OnClickListener listener) {

        // This uses the same styling chain as the default helper. The wrapped Snackbar is then
        // taken directly from the private field so its view can be adjusted before showing.
        Snackbar snackbar = make(view, message, Snackbar.LENGTH_LONG)
                .setTextColor(ContextCompat.getColor(view.getContext(), R.color.white))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(R.dimen.search_suggest_snack_bar_text_size))
                .setAction(actionText, listener).snackbar;

        View snackbarView = snackbar.getView();
        // Left, top and right padding are kept. Only the bottom padding is replaced with the value
        // DisplayUtils.getNavigationBarSize gives for this context.
        snackbar.getView().setPadding(snackbarView.getPaddingLeft(), snackbarView.getPaddingTop(), snackbarView.getPaddingRight(), DisplayUtils.getNavigationBarSize(view.getContext()));

        snackbar.show();
    }


    /**
     * Entry point of the fluent chain; the constructor is private, so every instance comes from
     * here.
     */
    public static SnackbarFactory make(@NonNull View view,
                                       @StringRes int message, @Duration int duration) {
        return new SnackbarFactory(view, message, duration);
    }

    private SnackbarFactory(@NonNull View view, @StringRes int message, @Duration int duration) {
        snackbar = Snackbar.make(view, message, duration);
    }

    /**
     * Styling changes the TextView directly, so it takes effect whether it is called before or
     * after show.
     */
    public SnackbarFactory setTextColor(@ColorInt int color) {
        TextView textView = getTextView();
        textView.setTextColor(color);
        return this;
    }

    public SnackbarFactory setTextSize(int unit, float size) {
        TextView textView = getTextView();
        textView.setTextSize(unit, size);
        return this;
    }

    public SnackbarFactory setAction(@StringRes int resource,
                                     View.OnClickListener listener) {
        snackbar.setAction(resource, listener);
        return this;
    }

    /**
     * Returns this for chaining, like the resource-id overload above it.
     */
    public SnackbarFactory setAction(CharSequence text, View.OnClickListener listener) {
        snackbar.setAction(text, listener);
        return this;
    }

    public void show() {
        // The guard skips show only when no snackbar exists.
        if (snackbar != null) {
            snackbar.show();
        }
    }

    @NonNull
    private TextView getTextView() {
        // The lookup runs on every styling call rather than being cached.
        TextView textView = snackbar.getView().findViewById(SNACKBAR_TEXT_VIEW);
        return textView;
    }

    /**
     * These are source-retained annotations that tie the duration argument to the three Snackbar
     * length constants for lint checks only.
     */
    @IntRange(from = 1)
    @IntDef({Snackbar.LENGTH_SHORT,
            Snackbar.LENGTH_LONG,
            Snackbar.LENGTH_INDEFINITE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }
}
