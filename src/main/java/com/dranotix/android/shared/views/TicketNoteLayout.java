package com.dranotix.android.shared.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Notice block of the event details: a bold title and a list of ticket info entries below it.
 * Each entry is a {@link TicketContentNoteLayout} with a label and one or two lines of text;
 * parts left empty are hidden. The title and the entry list are built in code.
 */
public class TicketNoteLayout extends LinearLayout {

    private final TextView titleTextView;
    private final LinearLayout ticketInfoLayout;

    public TicketNoteLayout(Context context) {
        this(context, null);
    }

    public TicketNoteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, padding, padding, padding);

        titleTextView = new TextView(context);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ticketInfoLayout = new LinearLayout(context);
        ticketInfoLayout.setOrientation(VERTICAL);
        addView(ticketInfoLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param gravity gravity of the title text, e.g. Gravity.NO_GRAVITY
     */
    public void setTitle(String title, int gravity) {
        titleTextView.setText(title);
        titleTextView.setGravity(gravity);
        titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void addTicketInfo(CharSequence label, CharSequence info) {
        addTicketInfo(label, info, null);
    }

    /**
     * Adds an entry; for a sale period, info is the start and secondInfo the end.
     */
    public void addTicketInfo(CharSequence label, CharSequence info, CharSequence secondInfo) {
        TicketContentNoteLayout entry = new TicketContentNoteLayout(getContext());
        setOrHide(entry.getSubTitleTextview(), label);
        setOrHide(entry.getContentTextview(), info);
        setOrHide(entry.getContentTextview2(), secondInfo);
        ticketInfoLayout.addView(entry, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void removeAllTicketInfo() {
        ticketInfoLayout.removeAllViews();
    }

    private static void setOrHide(TextView textView, CharSequence text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
