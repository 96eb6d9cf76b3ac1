// Stand-in for Firebase App Indexing (not served by any registry here): keeps the index on the device, sends nothing.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.internal.Thing;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the properties of an indexable; the setters return the concrete builder so calls
 * chain. As in App Indexing, a property keeps at most {@link #MAX_VALUES} values and a string at
 * most {@link #MAX_STRING_LENGTH} characters.
 */
public abstract class IndexableBuilder<T extends IndexableBuilder<?>> {
    static final int MAX_VALUES = 100;
    static final int MAX_STRING_LENGTH = 20000;

    private final String type;
    private final Map<String, Object[]> properties = new LinkedHashMap<>();
    private String url;
    private boolean worksOffline;

    protected IndexableBuilder(String type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setName(String name) {
        return put("name", name);
    }

    public T setDescription(String description) {
        return put("description", description);
    }

    public T setImage(String url) {
        return put("image", url);
    }

    public T setUrl(String url) {
        this.url = url;
        return self();
    }

    public T setMetadata(Indexable.Metadata.Builder metadata) {
        worksOffline = metadata != null && metadata.worksOffline();
        return self();
    }

    /** Null keys and null or empty value lists are ignored. */
    public T put(String key, String... values) {
        if (key != null && values != null && values.length > 0) {
            String[] kept = Arrays.copyOf(values, Math.min(values.length, MAX_VALUES));
            for (int i = 0; i < kept.length; i++) {
                if (kept[i] != null && kept[i].length() > MAX_STRING_LENGTH) {
                    kept[i] = kept[i].substring(0, MAX_STRING_LENGTH);
                }
            }
            properties.put(key, kept);
        }
        return self();
    }

    /** Null keys and null or empty value lists are ignored. */
    public T put(String key, long... values) {
        if (key != null && values != null && values.length > 0) {
            Long[] kept = new Long[Math.min(values.length, MAX_VALUES)];
            for (int i = 0; i < kept.length; i++) {
                kept[i] = values[i];
            }
            properties.put(key, kept);
        }
        return self();
    }

    /** Nested indexables must all be present and no more than {@link #MAX_VALUES}. */
    public T put(String key, Indexable... values) throws FirebaseAppIndexingInvalidArgumentException {
        if (key == null || key.isEmpty()) {
            throw new FirebaseAppIndexingInvalidArgumentException("Property key must not be empty");
        }
        if (values == null || values.length > MAX_VALUES) {
            throw new FirebaseAppIndexingInvalidArgumentException("Property " + key + " needs 1 to " + MAX_VALUES + " values");
        }
        for (Indexable value : values) {
            if (value == null) {
                throw new FirebaseAppIndexingInvalidArgumentException("Property " + key + " has a null value");
            }
        }
        if (values.length > 0) {
            properties.put(key, values.clone());
        }
        return self();
    }

    public final Indexable build() {
        return new Thing(type, url, properties, worksOffline);
    }
}
