package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import java.util.List;

/**
 * One page of light event search results and the total number of matches.
 */
public abstract class SearchResultsData implements Parcelable {

    public abstract List<SearchResultsEventData> events();

    public abstract int matchCount();

    public static Builder builder() {
        return new AutoParcel_SearchResultsData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder events(List<SearchResultsEventData> events);

        public abstract Builder matchCount(int matchCount);

        public abstract SearchResultsData build();
    }
}
