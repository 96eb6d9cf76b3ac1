package com.dranotix.voltron;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

/** Replaces the shared client OkHttpProvider hands to every unit (null: build the default again). */
final class OkHttpProviderAccess {

    static void set(OkHttpClient client) throws Exception {
        Field field = OkHttpProvider.class.getDeclaredField("defaultOkHttpClient");
        field.setAccessible(true);
        field.set(null, client);
    }
}
