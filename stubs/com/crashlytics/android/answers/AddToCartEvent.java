// Stand-in for Crashlytics Answers (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android.answers;

public class AddToCartEvent extends PredefinedEvent<AddToCartEvent> {
    public AddToCartEvent() {
    }

    @Override
    String eventName() {
        return "AddToCart";
    }
}
