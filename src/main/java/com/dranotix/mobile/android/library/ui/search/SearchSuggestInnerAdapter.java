/*
 * Shows the entries of one RedesignSearchSuggestItem by forwarding each callback to a delegates
 * manager, which after createDelegateAndSetItems supplies holders, the row count for the item's
 * type and per-position binding.
 */
package com.dranotix.mobile.android.library.ui.search;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.ui.search.delegate.SearchSuggestAdapterDelegatesManager;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;

public class SearchSuggestInnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    RedesignSearchSuggestItem searchSuggestItem;
    SearchSuggestAdapterDelegatesManager adapterManager = new SearchSuggestAdapterDelegatesManager();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return adapterManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(final int position) {
        // Every position reports the single type the manager maps for the current item.
        return adapterManager.getItemType(searchSuggestItem);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        adapterManager.onBindViewHolder(searchSuggestItem, position, holder);
    }

    @Override
    public int getItemCount() {
        // Dereferences searchSuggestItem, so setRedesignSearchSuggestItems must run before the
        // adapter is measured.
        return adapterManager.getItemCount(searchSuggestItem.getItemType());
    }

    public void setRedesignSearchSuggestItems(RedesignSearchSuggestItem redesignSearchSuggestItem) {
        // The old count is taken before the swap so it can be compared with the new one; with no
        // item yet, e.g. on first bind, it counts as 0.
        int shownCount = searchSuggestItem == null ? 0 : getItemCount();
        searchSuggestItem = redesignSearchSuggestItem;
        adapterManager.createDelegateAndSetItems(searchSuggestItem);
        if (searchSuggestItem.getItemType() == 3 && shownCount == getItemCount()) {
            // recent searches with an unchanged entry count only get a range change notification
            notifyItemRangeChanged(0, adapterManager.getItemCount(searchSuggestItem.getItemType()));
        } else {
            notifyDataSetChanged();
        }

    }
}
