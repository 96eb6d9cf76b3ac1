/*
 * Shows the events of a top-suggested attraction as rows and posts event-bus messages when one is
 * tapped. setData stores one suggestion item that the count, bind and click paths cast to
 * RedesignSearchTopSuggestion, and all three index the same attraction event list by position. A
 * tap posts an EventCardPressedEvent for the event, then a tracking request with the SUGG_TOP_EDP
 * suffix and the event's name.
 */
package com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.event.TrackSearchSuggestRequest;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.SearchSuggestTopSuggestInnerViewHolder;
import com.dranotix.mobile.android.library.ui.search.delegate.SearchSuggestAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchTopSuggestion;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopSuggestionAdapterDelegate implements SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> {

    /**
     * View type 4 identifies this delegate to isForViewType and getViewType.
     */
    private int itemViewType = 4;
    private RedesignSearchSuggestItem searchSuggestItem;

    @Override
    public boolean isForViewType(int viewType) {
        return itemViewType == viewType;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final SearchSuggestTopSuggestInnerViewHolder topSuggestInnerViewHolder = new SearchSuggestTopSuggestInnerViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.search_suggest_result_top_suggest_item, parent, false));
        // The event is looked up when the row is tapped rather than captured at creation, because
        // the holder is reused for other positions.
        topSuggestInnerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = topSuggestInnerViewHolder.getAdapterPosition();
                SearchSuggestionsEventData eventsEventData = ((RedesignSearchTopSuggestion) searchSuggestItem)
                        .getAttraction()
                        .events()
                        .get(adapterPosition);
                EventBus.getDefault().post(new EventAdapterDelegate.EventCardPressedEvent(eventsEventData));
                EventBus.getDefault().post(new TrackSearchSuggestRequest(TrackSearchSuggestRequest.TrackingSuffix.SUGG_TOP_EDP, eventsEventData.name()));
            }
        });
        return topSuggestInnerViewHolder;
    }

    /**
     * Reads the event list from the stored item rather than the item parameter; position must stay
     * below getItemCount.
     */
    @Override
    public void onBindViewHolder(@NonNull RedesignSearchSuggestItem item, int position, @NonNull RecyclerView.ViewHolder holder) {
        List<SearchSuggestionsEventData> searchSuggestionsEventDataList = ((RedesignSearchTopSuggestion) searchSuggestItem).getAttraction().events();
        ((SearchSuggestTopSuggestInnerViewHolder) holder).bind(searchSuggestionsEventDataList.get(position));
    }

    @Override
    public void setData(RedesignSearchSuggestItem searchSuggestItem) {
        this.searchSuggestItem = searchSuggestItem;
    }

    /**
     * Walks item, attraction and events; a null anywhere on that chain, including before setData,
     * yields 0 through the caught NullPointerException. For example, an attraction with 3 events
     * gives 3 rows at positions 0 to 2.
     */
    @Override
    public int getItemCount() {
        try {
            return ((RedesignSearchTopSuggestion) searchSuggestItem).getAttraction().events().size();
        } catch (NullPointerException e) {

        }
        return 0;
    }

    @Override
    public int getViewType() {
        return itemViewType;
    }
}
