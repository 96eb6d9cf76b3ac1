/*
 * Converts the minimum-app-version pair, an optional ios string and an int android value, to and
 * from JSON with Gson. write emits an object in which android is always present and ios appears
 * only when non-null. read walks the object's names, skips JSON nulls and unknown names, and
 * builds an AutoValue_PreregistrationData_AppMinVersion from whatever it found. The constructor
 * passes both values to its superclass unchanged.
 */
package com.dranotix.voltron.datamodel;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_PreregistrationData_AppMinVersion extends $$AutoValue_PreregistrationData_AppMinVersion {

    $AutoValue_PreregistrationData_AppMinVersion(
            String ios,
            int android) {
        super(ios, android);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<PreregistrationData.AppMinVersion> {
        private final TypeAdapter<String> iosAdapter;
        private final TypeAdapter<Integer> androidAdapter;

        /**
         * The adapters are looked up once per GsonTypeAdapter and reused for every read and write.
         */
        public GsonTypeAdapter(Gson gson) {
            this.iosAdapter = gson.getAdapter(String.class);
            this.androidAdapter = gson.getAdapter(Integer.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, PreregistrationData.AppMinVersion object) throws IOException {
            jsonWriter.beginObject();
            // Properties with null values are skipped.
            if (object.ios() != null) {
                jsonWriter.name("ios");
                iosAdapter.write(jsonWriter, object.ios());
            }
            jsonWriter.name("android");
            androidAdapter.write(jsonWriter, object.android());
            jsonWriter.endObject();
        }

        @Override
        public PreregistrationData.AppMinVersion read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            String ios = null;
            // These are the defaults kept when a key is absent or null: ios stays null and android
            // stays 0.
            int android = 0;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null value is consumed and ignored, so {"android": null} leaves android at 0
                // instead of failing when the Integer is unboxed.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "ios":
                        ios = iosAdapter.read(jsonReader);
                        break;
                    case "android":
                        // The Integer from the adapter is unboxed into the int. Example:
                        // {"ios":"x","android":12,"other":true} yields ios "x" and android 12, and
                        // "other" is skipped.
                        android = androidAdapter.read(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            return new AutoValue_PreregistrationData_AppMinVersion(ios, android);
        }
    }
}
