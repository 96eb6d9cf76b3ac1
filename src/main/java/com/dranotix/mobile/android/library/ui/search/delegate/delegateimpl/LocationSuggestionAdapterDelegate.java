/*
 * Supplies the location-suggestion rows of the search-suggest list from one stored
 * location-suggestion item, one row per suggestion string. setData stores the item that
 * getItemCount, onBindViewHolder and the row click read. A click posts the tapped string on the
 * default EventBus as a LocationSuggestionPressedEvent, which RecentLocationSearchAdapterDelegate
 * also posts for its rows.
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
import com.dranotix.mobile.android.library.ui.recylerViewHolders.LocationSuggestionViewHolder;
import com.dranotix.mobile.android.library.ui.search.delegate.SearchSuggestAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignLocationSuggestion;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;

import org.greenrobot.eventbus.EventBus;

public class LocationSuggestionAdapterDelegate implements SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> {

    private RedesignSearchSuggestItem searchSuggestItem;
    /**
     * Matches LOCATION_SUGGESTION in the delegates manager.
     */
    private int itemViewType = 7;

    @Override
    public boolean isForViewType(int viewType) {
        return itemViewType == viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_suggestion_item, parent, false);
        // Unlike the search delegates, the holder gets the location field, found through the
        // parent's context cast to Activity.
        EditText editField = ((Activity)parent.getContext()).findViewById(R.id.location_field);
        final LocationSuggestionViewHolder locationSuggestionViewHolder = new LocationSuggestionViewHolder(view, editField);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position taken at click time indexes the stored suggestion list
                // directly.
                int position = locationSuggestionViewHolder.getAdapterPosition();
                String item = ((RedesignLocationSuggestion) searchSuggestItem).getLocationSuggestions().get(position);
                EventBus.getDefault().post(new LocationSuggestionPressedEvent(item));
            }
        });

        return locationSuggestionViewHolder;
    }


    /**
     * Binds from the item stored by setData; the item argument is not read.
     */
    @Override
    public void onBindViewHolder(@NonNull RedesignSearchSuggestItem searchSuggestItems, int position, @NonNull RecyclerView.ViewHolder holder) {
        ((LocationSuggestionViewHolder) holder).bind(((RedesignLocationSuggestion) searchSuggestItem).getLocationSuggestions().get(position));
    }

    @Override
    public void setData(RedesignSearchSuggestItem items) {
        this.searchSuggestItem = items;
    }

    @Override
    public int getItemCount() {
        // Yields 0 before setData or when the suggestion list is null.
        try {
            return ((RedesignLocationSuggestion) searchSuggestItem).getLocationSuggestions().size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public int getViewType() {
        return itemViewType;
    }

    /**
     * Message carrying a chosen location string; posted both by this delegate and by
     * RecentLocationSearchAdapterDelegate, so subscribers handle fresh suggestions and history
     * entries alike.
     */
    public static class LocationSuggestionPressedEvent {
         private String cityState;

        public LocationSuggestionPressedEvent(String cityState) {
            this.cityState = cityState;
        }

        public String getCityState() {
            return cityState;
        }

    }
}
