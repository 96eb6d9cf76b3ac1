package com.dranotix.mobile.android.library.iccp;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads JSON numbers, or numeric strings, as Integer. Null and blank input both give 0; a decimal
 * such as "2.0" is cut to its whole part.
 */
public class IntgrTypeAdapter extends TypeAdapter<Number> {

    public IntgrTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        out.value(value);
    }

    @Override
    public Number read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0;
        }

        try {
            String result = reader.nextString().trim();
            if (result.length() == 0) {
                return 0;
            }
            try {
                return Integer.parseInt(result);
            } catch (NumberFormatException notAnInt) {
                return (int) Double.parseDouble(result);
            }
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
