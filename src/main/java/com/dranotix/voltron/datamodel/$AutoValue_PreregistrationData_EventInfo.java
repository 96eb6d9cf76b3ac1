/*
 * Converts an event record of four strings (id, eventDate, venueName and venueLocation) to and
 * from JSON with Gson. Each field gets its own String adapter from the Gson instance. write emits
 * id, venueName and venueLocation unconditionally and eventDate only when it is non-null. read
 * starts every field at null, fills in those present with non-null values, discards unknown keys
 * and JSON nulls, and hands the four values to the AutoValue_PreregistrationData_EventInfo
 * constructor.
 */
package com.dranotix.voltron.datamodel;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_PreregistrationData_EventInfo extends $$AutoValue_PreregistrationData_EventInfo {

    $AutoValue_PreregistrationData_EventInfo(
            String id,
            String eventDate,
            String venueName,
            String venueLocation) {
        super(id, eventDate, venueName, venueLocation);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<PreregistrationData.EventInfo> {
        private final TypeAdapter<String> idAdapter;
        private final TypeAdapter<String> eventDateAdapter;
        private final TypeAdapter<String> venueNameAdapter;
        private final TypeAdapter<String> venueLocationAdapter;

        public GsonTypeAdapter(Gson gson) {
            // The same String adapter is requested four times, one per property, so that each
            // property holds its own adapter reference.
            this.idAdapter = gson.getAdapter(String.class);
            this.eventDateAdapter = gson.getAdapter(String.class);
            this.venueNameAdapter = gson.getAdapter(String.class);
            this.venueLocationAdapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, PreregistrationData.EventInfo object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("id");
            idAdapter.write(jsonWriter, object.id());
            // Properties with null values are skipped.
            if (object.eventDate() != null) {
                jsonWriter.name("eventDate");
                eventDateAdapter.write(jsonWriter, object.eventDate());
            }
            jsonWriter.name("venueName");
            venueNameAdapter.write(jsonWriter, object.venueName());
            jsonWriter.name("venueLocation");
            venueLocationAdapter.write(jsonWriter, object.venueLocation());
            jsonWriter.endObject();
        }

        @Override
        public PreregistrationData.EventInfo read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            // Every field defaults to null, so a JSON object with no id still reaches the
            // constructor, with id passed as null.
            String id = null;
            String eventDate = null;
            String venueName = null;
            String venueLocation = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Example: {"id":"e1","eventDate":null,"venueName":"Hall"} gives id "e1",
                // eventDate null, venueName "Hall" and venueLocation null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "id":
                        id = idAdapter.read(jsonReader);
                        break;
                    case "eventDate":
                        eventDate = eventDateAdapter.read(jsonReader);
                        break;
                    case "venueName":
                        venueName = venueNameAdapter.read(jsonReader);
                        break;
                    case "venueLocation":
                        venueLocation = venueLocationAdapter.read(jsonReader);
                        break;
                    default:
                        // An unknown name's whole value is skipped, so the loop continues at the
                        // next name.
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // endObject runs after the loop to consume the closing brace before the values are
            // handed to the constructor.
            return new AutoValue_PreregistrationData_EventInfo(id, eventDate, venueName, venueLocation);
        }
    }
}
