/*
 * AutoValue suggestion entry for a single event, Parcelable and Gson-serializable. It stores venue
 * details as flat venueName and venueTimezone strings rather than a nested venue object. Only id
 * and name are required; the other five fields are optional.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class SearchSuggestionsEventData implements Parcelable {

    public abstract String id();

    public abstract String name();

    @Nullable
    public abstract String externalUrl();

    @Nullable
    public abstract String discoveryId();

    /**
     * startDate is kept as an unparsed string, and this type does no date or time zone handling of
     * its own.
     */
    @Nullable
    public abstract String startDate();

    @Nullable
    public abstract String venueName();

    @Nullable
    public abstract String venueTimezone();

    /**
     * Gson reads and writes this type through this static factory, and it is also the adapter used
     * for the event lists held by SearchSuggestionsAttractionData and SearchSuggestionsData.
     */
    public static TypeAdapter<SearchSuggestionsEventData> typeAdapter(Gson gson) {
        return new $AutoValue_SearchSuggestionsEventData.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new $$AutoValue_SearchSuggestionsEventData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder id(String value);

        public abstract Builder name(String value);

        public abstract Builder externalUrl(String value);

        public abstract Builder discoveryId(String value);

        public abstract Builder startDate(String value);

        public abstract Builder venueName(String value);

        public abstract Builder venueTimezone(String value);

        public abstract SearchSuggestionsEventData build();
    }
}
