/*
 * Converts search-suggestion event records, seven string properties, to and from JSON objects with
 * Gson. Write always emits id and name. It emits discoveryId, startDate, venueTimezone, venueName
 * and externalUrl only when they are non-null. Read accepts keys in any order into locals that
 * start null, and skips nulls and unknown keys. It then passes the values to
 * AutoValue_SearchSuggestionsEventData in the constructor order. startDate and venueTimezone are
 * kept as plain strings, so no date parsing or time-zone conversion happens here.
 */
package com.dranotix.voltron.datamodel;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_SearchSuggestionsEventData extends $$AutoValue_SearchSuggestionsEventData {

    $AutoValue_SearchSuggestionsEventData(
            String id,
            String discoveryId,
            String name,
            String startDate,
            String venueTimezone,
            String venueName,
            String externalUrl) {
        super(id, discoveryId, name, startDate, venueTimezone, venueName, externalUrl);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<SearchSuggestionsEventData> {
        private final TypeAdapter<String> idAdapter;
        private final TypeAdapter<String> discoveryIdAdapter;
        private final TypeAdapter<String> nameAdapter;
        private final TypeAdapter<String> startDateAdapter;
        private final TypeAdapter<String> venueTimezoneAdapter;
        private final TypeAdapter<String> venueNameAdapter;
        private final TypeAdapter<String> externalUrlAdapter;
        /**
         * Seven separate fields all hold the String adapter from the same Gson. Each property
         * still has its own field, so one property's adapter can be changed without touching the
         * others.
         */
        public GsonTypeAdapter(Gson gson) {
            this.idAdapter = gson.getAdapter(String.class);
            this.discoveryIdAdapter = gson.getAdapter(String.class);
            this.nameAdapter = gson.getAdapter(String.class);
            this.startDateAdapter = gson.getAdapter(String.class);
            this.venueTimezoneAdapter = gson.getAdapter(String.class);
            this.venueNameAdapter = gson.getAdapter(String.class);
            this.externalUrlAdapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, SearchSuggestionsEventData object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("id");
            idAdapter.write(jsonWriter, object.id());
            // The five optional properties follow the same pattern. A null value writes neither
            // the name nor a value, so the output for an event with only id and name has just
            // those two keys.
            if (object.discoveryId() != null) {
                jsonWriter.name("discoveryId");
                discoveryIdAdapter.write(jsonWriter, object.discoveryId());
            }
            jsonWriter.name("name");
            nameAdapter.write(jsonWriter, object.name());
            if (object.startDate() != null) {
                jsonWriter.name("startDate");
                startDateAdapter.write(jsonWriter, object.startDate());
            }
            if (object.venueTimezone() != null) {
                jsonWriter.name("venueTimezone");
                venueTimezoneAdapter.write(jsonWriter, object.venueTimezone());
            }
            if (object.venueName() != null) {
                jsonWriter.name("venueName");
                venueNameAdapter.write(jsonWriter, object.venueName());
            }
            if (object.externalUrl() != null) {
                jsonWriter.name("externalUrl");
                externalUrlAdapter.write(jsonWriter, object.externalUrl());
            }
            jsonWriter.endObject();
        }

        @Override
        public SearchSuggestionsEventData read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            // Every local starts null, so each property missing from the input reaches the
            // constructor as null, including id and name.
            String id_ = null;
            String discoveryId_ = null;
            String name_ = null;
            String startDate_ = null;
            String venueTimezone_ = null;
            String venueName_ = null;
            String externalUrl_ = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A JSON null is consumed and ignored, leaving the earlier value in place.
                // {"venueName":"A","venueName":null} yields "A".
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "id": {
                        id_ = idAdapter.read(jsonReader);
                        continue;
                    }
                    // A present non-null value overwrites the local, so with duplicate keys the
                    // last non-null occurrence wins.
                    case "discoveryId": {
                        discoveryId_ = discoveryIdAdapter.read(jsonReader);
                        continue;
                    }
                    case "name": {
                        name_ = nameAdapter.read(jsonReader);
                        continue;
                    }
                    case "startDate": {
                        // The date is stored exactly as the JSON string. Its format is whatever
                        // the input carried.
                        startDate_ = startDateAdapter.read(jsonReader);
                        continue;
                    }
                    case "venueTimezone": {
                        venueTimezone_ = venueTimezoneAdapter.read(jsonReader);
                        continue;
                    }
                    case "venueName": {
                        venueName_ = venueNameAdapter.read(jsonReader);
                        continue;
                    }
                    case "externalUrl": {
                        externalUrl_ = externalUrlAdapter.read(jsonReader);
                        continue;
                    }
                    // Any other key has its value skipped, nested structures included, so the
                    // reader stays on the next name.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // All seven arguments are Strings, so the compiler cannot catch a reordering. The
            // order must stay id, discoveryId, name, startDate, venueTimezone, venueName,
            // externalUrl to match the constructor.
            return new AutoValue_SearchSuggestionsEventData(
                    id_,
                    discoveryId_,
                    name_,
                    startDate_,
                    venueTimezone_,
                    venueName_,
                    externalUrl_);
        }
    }
}
