/*
 * Keeps one process-wide record of the signed-in user's selected member id and a "dirty" flag,
 * both saved in SharedPreferences so they survive a restart. Member details come from locally
 * serialized files when present, or else from a Volley request on the shared network queue, and
 * are turned into MemberInfo values. Switching accounts stores the new id first and then
 * re-requests user info. A failed or offline switch leaves the flag dirty, so
 * regetMemberInfoIfDirty or a session-integrity error response can repeat the switch later. When
 * member info says acceptance is required, a terms-of-use dialog is scheduled on the main view,
 * and accepting or rejecting it updates the stored data or logs out.
 */
package com.dranotix.presencesdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.MainView;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.SDKState;
import com.dranotix.presencesdk.entrance.TermsOfUseDialogFragment;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used by SDK internally to retrieve user's info, keep the selected member id,
 * handle related (switchable) accounts and check Terms Of Use acceptance.
 */
public final class UserInfoManager {

    private static final String TAG = com.dranotix.presencesdk.login.UserInfoManager.class.getSimpleName();

    /** Error text used when no context is available */
    private static final String CONTEXT_OBJECT_NULL_ERROR = "Context object is null";

    // Application Context
    private final Context mContext;

    // Currently selected member id
    private String mMemberId;

    /**
     * Mirrored under MEMBER_DIRTY_PREF in its own preferences file and reloaded by the
     * constructor, so a switch that failed before the app closed is still retried after restart.
     */
    private volatile boolean memberidisdirty; // true when we need to re-request current userInfo
    private static final String MEMBER_DIRTY_PREFERENCE_FILE = "member_id_is_dirty_file.dat";
    private static final String MEMBER_DIRTY_PREF = "member_id_is_dirty";
    /**
     * Key for the selected member id in "authorization_tokens_shared_preferences_file"; the
     * constructor and setMemberId each spell that file name as a literal, so both must change
     * together.
     */
    static final String ARCHTICS_MEMBER_ID = "archtics_member_id";

    // Error response parsing - Strings
    private static final String STANDARD_RESPONSE_JSON_ERRORS_NAME = "errors";
    private static final String STANDARD_RESPONSE_JSON_ERRORS_DESCRIPTION = "description";
    /**
     * Matched as a case-sensitive substring of each error description; one match is enough to
     * treat the response as a session error.
     */
    private static final String STANDARD_RESPONSE_JSON_ERRORS_INTEGRITY_ERROR = "session integrity";
    /**
     * Keeps at most one delayed terms-of-use check pending; set in checkTermsOfUse, cleared when
     * the delayed check gives up or the user accepts or rejects.
     */
    private volatile boolean termOfUseRequested;
    /**
     * Filled only by getMemberInfoFromStorage when it reads the stored non-HOST member info; stays
     * null until that has run once.
     */
    private List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount> mRelatedAccounts;

    private void setRelatedAccounts(List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount> relatedAccounts) {
        mRelatedAccounts = relatedAccounts;
    }

    /**
     * For now SWITCH-ACCOUNT function is only for ARCHTICS backed
     */

    @Nullable
    public List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount> getRelatedAccounts() {
        // Returns null when account switching is disabled in the configuration even if a list is
        // loaded; hasRelatedAccounts and findRelatedAccount do not look at that setting.
        return ConfigManager.getInstance(mContext).isAccountSwitchEnabled() ? mRelatedAccounts : null;
    }

    /**
     * A list with exactly one entry gives false: switching needs at least two accounts.
     */
    public boolean hasRelatedAccounts() {
        return mRelatedAccounts != null && mRelatedAccounts.size() > 1;
    }

    @Nullable
    public TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount findRelatedAccount(String id) {
        // Linear scan by member id; a null id never matches because equals(null) is false, so the
        // result is null.
        if (mRelatedAccounts == null || mRelatedAccounts.size() == 0)
            return null;
        for (TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount acc : mRelatedAccounts) {
            if (acc.mMemberId != null && acc.mMemberId.equals(id)) {
                return acc;
            }
        }
        return null;
    }

    /**
     * The new id is saved before any network check, so the selection persists even offline. When
     * offline, the id is only marked dirty and the flow moves on to the event list; the callback
     * is not invoked on that path.
     */
    public void doSwitchAccount(String newAccountId, CompletionCallback callback) {
        Log.d(TAG, "SWITCH TO:" + newAccountId);

        setMemberId(newAccountId);
        if (!TmxNetworkUtil.isDeviceConnected(mContext)) {
            setMemberIdDirty(true);
            TMLoginApi.getInstance(mContext).proceedToEventList();
            return;
        }

        // get user info
        requestTmxUserInfo(TMLoginApi.BackendName.ARCHTICS, new UserInfoCompletionCallback() {

            @Override
            public void onCompletion(boolean success, @Nullable String error,MemberInfo memberInfo) {


                Log.d(TAG, "SWITCH success:" + success + " ERROR:" + error);
                // A failed request leaves the id dirty, so a later regetMemberInfoIfDirty or
                // session-error check repeats the switch.
                setMemberIdDirty(!success);
                // Runs whatever the outcome; checkTermsOfUse returns at once on a null memberInfo.
                checkTermsOfUse(memberInfo);
                if (callback != null)
                    callback.onCompletion(success, error);
                if (success) {
                    TMLoginApi.getInstance(mContext).proceedToEventList();
                }
            }
        });
    }

    /**
     * Builds the account-details request for the backend's current login configuration; the
     * response and error listeners deliver the result to completionCallback. The retry policy
     * allows a 30000 ms timeout, one retry, and a backoff multiplier of 0, so the retry also waits
     * 30000 ms, about 60 s at worst.
     */
    private void requestTmxUserInfo(final TMLoginApi.BackendName backendName, @Nullable final UserInfoCompletionCallback completionCallback) {
        final StringRequest stringRequest = TmxAccountDetailsVolleyRequest.newInstance(
                mContext,
                ConfigManager.getInstance(mContext).getCurrentLoginConfiguration(backendName),
                new TmxAccountDetailsVolleyRequest.TmxMemberVolleyResponseListener(mContext, backendName, completionCallback),
                new TmxAccountDetailsVolleyRequest.TmxMemberVolleyErrorListener(mContext, backendName, completionCallback));

        // Set the timeout for this request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 0.0F));

        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(stringRequest);
    }

    public boolean isMemberIdDirty() {
        synchronized (this) {
            return memberidisdirty;
        }
    }

    /**
     * The in-memory flag is written under the lock; apply() writes the preference asynchronously,
     * and the constructor reads it at the next process start.
     */
    private void setMemberIdDirty(boolean dirty) {
        synchronized (this) {
            memberidisdirty = dirty;
        }
        SharedPreferences p = mContext.getSharedPreferences(MEMBER_DIRTY_PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        e.putBoolean(MEMBER_DIRTY_PREF, memberidisdirty);
        e.apply();
    }

    /**
     * Returns true only when the id is dirty and the device is online, and a switch has been
     * started. toDefault re-requests the default related account instead of the current id. The
     * switch runs with no callback.
     */
    public boolean regetMemberInfoIfDirty(boolean toDefault) {
        if (isMemberIdDirty() && TmxNetworkUtil.isDeviceConnected(mContext)) {
            Log.d(TAG, "Had been dirty - re-request userInfo");
            doSwitchAccount(toDefault ? getDefaultMemberId() : getMemberId(), null);
            return true;
        }
        return false;
    }

    /**
     * Retries with the currently selected member id.
     */
    public boolean regetMemberInfoIfDirty() {
        return regetMemberInfoIfDirty(false);
    }


    /**
     * Callback for userInfo requests, invoked when the user data request finishes
     */
    public interface UserInfoCompletionCallback {
       /**
        * memberInfo may be null, even when success is true.
        */
       void onCompletion(boolean success, @Nullable String error, MemberInfo memberInfo);
    }

    /**
     * Holds only the application context (the constructor takes getApplicationContext), which is
     * why the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static com.dranotix.presencesdk.login.UserInfoManager mInstance;

    private final TMLoginApi loginApi;

    /**
     * Reads the dirty flag (default false) and the saved member id (default "") from two separate
     * preference files.
     */
    private UserInfoManager(Context context) {
        mContext = context.getApplicationContext();
        SharedPreferences p = mContext.getSharedPreferences(MEMBER_DIRTY_PREFERENCE_FILE, Context.MODE_PRIVATE);
        memberidisdirty = p.getBoolean(MEMBER_DIRTY_PREF, false);
        p = mContext.getSharedPreferences("authorization_tokens_shared_preferences_file", Context.MODE_PRIVATE);
        mMemberId = p.getString(ARCHTICS_MEMBER_ID, "");
        // Cached once here; several other methods still call TMLoginApi.getInstance(mContext)
        // directly.
        loginApi = TMLoginApi.getInstance(context);
    }

    /**
     * Get the singleton instance of this object.
     *
     * @param context Application context.
     * @return The instance created
     */
    public static synchronized com.dranotix.presencesdk.login.UserInfoManager getInstance(Context context) {
        // Created lazily under the class lock; after the first call, the context argument is
        // ignored.
        if (mInstance == null)
            mInstance = new com.dranotix.presencesdk.login.UserInfoManager(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Plain value holder. Every String field starts as "" and each constructor maps null or empty
     * source strings to "". Only mHmacId from host data and the two country fields can end up
     * null.
     */
    public static class MemberInfo {
        public MemberInfo() {
        }

        public MemberInfo(@NonNull IdentityLoginInfoBody loginInfoBody) {
            if (loginInfoBody != null && loginInfoBody.userInfo != null && loginInfoBody.userInfo.user != null) {
                mName = CommonUtils.getNameString(loginInfoBody.userInfo.user.firstName, loginInfoBody.userInfo.user.lastName);
                mFirstName = TextUtils.isEmpty(loginInfoBody.userInfo.user.firstName) ? "" : loginInfoBody.userInfo.user.firstName;
                mLastName = TextUtils.isEmpty(loginInfoBody.userInfo.user.lastName) ? "" : loginInfoBody.userInfo.user.lastName;
                mEmail = TextUtils.isEmpty(loginInfoBody.userInfo.user.email) ? "" : loginInfoBody.userInfo.user.email;
                mPostalCode = TextUtils.isEmpty(loginInfoBody.userInfo.user.postalCode) ? "" : loginInfoBody.userInfo.user.postalCode;
            }
        }

        /**
         * Only this constructor copies the render/transfer/resale permissions and the terms-of-use
         * flag. The preferred language and mHmacId are forced to "", and hostCountry stays null.
         */
        MemberInfo(@NonNull TmxAccountDetailsResponseBody.TmxArchticsMemberInfo archticsMemberInfo) {
            mName = CommonUtils.getNameString(archticsMemberInfo.mFirstName, archticsMemberInfo.mLastName);
            mFirstName = TextUtils.isEmpty(archticsMemberInfo.mFirstName) ? "" : archticsMemberInfo.mFirstName;
            mLastName = TextUtils.isEmpty(archticsMemberInfo.mLastName) ? "" : archticsMemberInfo.mLastName;
            mEmail = TextUtils.isEmpty(archticsMemberInfo.mEmail) ? "" : archticsMemberInfo.mEmail;
            mPostalCode = TextUtils.isEmpty(archticsMemberInfo.mPostalCode) ? "" : archticsMemberInfo.mPostalCode;
            mPreferredLanguage = "";
            mMemberId = TextUtils.isEmpty(archticsMemberInfo.mArchticsMemberId) ? "" : archticsMemberInfo.mArchticsMemberId;
            mCanRender = archticsMemberInfo.mCanRender;
            mCanTransfer = archticsMemberInfo.mCanTransfer;
            mCanResale = archticsMemberInfo.mCanResale;
            mIsTouAcceptanceRequired = archticsMemberInfo.mIsTouAcceptanceRequired;
            archticsCountry = archticsMemberInfo.mCountry;
            mHmacId = "";
        }

        /**
         * Permission and terms-of-use flags stay false here, so host data never triggers a terms
         * dialog. mHmacId is copied as is and may be null. archticsCountry stays null.
         */
        MemberInfo(@NonNull TmxAccountDetailsResponseBody.TmxHostMemberInfo hostMemberInfo) {
            mName = CommonUtils.getNameString(hostMemberInfo.mFirstName, hostMemberInfo.mLastName);
            mFirstName = TextUtils.isEmpty(hostMemberInfo.mFirstName) ? "" : hostMemberInfo.mFirstName;
            mLastName = TextUtils.isEmpty(hostMemberInfo.mLastName) ? "" : hostMemberInfo.mLastName;
            mEmail = TextUtils.isEmpty(hostMemberInfo.mEmail) ? "" : hostMemberInfo.mEmail;
            mPostalCode = TextUtils.isEmpty(hostMemberInfo.mPostalCode) ? "" : hostMemberInfo.mPostalCode;
            mPreferredLanguage = TextUtils.isEmpty(hostMemberInfo.mPreferredLang) ? "" : hostMemberInfo.mPreferredLang;
            mMemberId = TextUtils.isEmpty(hostMemberInfo.mHostMemberId) ? "" : hostMemberInfo.mHostMemberId;
            hostCountry = hostMemberInfo.mCountry;
            mHmacId = hostMemberInfo.mHmacId;
        }

        /**
         * Return full name of the user
         * @return Name of the user (firstName + lastName)
         */
        public String getName() {
            return mName;
        }

        /**
         * Return first name of the user
         * @return first name of user
         */
        public String getFirstName() {
            return mFirstName;
        }

        /**
         * Return last name of the user
         * @return last name of user
         */
        public String getLastName() {
            return mLastName;
        }

        public String getEmail() {
            return mEmail;
        }

        public String getPostCode() {
            return mPostalCode;
        }

        public String getPreferredLanguage() {
            return mPreferredLanguage;
        }

        public String getMemberId() {
            return mMemberId;
        }

        public boolean canResell() {
            return mCanResale;
        }

        public boolean canTransfer() {
            return mCanTransfer;
        }

        public boolean canRender() {
            return mCanRender;
        }

        /**
         * Read by checkTermsOfUse to decide whether to schedule the dialog.
         */
        public boolean isTouAcceptanceRequired() {
            return mIsTouAcceptanceRequired;
        }

        public String getHmacId() {
            return mHmacId;
        }

        @Nullable
        public TmxAccountDetailsResponseBody.TmxHostMemberInfo.Country getHostCountry() {
            return hostCountry;
        }

        @Nullable
        public TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.Country getArchticsCountry() {
            return archticsCountry;
        }

        /**
         * Package-private so the constructors above can fill them; these defaults keep the getters
         * from returning null when a source lacks data.
         */
        String mName = "";
        String mFirstName = "";
        String mLastName = "";
        String mEmail = "";
        String mPostalCode = "";
        String mPreferredLanguage = "";
        String mMemberId = "";
        String mHmacId = "";
        boolean mCanRender;
        boolean mCanTransfer;
        boolean mCanResale;
        boolean mIsTouAcceptanceRequired;
        private TmxAccountDetailsResponseBody.TmxHostMemberInfo.Country hostCountry;
        private TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.Country archticsCountry;
    }


    /**
     * Updates memory and then persists under ARCHTICS_MEMBER_ID, the same key the constructor
     * reads back; apply() returns before the disk write finishes.
     */
    synchronized void setMemberId(String memberId) {
        if (mContext == null) {
            Log.e(TAG, CONTEXT_OBJECT_NULL_ERROR);
            return;
        }
        mMemberId = memberId;

        SharedPreferences preferences = mContext.getSharedPreferences("authorization_tokens_shared_preferences_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ARCHTICS_MEMBER_ID, memberId);
        editor.apply();
    }

    public synchronized String getMemberId() {
        return mMemberId;
    }

    /**
     * If Related accounts exist then check if current member id belongs to the default account
     *
     * @return true if there are fewer than 2 related accounts, no member id is stored,
     * or the current member id is a default account
     */

    public boolean isDefaultAccount() {
        // Example: related accounts A (default) and B. Member id A gives true, B gives false, and
        // an id C not in the list gives false. With fewer than two accounts or an empty id, the
        // answer is always true.
        if (mRelatedAccounts == null || mRelatedAccounts.size() < 2)
            return true;
        String id = getMemberId();
        if (TextUtils.isEmpty(id))
            return true;
        for (TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount acc : mRelatedAccounts) {
            if (id.equals(acc.mMemberId) && acc.mIsDefault)
                return true;
        }
        return false;
    }

    /**
     * Returns the first account flagged as default. It falls back to the current member id when
     * the list is null, empty, or has no default.
     */
    private synchronized String getDefaultMemberId() {
        if (mRelatedAccounts == null || mRelatedAccounts.size() == 0) {
            return getMemberId();
        }
        for (TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount acc : mRelatedAccounts) {
            if (acc.mIsDefault)
                return acc.mMemberId;
        }
        return getMemberId();
    }

    /**
     * Returns true only for a JSON body whose "errors" array has a description containing the
     * integrity text. For example, {"errors":[{"description":"session integrity check failed"}]}
     * gives true, marks the id dirty, and tries the switch again. Invalid JSON returns false with
     * no side effects.
     */
    public boolean checkAccountSwitchingErrors(String message, boolean invalidMemberIdError) {
        JSONObject rootMessage;
        try {
            rootMessage = new JSONObject(message);
        } catch (JSONException e) {
            Log.e(TAG, "checkAccountSwitchingErrors: not valid JSON in response - skipping");
            return false;
        }
        boolean isSessionError = false;
        if (rootMessage.has(STANDARD_RESPONSE_JSON_ERRORS_NAME)) {
            final JSONArray jsonErrors = rootMessage.optJSONArray(STANDARD_RESPONSE_JSON_ERRORS_NAME);
            for (int i = 0; i < jsonErrors.length(); i++) {
                final JSONObject errorMessage =
                        jsonErrors.optJSONObject(i);
                if (errorMessage.optString(STANDARD_RESPONSE_JSON_ERRORS_DESCRIPTION)
                        .contains(STANDARD_RESPONSE_JSON_ERRORS_INTEGRITY_ERROR)) {
                    isSessionError = true;
                    break;
                }
            }
        }
        // The retry starts only if the device is online; otherwise the persisted dirty flag keeps
        // it pending.
        if (isSessionError) {
            setMemberIdDirty(true);
            regetMemberInfoIfDirty();
        }
        return isSessionError;
    }

    public boolean checkAccountSwitchingErrors(String message) {
        return checkAccountSwitchingErrors(message, false);
    }

    /**
     * Checks in order: context, login state for the backend, stored copy, then a network request.
     * Each return path hands the callback either member info or an error message.
     */
    public void getMemberInfo(final TMLoginApi.BackendName backendName, final PresenceSDK.MemberInfoCompletionCallback callback) {
        if (mContext == null) {
            Log.e(TAG, CONTEXT_OBJECT_NULL_ERROR);
            callback.onMemberInfoLoaded(null, CONTEXT_OBJECT_NULL_ERROR);
            return;
        }
        if (!TMLoginApi.getInstance(mContext).isLoggedIn(backendName)) {
            callback.onMemberInfoLoaded(null, "User is not logged in " + backendName.name());
            return;
        }
        // For the non-HOST backend, a stored hit also refreshes mRelatedAccounts as a side effect.
        MemberInfo res = getMemberInfoFromStorage(backendName);
        if (res != null)
            callback.onMemberInfoLoaded(res, null);
        else {

            // A success with no member info is passed on as a failure carrying the error text,
            // which may itself be null.
            final UserInfoCompletionCallback loginCallback = new UserInfoCompletionCallback() {
                @Override
                public void onCompletion(boolean success, @Nullable String error, MemberInfo memberInfo) {
                    if (success) {
                        if (memberInfo != null) {
                            callback.onMemberInfoLoaded(memberInfo, null);
                        } else {
                            callback.onMemberInfoLoaded(null, error);
                        }
                    } else {
                        callback.onMemberInfoLoaded(null, error);
                    }
                }
            };

            final StringRequest stringRequest = TmxAccountDetailsVolleyRequest.newInstance(
                    mContext,
                    ConfigManager.getInstance(mContext).getCurrentLoginConfiguration(backendName),
                    new TmxAccountDetailsVolleyRequest.TmxMemberVolleyResponseListener(mContext, backendName, loginCallback),
                    new TmxAccountDetailsVolleyRequest.TmxMemberVolleyErrorListener(mContext, backendName, loginCallback));

            // Set the timeout for this request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 0.0F));
            // This request goes through the shared TmxNetworkRequestQueue, as in requestTmxUserInfo.
            TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(stringRequest);

        }

    }

    /**
     * HOST reads the host file; every other backend name reads the archtics file and also replaces
     * mRelatedAccounts. Returns null when no file data is found.
     */
    @Nullable
    public MemberInfo getMemberInfoFromStorage(TMLoginApi.BackendName backendName) {
        if (mContext == null) {
            Log.e(TAG, CONTEXT_OBJECT_NULL_ERROR);
            return null;
        }
        MemberInfo memberInfo;
        if (backendName == TMLoginApi.BackendName.HOST) {
            TmxAccountDetailsResponseBody.TmxHostMemberInfo stored = (TmxAccountDetailsResponseBody.TmxHostMemberInfo) new TmxLoginSdkDataStore<>(mContext).
                    getLatestKnownDataFromLocalFile("host_member_info.ser");
            memberInfo = stored == null ? null : new MemberInfo(stored);
        } else {
            TmxAccountDetailsResponseBody.TmxArchticsMemberInfo stored = (TmxAccountDetailsResponseBody.TmxArchticsMemberInfo) new TmxLoginSdkDataStore<>(mContext).
                    getLatestKnownDataFromLocalFile("archtics_member_info.ser");
            memberInfo = stored == null ? null : new MemberInfo(stored);
            if (stored != null) {
                setRelatedAccounts(stored.mMemberRelatedAccounts);
            }
        }
        return memberInfo;
    }

    /**
     * For ARCHTICS only, clears the acceptance flag in the stored file and writes it back, so
     * MemberInfo built later from that file no longer asks for acceptance. A missing file or a
     * failed write is only logged.
     */
    private void onTouAcceptedSuccessfully(TMLoginApi.BackendName backendName) {
        if (mContext == null) {
            Log.e(TAG, CONTEXT_OBJECT_NULL_ERROR);
            return;
        }
        if (backendName == TMLoginApi.BackendName.ARCHTICS) {
            TmxAccountDetailsResponseBody.TmxArchticsMemberInfo latestKnownArchTicsMemberInfo = (TmxAccountDetailsResponseBody.TmxArchticsMemberInfo) new TmxLoginSdkDataStore<>(mContext).
                    getLatestKnownDataFromLocalFile("archtics_member_info.ser");
            if (latestKnownArchTicsMemberInfo == null) {
                Log.d(TAG, "Null or empty archtics member info response.");
                return;
            }
            latestKnownArchTicsMemberInfo.mIsTouAcceptanceRequired = false;
            if (!new TmxLoginSdkDataStore<>(mContext).
                    storeLatestDataToLocalFile(latestKnownArchTicsMemberInfo, "archtics_member_info.ser")) {
                Log.d(TAG, "Failed to serialize archtics member info object.");
            }
        }
    }


    /*
     * Requests user info for the given backend, using the locally stored copy when available.
     * Should not be invoked directly by Application
     */
    void requestUserInfo(final TMLoginApi.BackendName backendName) {
        // Counted before the configuration check, so a missing configuration still increments it
        // and is then reported through notifyGetUserInfoFailed.
        loginApi.incLoginRequests();
        if (ConfigManager.getInstance(mContext).getCurrentLoginConfiguration(backendName) == null) {
            Log.e(TAG, String.format("%s configuration object is null", backendName.toString()));
            loginApi.notifyGetUserInfoFailed(backendName, "Configuration object is null for " + backendName);
            return;
        }

        // The failure notice uses fixed text instead of the error string. A success with null
        // memberInfo sends no notification at all.
        final UserInfoCompletionCallback loginCallback = new UserInfoCompletionCallback() {
            @Override
            public void onCompletion(boolean success, @Nullable String error, MemberInfo memberInfo) {
                if (!success) {
                    loginApi.notifyGetUserInfoFailed(backendName, "userInfo Error for:"+backendName);
                } else if (memberInfo != null) {
                    // Notify Login API when User Info successfully retrieved
                    loginApi.notifyGetUserInfoSuccessful(backendName, memberInfo);
                    checkTermsOfUse(memberInfo);
                }
            }
        };
        Log.d("FederatedLoginAPI","requestUserInfo for "+backendName+" now pending UserInfo requests="+loginApi.getPendingAccountsNumber());

        // A stored copy is reported as success without a network call and without a terms-of-use
        // check. A backend name other than HOST or ARCHTICS falls through both branches, and
        // nothing is notified.
        if (TMLoginApi.BackendName.HOST == backendName) {
            TmxAccountDetailsResponseBody.TmxHostMemberInfo hostMemberInfo = (TmxAccountDetailsResponseBody.TmxHostMemberInfo) new TmxLoginSdkDataStore<>(mContext).
                    getLatestKnownDataFromLocalFile("host_member_info.ser");
            if (hostMemberInfo == null) {
                requestTmxUserInfo(backendName, loginCallback);
            } else {
                MemberInfo memberInfo = new MemberInfo(hostMemberInfo);
                loginApi.notifyGetUserInfoSuccessful(backendName, memberInfo);
            }
        } else if (TMLoginApi.BackendName.ARCHTICS == backendName) {
            TmxAccountDetailsResponseBody.TmxArchticsMemberInfo archticsMemberInfo = (TmxAccountDetailsResponseBody.TmxArchticsMemberInfo) new TmxLoginSdkDataStore<>(mContext).
                    getLatestKnownDataFromLocalFile("archtics_member_info.ser");
            if (archticsMemberInfo == null) {
                requestTmxUserInfo(backendName, loginCallback);
            } else {
                MemberInfo memberInfo = new MemberInfo(archticsMemberInfo);
                loginApi.notifyGetUserInfoSuccessful(backendName, memberInfo);
            }
        }
    }


    /**
     * Skips the stored copy and always goes to the server. The only follow-up here is the
     * terms-of-use check; loginApi is not notified of the result.
     */
    public void forceGetUserInfoFromServer(final TMLoginApi.BackendName backendName) {
        Log.d(TAG, "FORCE getUserInfo... " + backendName);
        requestTmxUserInfo(backendName, new UserInfoCompletionCallback() {
            @Override
            public void onCompletion(boolean success, @Nullable String error, MemberInfo memberInfo) {
                if (success && memberInfo != null) {
                    Log.d(TAG, "Forced UserInfo comes from Server from " + backendName);
                    checkTermsOfUse(memberInfo);
                } else {
                    Log.e(TAG, "forced getUserInfo failed for " + backendName);
                }
            }
        });
    }


    /**
     * Does nothing without a visible main view, while a check is pending, or when acceptance is
     * not required. The flag is set before posting, so repeated calls within the 1000 ms delay are
     * ignored.
     */
    public void checkTermsOfUse(final MemberInfo memberInfo) {
        final MainView v = PresenceSDK.getPresenceSDK(mContext).getMainView();
        if (v==null || v.getView()==null || termOfUseRequested) return;
        if (memberInfo==null || !memberInfo.isTouAcceptanceRequired()) return;

        termOfUseRequested = true;
        v.getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTermsOfUseDelayed(memberInfo);
            }
        }, 1000);

    }

    /**
     * Looks up the main view again, since it may have changed during the delay. It gives up when
     * there is no view, the SDK state is Unknown, or the dialog was just accepted, clearing both
     * flags so a later call can try again.
     */
    private void checkTermsOfUseDelayed(MemberInfo memberInfo) {
        final MainView v = PresenceSDK.getPresenceSDK(mContext).getMainView();
        if (v==null || v.getSdkState()== SDKState.Unknown || TermsOfUseDialogFragment.justAccepted) {
            termOfUseRequested = false;
            TermsOfUseDialogFragment.clearJustAcceptedFlag();
            return;
        }

        v.showTermsOfUse(new TermsOfUseDialogFragment.TermsOfUseListener() {
            @Override
            public void onTermsAccepted() {
                termOfUseRequested = false;
                // The stored flag is updated only while the ARCHTICS login is active; the event
                // list is shown either way.
                if (TMLoginApi.getInstance(mContext).isLoggedIn(TMLoginApi.BackendName.ARCHTICS)) {
                    onTouAcceptedSuccessfully(TMLoginApi.BackendName.ARCHTICS);
                }
                TMLoginApi.getInstance(mContext).proceedToEventList();
            }

            @Override
            public void onTermsRejected() {
                termOfUseRequested = false;
                // Rejecting the terms clears the pending flag and logs out of ARCHTICS.
                loginApi.logOut(TMLoginApi.BackendName.ARCHTICS, true);
            }
        });
    }


    /**
     * Splits on a literal dot and returns the middle part only when there are exactly three parts.
     * Examples: "a.b.c" gives "b", "a.b" is returned unchanged, "a..c" gives "", and null or empty
     * gives "". Trailing empty parts are dropped by split, so "a.b." has two parts and is returned
     * as is.
     */
    public static String getArchticsAccountId(String arg) {
        if (TextUtils.isEmpty(arg))
            return "";
        String[] parts = arg.split("\\.");
        if (parts.length != 3)
            return arg;
        return parts[1];
    }


    /**
     * Returns 0 when there is no stored host info or it has no country.
     */
    public int getHostCountryCode() {
        MemberInfo memberInfo = getMemberInfoFromStorage(TMLoginApi.BackendName.HOST);
        TmxAccountDetailsResponseBody.TmxHostMemberInfo.Country country = memberInfo != null ? memberInfo.getHostCountry() : null;
        int cc = country != null ? country.mId : 0;
        Log.d(TAG, "Country code from UserInfo(HOST)=" + cc);
        return cc;
    }

    /**
     * Returns "" and logs an error when the stored archtics info, its country, or the country id
     * is missing.
     */
    public String getArchticsCountryCode() {
        MemberInfo memberInfo = getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS);
        TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.Country country = memberInfo != null ? memberInfo.getArchticsCountry() : null;
        if (country != null && country.mCountryId != null) {
            Log.d(TAG, "Country code from UserInfo(ARCHTICS)=" + country.mCountryId);
            return country.mCountryId;
        }
        Log.e(TAG, "Country code from Archtics UserInfo is null." + "   Country=" + (country != null ? "OK" : "NULL"));
        return "";
    }

}
