package com.dranotix.presencesdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.util.CollectionUtils;
import com.dranotix.presencesdk.MainView;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.SDKState;
import com.dranotix.presencesdk.customui.TmxWebURLHelper;
import com.dranotix.presencesdk.datastore.TmxObjectDataStorage;
import com.dranotix.presencesdk.eventlist.TmxEventListModel;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class TMLoginApi {
    public static final String LOGIN_FLOW_TAG = "Login FLOW";
    private static final String TAG = TMLoginApi.class.getSimpleName();
    public static final String BACKEND_NAME_KEY = "Backend_Name_Key";
    /**
     * The singleton keeps the context it was first created with for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static TMLoginApi mInstance;
    /**
     * Backends whose logOut is currently running.
     */
    static volatile Set<BackendName> logoutInProgress = new HashSet<>();
    /**
     * Set when HOST login was requested before its configuration existed, and consumed by
     * doDirectOrInjectLogin.
     */
    private static AtomicBoolean directLoginToHostCallDelayed = new AtomicBoolean(false);
    private static boolean mEnableBarcodeProtection = false;
    int mCountDownValueInSeconds;
    WeakReference<TmxCountDownTimerListener> mCountDownListenerWeakRef;
    private Context mContext;
    /**
     * Weak references do not keep listeners alive, so a collected listener simply stops being
     * notified.
     */
    private List<WeakReference<PresenceLoginListener>> mLoginListenerWeakRefs = new CopyOnWriteArrayList<>();
    private boolean mUseNewAccountManger = false;
    public static final int FLOW_CREATE_ACCOUNT = 10;
    public static final int FLOW_FORGOT_PASSWORD = 20;
    public static final String COUNTDOWN_TIMER_NUM_OF_SEC_KEY = "CountDown_Timer_Num_Of_Sec_Key";
    private AtomicReference<String> injectedAccessToken = new AtomicReference<>();
    private AtomicReference<String> injectedRefreshToken = new AtomicReference<>();
    private AtomicLong injectedExpiresIn = new AtomicLong(0L);
    private AtomicReference<CompletionCallback> injectedCompletionCallback = new AtomicReference<>();
    public FederatedLoginAPI federatedLogin;
    public static final String GOTO_FLOW = "goto_flow_param";
    private boolean loginProcPending = false;
    private volatile int pendingAccountsNumber = 0;
    public boolean isEntrance = false;
    public BackendName reloginPreviousBackend;
    public SDKState reloginPreviousState;
    public String reloginPreviousUser;

    private TMLoginApi(Context context) {
        mContext = context;
        federatedLogin = new FederatedLoginAPI(mContext);
    }
    /**
     * Use this method to get an instance of Presence Login APIs.
     *
     * @param context An instance of the calling Application
     * @return An instance of TMLoginApi
     */
    public static TMLoginApi getInstance(Context context) {
        // Later calls return the first instance, and their context argument is ignored.
        if (mInstance == null) {
            mInstance = new TMLoginApi(context);
        }
        return mInstance;
    }

    /**
     * Use this method to register a TMLoginListener on the objects that need to be notified to know when the login process has completed.
     *
     * @param listener a PresenceLoginListener
     */
    public void registerLoginListener(PresenceLoginListener listener) {
        CommonUtils.registerListenerWeakReference(mLoginListenerWeakRefs, listener);
    }

    /**
     * Call this method to remove a specific login listener.
     *
     * @param listener The login listener to unregister
     */
    public void unregisterLoginListener(PresenceLoginListener listener) {
        CommonUtils.unregisterListenerWeakReference(mLoginListenerWeakRefs, listener);
    }

    /**
     * Call this method to destroy all login listeners registered with the sdk.
     */
    public void unregisterAllLoginListeners() {
        mLoginListenerWeakRefs.clear();
    }

    /**
     * Set this flag to enable barcode screenshot protection for ticket fragment.
     */
    synchronized public void enableTicketBarcodeProtectionFromScreenCapture() {
        // The flag is static and nothing in this class turns it back off.
        mEnableBarcodeProtection = true;
    }

    synchronized public boolean isTicketBarcodeProtectionOn() {
        return mEnableBarcodeProtection;
    }

    /**
     * Returns true if the provided backend user has an access token that has not expired, otherwise
     * returns false.
     *
     * @param name Backend name - HOST or ARCHTICS
     * @return true if the provided backend user is logged in with an unexpired access token
     * <p>
     * or false if not.
     */
    public boolean isLoggedIn(BackendName name) {
        // This needs both a non-empty token and an unexpired one. hasUserSignedIn checks only the
        // first.
        return !TextUtils.isEmpty(TokenManager.getInstance(mContext).getAccessToken(name)) && !TokenManager.getInstance(mContext).isAccessTokenExpired(name);
    }

    /**
     * Returns true if an access token is stored for the provided backend, otherwise
     * returns false.
     *
     * @param name Backend name - HOST or ARCHTICS
     * @return true if the provided backend user has signed in (the access token may have expired).
     * <p>
     * or false if not.
     */
    public boolean hasUserSignedIn(BackendName name) {
        return !TextUtils.isEmpty(TokenManager.getInstance(mContext).getAccessToken(name));
    }

    /**
     *
     * @param flag - switch flag for auth using account
     */
    synchronized public void setUseNewAccountManagerFlag(boolean flag){
        mUseNewAccountManger = flag;
    }
    /**
     *
     * @return - switch flag for auth using account
     */
    synchronized public boolean useNewAccountManagerFlag(){
        return mUseNewAccountManger;
    }

    /**
     * This method accepts the countdown timer value and time out listener.
     * <p><b><i><font color="red"><B>This API is only callable by TM apps; for other apps the call is ignored.</B></font></i></b></p>
     *
     * @param seconds           Pass the number of seconds to count down.
     * @param timerListener     Pass in the client app's activity that implements the TmxCountDownTimerListener interface.
     *                          Must not be <b>null</b>.
     */
    void setCountDownValue(int seconds, TmxCountDownTimerListener timerListener) {
        // Non-TM apps return here before validation, so they never see the exceptions below.
        if (!ConfigManager.getInstance(mContext).checkIfTmApp())
            return;
        if (timerListener == null) {
            throw new NullPointerException("Count down timer listener cannot be null.");
        }
        if (seconds <= 0) {
            throw new IllegalArgumentException("Number of seconds to count down must be greater than zero.");
        }
        mCountDownValueInSeconds = seconds;
        mCountDownListenerWeakRef = new WeakReference<>(timerListener);
    }

    /**
     * This is a convenience method that accepts the token information obtained from the oAuth provider and also executes the callback.
     *
     * <p><b><i><font color="red"><B>This API is only callable by TM apps; other apps get a failed completion.</B></font></i></b></p>
     * <p>If the host login configuration is not ready yet, the injected tokens are used later by <b>doDirectOrInjectLogin()</b>.</p>
     *
     * @param accessToken    Auth access token for TM user.
     * @param refreshToken   Auth refresh token for TM user.
     * @param expires_in     Expiration time for auth access token.
     * @param callback       callback interface to notify results.
     */
    public void logIn(String accessToken, String refreshToken, long expires_in, CompletionCallback callback) {
        // The callback is invoked on every rejection, so it must not be null.
        if (!ConfigManager.getInstance(mContext).checkIfTmApp()) {
            callback.onCompletion(false, "This client is not eligible to call this API.");
            return;
        }

        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)) {
            callback.onCompletion(false, "Please make sure both access token and refresh tokens are not empty or null.");
            return;
        }

        // With a null context the callback is not called at all.
        if (mContext == null) {
            Log.e(TAG, "Context object is null");
            return;
        }
        // Tokens are stored before the configuration check so doDirectOrInjectLogin can replay
        // them once the HOST configuration arrives.
        injectedAccessToken.set(accessToken);
        injectedRefreshToken.set(refreshToken);
        injectedExpiresIn.set(expires_in);
        injectedCompletionCallback.set(callback);
        Log.d(TAG, "Token injected successful");

        if (ConfigManager.getInstance(mContext).getCurrentLoginConfiguration(BackendName.HOST) != null) {
            loginWithInjectedToken();
        }
    }

    /**
     * Returns true when it started a login. Injected tokens take precedence and are used only when
     * all four parts are present and expires_in is above 0. The delayed flag is cleared before
     * calling logIn; if the HOST configuration is still missing, logIn sets it again.
     */
    public boolean doDirectOrInjectLogin() {
        if (!TextUtils.isEmpty(injectedAccessToken.get()) && !TextUtils.isEmpty(injectedRefreshToken.get())
                && injectedExpiresIn.get() > 0L && injectedCompletionCallback.get() != null) {
            loginWithInjectedToken();
            return true;
        }
        if (directLoginToHostCallDelayed.get()) {
            directLoginToHostCallDelayed.set(false);
            logIn(BackendName.HOST);
            return true;
        }
        return false;
    }

    /**
     * Show login window to the user and let the user log in with the backend specified by the <b>name</b>
     * parameter. A login window will be displayed to the user, giving the user options to sign
     * in with an account for the specified backend.
     * In order to get notified when the login process completes/fails, use
     * {@link TMLoginApi#registerLoginListener(PresenceLoginListener)}.
     * register your login listener before logging in to be notified.
     *
     * <p>The client app is free to retry logIn at any time it wants - the login window will
     * be displayed in all these cases.</p>
     *
     * @param name  Backend to log in to - HOST or ARCHTICS.
     * @param listener  If set register this listener.
     */
    public void logIn(BackendName name, PresenceLoginListener listener) {
        // The pending-account counter is zeroed on every call, even when the configuration is
        // missing and nothing else happens.
        resetLoginRequests();
        // A HOST request made before its configuration exists is remembered and replayed by
        // doDirectOrInjectLogin. An ARCHTICS request is dropped.
        if (ConfigManager.getInstance(mContext).getCurrentLoginConfiguration(name) == null) {
            Log.e(TAG, String.format("%s login config object is not ready and still null.", name.toString()));
            if (BackendName.HOST == name)
                directLoginToHostCallDelayed.set(true);
            return;
        }

        if (mContext == null) {
            Log.e(TAG, "Context object is null");
            return;
        }
        // The listener is registered only after the checks above pass, so an early return leaves
        // it unregistered.
        if (listener != null) {
            registerLoginListener(listener);
        }
        // A stored, unexpired token skips the login window and only refreshes the token.
        if (isLoggedIn(name)) {
        	// Automatic login path
            notifyLoginMethodUsed(name, LoginMethod.AUTOMATIC);
            TokenManager.getInstance(mContext).refreshAccessToken(name);
        } else {
        	// Conventional login path
            notifyLoginMethodUsed(name, LoginMethod.CONVENTIONAL);
            Intent intentLaunchAuthActivity;
            if (name == BackendName.HOST) {
                if (ConfigManager.getInstance(mContext).mHostLoginIdentityEnabled) {
                    intentLaunchAuthActivity = new Intent(mContext, DualLoginView.class);
                    intentLaunchAuthActivity.putExtra("simple_webView_LOGIN_MODE", DualLoginView.LoginMode.hostLogin.name());
                } else {
                    intentLaunchAuthActivity = new Intent(mContext, IdentityLoginView.class);
                }
            } else {
                if (ConfigManager.getInstance(mContext).mArchticsLoginIdentityEnabled) {
                    intentLaunchAuthActivity = new Intent(mContext, DualLoginView.class);
                    intentLaunchAuthActivity.putExtra("simple_webView_LOGIN_MODE", DualLoginView.LoginMode.archticsLogin.name());
                } else {
                    intentLaunchAuthActivity = new Intent(mContext, TmxLoginView.class);
                }
            }
            intentLaunchAuthActivity.putExtra(BACKEND_NAME_KEY, name);
            // This is 0 unless setCountDownValue accepted a value.
            intentLaunchAuthActivity.putExtra(COUNTDOWN_TIMER_NUM_OF_SEC_KEY, mCountDownValueInSeconds);
            // The stored context may be the application context, and starting an activity from
            // outside an activity requires FLAG_ACTIVITY_NEW_TASK.
            intentLaunchAuthActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intentLaunchAuthActivity);
        }
    }

    /**
     * Overloaded version of {@link #logIn(BackendName, PresenceLoginListener)} convenient for client app
     * without any need to register a login listener
     *
     * @param name - backend name to log in to
     */
    public void logIn(BackendName name) {
        logIn(name, null);
    }

    /**
     * Log the user out from the specified backend.<p>Listeners are notified about the logout
     * only if you pass true for <b>notifyLogoutListeners</b>. </p>
     *
     * <p>Once you are logged out, subsequent calls to HostApi methods (getEventList, getEventsAround etc.) will result in errors</p>
     *
     * @param name                   Backend to log out from.
     * @param notifyLogoutListeners  Whether to notify listeners about the logout.
     */
    public void logOut(BackendName name, boolean notifyLogoutListeners) {
        // A backend stays in this set while its logout runs, and a repeated call for the same
        // backend meanwhile returns without doing anything. Every exit below removes it again.
        if (logoutInProgress.contains(name)) {
            return;
        }
        logoutInProgress.add(name);

        // Clear token.
        TokenManager.getInstance(mContext).writeAuthorizationTokens(name, "", "", -1, "");
        // Analytics reads the member e-mail from storage, so this must run before the member info
        // file is removed below.
        reportLogoutAnalyticsEvent(name);

        if (mContext == null) {
            Log.e(TAG, "Context object is null");
            logoutInProgress.remove(name);
            return;
        }
        String filename = "";

        if (BackendName.HOST == name) {
        	filename = "host_member_info.ser";
        } else if (BackendName.ARCHTICS == name) {
            filename = "archtics_member_info.ser";
            // ARCHTICS logout also disables GameDay and clears its URL.
            GameDayHelper.setGameDayEnabled(false, mContext);
            GameDayHelper.setGameDayUrlIfValidOrNull(null, mContext);
        }
        new TmxLoginSdkDataStore<>(mContext).removeDataAtFile(filename);
        // Delete offline events.
        TmxEventListModel.removeCacheEvents(mContext, name);

        TmxWebURLHelper.clearSavedState();
        if (name == BackendName.ARCHTICS) {
            // The member ID is cleared only for ARCHTICS.
            UserInfoManager.getInstance(mContext).setMemberId("");
        }

        // Without notification the backend is still released from logoutInProgress.
        if (!notifyLogoutListeners) {
            logoutInProgress.remove(name);
            return;
        }

        // Notify user about the logout.
        notifyLogoutSuccessful(name);
        logoutInProgress.remove(name);
    }

    /**
     * Log the user out from all backends and clear the cache. All subsequent calls to methods such as <code>getEventList</code>, <code>getEventsAround</code> will result in errors.
     * <p>Notifies all registered login listeners about all logout events if successful.</p>
     */
    public void logOutAll() {
        // Per-backend notifications are suppressed. Listeners get CACHE_CLEARED and
        // LOGOUT_ALL_SUCCESSFUL instead, each on its own thread.
        logOut(BackendName.HOST, false);
        logOut(BackendName.ARCHTICS, false);
        clearCache();
        notifyLogoutAllSuccessful();
    }

    /**
     * Deletes cache used by the SDK (e.g. event list cache, search screen cache, ticket cache).
     * Notifies all the registered login listeners about cache being cleared.
     */
    public void clearCache() {
        new TmxObjectDataStorage<>(mContext).deleteAllFiles();
        notifyCacheCleared();
    }

    private void loginWithInjectedToken() {
        // The tokens are written only when the stored host token differs, ignoring case, from the
        // injected one.
        String temp = TokenManager.getInstance(mContext).readAuthToken("host_access_token");
        if (!temp.equalsIgnoreCase(injectedAccessToken.get()))
            TokenManager.getInstance(mContext).writeAuthorizationTokens(BackendName.HOST, injectedAccessToken.get(), injectedRefreshToken.get(), injectedExpiresIn.get(), "");
        // The injected state is cleared before the callback runs, so doDirectOrInjectLogin cannot
        // replay the same tokens. The callback reference is dropped afterwards, so only the first
        // completion reaches the caller and a later one is only logged.
        UserInfoManager.UserInfoCompletionCallback userInfoCallback  = new UserInfoManager.UserInfoCompletionCallback() {
            @Override
            public void onCompletion(boolean isSuccess, @Nullable String reason, UserInfoManager.MemberInfo info) {
                CompletionCallback cb = injectedCompletionCallback.get();
                if (cb != null) {
                    injectedAccessToken.set("");
                    injectedRefreshToken.set("");
                    injectedExpiresIn.set(0L);
                    cb.onCompletion(isSuccess, reason);
                    injectedCompletionCallback.set(null);
                } else {
                    Log.e(TAG, "completion callback is NULL");
                }
            }
        };

        StringRequest accDetailsRequest = TmxAccountDetailsVolleyRequest.newInstance(mContext,
                ConfigManager.getInstance(mContext).getCurrentLoginConfiguration(BackendName.HOST),
                new TmxAccountDetailsVolleyRequest.TmxMemberVolleyResponseListener(mContext, BackendName.HOST, userInfoCallback),
                new TmxAccountDetailsVolleyRequest.TmxMemberVolleyErrorListener(mContext, BackendName.HOST, userInfoCallback));
        // The timeout is 30 s with a backoff multiplier of 0, so every retry keeps the full 30 s
        // instead of growing.
        accDetailsRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.0f));
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(accDetailsRequest);
    }

	/**
	 * Notifies listeners that the complete login process has finished.
	 */
    public void proceedToEventList() {
        notifyLoginAllSuccessful();
    }

    private void proceedCancel() {
        // Listeners receive onLoginCancelled with a null backend.
        notifyLoginCancelled(null);
    }

    /**
     * Inform listeners that login has completed successfully for backend specified by <b>backendName</b> parameter.
     *
     * @param backendName Backend name to specify whose login is completed - ARCHTICS/HOST.
     * @param accessToken User's access token.
     */
    private void notifyLoginSuccessful(BackendName backendName, String accessToken) {
        notifyLoginListeners(PresenceLoginListener.Method.LOGIN_SUCCESSFUL, backendName, accessToken);
    }

    /**
     * Inform listeners that login for the <b>backendName</b> backend has failed, with error specified by <b>errorMsg</b> parameter.
     *
     * @param backendName Backend name to specify for which the login has failed - ARCHTICS/HOST.
     * @param errorMsg Error message.
     */
    private void notifyLoginFailed(BackendName backendName, String errorMsg) {
        notifyLoginListeners(PresenceLoginListener.Method.LOGIN_FAILED, backendName, errorMsg);
    }

    /**
     * Inform listeners that login process was cancelled by the user for <b>backendName</b> backend.
     *
     * @param backendName Backend name for which the login was cancelled - ARCHTICS/HOST.
     */
    void notifyLoginCancelled(BackendName backendName) {
        notifyLoginListeners(PresenceLoginListener.Method.LOGIN_CANCELLED, backendName);
    }

    /**
     * Inform listeners of which type of login method is used.
     *
     * @param backendName Backend name for method notification - ARCHTICS/HOST.
     * @param method FINGERPRINT, AUTOMATIC OR CONVENTIONAL.
     */
    private void notifyLoginMethodUsed(BackendName backendName, LoginMethod method) {
        notifyLoginListeners(PresenceLoginListener.Method.LOGIN_METHOD_USED, backendName, method);
    }

    /**
     * Inform listeners that user tapped on Forgot Password button for <b>backendName</b> backend.
     *
     * @param backendName Backend name to specify whose forgot password action is being notified - ARCHTICS/HOST.
     */
    void notifyForgotPasswordClicked(BackendName backendName) {
        notifyLoginListeners(PresenceLoginListener.Method.FORGOT_PASSWORD_CLICKED, backendName);
    }

    /**
     * Inform listeners that the cache has been cleared.
     */
    private void notifyCacheCleared() {
        notifyLoginListeners(PresenceLoginListener.Method.CACHE_CLEARED);
    }

    /**
     * Inform listeners that user information has been updated  for <b>backendName</b> backend.
     *
     * @param backendName Backend name for which user information has been updated - ARCHTICS/HOST.
     * @param memberInfo the relative member info.
     */
    private void notifyMemberUpdated(BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
        notifyLoginListeners(PresenceLoginListener.Method.MEMBER_UPDATED, backendName, memberInfo);
    }

    /**
     * Inform listeners that logout has completed successfully for backend specified by <b>backendName</b> parameter.
     *
     * @param backendName Backend name for which user has logged out - ARCHTICS/HOST.
     */
    private void notifyLogoutSuccessful(BackendName backendName) {
        notifyLoginListeners(PresenceLoginListener.Method.LOGOUT_SUCCESSFUL, backendName);
    }

    /**
     * Inform listeners that the logout from all backends has completed successfully.
     */
    private void notifyLogoutAllSuccessful() {
        notifyLoginListeners(PresenceLoginListener.Method.LOGOUT_ALL_SUCCESSFUL);
    }

    /**
     * Inform listeners that silent refresh of authtoken is successful
     */
    void notifyTokenRefreshed(BackendName backendName, String authToken){
        notifyLoginListeners(PresenceLoginListener.Method.TOKEN_REFRESHED, backendName, authToken);
    }

    /**
     * Inform listeners that silent refresh of authtoken has failed
     */
    void notifyRefreshTokenFailed(BackendName backendName) {
        notifyLoginListeners(PresenceLoginListener.Method.REFRESH_TOKEN_FAILED, backendName);
    }

    void notifyLoginWindowDidDisplay(BackendName backendName){
        notifyLoginListeners(PresenceLoginListener.Method.LOGIN_WINDOW_DID_DISPLAY,backendName);
    }

    /**
     * Inform listeners that the  complete login process has finished.
     */
    private void notifyLoginAllSuccessful() {
        // The null method marks completion of the whole login; see notifyLoginListeners.
        notifyLoginListeners(null);
    }

    /**
     * A null method means the whole login process finished. Every event is delivered on a new
     * thread, never on the caller's thread, so two events sent back to back may reach listeners in
     * either order.
     */
    private void notifyLoginListeners(PresenceLoginListener.Method nullMethod, Object... args) {
        if (CollectionUtils.isEmpty(mLoginListenerWeakRefs)) {
            return;
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    // Iterating the copy-on-write list walks a snapshot, so listeners registered
                    // or removed meanwhile do not break the loop. A collected weak reference
                    // yields null, which the runnable skips. Because the try wraps the whole loop,
                    // a wrong argument list stops delivery to every listener after the failing
                    // one.
                    for (WeakReference<PresenceLoginListener> weakRef : mLoginListenerWeakRefs) {
                        PresenceLoginListener listener = weakRef.get();
                        getNotifyRunnable(listener, nullMethod, args).run();
                    }
                    Log.d(TAG, mLoginListenerWeakRefs.size() + " login listeners notified about " + nullMethod + " event.");
                } catch (IndexOutOfBoundsException | ClassCastException exception) {
                    Log.e(TAG, "Unable to notify login listeners about " + nullMethod + " event." + " Method arguments are invalid or absent.");
                }
            }
        };

        new Thread(run).start();
    }

    private Runnable getNotifyRunnable(@Nullable final PresenceLoginListener listener, @Nullable final PresenceLoginListener.Method method, final Object... args) {
        return new Runnable() {
            @Override
            public void run() {
                // The all-completed event reaches only PresenceInternalLoginListener instances;
                // other listeners ignore it.
                if ((listener instanceof PresenceInternalLoginListener) && method == null) {
                    ((PresenceInternalLoginListener) listener).onLoginAllCompleted();
                } else if (listener != null && method != null) {
                    // Each event relies on the argument order used by its notify method. For
                    // example, LOGIN_SUCCESSFUL expects (BackendName, String) and MEMBER_UPDATED
                    // expects (BackendName, MemberInfo). Changing one side without the other
                    // raises the exception caught in notifyLoginListeners.
                    switch (method) {
                        case LOGIN_SUCCESSFUL:
                            listener.onLoginSuccessful((BackendName) args[0], ((String) args[1]));
                            break;
                        case LOGIN_FAILED:
                            listener.onLoginFailed((BackendName) (args[0]), (String) args[1]);
                            break;
                        case LOGIN_CANCELLED:
                            listener.onLoginCancelled((BackendName) (args[0]));
                            break;
                        case LOGIN_METHOD_USED:
                            listener.onLoginMethodUsed((BackendName) args[0], (LoginMethod) args[1]);
                            break;
                        case FORGOT_PASSWORD_CLICKED:
                            listener.onLoginForgotPasswordClicked((BackendName) (args[0]));
                            break;
                        case CACHE_CLEARED:
                            listener.onCacheCleared();
                            break;
                        case MEMBER_UPDATED:
                            listener.onMemberUpdated((BackendName) args[0], (UserInfoManager.MemberInfo) args[1]);
                            break;
                        case LOGOUT_SUCCESSFUL:
                            listener.onLogoutSuccessful((BackendName) (args[0]));
                            break;
                        case LOGOUT_ALL_SUCCESSFUL:
                            listener.onLogoutAllSuccessful();
                            break;
                        case TOKEN_REFRESHED:
                            listener.onTokenRefreshed((BackendName)(args[0]),(String)(args[1]));
                            break;
                        case REFRESH_TOKEN_FAILED:
                            listener.onRefreshTokenFailed((BackendName)args[0]);
                            break;
                        case LOGIN_WINDOW_DID_DISPLAY:
                            listener.onLoginWindowDidDisplay((BackendName)args[0]);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Reports the logout of the given backend to the analytics API, using the stored member e-mail if available.
     * @param backendName - host or archtics
     */
    private void reportLogoutAnalyticsEvent(BackendName backendName) {
        // An empty e-mail is reported when no member info is stored.
        String email = "";
        UserInfoManager.MemberInfo memberInfo = UserInfoManager.getInstance(mContext).getMemberInfoFromStorage(backendName);
        if (memberInfo != null) {
            email = memberInfo.getEmail();
        }
        PresenceSDK.getPresenceSDK(mContext).getAnalyticsApi().trackLogout(email, backendName);
    }

    /**
     * This method gets notified when the user info was fetched successfully.
     *
     * @param backendName the backend name
     * @param memberInfo the user info
     */
    void notifyGetUserInfoSuccessful(BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
        Log.d(LOGIN_FLOW_TAG,"loginAPI notified. Login successful for :"+backendName);
        TMLoginApi loginApiInstance = getInstance(mContext);
        // 5: user info successful state
        loginApiInstance.federatedLogin.setState(backendName, 5, memberInfo);

        Log.d(LOGIN_FLOW_TAG, "MemberInfo comes" + " (" + backendName + ")");

        // Listeners are told only while a login round is pending, but the counter is decremented
        // either way.
        if (isGetUserInfoPending()) {
            String accessToken = TokenManager.getInstance(mContext).getAccessToken(backendName);
            loginApiInstance.notifyMemberUpdated(backendName, memberInfo);
            loginApiInstance.notifyLoginSuccessful(backendName, accessToken);
        }
        notifyCompleteIfNoUserInfoPending();
    }

    /**
     * This method is notified when the login fails.
     *
     * @param backendName the backend name
     * @param response   network response with the details of the error.
     */
    void notifyLoginFailed(BackendName backendName, NetworkResponse response) {
        Log.e(LOGIN_FLOW_TAG, "loginAPI notified.Login failed for :" + backendName);
        TMLoginApi loginApi = getInstance(mContext);

        // The backend is logged out without listener notification, then reported as failed with
        // null member info. The response must not be null.
        if (isGetUserInfoPending()) {
            loginApi.logOut(backendName, false);
            // 4: login failed state
            loginApi.federatedLogin.setState(backendName, 4, null);
            loginApi.notifyMemberUpdated(backendName, null);
            loginApi.notifyLoginFailed(backendName, response.data != null ? new String(response.data) : String.valueOf(response.statusCode));
        }
        notifyCompleteIfNoUserInfoPending();
    }

    /**
     * This method is notified when the user info fetch call fails.
     *
     * @param backendName the backend name
     * @param responseObject the response object
     */
    void notifyGetUserInfoFailed(BackendName backendName, String responseObject) {
		Log.e(LOGIN_FLOW_TAG,"loginAPI notified.GetUserInfo failed for :"+backendName);
        TMLoginApi instance = getInstance(mContext);
        // Unlike the NetworkResponse variant, this logs out and reports failure whether or not a
        // login round is pending.
        instance.logOut(backendName, false);
        // 4: login failed state
        instance.federatedLogin.setState(backendName, 4, null);
        instance.notifyMemberUpdated(backendName, null);
        instance.notifyLoginFailed(backendName, responseObject);

        notifyCompleteIfNoUserInfoPending();
    }

    /**
     * Each call must be matched by exactly one later call to notifyCompleteIfNoUserInfoPending.
     */
    synchronized void incLoginRequests() {
        loginProcPending = true;
        Log.d(LOGIN_FLOW_TAG, "pending accounts++");
        pendingAccountsNumber++;
    }

    private synchronized void decLoginRequests() {
        Log.d(LOGIN_FLOW_TAG, "pending accounts--");
        pendingAccountsNumber--;
    }

    /**
     * Only the counter is reset, and loginProcPending keeps its value. A completion arriving after
     * the reset takes the count to -1, which counts as no more accounts, so the round completes.
     */
    void resetLoginRequests() {
        Log.d(LOGIN_FLOW_TAG, "pending accounts=0");
        pendingAccountsNumber = 0;
    }

    int getPendingAccountsNumber() { return pendingAccountsNumber; }

    private boolean isGetUserInfoPending() {
        return loginProcPending;
    }

    /**
     * The decrement and the check share one lock so two completions cannot both read the same
     * count. With two accounts pending, the first completion takes the count from 2 to 1 and
     * returns, and the second takes it to 0 and runs the completion steps below.
     */
    void notifyCompleteIfNoUserInfoPending() {
        boolean hasMoreAccount = false;
        synchronized (this) {
            decLoginRequests();
            hasMoreAccount = (pendingAccountsNumber > 0);
        }
        Log.d(LOGIN_FLOW_TAG, "pending accounts to getUserInfo: " + pendingAccountsNumber);
        if (hasMoreAccount) {
            //If a new login request sent when waiting, it should continue waiting.
            Log.d(LOGIN_FLOW_TAG, "has more accounts:" + pendingAccountsNumber);
            return;
        } else {
            loginProcPending = false;
        }

        // In the entrance flow with dual login identity enabled, listeners are told directly.
        // Otherwise the federated login decides what follows.
        if (isEntrance) {
            if (ConfigManager.getInstance(mContext).mDualLoginIdentityEnabled) {
                proceedToEventList();
            } else {
                TMLoginApi loginApiInstance = getInstance(mContext);
                loginApiInstance.federatedLogin.loginCompleted();
            }
        } else {
            Log.d(LOGIN_FLOW_TAG, "no multiLogin, notify Internal Login listeners");
            proceedToEventList();
        }
    }

    void notifyCancelled() {
        proceedCancel();
    }

    public void setEntranceStart() {
        isEntrance = true;
    }
    /**
     * isEntrance decides where notifyCompleteIfNoUserInfoPending routes completion.
     */
    public void setEntranceCompleted() {isEntrance = false;}

    public enum LoginMethod {
        CONVENTIONAL,
        AUTOMATIC,
        FINGERPRINT
    }

    public enum BackendName {
        HOST,
        ARCHTICS
    }

    /**
     * Returns true when a relogin is needed or when the error carries no body, including a null
     * error. The body is attached as the cause so callers can read it.
     */
    static boolean checkForRelogin(BackendName backendName, VolleyError error, Context context) {
        String errorMessage = "";
        if (error != null) {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                errorMessage = new String(error.networkResponse.data);
                error.initCause(new VolleyError(errorMessage));
                Log.d(TAG, "oAuth server error: " + new String(error.networkResponse.data));
            }
        }

        // An empty body returns true without showing the relogin dialog.
        if (TextUtils.isEmpty(errorMessage)) {
            Log.e(TAG, "Received an empty error message");
            return true;
        }

        int statusCode = 0;
        if (error != null && error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode;
        }
        /*
         * There are two types of error
         * 1) Refresh token expire for TM
         * 2) Refresh token expire for Host.
         */
        Log.e("RefreshTokenTAG", "refresh token FAILED for " + backendName + " statusCode=" + statusCode + " ErrorMessage=" + errorMessage);
        // Without a MainView no dialog is shown, but the result is still true.
        if (statusCode == 401 || error instanceof AuthFailureError || TMLoginApi.checkHostUnauthorizedError(statusCode, errorMessage)) {

            MainView mainView = PresenceSDK.getPresenceSDK(context).getMainView();
            if (mainView != null) {
                mainView.showReloginDialog(backendName);
            }
            return true;
        }
        return false;
    }

    /**
     * True for HTTP 400 with "Unauthorized" in the body, or for "invalid_grant" in the body when
     * either the HTTP status or the parsed statusCode is 400.
     */
    private static boolean checkHostUnauthorizedError(int statusCode, String errorMessage) {
        /*
         * This is not a fatal error
         * We just want to log when this happen.
         * Do not dismiss this try catch by mistake.
         */
        HostLoginVolleyRequest.TmxRefreshTokenExpirationResponseBody response = null;
        // A parse failure is expected for other bodies, and the text checks below still apply with
        // a null response.
        try {
            response = HostLoginVolleyRequest.TmxRefreshTokenExpirationResponseBody.fromJson(errorMessage);
        } catch (Exception e) {
            Log.d("RefreshTokenTAG", "This is not Error. Cannot parse host error body from login response:" + errorMessage);
        }
        return (statusCode == 400 && errorMessage.contains("Unauthorized")) ||
               (response != null && (400 == response.statusCode || statusCode == 400) && errorMessage.contains("invalid_grant"));
    }
}
