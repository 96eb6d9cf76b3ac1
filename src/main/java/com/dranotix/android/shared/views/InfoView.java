package com.dranotix.android.shared.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Placeholder block for lists and screens: a progress spinner, a loading text, a main message and
 * a sub message, stacked and centred. The children are built in code. All three texts start
 * empty; callers fill and show or hide them.
 */
public class InfoView extends LinearLayout {

    private ProgressBar progressSpinner;
    private TextView loadingInfoTextView;
    private TextView mainTextView;
    private TextView subTextView;

    public InfoView(Context context) {
        super(context);
        init();
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = dpToPx(16);
        setPadding(padding, padding, padding, padding);

        progressSpinner = new ProgressBar(getContext());
        progressSpinner.setIndeterminate(true);
        progressSpinner.setVisibility(View.GONE);
        addView(progressSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        loadingInfoTextView = createTextView(14);
        mainTextView = createTextView(18);
        subTextView = createTextView(14);
    }

    private TextView createTextView(float textSizeSp) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dpToPx(8);
        addView(textView, params);
        return textView;
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows or hides the spinner. The texts are left as they are.
     */
    public void setProgressSpinner(boolean show) {
        progressSpinner.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isShowingProgressSpinner() {
        return progressSpinner.getVisibility() == View.VISIBLE;
    }

    public TextView getLoadingInfoTextView() {
        return loadingInfoTextView;
    }

    public TextView getMainTextView() {
        return mainTextView;
    }

    public TextView getSubTextView() {
        return subTextView;
    }
}
