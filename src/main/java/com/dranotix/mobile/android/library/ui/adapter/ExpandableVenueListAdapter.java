/*
 * Adapts the flat list of venue items to the sectioned expandable list; the base class groups them
 * and inflates rows, and these overrides say which items are headers and what each row shows.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;

import com.obrenor.app.model.ui.AdapterItemVenue;

/**
 * Venues grouped by section (the first letter of the name): name and city on each row.
 */
public class ExpandableVenueListAdapter extends SectionedExpandableListAdapter<AdapterItemVenue> {

    public ExpandableVenueListAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean isSectionHeader(AdapterItemVenue item) {
        return item.isSectionHeader();
    }

    @Override
    protected String getSection(AdapterItemVenue item) {
        return item.getSection();
    }

    @Override
    protected String getTitle(AdapterItemVenue item) {
        return item.getVenue().getVenueName();
    }

    @Override
    protected String getSubtitle(AdapterItemVenue item) {
        // Filled into the second line of the two-line row, below the name from getTitle.
        return item.getVenue().getFormattedCityStateZip();
    }
}
