/*
 * Adapts the flat list of artist items to the sectioned expandable list by saying only how to read
 * each item; grouping, ids and row views come from SectionedExpandableListAdapter.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;

import com.obrenor.app.model.ui.AdapterItemArtist;

/**
 * The member's favorite artists grouped by section, one row per artist.
 */
public class ExpandableSelectableArtistListAdapter extends SectionedExpandableListAdapter<AdapterItemArtist> {

    public ExpandableSelectableArtistListAdapter(Context context) {
        super(context);
    }

    /**
     * All artists listed, over every group.
     */
    public int getTotalChildCount() {
        int total = 0;
        // Counts only elements, because setData keeps headers out of the children; groups A with 2
        // artists and B with 3 give 5.
        for (int i = 0; i < getGroupCount(); i++) {
            total += getChildrenCount(i);
        }
        return total;
    }

    @Override
    protected boolean isSectionHeader(AdapterItemArtist item) {
        return item.isSectionHeader();
    }

    @Override
    protected String getSection(AdapterItemArtist item) {
        return item.getSection();
    }

    @Override
    protected String getTitle(AdapterItemArtist item) {
        return item.getArtist().getArtistName();
    }

    @Override
    protected String getSubtitle(AdapterItemArtist item) {
        // Null leaves the second text line of each row empty.
        return null;
    }
}
