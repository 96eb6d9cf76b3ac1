/*
 * Converts the top-level search-suggestion result, three lists of events, attractions and venues,
 * to and from JSON objects with Gson. Each list is delegated to the Gson adapter for its element
 * type. Read accepts the keys in any order and falls back to an empty list for a key that is
 * absent or null. The attractions property is stored in JSON under the key "attractionEvents", not
 * "attractions".
 */
package com.dranotix.voltron.datamodel;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

abstract class $AutoValue_SearchSuggestionsData extends $$AutoValue_SearchSuggestionsData {

  $AutoValue_SearchSuggestionsData(
      List<SearchSuggestionsEventData> events,
      List<SearchSuggestionsAttractionData> attractions,
      List<SearchSuggestionsVenueData> venues) {
    super(events, attractions, venues);
  }

    public static final class GsonTypeAdapter extends TypeAdapter<SearchSuggestionsData> {
        private final TypeAdapter<List<SearchSuggestionsEventData>> eventsAdapter;
        private final TypeAdapter<List<SearchSuggestionsAttractionData>> attractionsAdapter;
        private final TypeAdapter<List<SearchSuggestionsVenueData>> venuesAdapter;
        public GsonTypeAdapter(Gson gson) {
            // Each TypeToken keeps its list's element type, so every list gets an adapter that
            // routes elements to the adapter of SearchSuggestionsEventData,
            // SearchSuggestionsAttractionData or SearchSuggestionsVenueData.
            this.eventsAdapter = gson.getAdapter(new TypeToken<List<SearchSuggestionsEventData>>() {});
            this.attractionsAdapter = gson.getAdapter(new TypeToken<List<SearchSuggestionsAttractionData>>() {});
            this.venuesAdapter = gson.getAdapter(new TypeToken<List<SearchSuggestionsVenueData>>() {});
        }
        @Override
        public void write(JsonWriter jsonWriter, SearchSuggestionsData object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("events");
            eventsAdapter.write(jsonWriter, object.events());
            // Write and read must use the same key. The attractions property is written as
            // "attractionEvents", so JSON with an "attractions" key falls into the skip branch and
            // yields an empty list.
            jsonWriter.name("attractionEvents");
            attractionsAdapter.write(jsonWriter, object.attractions());
            jsonWriter.name("venues");
            venuesAdapter.write(jsonWriter, object.venues());
            jsonWriter.endObject();
        }
        @Override
        public SearchSuggestionsData read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            // All three lists default to empty immutable lists. For {"events":[...]} the result
            // has empty attractions and venues rather than nulls.
            List<SearchSuggestionsEventData> events_ = Collections.emptyList();
            List<SearchSuggestionsAttractionData> attractions_ = Collections.emptyList();
            List<SearchSuggestionsVenueData> venues_ = Collections.emptyList();
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A JSON null is consumed and ignored, so {"venues":null} leaves venues empty and
                // a null after a real list keeps that list.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "events": {
                        events_ = eventsAdapter.read(jsonReader);
                        continue;
                    }
                    // This case pairs with the write key above and fills the attractions list from
                    // the renamed "attractionEvents" field.
                    case "attractionEvents": {
                        attractions_ = attractionsAdapter.read(jsonReader);
                        continue;
                    }
                    case "venues": {
                        venues_ = venuesAdapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Unrecognised keys, including "attractions", are skipped whole so parsing
                        // continues with the next name.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // The lists go to the constructor in the order events, attractions, venues, matching
            // the superclass constructor call above.
            return new AutoValue_SearchSuggestionsData(
              events_,
              attractions_,
              venues_);
        }
  }
}
