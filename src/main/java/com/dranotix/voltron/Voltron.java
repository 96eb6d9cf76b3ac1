package com.dranotix.voltron;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.dranotix.servos.util.NetworkMonitor;
import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.Stump;

import java.util.List;
import java.util.UUID;

/**
 * Process-wide registry of units. with() must run before the other static accessors, which throw
 * InitializationException until then.
 */
public class Voltron {
    /**
     * Package.toString() adds a "package " prefix, giving "package
     * com.dranotix.voltron_Voltron.xml". Changing this name would lose the stored installation
     * id.
     */
    private static final String SHARED_PREFS = Voltron.class.getPackage() + "_Voltron.xml";
    private static final String KEY_INSTALLATION_ID = "installationId";

    protected final Context appContext;
    protected final VoltronConfig config;

    protected final LifeCycleHelper lifeCycleHelper;
    protected final ArrayMap<Class<? extends VoltronUnit>, VoltronUnit> unitMap = new ArrayMap<>();

    private static Voltron instance;
    private NetworkMonitor networkMonitor;

    /**
     * The cast below requires the application context to be an Application.
     */
    private Voltron(Context context, VoltronConfig config, VoltronUnit... units) {
        // Only the application context is kept
        appContext = context.getApplicationContext();
        this.config = config;

        lifeCycleHelper = new LifeCycleHelper();
        ((Application) appContext).registerActivityLifecycleCallbacks(lifeCycleHelper);

        // If logging is enabled, add the Tree Logger to the Stump Logging class
        if (config.isLoggingEnabled()) {
            Stump.plant(new Stump.VoltronTree());
        }

        addunits(units);
    }

    /**
     * Convenience method for creating a Voltron object with a default {@link VoltronConfig}
     *
     * @param context Used to create the specified {@link VoltronUnit}s.
     * @param units   Each {@link VoltronUnit} that you wish to initialize.
     */
    public static void with(Context context, VoltronUnit... units) {
        // Uses a default-built VoltronConfig.
        with(context, new VoltronConfig.Builder().build(), units);
    }

    /**
     * Creates a Voltron object with a specified configuration. If Voltron is already initialized,
     * the given units are added to the existing instance.
     *
     * @param context Used to create the specified {@link VoltronUnit}s.
     * @param config  The configuration determines how strict Voltron will be with various methods
     *                and whether logging is enabled.
     * @param units   Each {@link VoltronUnit} that you wish to initialize.
     */
    public static void with(Context context, VoltronConfig config, VoltronUnit... units) throws InitializationException {
        // On later calls, context and config are ignored and only the units are added.
        if (!isInitialized()) {
            instance = new Voltron(context, config, units);
        } else {
            instance.addunits(units);
        }
    }

    private void addunits(VoltronUnit... units) {
        for (VoltronUnit unit : units) {
            // Keyed by runtime class: the first unit of a class is kept and later ones are
            // dropped. A subclass instance is stored under the subclass, so getUnit(BaseClass)
            // will not find it.
            if (!unitMap.containsKey(unit.getClass())) {
                unitMap.put(unit.getClass(), unit);
            }
        }
        Stump.d("Voltron has Initialized with the following modules: " + getUnitsString());
    }

    private String getUnitsString() {
        StringBuilder sb = new StringBuilder(" { ");
        for (Class<? extends VoltronUnit> unitClass : unitMap.keySet()) {
            sb.append(unitClass.getSimpleName())
                    .append(" ");
        }

        sb.append("}");
        return sb.toString();
    }

    public static Voltron getInstance() throws InitializationException {
        assertVoltronInitialization();
        return instance;
    }

    /**
     * Returns the application context of the context provided in
     * {@link #with(Context, VoltronUnit...)}.
     *
     * @return the application context.
     */
    public static Context getAppContext() throws InitializationException {
        assertVoltronInitialization();
        return instance.appContext;
    }

    /**
     * @return the current activity tracked by the lifecycle helper.
     */
    @Nullable
    public static Activity getCurrentActivity() {
        return instance.lifeCycleHelper.getActivity();
    }

    /**
     * Throws an {@link InitializationException} if Voltron or the unit has not been initialized.
     *
     * @param unitClass the Class that you wish to retrieved a unit for.
     * @param <T>       the type of the VoltronUnit.
     * @return the corresponding VoltronUnit.
     */
    @NonNull
    public static <T extends VoltronUnit> T getUnit(Class<T> unitClass) throws InitializationException {
        assertVoltronInitialization();
        if (!isUnitInitialized(unitClass)) {
            throw new InitializationException(unitClass.getSimpleName() + " has not been initialized "
                    + "using Voltron.with()");
        }
        //noinspection unchecked
        return (T) instance.unitMap.get(unitClass);
    }

    /**
     * Clears out the {@link Voltron} instance and all {@link VoltronUnit}s.
     */
    public static void releaseAllUnits() {
        // After this, the next with() call creates a new instance, using its own context and
        // config.
        if (instance != null) {
            ((Application) instance.appContext).unregisterActivityLifecycleCallbacks(instance.lifeCycleHelper);
        }
        instance = null;
    }

    /**
     * @return The current configurations set for Voltron.
     */
    public static VoltronConfig getConfig() throws InitializationException {
        assertVoltronInitialization();
        return instance.config;
    }

    /**
     * In strict mode, if this is called from the main thread an exception is thrown.
     *
     * @throws IllegalThreadStateException If strict mode is enabled and code is being invoked on
     *                                     the main thread.
     */
    public static void throwOnMainThread() throws IllegalThreadStateException {
        assertVoltronInitialization();
        // Off the main thread, myLooper() may be null, which never equals the main looper, so only
        // main-thread calls throw.
        if (instance.config.isStrictModeEnabled() && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("StrictMode: The method called is unsafe on the main thread.");
        }
    }

    private static SharedPreferences getPrefs() throws InitializationException {
        assertVoltronInitialization();
        return getAppContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public static String getInstallationId() throws InitializationException {
        assertVoltronInitialization();
        // Generated once and saved, so the same id is returned until the app's data is cleared.
        // apply() writes to disk asynchronously.
        String installationId = getPrefs().getString(KEY_INSTALLATION_ID, null);
        if (isEmpty(installationId)) {
            installationId = UUID.randomUUID().toString();
            getPrefs().edit().putString(KEY_INSTALLATION_ID, installationId).apply();
        }
        return installationId;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static boolean isUnitInitialized(Class<? extends VoltronUnit> unitClass) {
        return isInitialized() && instance.unitMap.containsKey(unitClass);
    }

    public static boolean isNetworkAvailible() {
        assertVoltronInitialization();
        // Created once, on first use.
        if (instance.networkMonitor == null) {
            instance.networkMonitor = new NetworkMonitor(getAppContext());
        }
        return instance.networkMonitor.isOnline();
    }

    private static void assertVoltronInitialization() throws InitializationException {
        if (instance == null) {
            throw new InitializationException("You must call Voltron.with().");
        }
    }

    public static String getUserAgent(){
        Context context = Voltron.getAppContext();
        StringBuilder sb = new StringBuilder();
        // Produces "Ticketmaster/<versionName> Android/<SDK_INT> <BRAND>/<MODEL>", e.g.
        // "Ticketmaster/1.2.0 Android/30 brand/model".
        sb.append("Ticketmaster/")
                .append(getAppVersionName(context))
                .append(" Android/")
                .append(Build.VERSION.SDK_INT)
                .append(" ")
                .append(Build.BRAND)
                .append("/")
                .append(Build.MODEL);
        return sb.toString();
    }

    public static String getAppVersionName(Context context) {
        String appVersionName;
        try {
            appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package info gives this placeholder, so the user agent is still built.
            appVersionName = "Unknown version name";
        }
        return appVersionName;
    }

    /**
     * Null and empty are treated the same.
     */
    public static boolean isEmpty(List<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

}
