/*
 * Contract for one kind of row in the search-suggest list: a delegate claims a view type, creates
 * and binds its view holders, holds its own data and reports how many rows it supplies.
 */
package com.dranotix.mobile.android.library.ui.search.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;

public interface SearchSuggestAdapterDelegate<T> {
    boolean isForViewType(int viewType);

    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(@NonNull T item, int position, @NonNull RecyclerView.ViewHolder holder);

    void setData(T items);

    int getItemCount();

    @RedesignSearchSuggestItem.SearchItemType
    int getViewType();

}
