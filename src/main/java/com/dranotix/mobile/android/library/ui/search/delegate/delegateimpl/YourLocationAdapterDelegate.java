/*
 * Shows location-selector rows for the search screen and posts the chosen selector on the event
 * bus. setData stores one suggestion item that the count, bind and click paths cast to
 * RedesignYourLocationSelector and index by position in its selector list. This delegate attaches
 * its listener to the row's location text, not the whole row. A tap there posts a
 * YourLocationCardClickedEvent carrying the selector at the tapped position.
 */
package com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.YourLocationSearchSuggestViewHolder;
import com.dranotix.mobile.android.library.ui.search.delegate.SearchSuggestAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignYourLocationSelector;

import org.greenrobot.eventbus.EventBus;

public class YourLocationAdapterDelegate implements SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> {

    /**
     * View type 6 identifies this delegate to isForViewType and getViewType.
     */
    private int itemViewType = 6;

    private RedesignSearchSuggestItem searchSuggestItem;

    @Override
    public boolean isForViewType(int viewType) {
        return itemViewType == viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        final YourLocationSearchSuggestViewHolder yourLocationSearchSuggestViewHolder = new YourLocationSearchSuggestViewHolder(LayoutInflater.from(parent.getContext()).inflate
                (R.layout.search_suggest_your_location_item, parent, false));
        // The selector is fetched at click time from the current adapter position, so a recycled
        // holder resolves the row it now shows.
        yourLocationSearchSuggestViewHolder.locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedesignYourLocationSelector redesignYourLocationSelector = (RedesignYourLocationSelector) searchSuggestItem;
                RedesignYourLocationSelector.RedesignLocationSelector location = redesignYourLocationSelector.getRedesignLocationSelectors()
                        .get(yourLocationSearchSuggestViewHolder.getAdapterPosition());
                EventBus.getDefault().post(new YourLocationCardClickedEvent(location));
            }
        });
        return yourLocationSearchSuggestViewHolder;
    }

    /**
     * The position is passed to bind alongside the selector at that index; the item parameter is
     * not read.
     */
    @Override
    public void onBindViewHolder(@NonNull RedesignSearchSuggestItem item, int position, @NonNull RecyclerView.ViewHolder holder) {
        final RedesignYourLocationSelector.RedesignLocationSelector yourLocationSelector = ((RedesignYourLocationSelector) searchSuggestItem).getRedesignLocationSelectors().get(position);
        ((YourLocationSearchSuggestViewHolder) holder).bind(yourLocationSelector, position);
    }

    @Override
    public void setData(RedesignSearchSuggestItem searchSuggestItem) {
        this.searchSuggestItem = searchSuggestItem;
    }

    /**
     * Size of the selector list, or 0 if the stored item or the list is null; a stored item of
     * another subtype throws ClassCastException, which is not caught here.
     */
    @Override
    public int getItemCount() {
        try {
            return ((RedesignYourLocationSelector) searchSuggestItem).getRedesignLocationSelectors()
                    .size();
        } catch (NullPointerException e) {

        }
        return 0;
    }

    @Override
    public int getViewType() {
        return itemViewType;
    }

    /**
     * Bus message carrying the selector picked from the list; subscribers read it through the
     * getter.
     */
    public static class YourLocationCardClickedEvent {
        private RedesignYourLocationSelector.RedesignLocationSelector redesignLocationSelector;

        public YourLocationCardClickedEvent(RedesignYourLocationSelector.RedesignLocationSelector redesignLocationSelector) {
            this.redesignLocationSelector = redesignLocationSelector;
        }

        public RedesignYourLocationSelector.RedesignLocationSelector getRedesignLocationSelector() {
            return redesignLocationSelector;
        }
    }
}
