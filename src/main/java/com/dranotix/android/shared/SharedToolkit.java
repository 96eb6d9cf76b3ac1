/*
 * Holds process-wide state in static fields: init stores the application context and resources
 * once, under a lock, and creates the single instance. Tracker objects are set and read through
 * plain static setters and getters, with no checks and no defaults. Connectivity state is cached
 * statically, and listeners are notified of changes only after init has run. Methods that read the
 * context (Wi-Fi, cell data, debuggable, location, and the country checks) need init to have been
 * called first, or they dereference a null context.
 */
package com.dranotix.android.shared;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.obrenor.app.AppResources;
import com.obrenor.app.ResourceFetcher;
import com.obrenor.app.ws.ConnectivityStatus;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.resource.AbstractCategoryResource;
import com.dranotix.android.shared.system.ConnectivityListener;
import com.dranotix.android.shared.system.SharedConnectivityDelegate;
import com.dranotix.android.shared.tracking.EventTracker;
import com.dranotix.android.shared.tracking.ExactTargetTracker;
import com.dranotix.android.shared.tracking.LocationTracker;
import com.dranotix.android.shared.tracking.MParticleButtonTracker;
import com.dranotix.android.shared.tracking.OnboardingTracker;
import com.dranotix.android.shared.tracking.ToggleTracker;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.UserTrackingAggregator;
import com.dranotix.android.shared.tracking.VoucherTracker;
import com.dranotix.android.shared.tracking.buttonsdk.ButtonSdkTracker;
import com.dranotix.android.shared.tracking.product.commerce.CommerceTracker;

import java.util.List;

public class SharedToolkit {
    private static final String PACKAGE_SUFFIX_UK = "uk";
    private static final String PACKAGE_SUFFIX_IE = "ie";
    private static final String PACKAGE_SUFFIX_NA = "na";
    private static final String PACKAGE_SUFFIX_AU = "au";
    private static final String PACKAGE_SUFFIX_NZ = "nz";
    private static SharedToolkit instance;
    /**
     * Starts as UNKNOWN, and is overwritten both by setConnectivityStatus and by every isConnected
     * call.
     */
    private static ConnectivityStatus connectivityStatus = ConnectivityStatus.UNKNOWN;
    /**
     * Read only by isConnected: any value other than UNKNOWN lets a CONNECTED status count as
     * connected without asking isOnline.
     */
    private static ConnectivityStatus connectivityFeedback = ConnectivityStatus.UNKNOWN;
    private static Tracker tracker;
    private static UserTrackingAggregator userTracker;
    private static ExactTargetTracker exactTargetTracker;
    private static ButtonSdkTracker buttonSdkTracker;
    private static EventTracker eventTracker;
    private static OnboardingTracker onboardingTracker;
    private static CommerceTracker commerceTracker;
    private static List<ConnectivityListener> listeners;
    private static MParticleButtonTracker mParticleButtonTracker;
    private static LocationTracker locationTracker;
    private static VoucherTracker voucherTracker;
    private static ToggleTracker toggleTracker;
    private static AppResources appResources;
    private static Context context;
    private static AbstractCategoryResource categoryResource;
    private static final Object initLock = new Object();
    public static boolean hasActiveConnection = false;

    /**
     * Becomes true only inside init, at the same moment the instance is created, so isInit() can
     * rely on it.
     */
    private boolean isInit = false;

    /**
     * Private so that init is the only place an instance can be created.
     */
    private SharedToolkit() {
    }

    /**
     * Returns null until init has run.
     */
    public static SharedToolkit getInstance() {
        return instance;
    }

    /**
     * The first call wins: later calls, even with different arguments, change nothing because
     * instance is already set. The same resources are also passed to ResourceFetcher so both
     * places see one set.
     */
    public static void init(Context ctx, AppResources res, AbstractCategoryResource categoryRes) {
        synchronized (initLock) {
            if (instance == null) {
                instance = new SharedToolkit();
                instance.isInit = true;

                appResources = res;
                categoryResource = categoryRes;
                ResourceFetcher.setResources(res);

                context = ctx;
            }
        }
    }

    public static UserTrackingAggregator getUserTracker() {
        return userTracker;
    }

    public static void setUserTracker(final UserTrackingAggregator aUserTrackingAggregator) {
        userTracker = aUserTrackingAggregator;
    }

    public static void setLocationTracker(final LocationTracker aLocationTracker) {
        locationTracker = aLocationTracker;
    }

    public static LocationTracker getLocationTracker() {
        return locationTracker;
    }

    public static void setExactTargetTracker(final ExactTargetTracker aExactTargetTracker) {
        exactTargetTracker = aExactTargetTracker;
    }

    public static ExactTargetTracker getExactTargetTracker() {
        return exactTargetTracker;
    }

    public static ButtonSdkTracker getButtonSdkTracker() {
        return buttonSdkTracker;
    }
    public static void setButtonSdkTracker(final ButtonSdkTracker aButtonSdkTracker) {
        buttonSdkTracker = aButtonSdkTracker;
    }

    public static void setTracker(final Tracker aTracker) {
        tracker = aTracker;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public static void setEventTracker(final EventTracker aEventTracker) {
        eventTracker = aEventTracker;
    }

    public static EventTracker getEventTracker() {
        return eventTracker;
    }

    public static void setCommerceTracker(final CommerceTracker aCommerceTracker) {
        commerceTracker = aCommerceTracker;
    }

    public static CommerceTracker getCommerceTracker() {
        return commerceTracker;
    }

    public static OnboardingTracker getOnboardingTracker() {
        return onboardingTracker;
    }

    public static void setOnboardingTracker(final OnboardingTracker aOnboardingTracker) {
        onboardingTracker = aOnboardingTracker;
    }

    public static void setToggleTracker(final ToggleTracker aToggleTracker) {
        toggleTracker = aToggleTracker;
    }

    public static ToggleTracker getToggleTracker() {
        return toggleTracker;
    }

    public static VoucherTracker getVoucherTracker() {
        return voucherTracker;
    }

    public static void setVoucherTracker(final VoucherTracker aVoucherTracker) {
        voucherTracker = aVoucherTracker;
    }

    public static MParticleButtonTracker getmParticleButtonTracker() {
        return mParticleButtonTracker;
    }

    public static void setmParticleButtonTracker(
            MParticleButtonTracker aMParticleButtonTracker) {
        mParticleButtonTracker = aMParticleButtonTracker;
    }

    /**
     * Checks the instance for null first, so calling this before init returns false instead of
     * throwing.
     */
    public static boolean isInit() {
        return instance != null && instance.isInit;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static AbstractCategoryResource getCategoryResource() {
        return categoryResource;
    }

    //////////////////////////////////////////////////////////////////////
    // Connectivity
    //////////////////////////////////////////////////////////////////////

    public static void setConnectivityStatus(final ConnectivityStatus status) {
        // Listeners fire only on an actual change, so setting CONNECTED twice notifies once.
        // Before init the value is still stored, but nobody is told.
        if (connectivityStatus != status) {
            connectivityStatus = status;
            if (isInit())
                instance.fireConnectivityChanged(connectivityStatus);
        }
    }

    /**
     * Stores the delegate's answer in connectivityStatus directly, bypassing
     * setConnectivityStatus, so no listener hears about it. For example, CONNECTED with feedback
     * UNKNOWN returns isOnline(), while CONNECTED with any other feedback returns true. A null
     * status from the delegate returns false.
     */
    public static boolean isConnected(final Context ctx) {
        connectivityStatus = SharedConnectivityDelegate.isConnected(ctx);

        if (connectivityStatus == null)
            return false;

        if (connectivityStatus == ConnectivityStatus.CONNECTED && connectivityFeedback != ConnectivityStatus.UNKNOWN)
            return true;

        return connectivityStatus.isOnline();
    }

    /**
     * Uses the context stored by init, so before init a null context is passed to the delegate.
     */
    public static boolean isConnected() {
        return isConnected(getApplicationContext());
    }

    public static ConnectivityStatus getConnectivityStatus() {
        return connectivityStatus;
    }

    /**
     * Looks only at the active network, so a device with Wi-Fi up but another network active
     * returns false.
     */
    public static boolean isConnectedWiFi() {
        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Same check as isConnectedWiFi, but requires the active network to be of the mobile type.
     */
    public static boolean isUsingCellData() {
        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static void setConnectivityFeedback(final ConnectivityStatus status) {
        connectivityFeedback = status;
    }

    /**
     * Calls each listener synchronously, in list order, on the caller's thread, and does nothing
     * while the list is null.
     */
    private void fireConnectivityChanged(final ConnectivityStatus status) {
        if (listeners != null)
            for (ConnectivityListener listener : listeners)
                listener.onConnectivityChange(status);
    }

    public static boolean hasSetCrashlyticsIds() {
        return hasSetCrashlyticsIds;
    }
    /**
     * Only ever goes from false to true here; no code in this class resets it.
     */
    private static boolean hasSetCrashlyticsIds = false;

    public static void setHasSetCrashlyticsIds() {
        hasSetCrashlyticsIds = true;
    }
    /**
     * Tests the FLAG_DEBUGGABLE bit of the application info, so the result reflects how the APK
     * was built.
     */
    public static boolean isDebuggable(){
        return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * True if either the GPS or the network provider is enabled; throws if called before init
     * because the context is null.
     */
    public static boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    }
    /**
     * Any suffix other than "na" counts as international, including unrecognised ones.
     */
    public static boolean isInternationalBuild()
    {
        return !isNorthAmericaBuild();
    }

    public static boolean isNorthAmericaBuild()
    {
        // Comparison ignores case, so "NA" and "na" both match.
        return getPackageNameCountrySuffix().equalsIgnoreCase(PACKAGE_SUFFIX_NA);
    }

    public static boolean isUnitedKingdomBuild()
    {
        return getPackageNameCountrySuffix().equalsIgnoreCase(PACKAGE_SUFFIX_UK);
    }

    public static boolean isIrelandBuild()
    {
        return getPackageNameCountrySuffix().equalsIgnoreCase(PACKAGE_SUFFIX_IE);
    }

    public static boolean isAustraliaBuild()
    {
        return getPackageNameCountrySuffix().equalsIgnoreCase(PACKAGE_SUFFIX_AU);
    }

    public static boolean isNewZealandBuild()
    {
        return getPackageNameCountrySuffix().equalsIgnoreCase(PACKAGE_SUFFIX_NZ);
    }

    /**
     * Returns the last two characters of the package name, e.g. "com.example.app.uk" gives "uk".
     * Every isXxxBuild check depends on this suffix convention.
     */
    public static String getPackageNameCountrySuffix()
    {
        final String pkgName = context.getPackageName();
        return (pkgName.substring(pkgName.length()-2, pkgName.length()));
    }

    /**
     * Sets FLAG_SECURE, which keeps the window out of screenshots and non-secure displays, only
     * when the GDPR preference is on and the build is not debuggable. Debug builds therefore stay
     * capturable.
     */
    public static void applyWindowFlags(Activity aActivity){
        if (AppPreference.isGDPREnabled(aActivity) && !isDebuggable()) {
            aActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
