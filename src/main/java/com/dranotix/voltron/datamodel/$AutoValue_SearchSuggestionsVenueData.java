/*
 * Converts search-suggestion venue records to and from JSON objects with Gson. Each record has id,
 * name, cityState and an upcomingEventCount integer. Write emits id, name and the count every
 * time, and includes cityState only when it is non-null. Read accepts keys in any order, ignores
 * null and unknown keys, and builds an AutoValue_SearchSuggestionsVenueData. When a key is
 * missing, the strings stay null and the count stays zero.
 */
package com.dranotix.voltron.datamodel;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_SearchSuggestionsVenueData extends $$AutoValue_SearchSuggestionsVenueData {

    $AutoValue_SearchSuggestionsVenueData(
            String id,
            String name,
            String cityState,
            int upcomingEventCount) {
        super(id, name, cityState, upcomingEventCount);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<SearchSuggestionsVenueData> {
        private final TypeAdapter<String> idAdapter;
        private final TypeAdapter<String> nameAdapter;
        private final TypeAdapter<String> cityStateAdapter;
        private final TypeAdapter<Integer> upcomingEventCountAdapter;
        /**
         * The delegates are resolved once from the given Gson, three for String and one for
         * Integer, and reused for every venue read or written.
         */
        public GsonTypeAdapter(Gson gson) {
            this.idAdapter = gson.getAdapter(String.class);
            this.nameAdapter = gson.getAdapter(String.class);
            this.cityStateAdapter = gson.getAdapter(String.class);
            this.upcomingEventCountAdapter = gson.getAdapter(Integer.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, SearchSuggestionsVenueData object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("id");
            idAdapter.write(jsonWriter, object.id());
            jsonWriter.name("name");
            nameAdapter.write(jsonWriter, object.name());
            // cityState is the only optional key. A null value leaves it out, and read maps the
            // absence back to null.
            if (object.cityState() != null) {
                jsonWriter.name("cityState");
                cityStateAdapter.write(jsonWriter, object.cityState());
            }
            // The int count is boxed for the Integer delegate and always written, so a count of 0
            // appears in the output.
            jsonWriter.name("upcomingEventCount");
            upcomingEventCountAdapter.write(jsonWriter, object.upcomingEventCount());
            jsonWriter.endObject();
        }

        @Override
        public SearchSuggestionsVenueData read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            String id_ = null;
            String name_ = null;
            String cityState_ = null;
            // The count starts at 0, so {"id":"v","name":"n"} reads back with upcomingEventCount
            // 0.
            int upcomingEventCount_ = 0;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A JSON null is consumed and ignored, so {"upcomingEventCount":null} keeps the
                // default 0 instead of failing on unboxing.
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
                    case "cityState": {
                        cityState_ = cityStateAdapter.read(jsonReader);
                        continue;
                    }
                    case "upcomingEventCount": {
                        // The Integer from the delegate is unboxed into the int local. Null tokens
                        // never reach here because of the check above.
                        upcomingEventCount_ = upcomingEventCountAdapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Unrecognised keys have their whole value skipped so extra fields do not
                        // interrupt the loop.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Arguments follow the constructor order id, name, cityState, upcomingEventCount,
            // matching the superclass call above.
            return new AutoValue_SearchSuggestionsVenueData(
                    id_,
                    name_,
                    cityState_,
                    upcomingEventCount_);
        }
    }
}
