/*
 * Converts ErrorData values, which carry a single type string, to and from a one-key JSON object
 * with Gson. Read walks all keys, keeps the last non-null "type" and skips the rest. It then
 * builds an AutoValue_RegisterData_ErrorData with that value, or with null when the key never
 * appears.
 */
package com.dranotix.voltron.datamodel;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_RegisterData_ErrorData extends $$AutoValue_RegisterData_ErrorData {

    $AutoValue_RegisterData_ErrorData(
        String type) {
        super(type);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<RegisterData.ErrorData> {
        private final TypeAdapter<String> typeAdapter;
        public GsonTypeAdapter(Gson gson) {
            // The String delegate is fetched once per adapter from the given Gson and reused for
            // every read and write.
            this.typeAdapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, RegisterData.ErrorData object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("type");
            // type is written without a null check, unlike the optional fields in the
            // search-suggestion adapters.
            typeAdapter.write(jsonWriter, object.type());
            jsonWriter.endObject();
        }

        @Override
        public RegisterData.ErrorData read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            String type_ = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A JSON null is consumed and ignored, so {"type":null} leaves type_ null and
                // {"type":"a","type":null} keeps "a".
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "type": {
                        type_ = typeAdapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // Any other key has its value skipped whole, so extra fields in an error
                        // object do not stop parsing.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_RegisterData_ErrorData(
                type_);
        }
    }
}
