/*
 * Binds one venue search suggestion: the name, highlighted where it matches the search bar's
 * current text, and the city and state beneath it. The search bar is kept from construction and
 * read on every bind, so the highlighting follows the query whenever rows are rebound.
 */
package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.android.shared.DisplayUtils;
import com.dranotix.mobile.android.library.R;
import com.dranotix.voltron.datamodel.SearchSuggestionsVenueData;

public class SearchSuggestVenueViewHolder extends RecyclerView.ViewHolder {

    public TextView venueAttractionName;
    public TextView venueLocation;
    private EditText searchBar;

    public SearchSuggestVenueViewHolder(View itemView, EditText searchBar) {
        super(itemView);
        venueAttractionName = (TextView) itemView.findViewById(R.id.venue_attraction_name);
        venueLocation = (TextView) itemView.findViewById(R.id.venue_location);
        this.searchBar = searchBar;
    }

    public void bind(SearchSuggestionsVenueData venue) {
        DisplayUtils.highlightIfTextMatchesUserInput(
                venueAttractionName,
                searchBar.getText().toString(),
                venue.name(),
                R.color.gray_2
        );
        venueLocation.setText(venue.cityState());
    }
}
