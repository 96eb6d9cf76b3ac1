package com.dranotix.voltron;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson used by the Retrofit converters and error parsing of every unit.
 */
final class GsonProvider {

    private static Gson gson;

    private GsonProvider() {
    }

    static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapterFactory(GenericTypeAdapterFactory.create())
                    .create();
        }
        return gson;
    }
}
