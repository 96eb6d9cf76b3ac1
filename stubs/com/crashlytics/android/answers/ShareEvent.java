// Stand-in for Crashlytics Answers (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android.answers;

public class ShareEvent extends PredefinedEvent<ShareEvent> {
    public ShareEvent() {
    }

    public ShareEvent putMethod(String method) {
        return putPredefined("method", method);
    }

    public ShareEvent putContentId(String contentId) {
        return putPredefined("contentId", contentId);
    }

    public ShareEvent putContentName(String contentName) {
        return putPredefined("contentName", contentName);
    }

    public ShareEvent putContentType(String contentType) {
        return putPredefined("contentType", contentType);
    }

    @Override
    String eventName() {
        return "Share";
    }
}
