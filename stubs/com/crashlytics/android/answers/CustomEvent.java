// Stand-in for Crashlytics Answers (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android.answers;

/** An event with an app-chosen name. */
public class CustomEvent extends AnswersEvent<CustomEvent> {
    private final String eventName;

    public CustomEvent(String eventName) {
        if (eventName == null) {
            throw new NullPointerException("eventName must not be null");
        }
        this.eventName = limit(eventName);
    }

    @Override
    String eventName() {
        return eventName;
    }
}
