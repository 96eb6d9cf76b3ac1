// Stand-in for Crashlytics Answers (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android.answers;

public class StartCheckoutEvent extends PredefinedEvent<StartCheckoutEvent> {
    public StartCheckoutEvent() {
    }

    @Override
    String eventName() {
        return "StartCheckout";
    }
}
