// Stand-in for Crashlytics Answers (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android.answers;

public class SearchEvent extends PredefinedEvent<SearchEvent> {
    public SearchEvent() {
    }

    public SearchEvent putQuery(String query) {
        return putPredefined("query", query);
    }

    @Override
    String eventName() {
        return "Search";
    }
}
