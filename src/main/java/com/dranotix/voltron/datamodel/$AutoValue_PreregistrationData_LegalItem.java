/*
 * Converts legal-item values to and from JSON objects with Gson. The nested adapter writes the
 * four properties under keys that match their names, and reads them back in any key order into
 * locals. It then passes those locals to AutoValue_PreregistrationData_LegalItem in the
 * constructor order id, linkURL, isMandatory, isPreselected. A key that is missing, unknown or set
 * to JSON null leaves its local at the start value. The strings therefore stay null and both flags
 * stay false.
 */
package com.dranotix.voltron.datamodel;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_PreregistrationData_LegalItem extends $$AutoValue_PreregistrationData_LegalItem {

    $AutoValue_PreregistrationData_LegalItem(
        String id,
        String linkURL,
        boolean isMandatory,
        boolean isPreselected) {
        super(id, linkURL, isMandatory, isPreselected);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<PreregistrationData.LegalItem> {
        private final TypeAdapter<String> idAdapter;
        private final TypeAdapter<String> linkURLAdapter;
        private final TypeAdapter<Boolean> isMandatoryAdapter;
        private final TypeAdapter<Boolean> isPreselectedAdapter;
        /**
         * The String and Boolean delegate adapters are looked up once from the given Gson here.
         * They are then reused on every write and read, so one adapter instance serves many
         * objects.
         */
        public GsonTypeAdapter(Gson gson) {
            this.idAdapter = gson.getAdapter(String.class);
            this.linkURLAdapter = gson.getAdapter(String.class);
            this.isMandatoryAdapter = gson.getAdapter(Boolean.class);
            this.isPreselectedAdapter = gson.getAdapter(Boolean.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, PreregistrationData.LegalItem object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("id");
            idAdapter.write(jsonWriter, object.id());
            // Only linkURL is left out when null, so output for an item without a link has no
            // "linkURL" key, and read treats that absence as null.
            if (object.linkURL() != null) {
                jsonWriter.name("linkURL");
                linkURLAdapter.write(jsonWriter, object.linkURL());
            }
            jsonWriter.name("isMandatory");
            // The boolean accessor result is boxed to Boolean for the delegate, and it is written
            // every time, so false appears explicitly rather than being omitted.
            isMandatoryAdapter.write(jsonWriter, object.isMandatory());
            jsonWriter.name("isPreselected");
            isPreselectedAdapter.write(jsonWriter, object.isPreselected());
            jsonWriter.endObject();
        }

        @Override
        public PreregistrationData.LegalItem read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            String id_ = null;
            String linkURL_ = null;
            boolean isMandatory_ = false;
            boolean isPreselected_ = false;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A JSON null is consumed and ignored, so the local keeps whatever it held before.
                // For {"isMandatory":true,"isMandatory":null} the result has isMandatory true,
                // while a repeated non-null key simply overwrites and the last one wins.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "id": {
                        id_ = idAdapter.read(jsonReader);
                        continue;
                    }
                    case "linkURL": {
                        linkURL_ = linkURLAdapter.read(jsonReader);
                        continue;
                    }
                    case "isMandatory": {
                        // Because null tokens were skipped above, this read only sees non-null
                        // values before the Boolean is unboxed into the local.
                        isMandatory_ = isMandatoryAdapter.read(jsonReader);
                        continue;
                    }
                    case "isPreselected": {
                        isPreselected_ = isPreselectedAdapter.read(jsonReader);
                        continue;
                    }
                    default: {
                        // The value of any unrecognised key, including a nested object or array,
                        // is skipped whole so the reader stays positioned at the next name.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // No key is checked for presence here; an input without "id" reaches the constructor
            // with a null id.
            return new AutoValue_PreregistrationData_LegalItem(
                id_,
                linkURL_,
                isMandatory_,
                isPreselected_);
        }
    }
}
