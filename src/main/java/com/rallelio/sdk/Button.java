package com.rallelio.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.rallelio.sdk.internal.receivers.InstallReferrerReceiver;
import com.rallelio.sdk.models.AppAction;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entry point of the bundled Button commerce SDK. This build works on the device only: orders are
 * kept in memory and logged, deep links come from the install referrer the
 * {@link InstallReferrerReceiver} stored, and action lookups answer "no action", so callers take
 * their web fallback. Nothing is sent anywhere.
 */
public final class Button {

    private static final String TAG = "ButtonSDK";
    private static Button instance;
    private static boolean debugLogging;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Order> reportedOrders = new ArrayList<>();
    private boolean started;

    /**
     * Receives the result of {@link #getAction}.
     */
    public interface ActionListener {
        void onAction(AppAction appAction);

        void onNoAction();
    }

    /**
     * Receives the result of {@link #checkForDeepLink}, on the main thread.
     */
    public interface DeepLinkListener {
        void onDeepLink(Intent intent);

        void onNoDeepLink();
    }

    /**
     * An order handed to {@link #reportOrder}.
     */
    public static final class Order {
        public final List<LineItem> lineItems;
        public final String currency;
        public final String orderId;

        Order(List<LineItem> lineItems, String currency, String orderId) {
            this.lineItems = Collections.unmodifiableList(new ArrayList<>(lineItems));
            this.currency = currency;
            this.orderId = orderId;
        }
    }

    private Button(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Button getButton(Context context) {
        if (instance == null) {
            instance = new Button(context);
        }
        return instance;
    }

    public static void enableDebugLogging() {
        debugLogging = true;
    }

    public void start() {
        started = true;
        log("started");
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Records the order. An order without id or line items is ignored.
     */
    public void reportOrder(List<LineItem> lineItems, String currency, String orderId) {
        if (TextUtils.isEmpty(orderId) || lineItems == null || lineItems.isEmpty()) {
            log("order without id or line items ignored");
            return;
        }
        synchronized (reportedOrders) {
            reportedOrders.add(new Order(lineItems, currency, orderId));
        }
        log("order " + orderId + " recorded with " + lineItems.size() + " line item(s)");
    }

    public List<Order> getReportedOrders() {
        synchronized (reportedOrders) {
            return new ArrayList<>(reportedOrders);
        }
    }

    /**
     * No merchant app action can be resolved without the Button service, so the listener always
     * hears onNoAction, on the main thread.
     */
    public void getAction(URL url, String publisherReference, final ActionListener listener) {
        log("no app action for " + url + " (" + publisherReference + ")");
        mainHandler.post(listener::onNoAction);
    }

    /**
     * Delivers, once, the deep link carried by the install referrer: a "btn_deeplink" parameter
     * holding the URI to open in this app. The stored referrer is cleared after the check.
     */
    public static void checkForDeepLink(Context context, final DeepLinkListener listener) {
        SharedPreferences prefs = InstallReferrerReceiver.getPreferences(context);
        String referrer = prefs.getString(InstallReferrerReceiver.KEY_REFERRER, null);
        prefs.edit().remove(InstallReferrerReceiver.KEY_REFERRER).apply();

        Intent deepLink = null;
        String link = InstallReferrerReceiver.getParameter(referrer, "btn_deeplink");
        if (!TextUtils.isEmpty(link)) {
            deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    .setPackage(context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        final Intent result = deepLink;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result != null) {
                listener.onDeepLink(result);
            } else {
                listener.onNoDeepLink();
            }
        });
    }

    private static void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
