package com.dranotix.presencesdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * This class is responsible for storage of user access tokens. In addition to storing
 * tokens, it is also responsible to request for access tokens if need be.
 */
public final class TokenManager {
    /**
     * All access tokens, refresh tokens and expirations for both backends live in this one
     * preferences file.
     */
    static final String AUTH_TOKENS_SHARED_PREFERENCES_FILE =
            "authorization_tokens_shared_preferences_file";

    private static final String TAG = TokenManager.class.getSimpleName();
    // Android Context class object
    private Context mContext;

    public static final String TOKENS_TAG = "RefreshTokenTAG";
    private static final String HOST_ACCESS_TOKEN = "host_access_token";
    private static final String HOST_ACCESS_TOKEN_EXPIRATION = "host_access_token_expiration";
    /**
     * The misspelled key is what is already stored on devices. Renaming it would lose saved
     * refresh tokens, and the same holds for ARCHTICS_REFRESH_TOKEN.
     */
    private static final String HOST_REFRESH_TOKEN = "host_referesh_token";
    private static final String HMAC_ID_FILE = "host_hmac_id_file.dat";
    private static final String HMAC_ID_PREF = "host_hmac_id_pref";

    private static final String ARCHTICS_ACCESS_TOKEN = "archtics_access_token";
    private static final String ARCHTICS_ACCESS_TOKEN_EXPIRATION = "archtics_access_token_expiration";
    private static final String ARCHTICS_REFRESH_TOKEN = "archtics_referesh_token";

    // Make sure that Access Token should not expire in
    // less than 15 minutes (900000 milliseconds)
    // before calling API which requires authorization
    private static final long EXPIRE_FORWARD_TIME = 15 * 60 * 1000L;

    /**
     * In-memory copies of the stored values. An empty token and an expiration of -1 mean "not
     * loaded", and the read methods then fall back to SharedPreferences.
     */
    @GuardedBy("hostTokenLock")
    private String hostAccessToken = "";
    @GuardedBy("archticsTokenLock")
    private String archticsAccessToken = "";
    @GuardedBy("hostTokenLock")
    private long hostTokenExpiration = -1;
    @GuardedBy("archticsTokenLock")
    private long archticsTokenExpiration = -1;
    private final Object hostTokenLock = new Object();
    private final Object archticsTokenLock = new Object();

    private String mTeamDisplayName = "";
    /**
     * Backends with a refresh request in flight. A backend stays here until tokensRefreshFinished
     * is called, and refresh calls for it return early meanwhile.
     */
    private Set<TMLoginApi.BackendName> tokensRefreshPending = new HashSet<>();
    private String hostHmacId = "";

    private TokenManager (Context context) {
        mContext = context;
        SharedPreferences preferences = mContext.getSharedPreferences(HMAC_ID_FILE, Context.MODE_PRIVATE);
        // The HMAC id is loaded only when running in the TM app; otherwise it starts empty.
        hostHmacId = ConfigManager.getInstance(mContext).checkIfTmApp() ? preferences.getString(HMAC_ID_PREF, "") : "";
    }

    // Single instance of this class object
    @SuppressLint("StaticFieldLeak")
    private static TokenManager mInstance;

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * activity alive.
     */
    public synchronized static TokenManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TokenManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * This method gets access token from storage.
     * If Access Token has expired, then it creates a
     * network request for refreshing a new access token.
     */
    public String getAccessToken(TMLoginApi.BackendName backend) {
        // if logging out, return empty string
        if (TMLoginApi.logoutInProgress != null && TMLoginApi.logoutInProgress.contains(backend)) {
            // While this backend is logging out, no token is returned and no refresh is started.
            return "";
        }
        String storedAccessToken = "";
        if (TMLoginApi.BackendName.HOST == backend) {
            storedAccessToken = HOST_ACCESS_TOKEN;
        } else if (TMLoginApi.BackendName.ARCHTICS == backend) {
            storedAccessToken = ARCHTICS_ACCESS_TOKEN;
        }

        // Check to see if access token has expired or not
        // If it has expired, then call the network for a refresh.
        if (isAccessTokenExpired(backend)) {
            // The refresh only queues a Volley request, so this call still returns the token
            // stored now, possibly the expired one.
            refreshAccessToken(backend);
        }
        return readAuthToken(storedAccessToken);
    }

    public String getGuaranteeAccessToken(TMLoginApi.BackendName backend){
        // Returns "" when the token expires within 15 minutes and starts no refresh. With
        // expiration = now + 10 min, now + 15 min > expiration gives "". Offline, or with no
        // stored expiration, the stored token is returned.
        if (isAccessTokenExpiredGuarantee(backend)){
            return "";
        }
        String storedAccessToken = "";
        if (TMLoginApi.BackendName.HOST == backend) {
            storedAccessToken = HOST_ACCESS_TOKEN;
        } else if (TMLoginApi.BackendName.ARCHTICS == backend) {
            storedAccessToken = ARCHTICS_ACCESS_TOKEN;
        }
        return readAuthToken(storedAccessToken);
    }

    /**
     * Use this function to check for access token expiration.
     * Does not attempt to refresh them if one is not available
     *
     * @return returns a boolean based on if the current access token has expired or not
     */
    boolean isAccessTokenExpired(TMLoginApi.BackendName backend) {
        // Check if device is connected or not.
        if (!TmxNetworkUtil.isDeviceConnected(mContext)) {
            // Treat the token as not expired while offline
            return false;
        }

        // Compare the stored expiration time with the current time.
        long expiration = readAuthTokenExpiration(backend);
        long currentTime = System.currentTimeMillis();

        // An expiration of -1 means none is stored, and it counts as not expired. Expiring exactly
        // now is not expired yet.
        boolean isExpired = (expiration != -1)
                && (currentTime > expiration);
        Log.d(TAG, String.format("Access Token expired?: %s", isExpired ? "yes" : "no"));
        return isExpired;
    }

    private boolean isAccessTokenExpiredGuarantee(TMLoginApi.BackendName backend){
        // Check if device is connected or not.
        if (!TmxNetworkUtil.isDeviceConnected(mContext)) {
            // Treat the token as not expired while offline
            return false;
        }

        // Compare the stored expiration time with the current time
        // shifted forward by EXPIRE_FORWARD_TIME.
        long expiration = readAuthTokenExpiration(backend);
        long currentTime = System.currentTimeMillis();

        boolean isExpired = (expiration != -1)
                && (currentTime + EXPIRE_FORWARD_TIME > expiration);
        Log.d(TAG, String.format("Access Token expired?: %s", isExpired ? "yes" : "no"));
        return isExpired;
    }

    /**
     * This method is used to start network request to refresh access tokens expired.
     */
    public void refreshAccessToken(TMLoginApi.BackendName backendName, PresenceLoginListener listener) {
        if(listener != null){
            TMLoginApi.getInstance(mContext).registerLoginListener(listener);
        }
        refreshAccessToken(backendName);
    }

    public void refreshAccessToken(TMLoginApi.BackendName backendName) {
        StringRequest stringRequest;
        String refreshToken = "";
        ConfigManager configManager = ConfigManager.getInstance(mContext);
        // When either backend's configuration is missing, cached configuration is restored first,
        // and a login is started if that succeeds.
        if (configManager.getCurrentLoginConfiguration(TMLoginApi.BackendName.HOST) == null || configManager.getCurrentLoginConfiguration(TMLoginApi.BackendName.ARCHTICS) == null) {
            if (configManager.getCachedApigeeDataAndSet(mTeamDisplayName, configManager.getRequestedConsumerKey())) {
                TMLoginApi.getInstance(mContext).doDirectOrInjectLogin();
            }
        }

        // Get the refresh token from the shared preferences file
        TMLoginConfiguration configuration = null;
        if (TMLoginApi.BackendName.HOST == backendName) {
            refreshToken = readAuthToken(HOST_REFRESH_TOKEN);
            configuration = configManager.getHostLoginConfiguration();
        } else if (TMLoginApi.BackendName.ARCHTICS == backendName) {
            refreshToken = readAuthToken(ARCHTICS_REFRESH_TOKEN);
            configuration = configManager.getArchticsLoginConfiguration();
        }

        // Any backend other than HOST or ARCHTICS also ends here. The failure is reported before
        // the pending set is touched, so a later call can retry.
        if (configuration == null) {
            Log.e(TAG, "LoginConfiguration object is null for backend " + backendName);
            Log.i(TAG, "Bailing out without making network call to refresh access token.");
            TMLoginApi.getInstance(mContext).notifyRefreshTokenFailed(backendName);
            return;
        }

        // Check and add under one lock, so at most one refresh request per backend is queued. A
        // duplicate call returns without notifying anyone.
        synchronized (this) {
            if (tokensRefreshPending.contains(backendName)) {
                Log.d(TAG, "Token Refresh(" + backendName + ") requested but it is already pending");
                return;
            }
            else {
                tokensRefreshPending.add(backendName);
            }
        }

        Log.d(TOKENS_TAG, "requesting access token " + backendName);

        // HOST builds its request without the configuration. Only ARCHTICS reaches the else
        // branch, since other backends returned above.
        if (backendName == TMLoginApi.BackendName.HOST) {
            stringRequest = HostLoginVolleyRequest.newInstance(refreshToken,
                    new HostLoginVolleyRequest.TmxLoginVolleyResponseListener(mContext, backendName),
                    new HostLoginVolleyRequest.TmxLoginVolleyErrorListener(mContext, backendName));
        } else {
            stringRequest = TmxLoginVolleyRequest.newInstance(TmxLoginVolleyRequest.GrantType.REFRESH_TOKEN, refreshToken, configuration,
                    new TmxLoginVolleyRequest.TmxLoginVolleyResponseListener(mContext, backendName),
                    new TmxLoginVolleyRequest.TmxLoginVolleyErrorListener(mContext, backendName),
                    mContext);
        }
        // Set the retry policy on the string request object:
        // 30s timeout, one retry, no backoff
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                0.0F));

        // Add request to the network request queue
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(stringRequest);

        Log.d("FederatedLoginAPI", "Refresh token request sent");
    }


    /**
     *
     * Returns the TTL in milliseconds of access token.
     */
    public long getAccessTokenTTL(TMLoginApi.BackendName backend) {
        // Returns 0 outside the TM app and when no expiration is stored. Otherwise the result can
        // be negative: an expiration 5000 ms in the past gives -5000.
        if (!ConfigManager.getInstance(mContext).checkIfTmApp()) {
            Log.e(TAG, "This client is not eligible to call this API.");
            return 0;
        }

        long expiration = readAuthTokenExpiration(backend);
        return (expiration != -1) ? (expiration - System.currentTimeMillis()) : 0;
    }

    /**
     * This return the "HMAC" value bound to the device
     *
     * @return the stored HMAC id, or an empty string if this client is not eligible
     */
    public String getHmacId() {
        if(ConfigManager.getInstance(mContext).checkIfTmApp()) {
            return hostHmacId;
        }
        else
            return "";
    }
    void setHostHmacId (String hmac) {
        // The memory value changes at once, but apply() writes the preference asynchronously.
        hostHmacId = hmac;
        mContext.getSharedPreferences(HMAC_ID_FILE, Context.MODE_PRIVATE).edit().
                        putString(HMAC_ID_PREF, hmac).
                        apply();
    }


    // Define here all shared preferences file reading and writing story.
    void writeAuthorizationTokens(TMLoginApi.BackendName backendName, String accessToken, String refreshToken,
                                  long expiration, String archticsMemberId) {
        if (mContext == null) {
            Log.e(TAG, "Context object is null");
            return;
        }
        String tTag = TokenManager.class.getSimpleName();
        Log.d(tTag, "writeAuthorizationTokens "
                + backendName);
        // Memory copies were updated above, so readers see the new values before apply() finishes.
        // An empty refreshToken keeps the stored one; the access token and expiration are always
        // overwritten. The member id is written only for ARCHTICS.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(AUTH_TOKENS_SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        String _refreshToken = "";
        String _accessToken = "";
        String _expire = "";
        if (TMLoginApi.BackendName.ARCHTICS == backendName) {
            _accessToken = ARCHTICS_ACCESS_TOKEN;
            _refreshToken = ARCHTICS_REFRESH_TOKEN;
            _expire = ARCHTICS_ACCESS_TOKEN_EXPIRATION;
            editor.putString("archtics_member_id", archticsMemberId);
            synchronized (archticsTokenLock) {
                archticsAccessToken = accessToken;
                archticsTokenExpiration = expiration;
            }
        } else if (TMLoginApi.BackendName.HOST == backendName) {
            _accessToken = HOST_ACCESS_TOKEN;
            _refreshToken = HOST_REFRESH_TOKEN;
            _expire = HOST_ACCESS_TOKEN_EXPIRATION;
            synchronized (hostTokenLock) {
                hostAccessToken = accessToken;
                hostTokenExpiration = expiration;
            }
        }

        if(!TextUtils.isEmpty(refreshToken)){
            editor.putString(_refreshToken, refreshToken);
        }
        editor.putString(_accessToken, accessToken);
        editor.putLong(_expire, expiration);
        editor.apply();
    }

    // Read preference value from shared preference class
    String readAuthToken(String constantValue) {
        if (mContext == null) {
            Log.e(TAG, "Context object is null");
            return "";
        }

        // Only the two access tokens are cached in memory. While a cache is empty, every call
        // reads the preferences again. Other keys are always read from the file.
        if (constantValue.equals(HOST_ACCESS_TOKEN)) {
            synchronized (hostTokenLock) {
                if (TextUtils.isEmpty(hostAccessToken)) {
                    hostAccessToken = mContext.getSharedPreferences(AUTH_TOKENS_SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
                            .getString(constantValue, "");
                }
                return hostAccessToken;
            }
        }
        if (constantValue.equals(ARCHTICS_ACCESS_TOKEN)) {
            synchronized (archticsTokenLock) {
                if (TextUtils.isEmpty(archticsAccessToken)) {
                    archticsAccessToken = mContext.getSharedPreferences(AUTH_TOKENS_SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
                            .getString(constantValue, "");
                }
                return archticsAccessToken;
            }
        }
        return mContext.getSharedPreferences(AUTH_TOKENS_SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getString(constantValue, "");
    }


    private long readAuthTokenExpiration(TMLoginApi.BackendName backendName) {
        if (mContext == null) {
            Log.e(TAG, "Context object is null");
            return -1;
        }

        SharedPreferences spref = mContext.getSharedPreferences(AUTH_TOKENS_SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);

        if (TMLoginApi.BackendName.HOST == backendName) {
            synchronized (hostTokenLock) {
                // A missing or stored -1 expiration is read from the preferences on every call.
                if (hostTokenExpiration == -1) {
                    hostTokenExpiration = spref.getLong(HOST_ACCESS_TOKEN_EXPIRATION, -1);
                }
                return hostTokenExpiration;
            }
        }
        if (TMLoginApi.BackendName.ARCHTICS == backendName) {
            synchronized (archticsTokenLock) {
                if (archticsTokenExpiration == -1) {
                    archticsTokenExpiration = spref.getLong(ARCHTICS_ACCESS_TOKEN_EXPIRATION, -1);
                }
                return archticsTokenExpiration;
            }
        }
        return -1;
    }

    void tokensRefreshFinished(TMLoginApi.BackendName backendName) {
        // Lets the next refreshAccessToken for this backend send a request again.
        synchronized (this) {
            tokensRefreshPending.remove(backendName);
        }
    }

    /**
        Marks the access token of the given backend as expired, so that
        subsequent calls to get it trigger a refresh.
        If invalidateRefreshToken is set to true, the stored refresh token
        is replaced with an invalid value as well.
   */
    void makeTokenExpired(TMLoginApi.BackendName backendName, boolean invalidateRefreshToken) {

        // Marks the token expired by writing the current time as its expiration, so
        // isAccessTokenExpired reports it expired once the clock passes that instant.
        UserInfoManager userInfoManager = UserInfoManager.getInstance(mContext);
        // The replacement refresh token must be non-empty, because writeAuthorizationTokens skips
        // an empty one and would keep the old token.
        String newRefreshToken = invalidateRefreshToken ? "XXXXXXX" :
                readAuthToken((backendName == TMLoginApi.BackendName.HOST)?HOST_REFRESH_TOKEN:ARCHTICS_REFRESH_TOKEN);

        // getAccessToken runs before the write, so an already expired token may start a refresh
        // here. A null member id is stored as "".
        writeAuthorizationTokens(backendName, getAccessToken(backendName),
                newRefreshToken,
                System.currentTimeMillis(),
                userInfoManager.getMemberId() == null ? "" : userInfoManager.getMemberId());
    }

}
