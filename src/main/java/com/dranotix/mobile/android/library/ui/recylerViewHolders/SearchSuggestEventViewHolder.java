/*
 * Binds one event search suggestion: the title highlighted against the search bar's current text,
 * the start date, and the venue name. The search bar is passed in at construction and read on
 * every bind.
 */
package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.dranotix.android.shared.DisplayUtils;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;

public class SearchSuggestEventViewHolder extends RecyclerView.ViewHolder {

    private TextView searchEventTitle;
    private TextView searchEventDate;
    private TextView searchEventLocation;
    private EditText searchBar;

    public SearchSuggestEventViewHolder(View itemView, EditText searchBar) {
        super(itemView);
        searchEventTitle = (TextView) itemView.findViewById(R.id.search_event_title);
        searchEventDate = (TextView) itemView.findViewById(R.id.search_event_date);
        searchEventLocation = (TextView) itemView.findViewById(R.id.search_event_location);
        this.searchBar = searchBar;
    }

    /**
     * Every text view is set on each bind, and the date is cleared when empty, so a recycled row
     * never keeps the previous event's values.
     */
    public void bind(SearchSuggestionsEventData event) {
        DisplayUtils.highlightIfTextMatchesUserInput(
                searchEventTitle,
                searchBar.getText().toString(),
                event.name(),
                R.color.gray_2
        );

        // An empty start date is logged with the event id and name; the date view is cleared
        // for that event.
        if (TmUtil.isEmpty(event.startDate())) {
            Crashlytics.log("Date is empty for event with id " + event.id() + " and name " + event.name());
            searchEventDate.setText("");
        } else {
            // Both the start date and the venue timezone go to DateFormatter to build the shown
            // date.
            searchEventDate.setText(DateFormatter.getFormattedDate(event.startDate(), event.venueTimezone()));
        }

        searchEventLocation.setText(event.venueName());
    }
}
