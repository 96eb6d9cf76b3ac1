// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.salesforce.marketingcloud.analytics.AnalyticsManager;
import com.salesforce.marketingcloud.messages.RegionMessageManager;
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.registration.RegistrationManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The SDK entry point. {@link #init} sets the SDK up at once from the config and reports a usable
 * status; the device registration is then announced to the registration listeners, as after a
 * first contact with the server. Nothing leaves the device. Messages come in one way: the push
 * service hands each push to {@link PushMessageManager#handleMessage}, which also fills the inbox.
 */
public final class MarketingCloudSdk {
    private static final String TAG = "MarketingCloudSdk";
    private static final String PREFS = "com.salesforce.marketingcloud.standin";
    private static final String KEY_DEVICE_ID = "device_id";

    private static volatile MarketingCloudSdk instance;
    private static final List<WhenReadyListener> pendingReadyListeners = new ArrayList<>();
    private static volatile int logLevel = MCLogListener.ERROR;
    private static volatile MCLogListener logListener;

    private final Context application;
    private final MarketingCloudConfig config;
    private final RegistrationManager registrationManager;
    private final PushMessageManager pushMessageManager;
    private final InboxMessageManager inboxMessageManager = new InboxMessageManager();
    private final AnalyticsManager analyticsManager = new AnalyticsManager();
    private final RegionMessageManager regionMessageManager = new RegionMessageManager();

    private MarketingCloudSdk(Context context, MarketingCloudConfig config, String deviceId) {
        this.application = context.getApplicationContext();
        this.config = config;
        this.registrationManager = new RegistrationManager(deviceId);
        this.pushMessageManager = new PushMessageManager(application,
                config.notificationCustomizationOptions, config.inboxEnabled ? inboxMessageManager : null);
    }

    public interface InitializationListener {
        void complete(InitializationStatus status);
    }

    public interface WhenReadyListener {
        void ready(MarketingCloudSdk sdk);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogListener(MCLogListener listener) {
        logListener = listener;
    }

    /** Logs to logcat and, at or above the set level, to the app's log listener. */
    static void log(int level, String message, Throwable throwable) {
        Log.println(level, TAG, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
        MCLogListener listener = logListener;
        if (listener != null && level >= logLevel) {
            listener.out(level, TAG, message, throwable);
        }
    }

    /**
     * A second call from the same Application keeps the first instance; one from a new Application
     * (a new process, as each test under Robolectric is) sets the SDK up anew. The listener is
     * called before this returns, then any {@link #requestSdk} listeners waiting for the SDK.
     */
    public static void init(Context context, MarketingCloudConfig config, InitializationListener listener) {
        List<WhenReadyListener> waiting;
        synchronized (MarketingCloudSdk.class) {
            if (instance == null || instance.application != context.getApplicationContext()) {
                instance = new MarketingCloudSdk(context, config, deviceId(context));
                log(MCLogListener.DEBUG, "Initialized for application " + config.applicationId, null);
                instance.registrationManager.notifyRegistration();
            }
            waiting = new ArrayList<>(pendingReadyListeners);
            pendingReadyListeners.clear();
        }
        if (listener != null) {
            listener.complete(new InitializationStatus(null, false, 0));
        }
        for (WhenReadyListener ready : waiting) {
            ready.ready(instance);
        }
    }

    /** The id of this installation, created once and kept in the app's preferences. */
    private static String deviceId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /** Calls back at once when the SDK is ready, otherwise when {@link #init} has run. */
    public static void requestSdk(WhenReadyListener listener) {
        MarketingCloudSdk sdk;
        synchronized (MarketingCloudSdk.class) {
            sdk = instance;
            if (sdk == null) {
                pendingReadyListeners.add(listener);
                return;
            }
        }
        listener.ready(sdk);
    }

    public static boolean isReady() {
        return instance != null;
    }

    /** @throws IllegalStateException before {@link #init}, as the SDK does */
    public static MarketingCloudSdk getInstance() {
        MarketingCloudSdk sdk = instance;
        if (sdk == null) {
            throw new IllegalStateException("MarketingCloudSdk#init must be called before MarketingCloudSdk#getInstance");
        }
        return sdk;
    }

    public RegistrationManager getRegistrationManager() {
        return registrationManager;
    }

    public PushMessageManager getPushMessageManager() {
        return pushMessageManager;
    }

    public InboxMessageManager getInboxMessageManager() {
        return inboxMessageManager;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    public RegionMessageManager getRegionMessageManager() {
        return regionMessageManager;
    }

    /** A JSON summary of the SDK's state, for logging. */
    public JSONObject getSdkState() {
        JSONObject state = new JSONObject();
        try {
            state.put("applicationId", config.applicationId);
            state.put("mid", config.mid);
            state.put("inboxEnabled", config.inboxEnabled);
            state.put("analyticsEnabled", config.analyticsEnabled);
            state.put("geofencingEnabled", config.geofencingEnabled);
            state.put("registration", registrationManager.getRegistration().toString());
            state.put("pushEnabled", pushMessageManager.isPushEnabled());
            state.put("inboxMessages", inboxMessageManager.getMessages().size());
            state.put("pageViews", analyticsManager.getPageViewCount());
        } catch (JSONException e) {
            log(MCLogListener.ERROR, "Could not build SDK state", e);
        }
        return state;
    }
}
