/*
 * Stores a map of localized copy strings in SharedPreferences as one JSON string and reads it
 * back. The given ObjectMapper serializes the map on save and parses the stored string on get, and
 * both use the key "fanPassLocalizedCopies". Parse and serialize failures are logged rather than
 * thrown.
 */
package com.dranotix.mobile.android.library.util;

import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.obrenor.services.reggie.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class VerifiedFanSharedPreferencesCopyHolder {
    private SharedPreferences sharedPreferences;
    private ObjectMapper objectMapper;

    public VerifiedFanSharedPreferencesCopyHolder(SharedPreferences sharedPreferences, ObjectMapper objectMapper) {
        this.sharedPreferences = sharedPreferences;
        this.objectMapper = objectMapper;
    }

    /**
     * If serialization fails, the empty string returned by the converter is stored instead,
     * replacing any earlier value.
     */
    public void save(Map<String, String> fanPassLocalizedCopies) {
        String parsedFanPassLocalizedCopies = convertMapToString(fanPassLocalizedCopies);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fanPassLocalizedCopies", parsedFanPassLocalizedCopies);
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so a
        // following get sees the new value.
        editor.apply();
    }

    public Map<String, String> get() {
        // Before any save, the default "" is passed to the parser.
        String json = sharedPreferences.getString("fanPassLocalizedCopies", "");

        return convertToMap(json);
    }

    private Map<String, String> convertToMap(String json) {
        Map<String, String> fanPassLocalizedCopyHolderParsed = new HashMap<>();

        TypeReference<HashMap<String, String>> typeRef = new TypeReference<HashMap<String, String>>() {
        };

        try {
            // If readValue throws an IOException, the empty HashMap created above is returned, so
            // callers get an empty map rather than an exception.
            fanPassLocalizedCopyHolderParsed = objectMapper.readValue(json, typeRef);
        } catch (IOException e) {
            Timber.e("FanPassCopyHolder/CannotConvertJsonStringToMap" + e);
        }

        Timber.i("FanPassLocalizedCopyHolderParsed: " + fanPassLocalizedCopyHolderParsed.toString());

        return fanPassLocalizedCopyHolderParsed;
    }

    /**
     * This returns the mapper's JSON text, or "" when a JsonProcessingException is caught.
     */
    private String convertMapToString(Map<String, String> map) {
        try {
            return objectMapper.writeValueAsString(map);
        } catch (JsonProcessingException e) {
            Timber.e("FanPassCopyHolder/CannotConvertMapToJsonString" + e);
        }

        return "";
    }
}
