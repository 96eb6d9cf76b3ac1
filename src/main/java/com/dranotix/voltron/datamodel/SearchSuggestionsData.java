/*
 * Top-level search-suggestions payload grouping attraction, event and venue suggestions, each held
 * as a list of the matching suggestion type. It is Parcelable and has a Gson TypeAdapter, so the
 * same value can be parsed from JSON and then passed between components.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class SearchSuggestionsData implements Parcelable {

    /**
     * The JSON key is attractionEvents, not attractions, so renaming this accessor does not change
     * the wire format.
     */
    @SerializedName("attractionEvents")
    public abstract List<SearchSuggestionsAttractionData> attractions();

    public abstract List<SearchSuggestionsEventData> events();

    public abstract List<SearchSuggestionsVenueData> venues();

    public static TypeAdapter<SearchSuggestionsData> typeAdapter(Gson gson) {
        return new $AutoValue_SearchSuggestionsData.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new $$AutoValue_SearchSuggestionsData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder attractions(List<SearchSuggestionsAttractionData> value);

        public abstract Builder events(List<SearchSuggestionsEventData> value);

        public abstract Builder venues(List<SearchSuggestionsVenueData> value);

        public abstract SearchSuggestionsData build();
    }
}
