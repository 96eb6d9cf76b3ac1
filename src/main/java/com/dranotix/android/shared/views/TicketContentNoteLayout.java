/*
 * A LinearLayout that inflates its own note layout into itself and exposes a subtitle and two
 * content text views. Each view is looked up on first use and then cached.
 */
package com.dranotix.android.shared.views;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.android.shared.R;

public class TicketContentNoteLayout extends LinearLayout {

    /**
     * Cached lookups filled in by the getters. Each stays null until first use.
     */
    TextView subTitleTv;

    TextView contentTv;

    TextView contentTv2;

    public TicketContentNoteLayout(Context context) {
        super(context);
        // Inflating with this as root attaches the layout's views as children, so findViewById in
        // the getters can find them.
        LayoutInflater.from(context).inflate(R.layout.tm_view_ticket_content_note, this);
    }

    public TicketContentNoteLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tm_view_ticket_content_note, this);
    }

    public void setSubTitle(final String text) {
        getSubTitleTextview().setText(text);
    }

    public void setContentText(final String text) {
        getContentTextview().setText(text);
    }

    public void setContentText2(final String text) {
        getContentTextview2().setText(text);
    }

    public TextView getSubTitleTextview() {
        if (null == subTitleTv) {
            subTitleTv = (TextView) findViewById(R.id.subtitle);
        }
        return subTitleTv;
    }

    public TextView getContentTextview() {
        if (null == contentTv) {
            contentTv = (TextView) findViewById(R.id.content);
            // Set once, on first lookup. LinkMovementMethod lets links inside the content text
            // respond to taps.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return contentTv;
    }

    public TextView getContentTextview2() {
        if (null == contentTv2) {
            contentTv2 = (TextView) findViewById(R.id.content2);
            // Same link handling as the first content view.
            contentTv2.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return contentTv2;
    }
}
