/*
 * Signs in to several backend services with one POST and tracks each account's login state in
 * memory. loginAll merges the given accounts into an internal list keyed by backend type, sends
 * their usernames, passwords and service names as one JSON array, and on the reply sets each
 * matching account's state from its per-service result. Successful services get their tokens
 * stored and a user-info fetch started. The listener's onLoginCompleted fires at once only when no
 * service succeeded; otherwise completion waits for loginCompleted(). A SharedPreferences flag
 * records whether a federated login is in progress, so it survives a process restart.
 */
package com.dranotix.presencesdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FederatedLoginAPI {
    public static final String TAG = "FederatedLoginAPI";

    /**
     * Substrings looked for in a failed entry's error_type; the order of the checks in the
     * response handler, not the order of this list, decides which one wins.
     */
    public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";
    private static final String CLIENT_CREDENTIALS_INVALID = "CLIENT_CREDENTIALS_INVALID";
    private static final String CLIENT_ID_INVALID = "CLIENT_ID_INVALID";
    public static final String SERVICE_NOT_RECOGNIZED = "SERVICE_NOT_RECOGNIZED";
    private static final String USERNAME_OR_PASSWORD_INVALID = "USERNAME_OR_PASSWORD_INVALID";
    private static final String USERNAME_NOT_FOUND = "USERNAME_NOT_FOUND";
    private static final String PASSWORD_INVALID = "PASSWORD_INVALID";
    public static final String PASSWORD_INVALID_5_ATTEMPTS_REMAINING = "PASSWORD_INVALID_5_ATTEMPTS_REMAINING";
    public static final String PASSWORD_INVALID_4_ATTEMPTS_REMAINING = "PASSWORD_INVALID_4_ATTEMPTS_REMAINING";
    private static final String PASSWORD_INVALID_3_ATTEMPTS_REMAINING = "PASSWORD_INVALID_3_ATTEMPTS_REMAINING";
    public static final String PASSWORD_INVALID_2_ATTEMPTS_REMAINING = "PASSWORD_INVALID_2_ATTEMPTS_REMAINING";
    public static final String PASSWORD_INVALID_1_ATTEMPTS_REMAINING = "PASSWORD_INVALID_1_ATTEMPTS_REMAINING";
    public static final String ACCOUNT_LOCKED = "ACCOUNT_LOCKED";

    /**
     * SharedPreferences file and key for the in-progress flag written by storeProgress and read by
     * hasLoginBeingInterrupted.
     */
    private static final String FEDERATED_LOGIN_FLAGS_FILE = "FederatedFlags";
    private static final String FEDERATED_LOGIN_INPROGRESS = "fed_login_in_progress";

    private final Context context;
    /**
     * Accounts from every loginAll call, at most one per backend type because loginAll replaces by
     * type; the finders, the setState methods and the response handler all read or update this
     * list.
     */
    private List<OneLoginData> loginAccountsInternal;
    /**
     * Listener of the most recent loginAll, kept so loginCompleted can report completion later,
     * outside the response callback.
     */
    private LoginListener federatedLoginListener;

    /**
     * Matches on both username (case-sensitive equals) and type, so an account whose username
     * differs only in letter case is not found and only an error is logged.
     */
    public void setState(String email, TMLoginApi.BackendName type, int state) {
        int idx = findAccountIdx(email, type);
        if (idx == -1) {
            Log.e(TAG, "cannot Found Account to update status. email:" + email + " Type:" + type);
        } else {
            loginAccountsInternal.get(idx).state = state;
        }
    }

    /**
     * Linear scan returning the first index whose type and username both match, or -1 when none
     * does.
     */
    private int findAccountIdx(String email, TMLoginApi.BackendName type) {
        for (int i=0; i<loginAccountsInternal.size(); i++) {
            OneLoginData accInt = loginAccountsInternal.get(i);
            if (accInt.type == type && accInt.username.equals(email)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first account of the given type, or -1; loginAll relies on this to put a new
     * account into the slot of an older one of the same type.
     */
    private int findAccountIdx(TMLoginApi.BackendName type) {
        for (int i=0; i<loginAccountsInternal.size(); i++) {
            OneLoginData accInt = loginAccountsInternal.get(i);
            if (accInt.type == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the stored object itself, so changes made to it by the caller show up in this class;
     * null when no account of that type exists.
     */
    public OneLoginData findAccount(TMLoginApi.BackendName type) {
        int idx = findAccountIdx(type);
        if (idx == -1) {
            return null;
        }
        return loginAccountsInternal.get(idx);
    }

    /**
     * Replaces the list rather than clearing it, so objects already returned by findAccount keep
     * their values but are no longer tracked or updated.
     */
    public void clearLoginAccounts() {
        loginAccountsInternal = new ArrayList<>();
    }

    /**
     * One account's credentials and progress; state holds one of the STATE_ constants and moves
     * from NOT_LOGGED to a FAILED_ state or to GETTING_USERINFO in the response handler.
     */
    public static class OneLoginData {
        public final static int STATE_NOT_LOGGED = 0;
        public final static int STATE_FAILED_USER = 1;
        public final static int STATE_FAILED_PASSWORD = 2;
        public final static int STATE_GETTING_USERINFO = 3;
        public final static int STATE_FAILED_USERINFO = 4;
        public final static int STATE_SUCCESS = 5;

        String username;
        String password;
        TMLoginApi.BackendName type;
        /**
         * Package-private so the outer class writes it directly; loginAll resets it to
         * STATE_NOT_LOGGED (0) before each request.
         */
        int state = STATE_NOT_LOGGED;

        /**
         * In this file set only for ARCHTICS accounts, from the member info given to the
         * three-argument setState.
         */
        public boolean needAcceptTOU = false;
        /**
         * Raw error_type of the last failed response for this account; the success path does not
         * clear it.
         */
        public String error;

        public OneLoginData(String username, String password, TMLoginApi.BackendName type) {
            this.username = username;
            this.password = password;
            this.type = type;
        }

        public int getState() {
            return state;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * Turns a state constant into its name for logging; any value outside 0 to 5 gives
         * "Unknown state".
         */
        public static String loginStateName(int stateInt) {
            switch (stateInt) {
                case STATE_NOT_LOGGED:
                    return "STATE_NOT_LOGGED";
                case STATE_FAILED_USER:
                    return "STATE_FAILED_USER";
                case STATE_FAILED_PASSWORD:
                    return "STATE_FAILED_PASSWORD";
                case STATE_GETTING_USERINFO:
                    return "STATE_GETTING_USERINFO";
                case STATE_FAILED_USERINFO:
                    return "STATE_FAILED_USERINFO";
                case STATE_SUCCESS:
                    return "STATE_SUCCESS";
            }
            return "Unknown state";
        }
    }

    /**
     * Looks up by type alone, so only the first account of that type is updated; a null memberInfo
     * changes just the state.
     */
    void setState(TMLoginApi.BackendName type, int state, UserInfoManager.MemberInfo memberInfo) {
        int idx = findAccountIdx(type);
        if (idx == -1) {
            Log.e(TAG, "cannot Found Account to update status");
        } else {
            loginAccountsInternal.get(idx).state = state;
            if (memberInfo != null && type == TMLoginApi.BackendName.ARCHTICS) {
                loginAccountsInternal.get(idx).needAcceptTOU = memberInfo.mIsTouAcceptanceRequired;
            }
        }
    }

    /**
     * Package-private, so instances can only be created within this package; starts with an empty
     * account list.
     */
    FederatedLoginAPI(Context context) {
        this.context = context;
        loginAccountsInternal = new ArrayList<>();
    }

    /**
     * onLoginCompleted means the whole round finished, even when some or all accounts failed;
     * onError covers request-building, transport and top-level parsing failures.
     */
    public interface LoginListener {
        void onLoginCompleted();
        void onError(String error);
    }

    /**
     * Loops over loginAccounts twice, first resetting states and merging into the internal list,
     * then building the request array, so the internal list is already updated if building aborts
     * with onError. For example, with a stored ARCHTICS account and a new ARCHTICS one passed in,
     * set() puts the new object into the old slot.
     */
    public void loginAll(List<OneLoginData> loginAccounts, final LoginListener loginListener) {
        for (OneLoginData account : loginAccounts) {
            account.state = 0;
            int idx = findAccountIdx(account.type);
            if (idx == -1) {
                loginAccountsInternal.add(account);
            } else {
                loginAccountsInternal.set(idx, account);
            }
        }
        this.federatedLoginListener = loginListener;
        JSONArray services = new JSONArray();
        for (OneLoginData account : loginAccounts) {
            JSONObject param = new JSONObject();
            try {
                param.put("username", account.username);
                param.put("password", account.password);
                // The response handler reads service back with BackendName.valueOf, so the server
                // must echo the enum constant's name.
                param.put("service", account.type);
            } catch (JSONException e) {
                Log.e(TAG, "JSONException:" + e.getMessage());
                // Returns before any request is queued; accounts merged above stay in the list
                // with state 0.
                loginListener.onError("JSONException:" + e.getMessage());
                return;
            }
            services.put(param);
        }

        // The request body holds passwords, so only its size is logged
        Log.d(TAG, "FEDERATED REQUEST: " + services.length() + " account(s)");

        // Fetched once here and captured by the response listener below.
        final TokenManager tokenManager = TokenManager.getInstance(context);
        FederatedLoginRequest federatedLoginRequest = new FederatedLoginRequest(context,
                Request.Method.POST,
                "https://app.example/tmx-prod/v1/member/login",
                services.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONArray rootResponseArray;
                        try {
                            // The body must be a top-level JSON array with one entry per service;
                            // anything else ends the round with onError and leaves every state
                            // unchanged.
                            rootResponseArray = new JSONArray(response);
                        } catch (JSONException e) {
                            Log.e(TAG, "FEDERATED JSON parsing fails:" + e.getMessage());
                            loginListener.onError("FEDERATED JSON parsing fails:" + e.getMessage());
                            return;
                        }
                        // Becomes true once any service succeeds; completion is then left to
                        // loginCompleted instead of being reported here.
                        boolean requestUserInfo = false;
                        for (int idx=0; idx<rootResponseArray.length(); idx++) {
                            JSONObject item;
                            try {
                                item = rootResponseArray.getJSONObject(idx);
                            } catch (JSONException e) {
                                // Entry is not a JSON object
                                continue;
                            }
                            String username = item.optString("username");
                            TMLoginApi.BackendName backendName;
                            try {
                                // optString gives an empty string for a missing service, which
                                // valueOf rejects like any unknown name, so such entries are
                                // skipped.
                                backendName = TMLoginApi.BackendName.valueOf(item.optString("service"));
                            } catch (IllegalArgumentException e) {
                                // Service missing or not known to this client
                                Log.e(TAG, "Federated login Response: unknown service:" + item.optString("service"));
                                continue;
                            }
                            boolean failed = false;
                            // A missing failed field counts as success, so an entry carrying only
                            // tokens takes the success branch.
                            if (item.has("failed")) {
                                failed = item.optBoolean("failed");
                            }

                            String responseBody = item.optString("response_body");
                            String errorType = item.optString("error_type");
                            String accessToken = item.optString("access_token");
                            String refreshToken = item.optString("refresh_token");
                            long expiresIn = item.optLong("expires_in");
                            item.optString("member_id");

                            OneLoginData accInt = null;
                            // Matched by username and service; when nothing matches, no state is
                            // changed, but on success the tokens are still stored and user info
                            // requested.
                            int idx2 = findAccountIdx(username, backendName);
                            if (idx2 == -1) {
                                Log.e(TAG, "Federated login Response: cannot found account to change status");
                            } else {
                                accInt = loginAccountsInternal.get(idx2);
                            }
                            if (failed) {
                                Log.e(TAG, "Federated Failed:"+backendName + " ERROR:" + errorType);
                                if (backendName == TMLoginApi.BackendName.ARCHTICS && GameDayHelper.shouldLaunchGameDay(errorType)) {
                                    // no point on checking this for other services
                                    // we're only interested in Archtics
                                    // if enabled
                                    GameDayHelper.launchGameDayIfEnabled(context);
                                }
                                if (accInt != null) {
                                    // USERNAME_OR_PASSWORD_INVALID also contains PASSWORD_INVALID,
                                    // so it has to be tested first: error_type
                                    // "USERNAME_OR_PASSWORD_INVALID" gives STATE_FAILED_USER here
                                    // but would give STATE_FAILED_PASSWORD if the PASSWORD_INVALID
                                    // test came earlier. Every attempts-remaining variant and
                                    // ACCOUNT_LOCKED map to STATE_FAILED_PASSWORD; all other
                                    // types, including an empty or unrecognised one, end in
                                    // STATE_FAILED_USER.
                                    if (errorType.contains(USERNAME_OR_PASSWORD_INVALID)) {
                                        accInt.state = OneLoginData.STATE_FAILED_USER;
                                    } else if (errorType.contains(USERNAME_NOT_FOUND)) {
                                        accInt.state = OneLoginData.STATE_FAILED_USER;
                                    } else if (errorType.contains(PASSWORD_INVALID_5_ATTEMPTS_REMAINING)) {
                                        accInt.state = OneLoginData.STATE_FAILED_PASSWORD;
                                    } else if (errorType.contains(PASSWORD_INVALID_4_ATTEMPTS_REMAINING)) {
                                        accInt.state = OneLoginData.STATE_FAILED_PASSWORD;
                                    } else if (errorType.contains(PASSWORD_INVALID_3_ATTEMPTS_REMAINING)) {
                                        accInt.state = OneLoginData.STATE_FAILED_PASSWORD;
                                    } else if (errorType.contains(PASSWORD_INVALID_2_ATTEMPTS_REMAINING)) {
                                        accInt.state = OneLoginData.STATE_FAILED_PASSWORD;
                                    } else if (errorType.contains(PASSWORD_INVALID_1_ATTEMPTS_REMAINING)) {
                                        accInt.state = OneLoginData.STATE_FAILED_PASSWORD;
                                    } else if (errorType.contains(PASSWORD_INVALID)) {
                                        accInt.state = OneLoginData.STATE_FAILED_PASSWORD;
                                    } else if (errorType.contains(ACCOUNT_LOCKED)) {
                                        accInt.state = OneLoginData.STATE_FAILED_PASSWORD;
                                    } else if (errorType.contains(UNKNOWN_ERROR)) {
                                        accInt.state = OneLoginData.STATE_FAILED_USER;
                                    } else if (errorType.contains(CLIENT_CREDENTIALS_INVALID)) {
                                        accInt.state = OneLoginData.STATE_FAILED_USER;
                                    } else if (errorType.contains(CLIENT_ID_INVALID)) {
                                        accInt.state = OneLoginData.STATE_FAILED_USER;
                                    } else if (errorType.contains(SERVICE_NOT_RECOGNIZED)) {
                                        accInt.state = OneLoginData.STATE_FAILED_USER;
                                    } else {
                                        Log.e(TAG, "Federated Failed. ErrorType unknown:"+errorType + " response_body:"+responseBody);
                                        accInt.state = OneLoginData.STATE_FAILED_USER;
                                    }
                                    accInt.error = errorType;
                                }
                            } else {
                                Log.d(TAG, "Federated Success:"+backendName);
                                if (accInt != null) {
                                    accInt.state = OneLoginData.STATE_GETTING_USERINFO;
                                }
                                long currentTime = System.currentTimeMillis();
                                // The deadline is stored at half the server's lifetime: expires_in
                                // 3600 seconds gives now plus 1,800,000 ms, 30 minutes ahead. No
                                // client id is stored with these tokens.
                                tokenManager.writeAuthorizationTokens(backendName, accessToken, refreshToken, currentTime + expiresIn * 1000 / 2, null);
                                UserInfoManager.getInstance(context).requestUserInfo(backendName);
                                requestUserInfo = true;
                            }
                        }
                        // When every entry failed or was skipped, or the array was empty, the
                        // round ends here.
                        if (!requestUserInfo) {
                            loginListener.onLoginCompleted();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG,"FEDERATED Fails:" + error.getMessage());
                loginListener.onError("FEDERATED login Fails:" + error.getMessage());
            }
        });

        // 30 second timeout, one retry and a backoff multiplier of 0, so the retry keeps the same
        // 30 second timeout.
        federatedLoginRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                0)
        );
        TmxNetworkRequestQueue.getInstance(context).addNewRequest(federatedLoginRequest);
    }

    /**
     * Reports completion to the listener of the latest loginAll; does nothing if loginAll has
     * never been called.
     */
    void loginCompleted() {
        if (federatedLoginListener != null) {
            federatedLoginListener.onLoginCompleted();
        }
    }

    /**
     * commit() writes synchronously, which the lint suppression allows, so the flag is on disk
     * before this returns; a null context skips the write without logging.
     */
    @SuppressLint("ApplySharedPref")
    public static void storeProgress(Context context, boolean started) {
        if (context != null) {
            Log.d(TAG, "FederatedLogin is in progress:" + started);
            SharedPreferences sharedPreferences = context.getSharedPreferences(FEDERATED_LOGIN_FLAGS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(FEDERATED_LOGIN_INPROGRESS, started);
            editor.commit();
        }
    }

    /**
     * @param context : the context instance. It must not be null.
     * @return true if a federated login was stored as in progress and not finished.
     */
    public static boolean hasLoginBeingInterrupted(@NonNull Context context) {
        // Returns false when storeProgress has never been called for this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences(FEDERATED_LOGIN_FLAGS_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(FEDERATED_LOGIN_INPROGRESS, false);
    }

    public boolean checkLoginExists(String realm) {
        return true;
    }
}
