// Stand-in for Crashlytics Answers (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/** Base of all events: a self-typed holder of custom attributes, so calls can be chained. */
public abstract class AnswersEvent<T extends AnswersEvent> {
    /** Answers keeps at most this many custom attributes per event; later ones are dropped. */
    static final int MAX_ATTRIBUTES = 20;
    /** Longest key or string value kept; longer text is cut. */
    static final int MAX_LENGTH = 100;

    final Map<String, Object> customAttributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        put(customAttributes, key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        put(customAttributes, key, value);
        return (T) this;
    }

    /** Ignores a null key or value, cuts long text and keeps the attribute limit. */
    static void put(Map<String, Object> target, String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        String k = limit(key);
        if (!target.containsKey(k) && target.size() >= MAX_ATTRIBUTES) {
            return;
        }
        target.put(k, value instanceof String ? limit((String) value) : value);
    }

    static String limit(String text) {
        return text.length() > MAX_LENGTH ? text.substring(0, MAX_LENGTH) : text;
    }

    /** Event name as reported in the log. */
    abstract String eventName();

    @Override
    public String toString() {
        return eventName() + customAttributes;
    }
}
