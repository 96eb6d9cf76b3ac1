// Stand-in for Crashlytics Answers (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android.answers;

public class SignUpEvent extends PredefinedEvent<SignUpEvent> {
    public SignUpEvent() {
    }

    @Override
    String eventName() {
        return "SignUp";
    }
}
