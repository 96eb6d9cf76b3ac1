/*
 * Routes search-suggest rows to delegates, one per view type, kept in a sparse array keyed by each
 * delegate's getViewType(). Items arrive through createDelegateAndSetItems, which reuses the
 * delegate already stored under the item's type or builds a new one, hands it the item and stores
 * it again. Later the adapter calls getItemType, getItemCount, onCreateViewHolder and
 * onBindViewHolder, which all look the delegate up by view type, so a type must be registered
 * through createDelegateAndSetItems before those calls.
 */
package com.dranotix.mobile.android.library.ui.search.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.AttractionAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.EmptySearchSuggestAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.EventAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.LocationSuggestionAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.RecentLocationSearchAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.RecentSearchAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.TopSuggestionAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.VenueAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.YourLocationAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;

public class SearchSuggestAdapterDelegatesManager {

    /**
     * Type codes used by the switch in createDelegateForItemType; for the delegates shown they
     * equal the delegate's own itemViewType, e.g. EVENT = 1 and EventAdapterDelegate reports 1.
     */
    private final int VENUE = 0;
    private final int EVENT = 1;
    private final int ATTRACTION = 2;
    private final int RECENT_SEARCH = 3;
    private final int TOP_SUGGESTION = 4;
    /**
     * SPACER has no case in the switch, so an item of type 5 falls to the default and gets an
     * empty-results delegate.
     */
    private final int SPACER = 5;
    private final int YOUR_LOCATION = 6;
    private final int LOCATION_SUGGESTION = 7;
    private final int RECENT_LOCATION_SEARCH = 8;
    private final int EMPTY_SEARCH_SUGGEST_RESULTS = 9;

    /**
     * Holds at most one delegate per key; putting a delegate under a key already in use replaces
     * the old one.
     */
    protected SparseArrayCompat<SearchSuggestAdapterDelegate<RedesignSearchSuggestItem>> delegates = new SparseArrayCompat<>();

    /**
     * The key comes from the delegate, not from the item, so a delegate built by the switch
     * default is stored under 9 whatever the item's type was.
     */
    private void addDelegate(@NonNull SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> delegate) {
        int viewType = delegate.getViewType();
        delegates.put(viewType, delegate);
    }

    /**
     * Scans the registered delegates in ascending key order and returns the key of the first one
     * that accepts the item's type, or -1 when none does; since each shown delegate accepts only
     * its own view type, a registered type maps to itself, e.g. an item of type 7 returns 7.
     */
    public int getItemType(RedesignSearchSuggestItem item) {
        for (int i = 0, count = delegates.size(); i < count; i++) {
            SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item.getItemType())) {
                return delegates.keyAt(i);
            }
        }
        return -1;
    }


    /**
     * viewType must already have a registered delegate, since the lookup result is called
     * directly.
     */
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> delegate = getDelegateForViewType(viewType);
        return delegate.onCreateViewHolder(parent);
    }

    /**
     * The delegate is chosen by the holder's view type, not by the item's type, so the holder must
     * come from onCreateViewHolder for the same type.
     */
    public void onBindViewHolder(@NonNull RedesignSearchSuggestItem searchSuggestItem, int position, @NonNull RecyclerView.ViewHolder holder) {
        getDelegateForViewType(holder.getItemViewType()).onBindViewHolder(searchSuggestItem, position, holder);
    }

    @Nullable
    public SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> getDelegateForViewType(int viewType) {
        return delegates.get(viewType);
    }

    /**
     * Maps an item type to a new delegate with no data yet; any code without a case, such as 5 or
     * a negative value, gets an empty-results delegate.
     */
    private SearchSuggestAdapterDelegate createDelegateForItemType(int itemType) {
        SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> delegate;
        switch (itemType) {
            case 0:
                delegate = new VenueAdapterDelegate();
                break;
            case EVENT:
                delegate = new EventAdapterDelegate();
                break;
            case 2:
                delegate = new AttractionAdapterDelegate();
                break;
            case RECENT_SEARCH:
                delegate = new RecentSearchAdapterDelegate();
                break;
            case 4:
                delegate = new TopSuggestionAdapterDelegate();
                break;
            case 6:
                delegate = new YourLocationAdapterDelegate();
                break;
            case LOCATION_SUGGESTION:
                delegate = new LocationSuggestionAdapterDelegate();
                break;
            case 8:
                delegate = new RecentLocationSearchAdapterDelegate();
                break;
            case EMPTY_SEARCH_SUGGEST_RESULTS:
                delegate = new EmptySearchSuggestAdapterDelegate();
                break;
            default:
                delegate = new EmptySearchSuggestAdapterDelegate();
        }
        return delegate;
    }

    /**
     * Reuses the delegate already stored under the item's type when there is one, so calling again
     * with the same type replaces that delegate's data instead of adding a second delegate.
     */
    public void createDelegateAndSetItems(RedesignSearchSuggestItem item) {
        SearchSuggestAdapterDelegate delegate;

        if (delegates.get(item.getItemType()) == null) {
            delegate = createDelegateForItemType(item.getItemType());
        } else {
            delegate = delegates.get(item.getItemType());
        }

        delegate.setData(item);

        // Storing again is harmless for a reused delegate, since it goes back under the same key;
        // a new delegate is stored under its own view type.
        addDelegate(delegate);

    }

    /**
     * Returns how many rows the delegate for this view type supplies; the type must already be
     * registered, as the lookup result is called directly.
     */
    public int getItemCount(int itemViewType) {
        return getDelegateForViewType(itemViewType).getItemCount();
    }
}
