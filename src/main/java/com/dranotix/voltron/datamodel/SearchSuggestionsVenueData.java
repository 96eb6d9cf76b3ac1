/*
 * AutoValue suggestion entry for a venue, Parcelable and Gson-serializable, holding an optional
 * cityState string and a count of upcoming events.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class SearchSuggestionsVenueData implements Parcelable {

    public abstract String id();

    public abstract String name();

    @Nullable
    public abstract String cityState();

    /**
     * upcomingEventCount is a primitive int with no null state; like id and name, it must be set
     * on the builder or build() throws IllegalStateException.
     */
    public abstract int upcomingEventCount();

    public static TypeAdapter<SearchSuggestionsVenueData> typeAdapter(Gson gson) {
        return new $AutoValue_SearchSuggestionsVenueData.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new $$AutoValue_SearchSuggestionsVenueData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder id(String value);

        public abstract Builder name(String value);

        public abstract Builder cityState(String value);

        public abstract Builder upcomingEventCount(int value);

        public abstract SearchSuggestionsVenueData build();
    }
}
