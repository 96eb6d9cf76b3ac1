/*
 * Outer list of the search suggestion screen: each row is one RedesignSearchSuggestItem, and its
 * getItemType picks the row layout in onCreateViewHolder. In onBindViewHolder the same type picks
 * the cast and the bind helper, which sets the section title and hands the whole item to the row's
 * nested inner adapter. Types 4 and 5 get their own layouts; every other handled type shares the
 * results layout. The list is held by reference from setRedesignSearchSuggestItems and edited in
 * place by updateAdapterList, so it must be set before the list is measured. Top suggestion clicks
 * become EventBus posts.
 */
package com.dranotix.mobile.android.library.ui.search;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.android.shared.preferences.SearchHistoryItem;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.event.TrackSearchSuggestRequest;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.SearchSuggestSpacerViewHolder;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.SearchSuggestTopSuggestViewHolder;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.SearchSuggestViewHolder;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.RecentSearchAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignEmptySearchSuggestResults;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignLocationSearchHistory;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignLocationSuggestion;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchAttractionEventsSuggestions;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchEventSuggestions;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchTopSuggestion;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchVenueSuggestions;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignYourLocationSelector;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order, where index i is adapter position i; it stays null until
     * setRedesignSearchSuggestItems runs.
     */
    List<RedesignSearchSuggestItem> redesignSearchSuggestItems;

    @Override
    public int getItemViewType(final int position) {
        // The type comes from the item itself, so each type must match the class cast for it in
        // onBindViewHolder, e.g. 7 with RedesignLocationSuggestion.
        return redesignSearchSuggestItems.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Types 0 to 3 and 6 to 9 share one layout holding a title and a nested list, and differ
        // only at bind time, so a holder may be recycled across any of them.
        switch (viewType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
                View resultsView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.search_suggest_results,
                        parent, false);
                return new SearchSuggestViewHolder(resultsView);

            case 4:
                return createTopSuggestionViewHolder(parent);

            case 5:
                View spacerView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.search_suggest_spacer,
                                parent, false);
                return new SearchSuggestSpacerViewHolder(spacerView);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RedesignSearchSuggestItem redesignSearchSuggestItem =
                redesignSearchSuggestItems.get(position);

        final int viewType = getItemViewType(position);

        // Margins are written into the nested list's existing LinearLayout params; only the edge
        // being set changes, and the other three are copied from the current params.
        if (shouldAddTopMarginToViewHolder(viewType)) {
            Resources r = holder.itemView.getResources();
            // 8dp scaled by screen density and truncated by the int cast: density 2.75 gives 22px,
            // density 1.33 gives 10.64 and so 10px.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((SearchSuggestViewHolder) holder).recyclerView.getLayoutParams();
            params.setMargins(params.leftMargin, px, params.rightMargin, params.bottomMargin);
        }

        if (shouldAddBottomMarginToViewHolder(redesignSearchSuggestItem, viewType)) {
            Resources r = holder.itemView.getResources();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((SearchSuggestViewHolder) holder).recyclerView.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, px);
        }

        // Each case casts to the item class paired with that type; type 3 takes the base item
        // type, and type 5, the spacer, has nothing to bind.
        switch (getItemViewType(position)) {
            case 2:
                bindAttractionViewHolder((SearchSuggestViewHolder) holder,
                        (RedesignSearchAttractionEventsSuggestions) redesignSearchSuggestItem);
                break;
            case 0:
                bindVenueViewHolder((SearchSuggestViewHolder) holder,
                        (RedesignSearchVenueSuggestions) redesignSearchSuggestItem);
                break;
            case 1:
                bindEventViewHolder((SearchSuggestViewHolder) holder,
                        (RedesignSearchEventSuggestions) redesignSearchSuggestItem);
                break;
            case 3:
                bindRecentSearchViewHolder((SearchSuggestViewHolder) holder, redesignSearchSuggestItem);
                break;
            case 4:
                bindTopSuggestionViewHolder((SearchSuggestTopSuggestViewHolder) holder,
                        (RedesignSearchTopSuggestion) redesignSearchSuggestItem);
                break;
            case 6:
                bindYourLocationViewHolder((SearchSuggestViewHolder) holder,
                        (RedesignYourLocationSelector) redesignSearchSuggestItem);
                break;
            case 7:
                bindLocationSuggestionViewHolder((SearchSuggestViewHolder) holder,
                        (RedesignLocationSuggestion) redesignSearchSuggestItem);
                break;
            case 8:
                bindRecentLocationSearchViewHolder((SearchSuggestViewHolder) holder,
                        (RedesignLocationSearchHistory) redesignSearchSuggestItem);
                break;
            case 9:
                bindEmptySearchSuggestResults((SearchSuggestViewHolder) holder,
                        (RedesignEmptySearchSuggestResults) redesignSearchSuggestItem);
                break;
            default:
                break;
        }
    }

    // Only location suggestions get extra space above their list
    private boolean shouldAddTopMarginToViewHolder(int viewType) {
        return viewType == 7;
    }

    // Your location, top suggestion, spacer and empty results never get a bottom margin
    private boolean shouldAddBottomMarginToViewHolder(RedesignSearchSuggestItem item, int viewType) {
        // An empty section gets no space below it: e.g. type 8 with zero entries returns false.
        return  viewType != 6 &&
                viewType != 4 &&
                viewType != 5 &&
                viewType != 9 &&
                item.getItemCount() >= 1;
    }

    @Override
    public int getItemCount() {
        // Reads the stored list directly, so setRedesignSearchSuggestItems must be called before
        // the adapter is attached.
        return redesignSearchSuggestItems.size();
    }

    public void setRedesignSearchSuggestItems(final List<RedesignSearchSuggestItem> redesignSearchSuggestItems) {
        // Keeps the caller's list itself rather than a copy, so updateAdapterList later edits that
        // same list; the full-change notification rebinds every row.
        this.redesignSearchSuggestItems = redesignSearchSuggestItems;
        notifyDataSetChanged();
    }

    private void bindRecentSearchViewHolder(final SearchSuggestViewHolder viewHolder,
                                            final RedesignSearchSuggestItem redesignSearchSuggestItem) {
        viewHolder.title.setText(R.string.recent_searches);
        // The inner adapter gets the whole item and derives its own row count and layout from the
        // item's type.
        viewHolder.innerAdapter.setRedesignSearchSuggestItems(redesignSearchSuggestItem);
    }

    private void bindVenueViewHolder(final SearchSuggestViewHolder viewHolder,
                                     final RedesignSearchVenueSuggestions venues) {
        viewHolder.title.setText(R.string.venues);
        viewHolder.innerAdapter.setRedesignSearchSuggestItems(venues);
    }

    private void bindAttractionViewHolder(final SearchSuggestViewHolder viewHolder,
                                                 final RedesignSearchAttractionEventsSuggestions attractionEventsSuggestions) {
        viewHolder.title.setText(R.string.attractions);
        viewHolder.innerAdapter.setRedesignSearchSuggestItems(attractionEventsSuggestions);
    }

    private void bindEventViewHolder(final SearchSuggestViewHolder viewHolder,
                                     final RedesignSearchEventSuggestions events) {
        viewHolder.title.setText(R.string.events);
        viewHolder.innerAdapter.setRedesignSearchSuggestItems(events);
    }

    private void bindTopSuggestionViewHolder(final SearchSuggestTopSuggestViewHolder viewHolder,
                                             final RedesignSearchTopSuggestion suggestion) {
        viewHolder.title.setText(R.string.top_suggestion);
        // The holder fills the card from the suggestion, and the nested list below it is given the
        // same item.
        viewHolder.bindTopSuggestion(suggestion);
        viewHolder.innerAdapter.setRedesignSearchSuggestItems(suggestion);
    }

    private void bindYourLocationViewHolder(final SearchSuggestViewHolder viewHolder,
                                            final RedesignYourLocationSelector locationSelector) {
        viewHolder.title.setVisibility(View.GONE);
        viewHolder.innerAdapter.setRedesignSearchSuggestItems(locationSelector);
    }

    private void bindLocationSuggestionViewHolder(final SearchSuggestViewHolder viewHolder,
                                                  final RedesignLocationSuggestion locationSuggestion) {
        viewHolder.title.setVisibility(View.GONE);
        viewHolder.innerAdapter.setRedesignSearchSuggestItems(locationSuggestion);
        // Only this binder shows the attribution view, and the null check lets a layout without
        // that view still bind.
        if (viewHolder.poweredByGoogle != null) {
            viewHolder.poweredByGoogle.setVisibility(View.VISIBLE);
        }
    }

    private void bindRecentLocationSearchViewHolder(final SearchSuggestViewHolder viewHolder,
                                                    final RedesignLocationSearchHistory locationSearchHistory) {
        viewHolder.title.setText(R.string.recent_locations);
        viewHolder.innerAdapter.setRedesignSearchSuggestItems(locationSearchHistory);
    }

    private void bindEmptySearchSuggestResults(final SearchSuggestViewHolder viewHolder,
                                               final RedesignEmptySearchSuggestResults suggestResults) {
        viewHolder.title.setVisibility(View.GONE);
        viewHolder.innerAdapter.setRedesignSearchSuggestItems(suggestResults);
    }

    public void updateAdapterList(final RedesignSearchSuggestItem redesignSearchSuggestItem,
                           final int position) {
        // Removing then inserting at the same index keeps the size and every other position
        // unchanged, so only this row is rebound; position must be within 0 to size-1 or remove
        // throws, and the stored list must allow removal and insertion.
        redesignSearchSuggestItems.remove(position);
        redesignSearchSuggestItems.add(position, redesignSearchSuggestItem);
        notifyItemChanged(position);
    }

    private RecyclerView.ViewHolder createTopSuggestionViewHolder(ViewGroup parent) {
        View topSuggestion =
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.search_suggest_result_top_suggest, parent, false);
        // The inflater context is cast to Activity to reach the search field outside this list, so
        // the RecyclerView must be created with an Activity context or the cast throws
        // ClassCastException.
        final Activity parentActivity = (Activity) parent.getContext();
        final EditText searchView = parentActivity.findViewById(R.id.search_field);

        final SearchSuggestTopSuggestViewHolder topSuggestionViewHolder =
                new SearchSuggestTopSuggestViewHolder(topSuggestion, searchView);

        // Both listeners look up the row through the holder at click time instead of capturing an
        // item, so a holder recycled onto a different top suggestion posts that suggestion.
        View.OnClickListener postShowSearchResultsEvent = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postShowSearchResultsEventFilteredByArtist(topSuggestionViewHolder);
                // Post event to track the top suggestion click
                final TrackSearchSuggestRequest eventBusMsg =
                        new TrackSearchSuggestRequest(TrackSearchSuggestRequest.TrackingSuffix.SUGG_TOP_ADP,
                                topSuggestionViewHolder.attractionName.getText().toString());
                // This tracking post runs whether or not the results post above returned early for
                // a holder with no position.
                EventBus.getDefault().post(eventBusMsg);
            }
        };

        View.OnClickListener postShowResultsForAllEventsInTopAttraction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postShowSearchResultsEventFilteredByArtist(topSuggestionViewHolder);
                // Post event to track user clicked events link for current artist
                final TrackSearchSuggestRequest eventBusMsg =
                        new TrackSearchSuggestRequest(TrackSearchSuggestRequest.TrackingSuffix.SUGG_TOP_MORE_EVENTS, "See all events");
                EventBus.getDefault().post(eventBusMsg);
            }
        };

        // Header and footer both open the same artist-filtered results; only the tracking suffix
        // and label tell the two apart.
        View top = topSuggestion.findViewById(R.id.top_suggest_header);
        View bottom = topSuggestion.findViewById(R.id.top_suggest_footer);
        top.setOnClickListener(postShowSearchResultsEvent);
        bottom.setOnClickListener(postShowResultsForAllEventsInTopAttraction);
        return topSuggestionViewHolder;
    }

    private void postShowSearchResultsEventFilteredByArtist(final SearchSuggestTopSuggestViewHolder viewHolder) {
        // NO_POSITION occurs while the holder is detached or a data change has not been laid out
        // yet; indexing the list then could reach the wrong row, so the click is dropped.
        final int adapterPosition = viewHolder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // Relies on the row at this position still being a type-4 item; the cast throws if another
        // kind of item now sits there.
        final RedesignSearchTopSuggestion topSuggestion = (RedesignSearchTopSuggestion) redesignSearchSuggestItems.get(adapterPosition);
        final String keyword = topSuggestion.getAttraction().name();
        final List<String> attractionIdFilters = new ArrayList<>();
        attractionIdFilters.add(topSuggestion.getAttraction().id());

        // The search is keyed by the attraction name and filtered by its id under the ArtistID
        // filter name with history type 2: an attraction named N with id X yields keyword N and
        // filter values [X].
        final SearchHistoryItem searchHistoryItem =
                new SearchHistoryItem.Builder(keyword).
                        setFilterName("ArtistID").
                        setType(2).
                        setFilterValue(attractionIdFilters).
                        setAttraction(topSuggestion.getAttraction()).create();

        // Showing the results is left to whichever subscriber handles ShowSearchResultsEvent; the
        // adapter holds no reference to the screen that does it.
        EventBus.getDefault().post(new RecentSearchAdapterDelegate.ShowSearchResultsEvent(searchHistoryItem));
    }
}
