package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;

/**
 * Event row inside the top suggestion's nested list. It takes no search bar, so nothing in it is
 * highlighted.
 */
public class SearchSuggestTopSuggestInnerViewHolder extends RecyclerView.ViewHolder {

    private TextView eventDate;
    private TextView eventLocation;
    private TextView eventTitle;

    public SearchSuggestTopSuggestInnerViewHolder(View itemView) {
        super(itemView);
        eventDate = (TextView) itemView.findViewById(R.id.search_event_date);
        eventLocation = (TextView) itemView.findViewById(R.id.search_event_location);
        eventTitle = (TextView) itemView.findViewById(R.id.search_event_title);
    }

    public void bind(SearchSuggestionsEventData event) {
        // An empty start date is logged with the event id and name, and the date view is cleared;
        // otherwise the date uses the venue's timezone.
        if (TmUtil.isEmpty(event.startDate())) {
            Crashlytics.log("Date is empty for event with id " + event.id() + " and name " + event.name());
            eventDate.setText("");
        } else {
            eventDate.setText(DateFormatter.getFormattedDate(event.startDate(), event.venueTimezone()));
        }
        eventLocation.setText(event.venueName());
        // don't highlight matching text in title
        eventTitle.setText(event.name());
    }
}
