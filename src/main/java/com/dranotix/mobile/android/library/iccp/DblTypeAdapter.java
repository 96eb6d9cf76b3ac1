/*
 * Gson adapter that reads numeric JSON values leniently as doubles and writes numbers unchanged.
 */
package com.dranotix.mobile.android.library.iccp;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DblTypeAdapter extends TypeAdapter<Number> {

    public DblTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        out.value(value);
    }

    @Override
    public Number read(JsonReader reader) throws IOException {
        // A JSON null becomes 0.0 instead of null. nextNull consumes the token so the reader stays
        // aligned.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0d;
        }

        try {
            // nextString accepts both string and number tokens, so "3.5" and 3.5 both give 3.5.
            // Blank text such as "  " gives 0.0, and text like "abc" fails as a
            // JsonSyntaxException.
            String result = reader.nextString();
            if (result.trim().length() == 0){
                return 0d;
            }
            double val = Double.parseDouble(result);
            return val;
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

}
