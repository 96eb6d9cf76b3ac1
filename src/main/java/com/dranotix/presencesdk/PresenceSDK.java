package com.dranotix.presencesdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.experience.android.ExperienceSDK;
import com.dranotix.presence.time.SecureEntryClock;
import com.dranotix.presencesdk.common.TmxPrefUtil;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsView;
import com.dranotix.presencesdk.eventanalytic.AnalyticsApi;
import com.dranotix.presencesdk.eventanalytic.TmxProxyAnalyticsApi;
import com.dranotix.presencesdk.eventlist.TmxEventListView;
import com.dranotix.presencesdk.eventlist.TmxTicketsPrefetcher;
import com.dranotix.presencesdk.login.CompletionCallback;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.DualLoginView;
import com.dranotix.presencesdk.login.IdentityLoginView;
import com.dranotix.presencesdk.login.PresenceLoginListener;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.util.BrandLogoHelper;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.ConfigMessageView;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is the main class providing all interaction and communication with the Presence SDK.
 * <p>
 * To use this class, obtain the single instance of this class via getPresenceSDK, passing in a
 * reference to the application context.  Once you have the handle to this class, you can perform
 * all subsequent communication through this object.
 */
public class PresenceSDK {

    public static final String APIGEE_FLOW_TAG = "ConfigFlowTAG";
    private static final String TAG = PresenceSDK.class.getSimpleName();

    private static final String MAIN_VIEW_FRAGMENT_TAG = "MainViewId";

    public enum LoginAccountOption {FORGOT_PASSWORD, CREATE_ACCOUNT}

    /**
     * Used by method jumpToOrderOrEvent to define the supplied type of the number field.
     */
    public enum EventIdType {
        event, // The supplied number is an event id.
        order, // The supplied number is an order id.
        any // The supplied number is either an event id or an order id.
    }

    private Context mContext;
    private ExperienceConfiguration experienceConfiguration;
    private boolean experienceEnabled = false;
    private String typeFace = "presence_sdk_averta";
    private AtomicBoolean socialSharing = new AtomicBoolean(false);
    private LoginAccountOption loginAccountOption = LoginAccountOption.FORGOT_PASSWORD;
    private WeakReference<AppCompatActivity> mainActivityRef;
    private int mainViewPlaceholder;
    private boolean mShowEvents = true;
    private TmxTicketsPrefetcher mPrefetcher;
    private final ConfigManager configManager;
    private final UserInfoManager userInfoManager;
    private final TMLoginApi loginApi;
    private boolean barcodeV2Enabled;
    private static boolean analyticsEnabled = true;
    private static AnalyticsApi analyticsApi;
    private static boolean prefetchDisabled;
    private MainView mainView;
    private TmxAppObserver appObserver;

    //since we might rely on apigee config load results to start, postpone main view start to wait it
    private boolean startIsPending;

    //listener for configuration process results
    private PresenceSdkConfigListener configListener = new PresenceSdkConfigListener() {
        @Override
        public void onPresenceSdkConfigSuccessful() {
            // Only start() sets this flag, and only while config is still loading. doStartMainView
            // clears it, so later success callbacks take the other branch.
            if (startIsPending) {
                Log.d(APIGEE_FLOW_TAG, TAG + ": apigee config comes, start() is pending -> doStart()");
                // With null, doStartMainView falls back to the activity saved by start().
                doStartMainView(null);
            } else {
                // Check for directLogin tokens or lastTokenInjected
                if (!TMLoginApi.getInstance(mContext).doDirectOrInjectLogin()) {
                    if (!hasUserSignedIn()) {
                        Log.d(APIGEE_FLOW_TAG, TAG + ": apigee config comes, directLogin or TokenInjected -> doStart()");
                        doStartMainView(null);
                    }
                }
            }
        }

        @Override
        public void onPresenceSdkConfigFailed(String failMessage) {
            Log.e(TAG, "apigee config failed, even from cache:" + failMessage);
            // With null, the error view goes into the activity saved by the last start(). If none
            // is alive, nothing is shown.
            showConfigErrorFragment(null, "");
        }
    };

    // Singleton object for this SDK class.
    private static PresenceSDK shared = null;

    /**
     * Returns the one instance for the process, creating it only on the first call; later calls
     * ignore their argument. Synchronized so threads racing on first use share one instance. A
     * null context throws only on that first call.
     */
    public static synchronized PresenceSDK getPresenceSDK(Context context) {

        if (shared == null) {
            // Verify the context object.
            if (context == null) {
                Log.e(TAG, "Context is null.");
                throw new IllegalArgumentException("Context must not be null.");
            }
            if (context instanceof Activity) {
                if (context.getApplicationContext() == null) {
                    Log.e(TAG, "Context is an activity context.");
                    throw new RuntimeException("You must not pass an activity context object. Please pass an application context.");
                }
            }
            // Only the application context is kept, so the singleton never holds the caller's
            // Activity past its lifecycle.
            shared = new PresenceSDK(context.getApplicationContext());
        }
        return shared;
    }

    /**
     * Private constructor (singleton).
     * <p>
     * Note: The application context object will be passed in here.
     */
    private PresenceSDK(Context context) {
        mContext = context;
        configManager = ConfigManager.getInstance(context);
        userInfoManager = UserInfoManager.getInstance(mContext);
        loginApi = TMLoginApi.getInstance(context);
        // analyticsApi is static but is assigned only here, and the constructor runs once per
        // process. It starts with an empty key; setConfig supplies the real one.
        analyticsApi = new TmxProxyAnalyticsApi(mContext, "");
        TmxPrefUtil.init(mContext);
        // WebView.setDataDirectorySuffix exists only from API 28. On those versions two processes
        // of one app may not share a WebView data directory, so each process gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setUniqueWebViewDataDirectory();
        }
        analyticsApi.trackDevice();
    }

    /**
     * Must run before any WebView is created in this process. Otherwise the platform throws
     * IllegalStateException, which is logged, and the default directory stays in use.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private void setUniqueWebViewDataDirectory() {
        try {
            String processName = getCurrentProcessName();
            WebView.setDataDirectorySuffix(processName);
        } catch (IllegalStateException exp) {
            Log.i(TAG, "Web view has already been initialized. Ex = " + exp.getMessage());
        } catch (IllegalArgumentException exp) {
            Log.e(TAG, "Suffix value has invalid chars. Ex = " + exp.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Unknown error. Ex " + e.getMessage());
        }
    }

    /**
     * Finds this process's name by matching its pid among the running app processes. Returns an
     * empty string when none matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName;
                break;
            }
        }
        return processName;
    }

    public AnalyticsApi getAnalyticsApi() {
        return analyticsApi;
    }

    public static boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    /**
     * method allowing directly set Apigee Config Key and choose whether the new account manager is used.
     * @throws RuntimeException if config is null or empty
     */
    public void setConfig(@NonNull String domainName, @NonNull String lowerDomain, boolean useNewAccountManager) throws RuntimeException {
        Log.d(APIGEE_FLOW_TAG, TAG + ".setConfig(" + lowerDomain + ")");
        if (TextUtils.isEmpty(domainName)) {
            throw new RuntimeException("Consumer key cannot be null or empty.");
        }
        if (TextUtils.isEmpty(lowerDomain)) {
            throw new RuntimeException("Display name cannot be null or empty.");
        }
        analyticsApi.setApiKey(domainName);
        configManager.getApigeeKeys(domainName, lowerDomain);
        loginApi.setUseNewAccountManagerFlag(useNewAccountManager);

        //register for app foreground/background events
        if (appObserver == null) {
            appObserver = new TmxAppObserver(mContext.getApplicationContext());
        }
        // The observer is created once and reused. The lifecycle registry ignores a second add of
        // the same observer, so repeated setConfig calls register it at most once until stop()
        // removes it.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appObserver);
    }

    public void checkApigeeKey(String qaKey, PresenceSdkConfigListener listener) {
        configManager.checkApigeeKeys(qaKey, listener);
    }

    public void setBrandingColor(int color){
        PresenceSdkBrandingColor.setBrandingColor(mContext, color);
    }

    public void setTheme(PresenceSdkTheme theme){
        PresenceSdkThemeUtil.setTheme(mContext,theme);
    }

    /**
     * method used to assign a brand logo
     * resourceId is a Resource ID of logo, typed using "R.mipmap.{logo-resource-id-name}"
     */
    public void setLogoResourceId(int resourceId){
        BrandLogoHelper.setBrandLogoResourceId(mContext, resourceId);
    }

    public void setLoginAccountOptionButton(LoginAccountOption loginAccountOption) {
        this.loginAccountOption = loginAccountOption;
    }

    public LoginAccountOption getLoginAccountOptionButton() {
        return loginAccountOption;
    }

    public void enableSocialSharing(boolean enable) {
        this.socialSharing.set(enable);
    }

    /**
     * method used to organize a whole UI start flow
     * please use it when your app is ready to show the Presence UI
     *
     * @param activity placeholder activity
     */
    public void start(@NonNull AppCompatActivity activity, int mainContainerId, PresenceLoginListener listener) {
        // Same as the four-argument overload with showEvents true.
        start(activity, mainContainerId, listener, true);
    }

    public void startLoginFlow(@NonNull TMLoginApi.BackendName backendName, @NonNull PresenceLoginListener listener) {
        // Only HOST and ARCHTICS are accepted. Any other value is logged, no login starts, and the
        // listener is never called.
        if (TMLoginApi.BackendName.HOST == backendName || TMLoginApi.BackendName.ARCHTICS == backendName) {
            TMLoginApi.getInstance(mContext).logIn(backendName, listener);
        } else {
            Log.e(TAG, "Unrecognized backend type.");
        }
    }

    /**
     * method triggering UI initialization for Events view
     * or Config result information output view
     * <p>
     * Will show Config data mode, which implies apigee Config receiving
     *
     * @param activity        placeholder of the "events" view or config messages if those are present.
     */
    public void start(@NonNull AppCompatActivity activity, int mainContainerId, PresenceLoginListener listener, boolean showEvents) {
        Log.d(APIGEE_FLOW_TAG, TAG + ".START");
        if (activity == null) {
            Log.e(TAG, TAG + ".start() Activity object is null.");
            throw new RuntimeException("Activity object cannot be null.");
        }
        SecureEntryClock.getInstance(mContext).syncTime();
        if (listener != null) {
            loginApi.registerLoginListener(listener);
        }
        // Placeholder, flag and activity are stored before branching, because the deferred path
        // via configListener reads them later.
        mainViewPlaceholder = mainContainerId;
        mShowEvents = showEvents;
        // Held weakly so a pending start does not keep a destroyed activity alive. Each deferred
        // use checks for null.
        mainActivityRef = new WeakReference<>(activity);

        if (configManager.isApigeeDataComes()) {
            doStartMainView(activity);
        } else {
            // in case if config was already rejected, report to caller
            if (configManager.isApigeeDataFailed()) {
                showConfigErrorFragment(activity, "");
            } else {
                startIsPending = true;
                // This listener is removed only in stop().
                configManager.registerConfigListener(configListener);
                showConfigWaitFragment(activity);
            }
        }
    }

    /**
     * The pending flag is cleared first, whether or not an activity is still available.
     */
    private void doStartMainView(AppCompatActivity activity) {
        startIsPending = false;
        activity = activity != null ? activity : mainActivityRef.get();
        if (activity == null) {
            Log.e(TAG, "PresenceSDK is going to start the UI, but containing Activity object is destroyed!");
            return; // avoid of exception
        }
        Log.d(APIGEE_FLOW_TAG, TAG + ".DO start");
        GameDayHelper.loadFromStorage(activity.getApplicationContext());
        //Check if game should be started
        if (GameDayHelper.isGameDayEnabled()) {
            GameDayHelper.launchGameDayIfEnabled(mContext);
        }

        checkExperienceSDK();

        // With showEvents false, the wait view stays and no main view is created. A later start()
        // with showEvents true is needed to show the UI.
        if (!mShowEvents) {
            Log.d("Login FLOW", TAG + " started without UI. Issue start() once more to show UI");
            showConfigWaitFragment(activity);
            return;
        }

        //1. create the main view once
        if (mainView == null) {
            mainView = MainView.newInstance();
        } else {
            Log.i("Login FLOW", "start called extra time");
        }

        mainView.setSharingTicketStubEnabled(socialSharing.get());

        FragmentManager fm = activity.getSupportFragmentManager();
        // Pops the tagged entry and everything above it, so repeated starts do not stack copies.
        removeMainView(fm, activity);

        //3. place as fragment
        fm.beginTransaction()
                .replace(mainViewPlaceholder, mainView, MAIN_VIEW_FRAGMENT_TAG)
                .addToBackStack(MAIN_VIEW_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * The pop is skipped when the activity is finishing, the manager is destroyed or state is
     * already saved, because popBackStackImmediate throws then. Any other IllegalStateException is
     * logged. Callers still run their replace afterwards.
     */
    private void removeMainView(FragmentManager fm, AppCompatActivity activity) {
        //2. placeholder available, clean up
        if (!activity.isFinishing() && !fm.isDestroyed() && !fm.isStateSaved()) {
            try {
                fm.popBackStackImmediate(MAIN_VIEW_FRAGMENT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Can't pop MainView back stack: " + e.getMessage());
            }
        }
    }

    /**
     * Uses the same container and tag as the main view, so the wait, error and main views always
     * replace one another. Returns silently when no activity is available.
     */
    private void showConfigWaitFragment(@Nullable AppCompatActivity activity) {
        activity = activity != null ? activity : mainActivityRef.get();
        if (activity == null) {
            Log.e(APIGEE_FLOW_TAG, TAG + ".showConfigWaitFragment. Activity object is null.");
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();

        //1. remove all, to be sure, especially from activity side
        removeMainView(fm, activity);

        //2. create
        ConfigMessageView configFragment = ConfigMessageView.newWaitView();

        //3. place as fragment
        fm.beginTransaction()
                .replace(mainViewPlaceholder, configFragment, MAIN_VIEW_FRAGMENT_TAG)
                .addToBackStack(MAIN_VIEW_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    private void showConfigErrorFragment(@Nullable AppCompatActivity activity, String reason) {
        // Falls back to the activity saved by start(), if there is one.
        activity = activity != null ? activity : mainActivityRef == null ? null : mainActivityRef.get();
        if (activity == null) {
            Log.e(APIGEE_FLOW_TAG, TAG + ".showConfigErrorFragment. Activity object is null.");
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();

        //1. remove all, to be sure, especially from activity side
        removeMainView(fm, activity);

        //2. create
        ConfigMessageView configFragment = ConfigMessageView.newErrorView(reason);

        //3. place as fragment
        fm.beginTransaction()
                .replace(mainViewPlaceholder, configFragment, MAIN_VIEW_FRAGMENT_TAG)
                .addToBackStack(MAIN_VIEW_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    //try to find Experience SDK if its config was provided before
    private synchronized void checkExperienceSDK() {
        if (experienceConfiguration != null) {
            Log.e(TAG, "ExperienceSDK config is set");
            try {
                String ver = ExperienceSDK.getSdkVersion();
                Log.i(TAG, "ExperienceSDK ver:" + ver);
                setExperienceEnabled(true);
            } catch (Exception e) {
                Log.d(TAG, "ExperienceSDK lib is not provided, switching off. " + e.getClass().getName() + e.getMessage());
                setExperienceEnabled(false);
            }
        }
    }

    public synchronized boolean isExperienceEnabled() {
        return experienceEnabled;
    }

    private synchronized void setExperienceEnabled(boolean experienceEnabled) {
        this.experienceEnabled = experienceEnabled;
    }

    /**
     * Removes every login listener, not just the one passed to start(), as well as the config
     * listener and the lifecycle observer. A later setConfig creates a fresh observer. The UI is
     * swapped for the error view only if the activity is still alive. Queued analytics are then
     * flushed. mainView and startIsPending are left as they are.
     */
    public void stop() {
        Log.d(APIGEE_FLOW_TAG, TAG + ".stop()");
        if (null != loginApi) {
            loginApi.unregisterAllLoginListeners();
        }
        configManager.unregisterConfigListener(configListener);
        if (null != appObserver) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(appObserver);
            appObserver = null;
        }
        if (mainActivityRef != null && mainActivityRef.get() != null && !mainActivityRef.get().isFinishing() && !mainActivityRef.get().isDestroyed()) {
            showConfigErrorFragment(null, TAG + " stopped");
        }

        analyticsApi.forceSend();
    }

    /**
     * Logs in a user.
     *
     * @param username The email/username of the user.
     * @param password The user's password.
     * @param hostCardEntityId The host card entity id.
     * @param completionCallback The interface to handle completion of the log in process.
     */
    public void logIn(@Nullable String username, @Nullable String password, long hostCardEntityId, final CompletionCallback completionCallback) {
        // A null callback throws before any login request is made.
        if (completionCallback == null) {
            Log.e(TAG, "Completion callback interface is null.");
            throw new IllegalArgumentException("Completion callback interface object must not be null.");
        }
        loginApi.logIn(username, password, hostCardEntityId, completionCallback);
    }

    /**
     * Requests login for TM Host account.
     */
    public void loginToHost() {
        loginApi.logIn(TMLoginApi.BackendName.HOST);
    }

    /**
     * When logged in, a non-empty cached token is returned directly; an empty one triggers a
     * refresh. When logged out, a stored token triggers a refresh, and no stored token triggers a
     * full login.
     */
    public void getAccessToken(@NonNull TMLoginApi.BackendName backendName, @NonNull PresenceLoginListener listener) {
        if (loginApi.isLoggedIn(backendName)) {
            String accessToken = TokenManager.getInstance(mContext).getGuaranteeAccessToken(backendName);
            if (TextUtils.isEmpty(accessToken)) {
                TokenManager.getInstance(mContext).refreshAccessToken(backendName, listener);
            } else {
                listener.onLoginSuccessful(backendName, accessToken);
            }
        } else {
            if (TextUtils.isEmpty(TokenManager.getInstance(mContext).getAccessToken(backendName))) {
                loginApi.logIn(backendName, listener);
            } else {
                // refresh token
                TokenManager.getInstance(mContext).refreshAccessToken(backendName, listener);
            }
        }
    }

    /**
     * Logs out any logged-in accounts.
     */
    public void logOut() {
        loginApi.logOutAll();
    }

    /**
     * Logs out from the TM host account.
     */
    public void logOutHost() {
        loginApi.logOut(TMLoginApi.BackendName.HOST, true);
    }

    /**
     * Logs out from the Team Exclusives account.
     */
    public void logOutTeam() {
        loginApi.logOut(TMLoginApi.BackendName.ARCHTICS, true);
    }

    /**
     * Clears the login cache.
     */
    public void clearCache() {
        loginApi.clearCache();
    }

    /**
     * Checks whether any accounts are logged-in.
     *
     * @return True if any accounts are logged-in, otherwise false.
     */
    public boolean isLoggedIn() {
        return isLoggedIntoHost() || isLoggedIntoTeam();
    }

    /**
     * Checks whether the TM host account is logged-in.
     *
     * @return True if the TM host account is logged-in, otherwise false.
     */
    public boolean isLoggedIntoHost() {
        return loginApi.isLoggedIn(TMLoginApi.BackendName.HOST);
    }

    /**
     * Checks whether the Team Exclusives account is logged-in.
     *
     * @return True if the Team Exclusives account is logged-in, otherwise false.
     */
    public boolean isLoggedIntoTeam() {
        return loginApi.isLoggedIn(TMLoginApi.BackendName.ARCHTICS);
    }

    /**
     * Checks whether any accounts have been used.
     *
     * @return True if any account has been used in the past, otherwise false.
     */
    public boolean hasUserSignedIn() {
        return hasUserSignedIntoHost() || hasUserSignedIntoTeam();
    }

    /**
     * Checks whether a TM host account has been used in the past.
     *
     * @return True if a TM host account has been used in the past, otherwise false.
     */
    public boolean hasUserSignedIntoHost() {
        return loginApi.hasUserSignedIn(TMLoginApi.BackendName.HOST);
    }

    /**
     * Checks whether a Team Exclusives account has been used in the past.
     *
     * @return True if a Team Exclusives account has been used in the past, otherwise false.
     */
    public boolean hasUserSignedIntoTeam() {
        return loginApi.hasUserSignedIn(TMLoginApi.BackendName.ARCHTICS);
    }

    @Deprecated
    public void displayOrder(Context context, String orderNumber) {

        // Any "#" anywhere counts, so "123" becomes "#123" but "12#3" stays as it is.
        if (!orderNumber.contains("#")) {
            orderNumber = "#" + orderNumber;
        }

        final String path = "member/order/" + (orderNumber);
        Intent i = new Intent(context, TmxEventTicketsView.class);
        i.setAction(Intent.ACTION_VIEW);
        Uri.Builder builder = new Uri.Builder().scheme("https");

        builder.authority("www.dranotix.com");

        builder.appendEncodedPath(path);

        i.setData(builder.build());
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. An Activity
        // context keeps the screen in the caller's task.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();

        i.putExtras(bundle);
        context.startActivity(i);

    }

    public void jumpToOrderOrEvent(Context context, String query) {
        jumpToOrderOrEvent(context, query, EventIdType.any);
    }

    /**
     * Requires start() to have created the main view; otherwise it logs and returns. If the event
     * list is missing, it is loaded first so that going back from the ticket screen lands on the
     * list.
     */
    public void jumpToOrderOrEvent(Context context, String query, EventIdType type) {
        if (getMainView() == null) {
            Log.e(APIGEE_FLOW_TAG, "jumpToOrder but SDK is not started! Please issue PresenceSDK.start() before");
            return;
        }
        Log.d(APIGEE_FLOW_TAG, "jumpToOrder launched");

        // make sure we have something behind
        if (getMainView() != null && null == getMainView().getFragmentByClass(TmxEventListView.class.getName())) {
            Log.d(TAG, "EventListView is not found, launching in background to have the way to return");
            getMainView().loadEventList(TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST), TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
        }

        Intent searchIntent = new Intent(context, TmxEventTicketsView.class);
        // The id type travels as its enum name, for example "order".
        searchIntent.setAction("android.intent.action.VIEW_EVENT")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("JUMPTOEVENT_search_string", query)
                .putExtra("JUMPTOEVENT_id_type", type.name());
        if (!(context instanceof Activity)) {
            searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(searchIntent);
    }

    /**
     * Sets the experience configuration object.
     *
     * @param experienceConfiguration the experience configuration object.
     */
    public synchronized void setExperienceConfiguration(ExperienceConfiguration experienceConfiguration) {
        // Setting the configuration re-probes immediately. Setting null leaves the enabled flag as
        // it was.
        this.experienceConfiguration = experienceConfiguration;
        checkExperienceSDK();
    }

    /**
     * Gets the experience configuration object.
     *
     * @return the experience configuration object.
     */
    public synchronized ExperienceConfiguration getExperienceConfiguration() {
        return experienceConfiguration;
    }

    public void getMemberInfo(TMLoginApi.BackendName backendName, MemberInfoCompletionCallback callback) {
        // A null callback means the request is silently skipped.
        if (callback != null) {
            userInfoManager.getMemberInfo(backendName, callback);
        }
    }

    public String getVersionNumber() {
        return CommonUtils.getPsdkVersionString();
    }

    public boolean isPrefetchDisabled() {
        return prefetchDisabled;
    }

    /**
     * Static, so the setting applies to the whole process.
     */
    public void setPrefetchDisabled(boolean prefetchDisabled) {
        PresenceSDK.prefetchDisabled = prefetchDisabled;
    }

    public void setAnalyticsEnabled(boolean enabled) {
        analyticsEnabled = enabled;
        // Disabling also drops pending analytics; enabling again does not restore them.
        if (!enabled) {
            analyticsApi.clearCache();
        }
    }

    public void setAnalyticsBatchSize(int size) {
        analyticsApi.setBatchSize(size);
    }

    public boolean isAnalyticsEnabledEnabled() {
        return analyticsEnabled;
    }

    public boolean isBarcodeV2Enabled() {
        return barcodeV2Enabled;
    }

    public void setEnabledBarcodeV2(boolean enabled) {
        this.barcodeV2Enabled = enabled;
    }

    public void setTypeFace(@NonNull String name) {
        // An empty or null name is ignored, keeping the previous face, which starts as
        // "presence_sdk_averta".
        if (!TextUtils.isEmpty(name)) {
            typeFace = name;
        }
    }

    public String getTypeFace() {
        return typeFace;
    }

    public interface MemberInfoCompletionCallback {
        void onMemberInfoLoaded(@Nullable UserInfoManager.MemberInfo memberInfo, @Nullable String description);
    }

    /**
     * Created lazily once; synchronized so concurrent callers get the same prefetcher.
     */
    public synchronized TmxTicketsPrefetcher getPrefetcher() {
        if (null == mPrefetcher) {
            mPrefetcher = new TmxTicketsPrefetcher();
        }

        return mPrefetcher;
    }

    public SDKState getSdkState() {
        SDKState state;
        // Stays Unknown until start() has created the main view.
        if (getMainView() != null) {
            state = getMainView().getSdkState();
        } else {
            state = SDKState.Unknown;
        }
        return state;
    }


    public void registerConfigListener(PresenceSdkConfigListener listener) {
        ConfigManager.getInstance(mContext).registerConfigListener(listener);
    }

    public void unregisterConfigListener(PresenceSdkConfigListener listener) {
        ConfigManager.getInstance(mContext).unregisterConfigListener(listener);
    }

    public MainView getMainView(){
        return mainView;
    }

    public boolean canGoBack(AppCompatActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // Needs two or more entries: a count of 1 gives false, and a count of 2 gives true.
        return count > 1; //at least last event list and above is ok to go back
    }

    public void resetPasswordForHost() {
        resetPasswordForHost(null);
    }

    public void resetPasswordForHost(String accessToken) {
        String forgotPasswordMsg = mContext.getString(R.string.presence_sdk_login_opening_forgot_password);
        Intent intent;
        // The screen is chosen by the host identity flag; both screens then receive the same
        // extras.
        if (ConfigManager.getInstance(mContext).mHostLoginIdentityEnabled) {
            intent = new Intent(mContext, DualLoginView.class);
            intent.putExtra("simple_webView_LOGIN_MODE", DualLoginView.LoginMode.hostLogin.name());
        } else {
            intent = new Intent(mContext, IdentityLoginView.class);
            intent.putExtra("Backend_Name_Key", TMLoginApi.BackendName.HOST);
        }
        // FLAG_ACTIVITY_NEW_TASK is required because mContext is the application context, not an
        // Activity.
        intent.putExtra("goto_flow_param", 20)
                .putExtra("simple_webView_TITLE", forgotPasswordMsg)
                .putExtra("simple_webView_TOKEN", accessToken)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);
    }

    /**
     * Refreshes the access token for a particular back-end; the login listener is notified with the result.
     *
     * @param backendName The authentication server the token needs to be validated for.
     * @param listener    PresenceLoginListener object; listens for login status change events.
     */
    public void validateAccessToken(TMLoginApi.BackendName backendName, PresenceLoginListener listener) {
        TokenManager.getInstance(mContext).refreshAccessToken(backendName, listener);
    }

    /**
     * Gets the access token's time to live (TTL) for the supplied back-end name.
     *
     * @param backendName The authentication server to inspect for the token's time to live.
     * @return The token's time to live.
     */
    public long getAccessTokenTTL(TMLoginApi.BackendName backendName) {
        return TokenManager.getInstance(mContext).getAccessTokenTTL(backendName);
    }

    /**
     * Returns HmacId.
     */
    public String getHmacId() {
        return TokenManager.getInstance(mContext).getHmacId();
    }

    /**
     * Checks Experience SDK Configuration version
     * Return - true only for version 231.1
     */
    public boolean checkForExperienceUpgrades(int major, int minor) {
        // True only for exactly 231.1; for example, (231, 0) and (232, 1) both give false.
        return major == 231 && minor == 1;
    }
}
