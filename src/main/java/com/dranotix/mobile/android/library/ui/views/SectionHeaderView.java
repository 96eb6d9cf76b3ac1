package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;

/**
 * Section headers put above lists.
 */
public class SectionHeaderView {

    private SectionHeaderView() {
    }

    /**
     * The header of a featured list, such as an artist's videos, titled with the given text (the
     * sectionheader layout, title in R.id.listview_header_title).
     */
    public static View createFeaturedSectionHeader(Context context, String title) {
        View header = LayoutInflater.from(context).inflate(R.layout.sectionheader, null);
        TextView titleView = header.findViewById(R.id.listview_header_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        return header;
    }
}
