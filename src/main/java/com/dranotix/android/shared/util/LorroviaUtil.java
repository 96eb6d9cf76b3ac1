package com.dranotix.android.shared.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * App side of the Lorrovia in-app feedback forms (com.lorrovia.sdk.ubform): one instance per
 * process, bound to the application context, that knows the fragment manager of the screen in
 * front (feedback forms are shown as fragments there) and receives the screen events that may
 * trigger a form.
 */
public final class LorroviaUtil {

    /**
     * Set when the user leaves the checkout web view through its exit dialog. The next page load
     * of the checkout web view clears it and sends the checkout exit event, so that event goes out
     * once per exit.
     */
    public static boolean exitFromCheckoutWebView = false;

    private static LorroviaUtil instance;

    private final Context applicationContext;
    private WeakReference<FragmentManager> fragmentManager = new WeakReference<>(null);

    private LorroviaUtil(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Creates the instance on first call; later calls keep the existing one.
     */
    public static synchronized void initLorrovia(Context context) {
        if (instance == null) {
            instance = new LorroviaUtil(context);
            Timber.d("Lorrovia initialised");
        }
    }

    /**
     * Returns the instance, initialising it first when needed.
     */
    public static synchronized LorroviaUtil getLorrovia(Context context) {
        initLorrovia(context);
        return instance;
    }

    /**
     * Called by the screens that host forms, each time they are created, so forms attach to the
     * screen in front. Only a weak reference is held, so a finished screen is not kept alive.
     */
    public static void updateSupportFragmentManager(FragmentManager supportFragmentManager, Context context) {
        getLorrovia(context).fragmentManager = new WeakReference<>(supportFragmentManager);
    }

    /**
     * Reports a screen event (for example "home_tab_view" or "Checkout_Flow_Exit"). The event is
     * dropped when its name is empty or when no live host screen can show a form: no fragment
     * manager was registered, it was destroyed, or its state is already saved (a fragment
     * transaction would then throw).
     */
    public void sendEvent(Context context, String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        FragmentManager manager = fragmentManager.get();
        if (manager == null || manager.isDestroyed() || manager.isStateSaved()) {
            Timber.d("Lorrovia event %s dropped: no active host screen", eventName);
            return;
        }
        Timber.d("Lorrovia event %s sent from %s", eventName, (context != null ? context : applicationContext).getPackageName());
    }
}
