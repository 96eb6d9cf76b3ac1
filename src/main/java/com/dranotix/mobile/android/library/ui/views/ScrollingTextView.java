/*
 * Shows a vertical stack of text lines one line at a time. Once startAnimation is called, it
 * scrolls down one line every five seconds and returns to the top after the last line. Lines are
 * added to a single vertical LinearLayout created in init, and each step animates scrollY to the
 * line index times the line height over one second. Touches are swallowed so only the animation
 * moves the view. reset, which also runs on detach, clears the lines, pending callbacks and
 * counters.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;

public class ScrollingTextView extends ScrollView {

    private static final long SCROLL_DELAY = 5 * 1000L;
    private static final long SCROLL_DURATION = 1000L;

    private int numberOfLines;
    private LinearLayout container;
    private int currentLineIndex;
    private int lineHeight;

    private Handler handler = new Handler();

    public ScrollingTextView(Context context) {
        super(context);
        init();
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void addLine(String text) {
        final TextView textView = (TextView) View.inflate(getContext(), R.layout.scrolling_textview_line, null);
        textView.setText(text);
        container.addView(textView);
        numberOfLines++;
    }

    /**
     * The runnable re-posts itself after every step, so the loop keeps running until reset removes
     * it from the handler.
     */
    public void startAnimation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With 3 lines the index goes 0, 1, 2, then back to 0; with one line or none,
                // every tick scrolls to the top.
                if (currentLineIndex < numberOfLines - 1) {
                    scrollDownOneLine();
                } else {
                    scrollToTop();
                }

                handler.postDelayed(this, SCROLL_DELAY);
            }
        }, SCROLL_DELAY);
    }

    public void reset() {
        container.removeAllViews();
        // Passing null removes every pending runnable and message on this handler, which stops the
        // loop.
        handler.removeCallbacksAndMessages(null);
        numberOfLines = 0;
        currentLineIndex = 0;
    }

    private void init() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(container);

        // Every line is assumed to be exactly this dimension tall for the scroll offsets to land
        // on line boundaries.
        lineHeight = getResources().getDimensionPixelSize(R.dimen.scrolling_text_view_line_height);

        //we shouldn't be able to scroll manually
        setOnTouchListener((v, event) -> true);
    }

    private void scrollDownOneLine() {
        scrollToLine(++currentLineIndex);
    }

    private void scrollToTop() {
        scrollToLine(0);
        currentLineIndex = 0;
    }

    private void scrollToLine(int line) {
        ObjectAnimator animator = ObjectAnimator.ofInt(ScrollingTextView.this, "scrollY", (line * lineHeight));
        animator.setDuration(SCROLL_DURATION);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }
}
