/*
 * Base holder for a titled search results section with a nested vertical list. The constructor
 * finds the title and list, hides the row with id poweredByGoogleRow if present, and gives the
 * list nested scrolling off and a new SearchSuggestInnerAdapter, exposed for callers to fill.
 */
package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.search.SearchSuggestInnerAdapter;
import com.dranotix.mobile.android.library.util.LinearLayoutManager;

public class SearchSuggestViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public RecyclerView recyclerView;
    public SearchSuggestInnerAdapter innerAdapter;
    public View poweredByGoogle;

    public SearchSuggestViewHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.search_result_title);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.search_results_recycler_view);
        poweredByGoogle = itemView.findViewById(R.id.poweredByGoogleRow);
        // findViewById returns null when the layout lacks this row, so layouts without it can
        // share this holder.
        if (poweredByGoogle != null) {
            poweredByGoogle.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        innerAdapter = new SearchSuggestInnerAdapter();
        recyclerView.setAdapter(innerAdapter);
    }
}
