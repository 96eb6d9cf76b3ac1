package com.dranotix.presencesdk.entry;

import android.content.Context;

/**
 * Private storage of secure-entry secret keys. The SDK clears it on every start, so secrets never
 * outlive a session.
 */
final class SecretKeyStorage {

    private static final String SECRET_KEY_STORAGE_FILE = "presence_sdk_secret_key_storage";

    private SecretKeyStorage() {
    }

    static void deleteSecureKeyStorage(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(SECRET_KEY_STORAGE_FILE, Context.MODE_PRIVATE)
                .edit().clear().apply();
    }
}
