package com.dranotix.voltron;

import com.google.gson.TypeAdapterFactory;

/**
 * Gson factory for the value types that carry their own TypeAdapter
 * ({@link AutoValueGson_GenericTypeAdapterFactory} holds the list).
 */
public abstract class GenericTypeAdapterFactory implements TypeAdapterFactory {

    public static TypeAdapterFactory create() {
        return new AutoValueGson_GenericTypeAdapterFactory();
    }
}
