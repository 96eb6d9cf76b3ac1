// Stand-in for Crashlytics Answers (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/** An event of a fixed type whose typed fields sit beside the custom attributes. */
public abstract class PredefinedEvent<T extends PredefinedEvent> extends AnswersEvent<T> {
    final Map<String, Object> predefinedAttributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    T putPredefined(String key, Object value) {
        put(predefinedAttributes, key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return eventName() + predefinedAttributes + customAttributes;
    }
}
