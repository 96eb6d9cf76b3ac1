/*
 * Converts the artist configuration, made of two lists, a mobile flag, a localized-markup object
 * and a string-to-boolean feature map, to and from JSON with Gson. The constructor resolves a
 * child adapter for each field type from the Gson instance, using TypeTokens to keep the generic
 * list and map element types. write always emits the first four fields and adds features only when
 * it is non-null. read starts from defaults, overwrites them from matching keys, ignores JSON
 * nulls and unknown keys, and passes the result to the
 * AutoValue_PreregistrationData_ArtistConfigurations constructor.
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
import java.util.Map;

abstract class $AutoValue_PreregistrationData_ArtistConfigurations extends $$AutoValue_PreregistrationData_ArtistConfigurations {

    $AutoValue_PreregistrationData_ArtistConfigurations(
            List<PreregistrationData.EventInfo> enabledEvents,
            List<PreregistrationData.LegalItem> legalItems,
            boolean mobileEnabled,
            PreregistrationData.LocalizedMarkup localizedMarkup,
            Map<String, Boolean> features) {
        super(enabledEvents, legalItems, mobileEnabled, localizedMarkup, features);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<PreregistrationData.ArtistConfigurations> {
        private final TypeAdapter<List<PreregistrationData.EventInfo>> enabledEventsAdapter;
        private final TypeAdapter<List<PreregistrationData.LegalItem>> legalItemsAdapter;
        private final TypeAdapter<Boolean> mobileEnabledAdapter;
        private final TypeAdapter<PreregistrationData.LocalizedMarkup> localizedMarkupAdapter;
        private final TypeAdapter<Map<String, Boolean>> featuresAdapter;

        public GsonTypeAdapter(Gson gson) {
            // The anonymous TypeToken subclasses capture the full generic type, such as
            // List<EventInfo>, so Gson can pick the element adapters; a plain List.class would
            // lose the element type.
            this.enabledEventsAdapter = gson.getAdapter(new TypeToken<List<PreregistrationData.EventInfo>>() {
            });
            this.legalItemsAdapter = gson.getAdapter(new TypeToken<List<PreregistrationData.LegalItem>>() {
            });
            this.mobileEnabledAdapter = gson.getAdapter(Boolean.class);
            this.localizedMarkupAdapter = gson.getAdapter(PreregistrationData.LocalizedMarkup.class);
            this.featuresAdapter = gson.getAdapter(new TypeToken<Map<String, Boolean>>() {
            });
        }

        @Override
        public void write(JsonWriter jsonWriter, PreregistrationData.ArtistConfigurations object) throws IOException {
            jsonWriter.beginObject();
            // These four properties are written without a null check; only features below is
            // guarded.
            jsonWriter.name("enabledEvents");
            enabledEventsAdapter.write(jsonWriter, object.enabledEvents());
            jsonWriter.name("legalItems");
            legalItemsAdapter.write(jsonWriter, object.legalItems());
            jsonWriter.name("mobileEnabled");
            mobileEnabledAdapter.write(jsonWriter, object.mobileEnabled());
            jsonWriter.name("localizedMarkup");
            localizedMarkupAdapter.write(jsonWriter, object.localizedMarkup());
            // Because of this guard, a null map produces no "features" key at all.
            if (object.features() != null) {
                jsonWriter.name("features");
                featuresAdapter.write(jsonWriter, object.features());
            }

            jsonWriter.endObject();
        }

        @Override
        public PreregistrationData.ArtistConfigurations read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            // An absent or null list falls back to an empty list rather than null. localizedMarkup
            // and features default to null, and mobileEnabled defaults to false.
            List<PreregistrationData.EventInfo> enabledEvents = Collections.emptyList();
            List<PreregistrationData.LegalItem> legalItems = Collections.emptyList();
            boolean mobileEnabled = false;
            PreregistrationData.LocalizedMarkup localizedMarkup = null;
            Map<String, Boolean> features = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Skipping nulls before the switch keeps each default in place; for example,
                // {"enabledEvents": null} still yields an empty list.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "enabledEvents":
                        enabledEvents = enabledEventsAdapter.read(jsonReader);
                        break;
                    case "legalItems":
                        legalItems = legalItemsAdapter.read(jsonReader);
                        break;
                    case "mobileEnabled":
                        // The Boolean result is unboxed here; a null never reaches this point
                        // because null tokens were skipped above.
                        mobileEnabled = mobileEnabledAdapter.read(jsonReader);
                        break;
                    case "localizedMarkup":
                        localizedMarkup = localizedMarkupAdapter.read(jsonReader);
                        break;
                    case "features":
                        features = featuresAdapter.read(jsonReader);
                        break;
                    // An unrecognized key's value is consumed whole, including nested objects or
                    // arrays, so the reader stays aligned on the next name.
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            return new AutoValue_PreregistrationData_ArtistConfigurations(enabledEvents, legalItems, mobileEnabled, localizedMarkup, features);
        }
    }
}
