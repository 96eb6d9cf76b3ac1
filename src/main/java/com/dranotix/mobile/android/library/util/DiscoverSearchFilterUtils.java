/*
 * Holds the app-wide discovery search and filter state in one lazily created instance: the query
 * text or chosen suggestion, the category and subcategory id lists, and a GMT date range. An
 * EnumSet records which of four modes are active, and isFiltered and isSearched answer from that
 * set rather than from the stored values. Setting category filters first clears every search and
 * filter, while date filters and queries add to what is already set. The clear methods reset both
 * the values and their flags.
 */
package com.dranotix.mobile.android.library.util;

import com.obrenor.app.model.SearchSuggestion;
import com.obrenor.app.model.category.Category;
import com.obrenor.app.model.category.CategoryMap;

import java.text.SimpleDateFormat;
import java.util.EnumSet;
import java.util.Locale;
import java.util.TimeZone;

public class DiscoverSearchFilterUtils {

    /**
     * Created on the first getSingletonInstance call and then kept in this static field.
     */
    private static DiscoverSearchFilterUtils singletonInstance;
    private String filterStartDate = null;
    private String filterEndDate = null;
    private String filterCategories = null;
    private String filterSubCategories = null;
    private String searchQuery = null;
    /**
     * Flags for the active modes; it is created lazily by getResultStates, so code reads it only
     * through that getter.
     */
    private EnumSet<DiscoverySearchType> resultStates;
    private SearchSuggestion searchSuggestion;

    public static DiscoverSearchFilterUtils getSingletonInstance() {

        if (singletonInstance == null) {
            singletonInstance = new DiscoverSearchFilterUtils();
        }
        return singletonInstance;
    }

    private DiscoverSearchFilterUtils() {

    }

    private EnumSet<DiscoverySearchType> getResultStates() {
        if (resultStates == null)
            resultStates = EnumSet.noneOf(DiscoverySearchType.class);
        return resultStates;
    }

    /**
     * Ids come out comma-separated in map index order: a selected top-level 1 and 3 and a selected
     * child 7 give categories "1,3" and subcategories "7". With nothing selected, both become
     * empty strings, not null, yet the category flag is still set.
     */
    public void setCategoryFilters(CategoryMap categoryMap) {
        clearAllSearchAndFilters();
        setResultsFilteredCategory(true);
        StringBuilder filterCategoryBuilder = new StringBuilder();
        StringBuilder filterSubCategoryBuilder = new StringBuilder();
        for (int count = 0; count < categoryMap.size(); count++) {
            Category category = categoryMap.getCategoryByIndex(count);
            // A parent id of -1 marks a top-level category. Selected ones go into categories and
            // other selected ones into subcategories. A comma separates each id from the
            // previous one in the same list.
            if (category.getParentId() == -1 && category.isSelected()) {
                if (filterCategoryBuilder.length() > 0)
                    filterCategoryBuilder.append(",");
                filterCategoryBuilder.append(category.getId());
            } else if (category.isSelected()) {
                if (filterSubCategoryBuilder.length() > 0)
                    filterSubCategoryBuilder.append(",");
                filterSubCategoryBuilder.append(category.getId());
            }
        }
        filterCategories = filterCategoryBuilder.toString();
        filterSubCategories = filterSubCategoryBuilder.toString();
    }

    public String getFilterCategories() {
        return filterCategories;
    }

    public String getFilterSubCategories() {
        return filterSubCategories;
    }

    /**
     * A zero value leaves that bound as it was instead of clearing it, and the date flag is set
     * even when both values are zero.
     */
    public void setDateFilters(Long startDate, Long endDate) {
        // Built with Locale.US so the digits do not depend on the device locale, and set to GMT so
        // the literal 'Z' matches the real zone.
        final SimpleDateFormat dateFormatGMT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormatGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (startDate != 0)
            filterStartDate = dateFormatGMT.format(startDate);
        if (endDate != 0)
            filterEndDate = dateFormatGMT.format(endDate);
        setResultsFilteredDate(true);
    }

    /**
     * Adds or removes only the category flag; the stored id strings are left untouched.
     */
    public void setResultsFilteredCategory(boolean isFiltered) {
        if (!getResultStates().contains(DiscoverySearchType.FILTER_BY_CATEGORY) && isFiltered)
            getResultStates().add(DiscoverySearchType.FILTER_BY_CATEGORY);
        else if (!isFiltered && getResultStates().contains(DiscoverySearchType.FILTER_BY_CATEGORY))
            getResultStates().remove(DiscoverySearchType.FILTER_BY_CATEGORY);
    }

    public void setResultsFilteredDate(boolean isFiltered) {
        if (!getResultStates().contains(DiscoverySearchType.FILTERED_BY_DATE) && isFiltered)
            getResultStates().add(DiscoverySearchType.FILTERED_BY_DATE);
        else if (!isFiltered && getResultStates().contains(DiscoverySearchType.FILTERED_BY_DATE))
            getResultStates().remove(DiscoverySearchType.FILTERED_BY_DATE);
    }

    public String getFilterStartDate() {
        return filterStartDate;
    }

    public String getFilterEndDate() {
        return filterEndDate;
    }

    /**
     * Answers from the flags alone, so a category filter with no ids selected still counts as
     * filtered.
     */
    public boolean isFiltered() {
        return isFilteredByDate() || isFilteredByCategory();
    }
    public boolean isFilteredByDate() {
        return getResultStates().contains(DiscoverySearchType.FILTERED_BY_DATE);
    }
    public boolean isFilteredByCategory() {
        return getResultStates().contains(DiscoverySearchType.FILTER_BY_CATEGORY);
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public SearchSuggestion getSearchSuggestion() {
        return searchSuggestion;
    }

    /**
     * Takes the suggestion's name as the query text and sets the suggestion flag without clearing
     * the plain-query flag, so both flags can be active at once.
     */
    public void setSearchQueryFromSuggestion(SearchSuggestion searchSuggestion) {
        addSearchQueryFromSuggestion(searchSuggestion);
    }

    public boolean isSearched() {
        return isResultSearchQueried() || isResultSearchQueriedFromSuggestion();
    }

    public boolean isResultSearchQueried() {
        if (getResultStates().contains(DiscoverySearchType.SEARCH_QUERY)) {
            return true;
        }
        return false;
    }

    public boolean isResultSearchQueriedFromSuggestion() {
        if (getResultStates().contains(DiscoverySearchType.SEARCH_QUERY_FROM_SUGGESTION))
            return true;

        return false;
    }

    /**
     * Replaces the query text but keeps any stored suggestion and its flag.
     */
    public void addSearchQuery(String text) {
        searchQuery = text;
        if (!getResultStates().contains(DiscoverySearchType.SEARCH_QUERY)) {
            getResultStates().add(DiscoverySearchType.SEARCH_QUERY);
        }
    }

    private void addSearchQueryFromSuggestion(SearchSuggestion searchSuggestion) {
        this.searchSuggestion = searchSuggestion;
        searchQuery = this.searchSuggestion.getName();
        if (!getResultStates().contains(DiscoverySearchType.SEARCH_QUERY_FROM_SUGGESTION))
            getResultStates().add(DiscoverySearchType.SEARCH_QUERY_FROM_SUGGESTION);
    }

    public void clearAllSearchAndFilters() {
        clearSearch();
        clearFilters();
    }

    /**
     * Resets the values to null, whereas setCategoryFilters leaves empty strings when nothing is
     * selected.
     */
    public void clearFilters() {
        filterStartDate = null;
        filterEndDate = null;
        filterCategories = null;
        filterSubCategories = null;
        if (getResultStates().contains(DiscoverySearchType.FILTERED_BY_DATE)) {
            getResultStates().remove(DiscoverySearchType.FILTERED_BY_DATE);
        }
        if (getResultStates().contains(DiscoverySearchType.FILTER_BY_CATEGORY)) {
            getResultStates().remove(DiscoverySearchType.FILTER_BY_CATEGORY);
        }
    }

    /**
     * Clears both kinds of query together, because a suggestion also supplies the query text.
     */
    public void clearSearch() {
        searchQuery = null;
        searchSuggestion = null;
        if (getResultStates().contains(DiscoverySearchType.SEARCH_QUERY_FROM_SUGGESTION))
            getResultStates().remove(DiscoverySearchType.SEARCH_QUERY_FROM_SUGGESTION);
        if (getResultStates().contains(DiscoverySearchType.SEARCH_QUERY))
            getResultStates().remove(DiscoverySearchType.SEARCH_QUERY);
    }

    /**
     * Used only inside this class; callers see these modes through the isFiltered and isSearched
     * family of methods.
     */
    private enum DiscoverySearchType {
        FILTERED_BY_DATE,
        FILTER_BY_CATEGORY,
        SEARCH_QUERY,
        SEARCH_QUERY_FROM_SUGGESTION
    }
}
