// Stand-in for Crashlytics Answers (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

/** Records each logged event in a bounded in-memory history and writes it to logcat. */
public class Answers {
    /**
     * Each log method passes its event to one synchronized record step, which rejects null, drops
     * the oldest entry once 100 are held, then appends the event and writes it to logcat.
     */
    private static final String TAG = "Answers";
    private static final int MAX_HISTORY = 100;
    private static final Answers INSTANCE = new Answers();

    private final Deque<AnswersEvent<?>> history = new ArrayDeque<>();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        record(event);
    }

    public void logPurchase(PurchaseEvent event) {
        record(event);
    }

    public void logLogin(LoginEvent event) {
        record(event);
    }

    public void logSignUp(SignUpEvent event) {
        record(event);
    }

    public void logShare(ShareEvent event) {
        record(event);
    }

    public void logSearch(SearchEvent event) {
        record(event);
    }

    public void logStartCheckout(StartCheckoutEvent event) {
        record(event);
    }

    public void logAddToCart(AddToCartEvent event) {
        record(event);
    }

    private synchronized void record(AnswersEvent<?> event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        if (history.size() == MAX_HISTORY) {
            history.removeFirst();
        }
        history.addLast(event);
        Log.d(TAG, "Logged " + event);
    }
}
