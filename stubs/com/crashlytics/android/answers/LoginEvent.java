// Stand-in for Crashlytics Answers (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android.answers;

public class LoginEvent extends PredefinedEvent<LoginEvent> {
    public LoginEvent() {
    }

    public LoginEvent putSuccess(boolean success) {
        return putPredefined("success", Boolean.toString(success));
    }

    @Override
    String eventName() {
        return "Login";
    }
}
