package com.dranotix.mobile.android.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The host's part shared by the job tests: launcher start, drawer selection, deep links, the main looper. */
final class Jobs {
    private Jobs() {
    }

    /**
     * A new process for the next test: Robolectric builds a new Application per test but keeps the
     * classes' statics, and these toolkits and SDK singletons hold on to the first Application (the
     * event bus to the earlier tests' screens).
     */
    static void endProcess() throws Exception {
        String psdk = "com.dranotix.presencesdk.";
        String[][] singletons = {{"com.dranotix.android.shared.SharedToolkit", "instance"},
                {"com.dranotix.mobile.android.library.AndroidLibToolkit", "instance"},
                {psdk + "PresenceSDK", "shared"}, {psdk + "login.TokenManager", "mInstance"},
                {psdk + "login.ConfigManager", "mInstance"}, {psdk + "login.TMLoginApi", "mInstance"},
                {psdk + "login.UserInfoManager", "mInstance"}, {"com.dranotix.voltron.Voltron", "instance"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"}};
        for (String[] s : singletons) {
            java.lang.reflect.Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // SharedToolkit and Voltron keep the Application they were first set up with: give them this one.
        java.lang.reflect.Field context = Class.forName("com.dranotix.android.shared.SharedToolkit").getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, app());
        java.lang.reflect.Method voltron = com.dranotix.mobile.android.library.App.class.getDeclaredMethod("setupVoltron");
        voltron.setAccessible(true);
        voltron.invoke(app());
        String initializer = "com.dranotix.mobile.android.library.dataservices.AppInitializer";
        for (String flag : new String[]{"arePlayServicesChecked", "initializationIsComplete", "isOnBoarding"}) {
            java.lang.reflect.Field f = Class.forName(initializer).getDeclaredField(flag);
            f.setAccessible(true);
            f.set(null, false);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A returning user opens a drawer item: launcher start, then the app's own drawer intent (onNewIntent). */
    static MainActivity openDrawer(String item) {
        AppPreference.setNewOnBoardingCompleted(app(), true);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle(100);
        main.newIntent(MainActivity.prepareIntent(item));
        idle(1000);
        return main.get();
    }

    /** A browsable link through the launcher's deep-link dispatch; returns the activity intent the app starts for it. */
    static Intent deepLink(String uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        Robolectric.buildActivity(MainActivity.class, view.setClass(app(), MainActivity.class)).setup();
        idle(100);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Seconds of simulated time on the main looper, with as much real time for the app's background threads. */
    static void idleSeconds(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            idle(100);
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Robolectric starts no provider of the manifest: the host starts the Facebook SDK's own start-up. */
    static void startFacebookProvider() {
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.dranotix.mobile.android.nz.FacebookInitProvider");
    }
}
