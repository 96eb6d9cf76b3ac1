/*
 * Supplies the rows of the search-suggest list that show plain search strings, taken from one
 * stored empty-results item. setData stores the item and every other method reads it; a click on a
 * row wraps that row's string in a search-history entry built from the string alone and posts it
 * on the default EventBus as a request to show search results.
 */
package com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.android.shared.preferences.SearchHistoryItem;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.EmptySearchSuggestResultsViewHolder;
import com.dranotix.mobile.android.library.ui.search.delegate.SearchSuggestAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignEmptySearchSuggestResults;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;

import org.greenrobot.eventbus.EventBus;

public class EmptySearchSuggestAdapterDelegate implements SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> {

    private RedesignSearchSuggestItem searchSuggestItem;
    /**
     * View type 9, the same code the manager's switch uses for any unknown item type.
     */
    private int itemViewType = 9;

    @Override
    public boolean isForViewType(int viewType) {
        return itemViewType == viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_search_suggest_results, parent, false);
        final EmptySearchSuggestResultsViewHolder emptySearchSuggestResultsViewHolder = new EmptySearchSuggestResultsViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's adapter position indexes the stored string list, so row positions
                // must line up with list indices.
                int position = emptySearchSuggestResultsViewHolder.getAdapterPosition();
                String item = ((RedesignEmptySearchSuggestResults) searchSuggestItem).getSearchStrings().get(position);
                EventBus.getDefault().post(new RecentSearchAdapterDelegate.ShowSearchResultsEvent(new SearchHistoryItem.Builder(item).create()));
            }
        });

        return emptySearchSuggestResultsViewHolder;
    }

    /**
     * Binds from the stored item, not the argument, at index position.
     */
    @Override
    public void onBindViewHolder(@NonNull RedesignSearchSuggestItem searchSuggestItems, int position, @NonNull RecyclerView.ViewHolder holder) {
        ((EmptySearchSuggestResultsViewHolder) holder).bind(((RedesignEmptySearchSuggestResults) searchSuggestItem).getSearchStrings().get(position));
    }

    @Override
    public void setData(RedesignSearchSuggestItem items) {
        this.searchSuggestItem = items;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no item is set or its string list is null.
        try {
            return ((RedesignEmptySearchSuggestResults) searchSuggestItem).getSearchStrings().size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public int getViewType() {
        return itemViewType;
    }
}
