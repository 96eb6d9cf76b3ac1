/*
 * Wraps a SharedPreferences so that values under chosen keys are encrypted with the given cypher
 * on write and decrypted on read, while all other keys pass straight through. For a chosen key, an
 * int, long, float or boolean is turned into text, encrypted and stored as a string; the matching
 * getter decrypts that string and parses it. A string set stored under SECURED_PREFERENCES, which
 * is itself always encrypted, records which keys already hold encrypted data, and a getter
 * decrypts only keys that are both chosen and recorded. On construction the wrapper loads this
 * record, then rewrites chosen keys that are not yet recorded through its own editor, so plaintext
 * values stored earlier become encrypted. Listeners are kept in a weak map; while the map has any
 * entry, the wrapper registers itself on the wrapped preferences and passes each change on with
 * itself as the source.
 */
package com.dranotix.android.shared.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

import timber.log.Timber;

public class SecuredSharedPreference implements SharedPreferences, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Storage key of the record of encrypted keys; the literal "SECURED_PREFERENCES" used in the
     * methods below is the same value.
     */
    private static final String KEY_SECURED = "SECURED_PREFERENCES";

    /**
     * Null means every key is encrypted; an empty set means no key except the record key itself.
     */
    private final Set<String> securedPreferences;

    /**
     * Loaded once in the constructor and grown by the editor each time it encrypts a value, which
     * also writes the grown set back under KEY_SECURED.
     */
    private final Set<String> alreadySecuredPreferences;

    private final SharedPreferences sharedPreferences;

    private final SharedPreferenceCypher cypher;

    /**
     * Weak keys let a listener that nothing else references drop out without being unregistered;
     * each value is the shared placeholder in object. The map is null while no listener is
     * registered.
     */
    private WeakHashMap<OnSharedPreferenceChangeListener, Object> listeners;

    private Object object;

    /**
     * The order matters: cypher, sharedPreferences and securedPreferences must be assigned before
     * getStringSet, because that read consults shouldBeSecured and decrypts through the cypher.
     * The record key always counts as both chosen and recorded, so the stored record comes back
     * decrypted, or as an empty set on first use.
     */
    public SecuredSharedPreference(@NonNull SharedPreferenceCypher cypher, @NonNull SharedPreferences sharedPreferences, @Nullable Set<String> securedPreferences) {
        if(cypher == null) {
            throw new IllegalArgumentException("Can not be null!");
        } else if(sharedPreferences == null) {
            throw new IllegalArgumentException("Can not be null!");
        } else {
            this.cypher = cypher;
            this.sharedPreferences = sharedPreferences;
            // Only a read-only view is kept, so the caller's set still backs it and changes the
            // caller makes later are seen here.
            this.securedPreferences = securedPreferences == null ? null : Collections.unmodifiableSet(securedPreferences);
            this.alreadySecuredPreferences = this.getStringSet("SECURED_PREFERENCES", new HashSet<>());
            this.secureNotYetSecured();
        }
    }

    @Override
    public Map<String, ?> getAll() {
        // Values come back exactly as stored, so encrypted keys show ciphertext, and their numbers
        // and booleans appear as strings.
        return this.sharedPreferences.getAll();
    }

    @Override
    @Nullable
    public String getString(String key, @Nullable String defValue) {
        // A key that is chosen but not yet recorded still holds a plaintext value, so it is read
        // directly. An empty stored string is returned unchanged, because the editor never
        // encrypts empty strings.
        if(this.shouldBeSecured(key) && this.isAlreadySecured(key)) {
            String encrypted = this.sharedPreferences.getString(key, null);
            if(encrypted == null) {
                return defValue;
            } else {
                return encrypted.length() == 0?encrypted:this.cypher.decrypt(encrypted);
            }
        } else {
            return this.sharedPreferences.getString(key, defValue);
        }
    }

    @Override
    @Nullable
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        // Each non-empty element is decrypted into a new set; empty elements stay as they are,
        // matching how putStringSet stored them, and an empty stored set is returned as it is.
        if(this.shouldBeSecured(key) && this.isAlreadySecured(key)) {
            Set encryptedArray = this.sharedPreferences.getStringSet(key, null);
            if(encryptedArray == null) {
                return defValues;
            } else {
                if(encryptedArray.size() == 0) {
                    return encryptedArray;
                } else {
                    HashSet decryptedArray = new HashSet();
                    Iterator iterator = encryptedArray.iterator();

                    while(iterator.hasNext()) {
                        String s = (String)iterator.next();
                        if(isEmpty(s)) {
                            decryptedArray.add(s);
                        } else {
                            decryptedArray.add(this.cypher.decrypt(s));
                        }
                    }

                    return decryptedArray;
                }
            }
        } else {
            return this.sharedPreferences.getStringSet(key, defValues);
        }
    }

    @Override
    public int getInt(String key, int defValue) {
        // A recorded int is stored as an encrypted decimal string, for example 42 as the
        // encryption of "42". A missing or empty value, or text that does not parse after
        // decryption, gives defValue.
        if(this.shouldBeSecured(key) && this.isAlreadySecured(key)) {
            String encrypted = this.sharedPreferences.getString(key, null);
            if(isEmpty(encrypted)) {
                return defValue;
            } else {
                try {
                    return Integer.parseInt(this.cypher.decrypt(encrypted));
                } catch (NumberFormatException e) {
                    return defValue;
                }
            }
        } else {
            return this.sharedPreferences.getInt(key, defValue);
        }
    }

    @Override
    public long getLong(String key, long defValue) {
        // Same as getInt, but with a decrypted decimal string parsed as a long.
        if(this.shouldBeSecured(key) && this.isAlreadySecured(key)) {
            String encrypted = this.sharedPreferences.getString(key, null);
            if(isEmpty(encrypted)) {
                return defValue;
            } else {
                try {
                    return Long.parseLong(this.cypher.decrypt(encrypted));
                } catch (NumberFormatException e) {
                    return defValue;
                }
            }
        } else {
            return this.sharedPreferences.getLong(key, defValue);
        }
    }

    @Override
    public float getFloat(String key, float defValue) {
        // Same as getInt, with the decrypted text parsed by Float.parseFloat.
        if(this.shouldBeSecured(key) && this.isAlreadySecured(key)) {
            String encrypted = this.sharedPreferences.getString(key, null);
            if(isEmpty(encrypted)) {
                return defValue;
            } else {
                try {
                    return Float.parseFloat(this.cypher.decrypt(encrypted));
                } catch (NumberFormatException e) {
                    return defValue;
                }
            }
        } else {
            return this.sharedPreferences.getFloat(key, defValue);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        if(this.shouldBeSecured(key) && this.isAlreadySecured(key)) {
            String encrypted = this.sharedPreferences.getString(key, null);
            // Boolean.parseBoolean returns false for any text other than "true" (in any case), so
            // decrypted text that is not a boolean yields false, not defValue.
            return isEmpty(encrypted)?defValue:Boolean.parseBoolean(this.cypher.decrypt(encrypted));
        } else {
            return this.sharedPreferences.getBoolean(key, defValue);
        }
    }

    @Override
    public boolean contains(String key) {
        // Checks the raw key, so it does not matter whether the key's value is encrypted.
        return this.sharedPreferences.contains(key);
    }

    @Override
    public Editor edit() {
        // Each call wraps a fresh editor of the wrapped preferences; nothing is written until that
        // editor's commit or apply.
        return new SecuredEditor(this.cypher, this.sharedPreferences.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        if(listener == null) {
            return;
        } else {
            // The first listener creates the map and makes this wrapper listen on the wrapped
            // preferences.
            this.initListenersIfNeeded();
            this.listeners.put(listener, this.object);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        if(listener == null) {
            return;
        } else if(this.listeners == null) {
            return;
        } else {
            this.listeners.remove(listener);
            // Once the last listener is gone, the wrapper stops listening and drops the map.
            this.terminateListenersIfNeeded();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The wrapper is passed as the source so that listeners can read decrypted values through
        // it; the key is passed on as it is, including changes to the record key that the editor
        // writes.
        Iterator iterator = this.listeners.keySet().iterator();
        while(iterator.hasNext()) {
            OnSharedPreferenceChangeListener listener = (OnSharedPreferenceChangeListener)iterator.next();
            listener.onSharedPreferenceChanged(this, key);
        }
    }

    private boolean shouldBeSecured(@NonNull String key) {
        // The record key is always treated as chosen, and a null selection means every key.
        return "SECURED_PREFERENCES".equals(key) || this.securedPreferences == null || this.securedPreferences.contains(key);
    }

    private boolean isAlreadySecured(@NonNull String key) {
        return "SECURED_PREFERENCES".equals(key) || this.alreadySecuredPreferences.contains(key);
    }

    /**
     * Returns a map of key to stored value for each chosen key that is not yet recorded. A null
     * selection scans every stored key, an empty one returns an empty map, and a chosen key with
     * no stored value maps to null.
     */
    private Map<String, ?> getNotYetSecuredEntries() {
        if(this.securedPreferences == null || !this.securedPreferences.isEmpty()) {
            HashMap entries = new HashMap();
            Map allPrefs = this.getAll();
            Iterable prefsToSecure = this.securedPreferences == null?allPrefs.keySet():this.securedPreferences;
            Iterator iterator = prefsToSecure.iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                if(!this.isAlreadySecured(key)) {
                    entries.put(key, allPrefs.get(key));
                }
            }

            return entries;
        } else {
            return new HashMap();
        }
    }

    /**
     * Each value is written again through this wrapper's editor, so it is encrypted and its key
     * recorded. For example, a plain int 5 under a chosen, unrecorded key "pin" is stored as the
     * encryption of "5", and "pin" is added to the record. Null values are skipped, and any other
     * value type is only logged.
     */
    private void secureNotYetSecured() {
        Map entries = this.getNotYetSecuredEntries();
        Editor editor = this.edit();
        Iterator iterator = entries.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            String key = (String)entry.getKey();
            Object val = entry.getValue();
            if(val != null) {
                try {
                    if(val instanceof Integer) {
                        editor.putInt(key, (Integer)val);
                    } else if(val instanceof Long) {
                        editor.putLong(key, (Long)val);
                    } else if(val instanceof Float) {
                        editor.putFloat(key, (Float)val);
                    } else if(val instanceof Boolean) {
                        editor.putBoolean(key, (Boolean)val);
                    } else if(val instanceof String) {
                        editor.putString(key, (String)val);
                    } else if(val instanceof Set) {
                        editor.putStringSet(key, (Set)val);
                    } else {
                        Timber.e("Securing failed: " + key);
                    }
                } catch (ClassCastException e) {
                    Timber.e("Securing failed: " + key);
                }
            }
        }

        // The record set in memory is already updated by the put calls above, so the getters treat
        // these keys as encrypted straight away, while the write itself is asynchronous.
        editor.apply();
    }

    private void initListenersIfNeeded() {
        if(this.listeners == null) {
            this.listeners = new WeakHashMap<>();
            this.object = new Object();
            this.sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    private void terminateListenersIfNeeded() {
        if(this.listeners == null) {
            return;
        } else if(!this.listeners.isEmpty()) {
            return;
        } else {
            this.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            this.object = null;
            this.listeners = null;
        }
    }

    /**
     * Treats null and zero-length strings alike; such values are never encrypted and are returned
     * as they are.
     */
    private static final boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Wraps one editor of the wrapped preferences. Each encrypted put also records the key and
     * queues the updated record set in the same editor, so the value and its record are written in
     * the same commit or apply.
     */
    private final class SecuredEditor implements Editor {
        private final SharedPreferenceCypher cypher;
        private final Editor editor;

        private SecuredEditor(SharedPreferenceCypher cypher, Editor editor) {
            this.cypher = cypher;
            this.editor = editor;
        }

        @Override
        public Editor putString(String key, @Nullable String value) {
            // Null and empty strings are stored as they are and not recorded, so a later read
            // returns them unchanged.
            if(!SecuredSharedPreference.isEmpty(value) && SecuredSharedPreference.this.shouldBeSecured(key)) {
                this.editor.putString(key, this.cypher.encrypt(value));
                updateAlreadySecuredPreferences(key);
            } else {
                this.editor.putString(key, value);
            }

            return this;
        }

        @Override
        public Editor putStringSet(String key, @Nullable Set<String> values) {
            // A null or empty set is stored as it is; in a non-empty set, only the non-empty
            // elements are encrypted.
            if(values != null && !values.isEmpty() && SecuredSharedPreference.this.shouldBeSecured(key)) {
                HashSet encryptedString = new HashSet(values.size());
                Iterator iterator = values.iterator();

                while(iterator.hasNext()) {
                    String value = (String)iterator.next();
                    if(SecuredSharedPreference.isEmpty(value)) {
                        encryptedString.add(value);
                    } else {
                        encryptedString.add(this.cypher.encrypt(value));
                    }
                }

                this.editor.putStringSet(key, encryptedString);
                updateAlreadySecuredPreferences(key);
            } else {
                this.editor.putStringSet(key, values);
            }

            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            if(!SecuredSharedPreference.this.shouldBeSecured(key)) {
                this.editor.putInt(key, value);
            } else {
                // For a chosen key the stored type changes from int to String, which is why getInt
                // reads the key with getString.
                this.editor.putString(key, this.cypher.encrypt(Integer.toString(value)));
                updateAlreadySecuredPreferences(key);
            }

            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            if(!SecuredSharedPreference.this.shouldBeSecured(key)) {
                this.editor.putLong(key, value);
            } else {
                this.editor.putString(key, this.cypher.encrypt(Long.toString(value)));
                updateAlreadySecuredPreferences(key);
            }

            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            if(!SecuredSharedPreference.this.shouldBeSecured(key)) {
                this.editor.putFloat(key, value);
            } else {
                this.editor.putString(key, this.cypher.encrypt(Float.toString(value)));
                updateAlreadySecuredPreferences(key);
            }

            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            if(!SecuredSharedPreference.this.shouldBeSecured(key)) {
                this.editor.putBoolean(key, value);
            } else {
                this.editor.putString(key, this.cypher.encrypt(Boolean.toString(value)));
                updateAlreadySecuredPreferences(key);
            }

            return this;
        }

        @Override
        public Editor remove(String key) {
            // The key stays in the record set; a later read of it finds nothing stored and returns
            // the caller's default.
            this.editor.remove(key);
            return this;
        }

        @Override
        public Editor clear() {
            this.editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return this.editor.commit();
        }

        @Override
        public void apply() {
            this.editor.apply();
        }

        /**
         * Skipping the record key stops recursion: putStringSet under KEY_SECURED would call this
         * method again. For example, putInt("pin", 5) adds "pin" to the set, then
         * putStringSet(KEY_SECURED, set) encrypts each entry, and that nested call returns here
         * without writing again.
         */
        private void updateAlreadySecuredPreferences(String key) {
            if(!SecuredSharedPreference.KEY_SECURED.equals(key)) {
                SecuredSharedPreference.this.alreadySecuredPreferences.add(key);
                this.putStringSet(SecuredSharedPreference.KEY_SECURED, SecuredSharedPreference.this.alreadySecuredPreferences);
            }

        }
    }
}
