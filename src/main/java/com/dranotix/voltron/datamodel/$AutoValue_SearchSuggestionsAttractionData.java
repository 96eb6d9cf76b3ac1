/*
 * Converts search-suggestion attraction records to and from JSON objects with Gson. There are four
 * strings, two ints and a nested list of SearchSuggestionsEventData. Write emits id, name, both
 * counts and events every time, and omits categoryName and imageUrl when they are null. Read
 * accepts the keys in any order into locals that start as null, zero or an empty list. It then
 * passes them to AutoValue_SearchSuggestionsAttractionData in the constructor's parameter order.
 * The events list is written and read through the Gson adapter registered for
 * SearchSuggestionsEventData, so nested events follow whatever rules that adapter has.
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

abstract class $AutoValue_SearchSuggestionsAttractionData extends $$AutoValue_SearchSuggestionsAttractionData {

  $AutoValue_SearchSuggestionsAttractionData(
      String id,
      String name,
      String categoryName,
      String imageUrl,
      int upcomingEventCount,
      int matchCount,
      List<SearchSuggestionsEventData> events
  ) {
    super(id, name, categoryName, imageUrl, upcomingEventCount, matchCount, events);
  }

    public static final class GsonTypeAdapter extends TypeAdapter<SearchSuggestionsAttractionData> {
        private final TypeAdapter<String> idAdapter;
        private final TypeAdapter<String> nameAdapter;
        private final TypeAdapter<String> categoryNameAdapter;
        private final TypeAdapter<String> imageUrlAdapter;
        private final TypeAdapter<Integer> upcomingEventCountAdapter;
        private final TypeAdapter<Integer> matchCountAdapter;
        private final TypeAdapter<List<SearchSuggestionsEventData>> eventsAdapter;
        public GsonTypeAdapter(Gson gson) {
            this.idAdapter = gson.getAdapter(String.class);
            this.nameAdapter = gson.getAdapter(String.class);
            this.categoryNameAdapter = gson.getAdapter(String.class);
            this.imageUrlAdapter = gson.getAdapter(String.class);
            this.upcomingEventCountAdapter = gson.getAdapter(Integer.class);
            this.matchCountAdapter = gson.getAdapter(Integer.class);
            // The TypeToken keeps the element type, so Gson resolves a list adapter whose elements
            // go through the SearchSuggestionsEventData adapter rather than through generic maps.
            this.eventsAdapter = gson.getAdapter(new TypeToken<List<SearchSuggestionsEventData>>() {});
        }
        @Override
        public void write(JsonWriter jsonWriter, SearchSuggestionsAttractionData object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("id");
            idAdapter.write(jsonWriter, object.id());
            jsonWriter.name("name");
            nameAdapter.write(jsonWriter, object.name());
            // categoryName and imageUrl are the two optional strings here. When null they produce
            // no key at all, and read maps that absence back to null.
            if (object.categoryName() != null) {
                jsonWriter.name("categoryName");
                categoryNameAdapter.write(jsonWriter, object.categoryName());
            }
            if (object.imageUrl() != null) {
                jsonWriter.name("imageUrl");
                imageUrlAdapter.write(jsonWriter, object.imageUrl());
            }
            jsonWriter.name("upcomingEventCount");
            // The int counts are boxed to Integer for the delegate and always written, so a count
            // of 0 appears explicitly in the output.
            upcomingEventCountAdapter.write(jsonWriter, object.upcomingEventCount());
            jsonWriter.name("matchCount");
            matchCountAdapter.write(jsonWriter, object.matchCount());
            jsonWriter.name("events");
            eventsAdapter.write(jsonWriter, object.events());
            jsonWriter.endObject();
        }
        @Override
        public SearchSuggestionsAttractionData read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            String id_ = null;
            String name_ = null;
            String categoryName_ = null;
            String imageUrl_ = null;
            // Counts start at 0, so a missing or null "matchCount" yields matchCount 0 rather than
            // an error.
            int upcomingEventCount_ = 0;
            int matchCount_ = 0;
            // The empty-list default means a missing or null "events" key gives an empty immutable
            // list, never null.
            List<SearchSuggestionsEventData> events_ = Collections.emptyList();
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A JSON null is consumed and ignored, leaving the local at its default or earlier
                // value. {"matchCount":3,"matchCount":null} therefore yields 3, while a second
                // non-null value would overwrite it.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "id": {
                        id_ = idAdapter.read(jsonReader);
                        continue;
                    }
                    case "name": {
                        name_ = nameAdapter.read(jsonReader);
                        continue;
                    }
                    case "categoryName": {
                        categoryName_ = categoryNameAdapter.read(jsonReader);
                        continue;
                    }
                    case "imageUrl": {
                        imageUrl_ = imageUrlAdapter.read(jsonReader);
                        continue;
                    }
                    case "upcomingEventCount": {
                        // The Integer from the delegate is unboxed into an int. The null check
                        // above keeps JSON null away from this line.
                        upcomingEventCount_ = upcomingEventCountAdapter.read(jsonReader);
                        continue;
                    }
                    case "matchCount": {
                        matchCount_ = matchCountAdapter.read(jsonReader);
                        continue;
                    }
                    case "events": {
                        events_ = eventsAdapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Unknown keys have their whole value skipped, which keeps the reader
                        // aligned on the next name for any extra fields in the payload.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Arguments must stay in the constructor's order id, name, categoryName, imageUrl,
            // upcomingEventCount, matchCount, events; swapping the two ints would compile but mix
            // up the counts.
            return new AutoValue_SearchSuggestionsAttractionData(
              id_,
              name_,
              categoryName_,
              imageUrl_,
              upcomingEventCount_,
              matchCount_,
              events_);
        }
  }
}
