/*
 * Converts localized-markup values, which hold two string-to-string maps called splash and
 * confirmation, to and from JSON objects with Gson. Write emits both maps under their own names.
 * Read collects them in any key order and builds an AutoValue_PreregistrationData_LocalizedMarkup.
 * A map whose key is absent or null comes out empty rather than null.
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
import java.util.Map;

abstract class $AutoValue_PreregistrationData_LocalizedMarkup extends $$AutoValue_PreregistrationData_LocalizedMarkup {

    $AutoValue_PreregistrationData_LocalizedMarkup(
        Map<String, String> splash,
        Map<String, String> confirmation) {
        super(splash, confirmation);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<PreregistrationData.LocalizedMarkup> {
        private final TypeAdapter<Map<String, String>> splashAdapter;
        private final TypeAdapter<Map<String, String>> confirmationAdapter;
        public GsonTypeAdapter(Gson gson) {
            // The anonymous TypeToken subclass carries the full Map<String, String> type, so Gson
            // returns an adapter for string keys and string values rather than a raw map adapter.
            this.splashAdapter = gson.getAdapter(new TypeToken<Map<String, String>>() {});
            this.confirmationAdapter = gson.getAdapter(new TypeToken<Map<String, String>>() {});
        }

        @Override
        public void write(JsonWriter jsonWriter, PreregistrationData.LocalizedMarkup object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("splash");
            // Both maps are written without a null check, unlike the optional strings in the other
            // adapters.
            splashAdapter.write(jsonWriter, object.splash());
            jsonWriter.name("confirmation");
            confirmationAdapter.write(jsonWriter, object.confirmation());
            jsonWriter.endObject();
        }

        @Override
        public PreregistrationData.LocalizedMarkup read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            // Collections.emptyMap() is the default, so {} or {"splash":null} yields an empty
            // immutable splash map, and callers see an empty map, not null.
            Map<String, String> splash_ = Collections.emptyMap();
            Map<String, String> confirmation_ = Collections.emptyMap();
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "splash": {
                        // A present key replaces the default with whatever map the delegate
                        // builds, so a repeated "splash" key keeps only its last non-null value.
                        splash_ = splashAdapter.read(jsonReader);
                        continue;
                    }
                    case "confirmation": {
                        confirmation_ = confirmationAdapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_PreregistrationData_LocalizedMarkup(
                splash_,
                confirmation_);
        }
    }
}
