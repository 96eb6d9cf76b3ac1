/*
 * Immutable AutoValue value for one attraction in search suggestions, both Parcelable and readable
 * from JSON through a Gson TypeAdapter. Each attraction holds its own list of
 * SearchSuggestionsEventData along with a match count and an upcoming-event count.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class SearchSuggestionsAttractionData implements Parcelable {

    public abstract String id();

    public abstract String name();

    @Nullable
    public abstract String imageUrl();

    /**
     * matchCount and upcomingEventCount are primitive ints and can never be null; with the builder
     * they must still be set, as must id, name and events, or build() throws
     * IllegalStateException.
     */
    public abstract int matchCount();

    public abstract List<SearchSuggestionsEventData> events();

    public abstract int upcomingEventCount();

    @Nullable
    public abstract String categoryName();

    /**
     * Gson reads and writes this type through this static factory, via the auto-value-gson
     * extension; the Gson argument supplies the adapters for nested types such as the events list.
     */
    public static TypeAdapter<SearchSuggestionsAttractionData> typeAdapter(Gson gson) {
        return new $AutoValue_SearchSuggestionsAttractionData.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new $$AutoValue_SearchSuggestionsAttractionData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder id(String value);

        public abstract Builder name(String value);

        public abstract Builder imageUrl(String value);

        public abstract Builder matchCount(int value);

        public abstract Builder events(List<SearchSuggestionsEventData> value);

        public abstract Builder upcomingEventCount(int value);

        public abstract Builder categoryName(String value);

        public abstract SearchSuggestionsAttractionData build();
    }
}
