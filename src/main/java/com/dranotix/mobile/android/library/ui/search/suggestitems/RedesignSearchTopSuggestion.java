package com.dranotix.mobile.android.library.ui.search.suggestitems;

import com.dranotix.voltron.datamodel.SearchSuggestionsAttractionData;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;

import java.util.Collections;
import java.util.List;

/**
 * The single attraction that has events among the suggestions, shown on top with its events.
 */
public class RedesignSearchTopSuggestion implements RedesignSearchSuggestItem {

    private final SearchSuggestionsAttractionData attraction;

    public RedesignSearchTopSuggestion(SearchSuggestionsAttractionData attraction) {
        this.attraction = attraction;
    }

    public SearchSuggestionsAttractionData getAttraction() {
        return attraction;
    }

    /**
     * The events listed under the attraction; never null.
     */
    public List<SearchSuggestionsEventData> getEvents() {
        List<SearchSuggestionsEventData> events = attraction == null ? null : attraction.events();
        return events == null ? Collections.<SearchSuggestionsEventData>emptyList() : events;
    }

    /**
     * How many events match the attraction in all; more than getEvents().size() when the
     * suggestion lists only some of them.
     */
    public int getMatchCount() {
        return attraction == null ? 0 : attraction.matchCount();
    }

    @Override
    public int getItemType() {
        return TOP_SUGGESTION;
    }

    @Override
    public int getItemCount() {
        return getEvents().size();
    }
}
