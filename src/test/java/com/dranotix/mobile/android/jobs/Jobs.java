package com.dranotix.mobile.android.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Address;
import android.location.ILocationManager;
import android.location.provider.ForwardGeocodeRequest;
import android.location.provider.IGeocodeCallback;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.ServiceManager;
import android.view.View;
import android.view.ViewGroup;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Json;

/**
 * The host's part shared by the job tests (and the start runner): launcher start, drawer selection, deep links,
 * the main looper, and what a phone has that Robolectric's device lacks (Play services, a geocoder).
 */
public final class Jobs {
    private Jobs() {
    }

    private static Application started;

    /** The launcher activity of the last {@link #firstStart}. */
    static ActivityController<MainActivity> launcher;

    /**
     * A new process for the next test: Robolectric builds a new Application per test but keeps the
     * classes' statics, and these toolkits and SDK singletons hold on to the first Application (the
     * event bus and the transfer cart's progress listeners to the earlier tests' screens, the database helper to
     * the first Application's database, with the favourites and markets an earlier test stored). A job test
     * calls it before and after each test.
     */
    static void endProcess() throws Exception {
        // a process that ends takes its timers along: the OAuth refresh of an earlier test's member stops
        com.dranotix.android.shared.dataservices.OAuthUpdateTimerTask.getInstance().onStopOauthUpdate();
        String psdk = "com.dranotix.presencesdk.";
        String[][] singletons = {{"com.dranotix.android.shared.SharedToolkit", "instance"},
                {"com.dranotix.mobile.android.library.AndroidLibToolkit", "instance"},
                {psdk + "PresenceSDK", "shared"}, {psdk + "login.TokenManager", "mInstance"},
                {psdk + "login.ConfigManager", "mInstance"}, {psdk + "login.TMLoginApi", "mInstance"},
                {psdk + "login.UserInfoManager", "mInstance"}, {"com.dranotix.voltron.Voltron", "instance"},
                {psdk + "network.TmxNetworkRequestQueue", "sInstance"},
                {"com.dranotix.android.shared.dataservices.PresenceTokenManager", "instance"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
                {"com.dranotix.mobile.android.library.transfer.TmCartTransferManager", "manager"},
                {"com.obrenor.mobile.database.android.DBHelper", "instance"}};
        clear(singletons);
        // The first call in a test starts this test's process: its Application's own SharedToolkit.init found the
        // last test's toolkit and kept it, so the toolkit is set up again for this one. A second call (the test's
        // end) leaves it unset, for the next test's Application. Voltron keeps its first Application too.
        com.dranotix.mobile.android.library.App app = (com.dranotix.mobile.android.library.App) app();
        if (started != app) {
            com.dranotix.android.shared.SharedToolkit.init(app, app.getAppResource(), app.getCategoryResource());
        }
        started = started != app ? app : null;
        java.lang.reflect.Method voltron = com.dranotix.mobile.android.library.App.class.getDeclaredMethod("setupVoltron");
        voltron.setAccessible(true);
        voltron.invoke(app());
        // The link SDK started with the first Application (its watch of the activities is there): it starts again
        // with this one, as in a new process.
        if (io.branch.referral.Branch.getInstance().getApplicationContext() != app()) {
            clear(new String[][]{{"io.branch.referral.Branch", "branchReferral_"}, {"io.branch.referral.PrefHelper", "prefHelper_"},
                    {"io.branch.referral.ServerRequestQueue", "SharedInstance"}});
            io.branch.referral.Branch.getAutoInstance(app());
        }
        String initializer = "com.dranotix.mobile.android.library.dataservices.AppInitializer";
        for (String flag : new String[]{"arePlayServicesChecked", "initializationIsComplete", "isOnBoarding"}) {
            java.lang.reflect.Field f = Class.forName(initializer).getDeclaredField(flag);
            f.setAccessible(true);
            f.set(null, false);
        }
    }

    /** Sets these static fields (class, field) to null. */
    private static void clear(String[][] statics) throws ReflectiveOperationException {
        for (String[] s : statics) {
            java.lang.reflect.Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A returning user opens a drawer item: launcher start, once it has ended (the drawer intent
     * stops a start still under way), then the app's own drawer intent (onNewIntent).
     */
    static MainActivity openDrawer(String item) throws InterruptedException {
        ActivityController<MainActivity> main = launch();
        main.newIntent(MainActivity.prepareIntent(item));
        idle(1000);
        return main.get();
    }

    /** A returning user's launcher start, run to its end (or to onboarding), with the app settings it stores. */
    static ActivityController<MainActivity> launch() throws InterruptedException {
        AppPreference.setNewOnBoardingCompleted(app(), true);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle(100);
        TapJobs.await(10, () -> com.dranotix.mobile.android.library.dataservices.AppInitializer.isInitializationComplete()
                || com.dranotix.mobile.android.library.dataservices.AppInitializer.isOnBoarding());
        return main;
    }

    /**
     * A first start from the launcher, with the backend stand-in running: waits (at most 20 s) until the app
     * starts its next screen (playing the intro video to its end, as the device's player does) and returns that
     * screen's intent; the launcher activity is in {@code main[0]}, its controller in {@link #launcher}.
     */
    static Intent firstStart(MainActivity[] main) throws InterruptedException {
        // Frames come as the clock moves on, as on a device (the onboarding slide show animates without end).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        launcher = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main[0] = launcher.get();
        for (int i = 0; i < 20; i++) {
            idleSeconds(1);
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            android.widget.VideoView video = find(main[0].getWindow().getDecorView(), android.widget.VideoView.class);
            if (video != null && shadowOf(video).getOnCompletionListener() != null) {
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            }
        }
        return null;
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
        return type.cast(find(root, type::isInstance));
    }

    /** The first view of the tree, in view order, that matches. */
    static View find(View root, java.util.function.Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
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

    /**
     * The device has Play services, as a phone does: the Play services and Play Store packages are installed,
     * signed with the first key that the Play services library itself accepts, at the version it asks for.
     * The library's own check ({@code GoogleApiAvailability.isGooglePlayServicesAvailable}) then says SUCCESS.
     */
    public static void playServices() throws Exception {
        Field known = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        known.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature key = new Signature((byte[]) bytes.invoke(((Object[]) known.get(null))[0]));
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{key};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
    }

    /**
     * The device's geocoding service answers, as a phone's does, for the "places" of the backend stand-in's data
     * file (-Dbackend.data, else stubs/backend/data.json): a name finds the places whose name or address starts
     * with it (case aside). Robolectric's own Geocoder answers nothing; the platform Geocoder asks the location
     * service, which the host replaces here with one that forwards everything else to Robolectric's.
     */
    @SuppressWarnings("unchecked")
    public static void geocoder() throws Exception {
        File data = new File(System.getProperty("backend.data", "stubs/backend/data.json"));
        List<Map<String, Object>> places = (List<Map<String, Object>>) Json.object(
                new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).get("places");
        IBinder binder = ServiceManager.getService("location");
        ILocationManager device = ILocationManager.Stub.asInterface(binder);
        Object service = Proxy.newProxyInstance(Jobs.class.getClassLoader(), new Class<?>[]{ILocationManager.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isGeocodeAvailable":
                            return true;
                        case "forwardGeocode":
                            ForwardGeocodeRequest request = (ForwardGeocodeRequest) args[0];
                            List<Address> found = new ArrayList<>();
                            for (Map<String, Object> place : places) {
                                if (found.size() < request.getMaxResults() && (startsWith(place.get("name"), request.getLocationName())
                                        || startsWith(place.get("address"), request.getLocationName()))) {
                                    found.add(address(place, request.getLocale()));
                                }
                            }
                            ((IGeocodeCallback) args[1]).onResults(found);
                            return null;
                        case "asBinder":
                            return binder;
                        default:
                            try {
                                return method.invoke(device, args);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                    }
                });
        ShadowServiceManager.addBinderService("location", ILocationManager.class, (IInterface) service);
    }

    private static boolean startsWith(Object text, String prefix) {
        return text != null && prefix != null && text.toString().toLowerCase(Locale.ROOT).startsWith(prefix.trim().toLowerCase(Locale.ROOT));
    }

    private static Address address(Map<String, Object> place, Locale locale) {
        Address address = new Address(locale == null ? Locale.getDefault() : locale);
        address.setFeatureName((String) place.get("name"));
        address.setLocality((String) place.get("city"));
        address.setAdminArea((String) place.get("region"));
        address.setCountryCode((String) place.get("country"));
        address.setCountryName(new Locale("", (String) place.get("country")).getDisplayCountry(Locale.ENGLISH));
        address.setAddressLine(0, (String) place.get("address"));
        address.setLatitude(((Number) place.get("latitude")).doubleValue());
        address.setLongitude(((Number) place.get("longitude")).doubleValue());
        return address;
    }
}
