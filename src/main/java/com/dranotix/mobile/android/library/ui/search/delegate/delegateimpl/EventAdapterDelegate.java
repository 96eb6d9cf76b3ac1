/*
 * Supplies the event rows of the search-suggest list from one stored event-suggestions item.
 * setData stores the item, which getItemCount, onBindViewHolder and the row click read. A click
 * looks up the tapped event by adapter position, posts an EventCardPressedEvent carrying it on the
 * default EventBus, and then posts a tracking request with the event's name.
 */
package com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.event.TrackSearchSuggestRequest;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.SearchSuggestEventViewHolder;
import com.dranotix.mobile.android.library.ui.search.delegate.SearchSuggestAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchEventSuggestions;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;

import org.greenrobot.eventbus.EventBus;

public class EventAdapterDelegate implements SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> {


    /**
     * Matches EVENT in the delegates manager.
     */
    private int itemViewType = 1;
    private RedesignSearchSuggestItem searchSuggestItem;

    @Override
    public boolean isForViewType(int viewType) {
        return itemViewType == viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggest_result_event_item, parent, false);
        // The parent's context must be an Activity, as it is cast to one to find the search field
        // handed to the holder.
        EditText searchField = ((Activity)parent.getContext()).findViewById(R.id.search_field);
        final SearchSuggestEventViewHolder searchSuggestEventViewHolder = new SearchSuggestEventViewHolder(view, searchField);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adapter position is read at click time and used directly as the index into the
                // stored event list.
                int position = searchSuggestEventViewHolder.getAdapterPosition();
                SearchSuggestionsEventData item = ((RedesignSearchEventSuggestions) searchSuggestItem).getEvents().get(position);
                EventBus.getDefault().post(new EventCardPressedEvent(item));
                TrackSearchSuggestRequest trackSearchSuggestRequest = new TrackSearchSuggestRequest(TrackSearchSuggestRequest.TrackingSuffix.SUGG_EDP, item.name());
                EventBus.getDefault().post(trackSearchSuggestRequest);
            }
        });

        return searchSuggestEventViewHolder;
    }


    /**
     * The item argument is unused; binding reads the item from setData at index position.
     */
    @Override
    public void onBindViewHolder(@NonNull RedesignSearchSuggestItem searchSuggestItems, int position, @NonNull RecyclerView.ViewHolder holder) {
        ((SearchSuggestEventViewHolder) holder).bind(((RedesignSearchEventSuggestions) searchSuggestItem).getEvents().get(position));
    }

    @Override
    public void setData(RedesignSearchSuggestItem items) {
        this.searchSuggestItem = items;
    }

    @Override
    public int getItemCount() {
        // A NullPointerException, when no item is set or its event list is null, gives 0 rows.
        try {
            return ((RedesignSearchEventSuggestions) searchSuggestItem).getEvents().size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public int getViewType() {
        return itemViewType;
    }

    /**
     * Message posted on the default EventBus when an event row is tapped, carrying the tapped
     * event's suggestion data for subscribers.
     */
    public static class EventCardPressedEvent {
        private SearchSuggestionsEventData eventSuggestionData;

        public EventCardPressedEvent(SearchSuggestionsEventData eventSuggestionData) {
            this.eventSuggestionData = eventSuggestionData;
        }

        public SearchSuggestionsEventData getEventSuggestionData() {
            return eventSuggestionData;
        }

    }
}
