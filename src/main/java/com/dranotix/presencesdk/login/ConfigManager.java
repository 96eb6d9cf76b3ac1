/*
 * Fetches a per-consumer-key configuration body over HTTP, validates its login credentials, and
 * spreads the result into two stored login configurations (host and Archtics), SDK-wide settings
 * and cache files on disk. getApigeeKeys is the entry point: it tries the network and, when
 * offline, on an error or on an incomplete body, falls back to the last body cached for that key,
 * then tells weakly held listeners whether usable keys were found. processApigeeResponse applies a
 * fresh body, checkCreds decides whether a body is usable, setApigeeConfigKeys builds and persists
 * both login configurations, and the key getters read from them. refreshApigeeConfig repeats the
 * fetch silently, but only after getApigeeKeys has recorded a consumer key, while checkApigeeKeys
 * validates a key for one caller without caching anything. A single instance bound to the
 * application context holds all of this state.
 */
package com.dranotix.presencesdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.TmxConstants;
import com.dranotix.presencesdk.datastore.TmxObjectDataStorage;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.BrandLogoHelper;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.LocaleHelper;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConfigManager {
    private static final String TAG = "ConfigManager";
    /**
     * Package names compared in checkIfTmApp; when the host app's package matches any of these
     * seven, checkCreds accepts a body whose team keys are missing.
     */
    private static final String TM_APP_PACKAGE_NAME = "com.dranotix.mobile.android.na";
    private static final String TM_APP_UK_PACKAGE_NAME = "com.dranotix.mobile.android.uk";
    private static final String TM_APP_IE_PACKAGE_NAME = "com.dranotix.mobile.android.ie";
    private static final String TM_APP_AU_PACKAGE_NAME = "com.dranotix.mobile.android.au";
    private static final String TM_APP_NZ_PACKAGE_NAME = "com.dranotix.mobile.android.nz";
    private static final String LN_APP_PACKAGE_NAME_PROD = "com.obrenor.mobile.android.na";
    private static final String LN_APP_PACKAGE_NAME_STAGING = "com.obrenor.mobile.android.na.staging";
    private static final String CONFIG_LISTENERS_TAG = "eventListeners";
    /**
     * Base of every config request; makeApigeeUrl and checkApigeeKeys append ?apikey= and the
     * consumer key to it.
     */
    private static final String TMX_APIGEE_URL_FROM_CONFIG = "https://app.dranotix.com/presence-sdk/keys";
    /**
     * Persisted login configurations are named by this prefix, the backend's string form and
     * LOGIN_CONFIGURATION_STORAGE_EXT, so each backend has its own file.
     */
    private static final String LOGIN_CONFIGURATION_STORAGE = "login_configuration";
    private static final String LOGIN_CONFIGURATION_STORAGE_EXT = ".dat";

    /**
     * Holds the application context taken in getInstance rather than the caller's context, so the
     * singleton does not keep an Activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static ConfigManager mInstance;
    private final Context mContext;

    /**
     * Static result flags. mApigeeDataIsActual is set when a server response arrives or valid
     * cached data is applied, and it gates getClientId; mApigeeDataFailed is set when
     * getApigeeKeys found neither a reachable server nor valid cache. Neither is cleared anywhere
     * in this class.
     */
    private static boolean mApigeeDataFailed;
    public static boolean mApigeeDataIsActual;
    /**
     * mApigeeEntryPresent mirrors the outcome of the latest listener notification;
     * mFetchingApigeeData is true from enqueue until either callback runs, and refreshApigeeKeys
     * uses it to skip overlapping calls.
     */
    private AtomicBoolean mApigeeEntryPresent = new AtomicBoolean(false);
    private AtomicBoolean mFetchingApigeeData = new AtomicBoolean(false);

    /**
     * Passed to Volley's DefaultRetryPolicy: a 60000 ms timeout, zero retries so each request is
     * tried once, and a backoff multiplier of 0.
     */
    private static final int APIGEE_TIMEOUT_VALUE = 60000;
    private static final int APIGEE_RETRY_COUNT = 0;


    /**
     * Team name from the last getApigeeKeys call, plus presentation strings copied from the last
     * accepted server body; each of the body-derived fields keeps its old value when a body leaves
     * it empty.
     */
    private String mTeamDisplayName;
    private String mTeamDisplayLogoURL;
    private String mDualLoginParamTitle;
    private String mDualLoginParamSubTitle;
    private String mDualLoginParamLogo;

    /**
     * Current login configuration per backend, loaded from disk in the constructor and replaced by
     * the setters; the synchronized accessors read them under this object's monitor.
     */
    private TMLoginConfiguration mHostLoginConfiguration;
    private TMLoginConfiguration mArchticsLoginConfiguraiton;

    /**
     * Weak references let a listener be garbage-collected without unregistering; the copy-on-write
     * list lets notifyPresenceSdkConfigResult iterate over a snapshot while others register or
     * unregister.
     */
    private List<WeakReference<PresenceSdkConfigListener>> mConfigListeners =
            new CopyOnWriteArrayList<WeakReference<PresenceSdkConfigListener>>();


    /**
     * Static default that an accepted server body may overwrite for the whole process;
     * getBarcodeV2HowToURL returns it.
     */
    private static String barcodeV2HowToURL = "https://help.dranotix.com/s/article/MobileEntry";
    /**
     * Stored by getApigeeKeys so refreshApigeeConfig can repeat the request with the same key;
     * null until then.
     */
    private String requestedConsumerKey;

    /**
     * accountSwitchEnabled only ever turns true, from a body carrying exactly "true". The three
     * identity flags start at these defaults and are overwritten by any non-empty body value, with
     * Boolean.valueOf treating anything but a case-insensitive "true" as false.
     */
    private boolean accountSwitchEnabled = false;
    public boolean mDualLoginIdentityEnabled = false;
    public boolean mHostLoginIdentityEnabled = true;
    public boolean mArchticsLoginIdentityEnabled = true;


    /**
     * Loads the last stored host and Archtics configurations so the key getters can answer before
     * any network call; the getters null-check these fields, so a backend with nothing usable
     * stored is treated as absent.
     */
    private ConfigManager(final Context context) {
        mContext = context;
        mHostLoginConfiguration = loadLoginConfiguration(TMLoginApi.BackendName.HOST);
        mArchticsLoginConfiguraiton = loadLoginConfiguration(TMLoginApi.BackendName.ARCHTICS);
    }

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls cannot build two.
     * Later calls ignore their context argument, and the first call needs a non-null context
     * because getApplicationContext is called on it.
     */
    public static synchronized ConfigManager getInstance(final Context context) {
        if (mInstance == null) {
            mInstance = new ConfigManager(context.getApplicationContext());
        }
        return mInstance;
    }

    String getRequestedConsumerKey() {
        return requestedConsumerKey;
    }

    public boolean isApigeeDataComes() {
        return mApigeeDataIsActual;
    }

    public boolean isApigeeDataFailed() {
        return mApigeeDataFailed;
    }

    public void registerConfigListener(final PresenceSdkConfigListener listener) {
        Log.d(CONFIG_LISTENERS_TAG, "configListener registered");
        CommonUtils.registerListenerWeakReference(mConfigListeners, listener);
    }

    public void unregisterConfigListener(final PresenceSdkConfigListener listener) {
        Log.d(CONFIG_LISTENERS_TAG, "configListener UNregistered");
        CommonUtils.unregisterListenerWeakReference(mConfigListeners, listener);
    }

    public boolean fetchingApigeeDataInProgress() {
        return mFetchingApigeeData.get();
    }

    public boolean isApigeeEntryPresent() {
        return mApigeeEntryPresent.get();
    }

    /**
     * Main fetch path. It records the display name and consumer key first, so refreshApigeeConfig
     * can reuse them even if this call returns early. Except when the context is null, the outcome
     * reaches listeners through notifyPresenceSdkConfigResult: true when a fresh body passes
     * checkCreds or the cached body for the same key does, false otherwise.
     */
    public void getApigeeKeys(final String consumerKey, final String displayName) {
        mTeamDisplayName = displayName;
        requestedConsumerKey = consumerKey;
        final String requestUrl;

        if (mContext == null) {
            Log.e(TAG, "Context object is null.");
            return;
        }
        // Offline: no request is made; cached data decides both the outcome and which static flag
        // is raised, and listeners get "Device offline" as the failure reason.
        if (!TmxNetworkUtil.isDeviceConnected(mContext)) {
            boolean bRealData = getCachedApigeeDataAndSet(displayName, consumerKey);
            if (bRealData) {
                mApigeeDataIsActual = true;
            } else {
                mApigeeDataFailed = true;
            }
            notifyPresenceSdkConfigResult(bRealData, "Device offline", "getApigeeKeys(), device is not connected");
            return;
        }
        requestUrl = makeApigeeUrl(consumerKey);

        TmxNetworkRequest request = new TmxNetworkRequest(mContext,
                Request.Method.GET,
                requestUrl,
                "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.d(TAG, "apigee onRESPONSE");
                        mFetchingApigeeData.set(false);
                        mApigeeDataIsActual = true;
                        // An empty body is treated like a missing one: the cached body for this
                        // consumer key is tried instead.
                        if (TextUtils.isEmpty(response)) {
                            Log.d(TAG, "apigee empty response");
                            boolean bRealData = ConfigManager.getInstance(mContext).getCachedApigeeDataAndSet(displayName, consumerKey);
                            ConfigManager.getInstance(mContext).notifyPresenceSdkConfigResult(bRealData, "Empty server response for config keys", "apigee comes, empty response, cached data success:" + bRealData);
                        } else {
                            Log.d(TAG, "apigee ANSWERED");
                            // processApigeeResponse returns true only when the body parses and
                            // checkCreds accepts it, and in that case it has already applied and
                            // cached the body.
                            final boolean dataCredCheckPassed =
                                    ConfigManager.getInstance(mContext).processApigeeResponse(response, consumerKey, displayName);

                            if (dataCredCheckPassed) {
                                ConfigManager.getInstance(mContext).notifyPresenceSdkConfigResult(true, "", "apigee comes, date is OK!");
                            } else {
                                // No credentials in response body or not all are present
                                // Trying to read previously cached credentials.
                                boolean bRealData = ConfigManager.getInstance(mContext).getCachedApigeeDataAndSet(displayName, consumerKey);
                                ConfigManager.getInstance(mContext).notifyPresenceSdkConfigResult(bRealData, "Some config keys are missing in server response.", "apigee comes, data credCheck is failed, got from cache");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Log.d(TAG, "apigee response FAILED");
                        // Trying to read previously cached credentials.
                        boolean bRealData = ConfigManager.getInstance(mContext).getCachedApigeeDataAndSet(displayName, consumerKey);
                        if (bRealData) {
                            mApigeeDataIsActual = true;
                        } else {
                            mApigeeDataFailed = true;
                        }
                        ConfigManager.getInstance(mContext).notifyPresenceSdkConfigResult(bRealData, "Server failure to config keys request.", "apigee failed");
                        mFetchingApigeeData.set(false);
                    }
                }, true) {
            // Adds the device ID and User-Agent headers on top of whatever headers
            // TmxNetworkRequest already supplies.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return makeApigeeHeaders(super.getHeaders());
            }
        };
        // Raised just before enqueueing and lowered in both callbacks, so
        // fetchingApigeeDataInProgress reports an outstanding request.
        mFetchingApigeeData.set(true);
        request.setRetryPolicy(new DefaultRetryPolicy(APIGEE_TIMEOUT_VALUE, APIGEE_RETRY_COUNT, 0));
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }

    /**
     * Background refresh used by refreshApigeeConfig. Offline it returns silently; it applies only
     * a non-empty body, ignores whether that body passed checkCreds, never falls back to cache and
     * never notifies listeners, so callers see only the updated getters.
     */
    private void refreshApigeeKeys(final String consumerKey, final String displayName) {
        final String requestUrl;

        if (mContext == null) {
            Log.e(TAG, "Context object is null.");
            return;
        }
        if (!TmxNetworkUtil.isDeviceConnected(mContext)) {
            return;
        }

        requestUrl = makeApigeeUrl(consumerKey);

        TmxNetworkRequest request = new TmxNetworkRequest(mContext,
                Request.Method.GET,
                requestUrl,
                "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        mFetchingApigeeData.set(false);
                        if (!TextUtils.isEmpty(response)) {
                            ConfigManager.getInstance(mContext).processApigeeResponse(response, consumerKey, displayName);
                            mApigeeDataIsActual = true;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Log.d(TAG, "In background: apigee response FAILED");
                        mFetchingApigeeData.set(false);
                    }
                }, true) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return makeApigeeHeaders(super.getHeaders());
            }
        };
        // When a fetch is already outstanding, the request just built is dropped without being
        // queued, so this method never starts a second one.
        if (mFetchingApigeeData.get()) {
            Log.e(TAG, "apigee request is in progress, but another call comes - skipping");
            return;
        }
        mFetchingApigeeData.set(true);
        request.setRetryPolicy(new DefaultRetryPolicy(APIGEE_TIMEOUT_VALUE, APIGEE_RETRY_COUNT, 0));
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }

    /**
     * Example: consumer key abc gives the keys endpoint followed by ?apikey=abc.
     */
    private String makeApigeeUrl(final String consumerKey) {
        Log.d(TAG, "apigee REQUESTED for consumerKey=" + consumerKey);
        return String.format("%s?%s=%s", TMX_APIGEE_URL_FROM_CONFIG, "apikey", consumerKey);
    }

    /**
     * Adds to the map it receives and returns that same map. The device ID header is skipped when
     * CommonUtils yields no ID. Example: an app labelled MyApp with versionName 2.1 sends
     * User-Agent "MyApp/2.1 " followed by the http.agent system property; if the package lookup
     * throws, the version part stays empty and the value starts "MyApp/ ".
     */
    private Map<String, String> makeApigeeHeaders(Map<String, String> headers) {

        String uniqueId = CommonUtils.getUniqueUserId(mContext);

        if (!TextUtils.isEmpty(uniqueId)) {
            headers.put("X-Tmx-Device-ID", uniqueId);
        }

        final String appName = mContext.getApplicationInfo()
                .loadLabel(mContext.getPackageManager())
                .toString();

        String appVersion = "";
        try {
            appVersion = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to retrieve app version name. Exception = " + e.getMessage());
        }
        final String httpAgent = appName + "/" + appVersion + " " + System.getProperty("http.agent");
        headers.put("User-Agent", httpAgent);
        return headers;
    }

    /**
     * Applies a fresh body in two stages. Locale and brand logo are written as soon as the body
     * parses, even if checkCreds then rejects it. Only when the credentials pass are the login
     * keys, SDK settings and presentation fields applied, the body cached under the consumer key
     * and game-day data updated; the return value reports exactly that case.
     */
    private boolean processApigeeResponse(final String response, final String consumerKey,
                                          final String displayName) {

        final TmxGetApigeeResponseBody apigeeResponseBody = TmxGetApigeeResponseBody.fromJson(response);

        if (apigeeResponseBody != null) {

            // An empty locale clears the forced locale; en-AU, matched ignoring case, is forced;
            // any other value leaves the stored preference as it was.
            if (TextUtils.isEmpty(apigeeResponseBody.locale)) {
                Log.d(TAG, "locale does NOT come from apigee - remove forced locale pref");
                LocaleHelper.saveForcedLocale(mContext, null);
            } else if ("en-AU".equalsIgnoreCase(apigeeResponseBody.locale)) {
                Log.d(TAG, "locale comes from apigee:" + apigeeResponseBody.locale);
                LocaleHelper.saveForcedLocale(mContext, apigeeResponseBody.locale);
            }

            BrandLogoHelper.setBrandLogoUrl(mContext, apigeeResponseBody.mTeamConsumerKey, apigeeResponseBody.brandLogoUrl);

            final boolean credsCheck = checkCreds(apigeeResponseBody, displayName);

            if (credsCheck) {
                // setApigeeConfigKeys already applies the barcode flag, typeface and identity
                // flags, so the matching steps below set them again from the same body.
                setApigeeConfigKeys(apigeeResponseBody, displayName); // Record received payload.

                // Only an exact "false" disables prefetch; nothing here re-enables it, so a later
                // body without the field leaves it disabled.
                if (!TextUtils.isEmpty(apigeeResponseBody.prefetchEnabled)
                        && apigeeResponseBody.prefetchEnabled.equals("false")) {
                    PresenceSDK.getPresenceSDK(
                            mContext).setPrefetchDisabled(true);
                }

                // Any non-empty value other than a case-insensitive "true" turns analytics off; an
                // empty field leaves the current setting unchanged.
                if (!TextUtils.isEmpty(apigeeResponseBody.analyticsEnabled)) {
                    if (apigeeResponseBody.analyticsEnabled.equalsIgnoreCase("true")) {
                        PresenceSDK.getPresenceSDK(mContext).setAnalyticsEnabled(true);
                    } else {
                        PresenceSDK.getPresenceSDK(mContext).setAnalyticsEnabled(false);
                    }
                }

                // Example: "50" sets a batch size of 50; "abc" makes Integer.valueOf throw
                // NumberFormatException, which is logged and the batch size is not changed.
                if (!TextUtils.isEmpty(apigeeResponseBody.analyticsBatchSize)) {
                    try {
                        int newBatchSize = Integer.valueOf(apigeeResponseBody.analyticsBatchSize);
                        PresenceSDK.getPresenceSDK(mContext).setAnalyticsBatchSize(newBatchSize);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "parsing apigee parameter 'analyticsBatchSize' - NumberFormatException");
                    }
                }

                // An exact, case-sensitive "true" is needed here, while setApigeeConfigKeys above
                // used Boolean.valueOf, which ignores case.
                if (!TextUtils.isEmpty(apigeeResponseBody.mEnableBarcodeV2)
                        && apigeeResponseBody.mEnableBarcodeV2.equals("true")) {
                    PresenceSDK.getPresenceSDK(
                            mContext).setEnabledBarcodeV2(true);
                }

                if (!TextUtils.isEmpty(apigeeResponseBody.typeFace)) {
                    PresenceSDK.getPresenceSDK(
                            mContext).setTypeFace(apigeeResponseBody.typeFace);
                }

                // Case-sensitive and one-way: a later body cannot switch account switching back
                // off.
                if (!TextUtils.isEmpty(apigeeResponseBody.accountSwitchEnabled)
                        && apigeeResponseBody.accountSwitchEnabled.equals("true")) {
                    accountSwitchEnabled = true;
                }

                if (!TextUtils.isEmpty(apigeeResponseBody.barcodeV2HowToURL)) {
                    barcodeV2HowToURL = apigeeResponseBody.barcodeV2HowToURL;
                }

                // Overwrites a static field in TmxConstants, so the new host is visible to every
                // reader of that field.
                if (!TextUtils.isEmpty(apigeeResponseBody.timePool)) {
                    TmxConstants.sNtpHost = apigeeResponseBody.timePool;
                }

                if (!TextUtils.isEmpty(apigeeResponseBody.brandLogoUrl)) {
                    mTeamDisplayLogoURL = apigeeResponseBody.brandLogoUrl;
                }

                if (!TextUtils.isEmpty(apigeeResponseBody.dualLoginParamTitle)) {
                    mDualLoginParamTitle = apigeeResponseBody.dualLoginParamTitle;
                }
                if (!TextUtils.isEmpty(apigeeResponseBody.dualLoginParamSubTitle)) {
                    mDualLoginParamSubTitle = apigeeResponseBody.dualLoginParamSubTitle;
                }
                if (!TextUtils.isEmpty(apigeeResponseBody.dualLoginParamLogo)) {
                    mDualLoginParamLogo = apigeeResponseBody.dualLoginParamLogo;
                }
                if(!TextUtils.isEmpty(apigeeResponseBody.dualLoginIdentityEnabled)) {
                    mDualLoginIdentityEnabled = Boolean.valueOf(apigeeResponseBody.dualLoginIdentityEnabled);
                }
                if(!TextUtils.isEmpty(apigeeResponseBody.hostLoginIdentityEnabled)) {
                    mHostLoginIdentityEnabled = Boolean.valueOf(apigeeResponseBody.hostLoginIdentityEnabled);
                }
                if(!TextUtils.isEmpty(apigeeResponseBody.archticsLoginIdentityEnabled)) {
                    mArchticsLoginIdentityEnabled = Boolean.valueOf(apigeeResponseBody.archticsLoginIdentityEnabled);
                }

                // The cache written here is what getCachedApigeeDataAndSet reads when later
                // fetches go offline or fail.
                storeApigeeConfig(consumerKey, apigeeResponseBody);
                processGameDayData(apigeeResponseBody);

            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Needs requestedConsumerKey from an earlier getApigeeKeys call; otherwise it only logs.
     */
    private void refreshApigeeConfig() {
        if (!TextUtils.isEmpty(requestedConsumerKey)) {
            refreshApigeeKeys(requestedConsumerKey, mTeamDisplayName);
        } else {
            Log.e(TAG, "refreshApigeeConfig() can be called only AFTER getApigeeKeys()");
        }
    }

    /**
     * Static entry point for other SDK code; if it is the call that creates the singleton, no
     * consumer key is recorded yet and nothing is fetched.
     */
    public static void forceRefreshApigeeConfig(final Context context) {
        getInstance(context).refreshApigeeConfig();
    }

    /**
     * One cache file per consumer key; a failed write is only logged and does not change what
     * processApigeeResponse returns.
     */
    private void storeApigeeConfig(final String consumerKey, final TmxGetApigeeResponseBody apigeeResponseBody) {
        TmxObjectDataStorage dataStorage = new TmxObjectDataStorage<TmxGetApigeeResponseBody>(mContext);
        if (!dataStorage.storeLatestDataToLocalFile(apigeeResponseBody, makeApigeeCacheFilename(consumerKey))) {
            Log.e(TAG, "Failed to cache apigee config keys into data store file.");
        }
    }

    /**
     * Validates a consumer key for one caller without touching the stored login configurations,
     * the cache or the registered listeners; only the forced locale and brand logo are written.
     * The request uses the TmxNetworkRequest constructor with two false arguments, adds no headers
     * and sets no retry policy here. configListener must be non-null, because it is called
     * directly on every outcome except a null context.
     */
    public void checkApigeeKeys(final String consumerKey, final PresenceSdkConfigListener configListener) {
        final String requestUrl;

        if (mContext == null) {
            Log.e(TAG, "Context object is null.");
            return;
        }
        if (!TmxNetworkUtil.isDeviceConnected(mContext)) {
            configListener.onPresenceSdkConfigFailed("Device offline");
            return;
        }
        requestUrl = String.format("%s?%s=%s",
                TMX_APIGEE_URL_FROM_CONFIG, "apikey", consumerKey);

        TmxNetworkRequest request = new TmxNetworkRequest(mContext,
                Request.Method.GET,
                requestUrl,
                "",
                false,
                false,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        if (TextUtils.isEmpty(response)) {
                            configListener.onPresenceSdkConfigFailed("Empty server response for config keys");
                        } else {
                            final TmxGetApigeeResponseBody apigeeResponseBody = TmxGetApigeeResponseBody.fromJson(response);
                            if (apigeeResponseBody != null) {
                                // Unlike processApigeeResponse, the locale is saved whatever its
                                // value, including empty.
                                LocaleHelper.saveForcedLocale(mContext, apigeeResponseBody.locale);
                                BrandLogoHelper.setBrandLogoUrl(mContext, apigeeResponseBody.mTeamConsumerKey, apigeeResponseBody.brandLogoUrl);

                                // checkCreds only logs a blank display name, so any non-empty
                                // placeholder works here.
                                if (checkCreds(apigeeResponseBody, "anyNonEmpty")) {
                                    configListener.onPresenceSdkConfigSuccessful();
                                } else {
                                    configListener.onPresenceSdkConfigFailed("Some config keys are mising in server response.");
                                }
                            } else {
                                configListener.onPresenceSdkConfigFailed("Empty apigeeResponseBody");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        configListener.onPresenceSdkConfigFailed("Server failure to config keys request." + error);
                    }
                });
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }

    /**
     * Restores the cached body for consumerKey if it passes the same checkCreds test as a fresh
     * body. Only the locale, the login configurations, the barcode flag, the typeface and the
     * identity flags are applied; analytics, prefetch, account switching, presentation strings and
     * game-day data keep their current values. Returns false, changing nothing, when no cached
     * body is found or it fails validation.
     */
    boolean getCachedApigeeDataAndSet(final String displayName, final String consumerKey) {
        TmxObjectDataStorage dataStorage = new TmxObjectDataStorage<TmxGetApigeeResponseBody>(mContext);
        TmxGetApigeeResponseBody latestResponseBody = (TmxGetApigeeResponseBody) dataStorage.getLatestKnownDataFromLocalFile(makeApigeeCacheFilename(consumerKey));
        if (latestResponseBody != null) {
            if (checkCreds(latestResponseBody, displayName)) {
                LocaleHelper.saveForcedLocale(mContext, latestResponseBody.locale);
                setApigeeConfigKeys(latestResponseBody,displayName);
                return true;
            } else {
                Log.e(TAG, "Failed to validate cached apigee config keys retrieved from previously stored data file.");
            }
        } else {
            Log.e(TAG, "Failed to retrieve cached apigee config keys from data store file.");
        }
        return false;
    }

    /**
     * Example: consumer key abc maps to ApigeeConfigabc.ser, so each key has its own cache file.
     */
    private String makeApigeeCacheFilename(final String consumerKey) {
        return String.format("%s%s%s", "ApigeeConfig", consumerKey, ".ser");
    }

    /**
     * Builds a host configuration from the host fields plus the shared UWD key, launch URL and
     * webview URL, and an Archtics configuration from the team fields, the same UWD key, the team
     * API key, the display name, the venue ID and the attraction ID; each setter stores and
     * persists its configuration. Because this method and the key getters are synchronized, those
     * getters see either both old or both new configurations.
     */
    private synchronized void setApigeeConfigKeys(final TmxGetApigeeResponseBody apigeeResponseBody,
                                                  final String displayName) {
        // Set Host account keys
        setHostLoginConfiguration(new TMLoginConfiguration(
                apigeeResponseBody.mHostConsumerKey,
                apigeeResponseBody.mHostConsumerSecret,
                apigeeResponseBody.mHostRedirectUrl,
                apigeeResponseBody.mUwdKey,
                apigeeResponseBody.launchURL,
                apigeeResponseBody.webviewURL
        ));

        // Set Archtics account keys
        setArchticsLoginConfiguration(new TMLoginConfiguration(
                apigeeResponseBody.mTeamConsumerKey,
                apigeeResponseBody.mTeamConsumerSecret,
                apigeeResponseBody.mTeamRedirectUrl,
                apigeeResponseBody.mUwdKey,
                apigeeResponseBody.mTeamApiKey,
                displayName,
                apigeeResponseBody.mTeamVenueId,
                apigeeResponseBody.mTeamAttractionId
        ));
        // A missing barcode field becomes false through Boolean.valueOf, so this call can switch
        // the barcode feature off; the typeface is applied only when present.
        if (mContext != null) {
            PresenceSDK.getPresenceSDK(mContext).
                    setEnabledBarcodeV2(Boolean.valueOf(apigeeResponseBody.mEnableBarcodeV2));
            if (!TextUtils.isEmpty(apigeeResponseBody.typeFace)) {
                PresenceSDK.getPresenceSDK(mContext).setTypeFace(apigeeResponseBody.typeFace);
            }
        }

        if(!TextUtils.isEmpty(apigeeResponseBody.dualLoginIdentityEnabled)) {
            mDualLoginIdentityEnabled = Boolean.valueOf(apigeeResponseBody.dualLoginIdentityEnabled);
        }
        if(!TextUtils.isEmpty(apigeeResponseBody.hostLoginIdentityEnabled)) {
            mHostLoginIdentityEnabled = Boolean.valueOf(apigeeResponseBody.hostLoginIdentityEnabled);
        }
        if(!TextUtils.isEmpty(apigeeResponseBody.archticsLoginIdentityEnabled)) {
            mArchticsLoginIdentityEnabled = Boolean.valueOf(apigeeResponseBody.archticsLoginIdentityEnabled);
        }
    }

    /**
     * Host rule: consumer key, secret, redirect URL and UWD key must all be non-empty. Team rule:
     * consumer key, secret, redirect URL and API key. A blank display name or missing venue and
     * attraction IDs are only logged and do not fail the check. Example: complete host fields with
     * an empty team API key give false in an app whose package is not in the known list, but true
     * when checkIfTmApp matches.
     */
    private boolean checkCreds(final TmxGetApigeeResponseBody apigeeResponseBody,
                               final String displayName) {
        boolean hostValid = true;
        boolean teamValid = true;
        if (TextUtils.isEmpty(apigeeResponseBody.mHostConsumerKey)) {
            hostValid = false;
            Log.e(TAG, "Host consumer key is empty.");
        }
        if (TextUtils.isEmpty(apigeeResponseBody.mHostConsumerSecret)) {
            hostValid = false;
            Log.e(TAG, "Host consumer secret is empty.");
        }
        if (TextUtils.isEmpty(apigeeResponseBody.mHostRedirectUrl)) {
            hostValid = false;
            Log.e(TAG, "Host redirect url is empty.");
        }
        if (TextUtils.isEmpty(apigeeResponseBody.mUwdKey)) {
            hostValid = false;
            Log.e(TAG, "Host uwd key is empty.");
        }
        if (TextUtils.isEmpty(apigeeResponseBody.mTeamConsumerKey)) {
            teamValid = false;
            Log.e(TAG, "Team consumer key is empty.");
        }
        if (TextUtils.isEmpty(apigeeResponseBody.mTeamConsumerSecret)) {
            teamValid = false;
            Log.e(TAG, "Team consumer secret is empty.");
        }
        if (TextUtils.isEmpty(apigeeResponseBody.mTeamRedirectUrl)) {
            teamValid = false;
            Log.e(TAG, "Team redirect url is empty.");
        }
        if (TextUtils.isEmpty(displayName)) {
            Log.i(TAG, "setTeamConfig: Sports Team name left blank");
        }
        if (TextUtils.isEmpty(apigeeResponseBody.mTeamVenueId) && TextUtils.isEmpty(apigeeResponseBody.mTeamAttractionId)) {
            Log.e(TAG, "setTeamConfig: both venue ID and attraction ID are empty or null.");
        }

        if (TextUtils.isEmpty(apigeeResponseBody.mTeamApiKey)) {
            teamValid = false;
            Log.e(TAG, "setTeamConfig: Archtics API key left blank");
        }

        // Host keys are always required; team keys may only be missing inside the TM apps.
        return hostValid && (teamValid || checkIfTmApp());
    }

    /**
     * Null is rejected, and so is a configuration reporting the Archtics backend, with only a log,
     * leaving the current host configuration in place. Otherwise the field gets a new
     * TMLoginConfiguration built from the argument, which is then persisted.
     */
    private synchronized void setHostLoginConfiguration(final TMLoginConfiguration configuration) {
        if (configuration == null) {
            Log.e(TAG, "Host login config object is null.");
            return;
        }
        if (configuration.getBackendName() == TMLoginApi.BackendName.HOST) {
            mHostLoginConfiguration = new TMLoginConfiguration(configuration);
            storeLoginConfiguration(mHostLoginConfiguration);
        } else if (configuration.getBackendName() == TMLoginApi.BackendName.ARCHTICS) {
            Log.e(TAG, "Archtics config object cannot be used to config host.");
        }
    }

    /**
     * Mirror of setHostLoginConfiguration: only a configuration reporting the Archtics backend
     * replaces and persists the Archtics field.
     */
    private synchronized void setArchticsLoginConfiguration(final TMLoginConfiguration configuration) {
        if (configuration == null) {
            Log.e(TAG, "Archtics login config object is null.");
            return;
        }
        if (configuration.getBackendName() == TMLoginApi.BackendName.HOST) {
            Log.e(TAG, "Host config object cannot be used to config archtics.");
        } else if (configuration.getBackendName() == TMLoginApi.BackendName.ARCHTICS) {
            mArchticsLoginConfiguraiton = new TMLoginConfiguration(configuration);
            storeLoginConfiguration(mArchticsLoginConfiguraiton);
        }
    }

    /**
     * Example: for a backend whose string form is HOST, the file is login_configurationHOST.dat,
     * the same name loadLoginConfiguration reads in the constructor.
     */
    private void storeLoginConfiguration(final TMLoginConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        TmxObjectDataStorage dataStorage = new TmxObjectDataStorage<TMLoginConfiguration>(mContext);
        if (!dataStorage.storeLatestDataToLocalFile(configuration,
                LOGIN_CONFIGURATION_STORAGE + configuration.getBackendName() + LOGIN_CONFIGURATION_STORAGE_EXT)) {
            Log.e(TAG, "Cannot store loginConfiguration");
        }
    }

    private TMLoginConfiguration loadLoginConfiguration(final TMLoginApi.BackendName backendName) {
        TmxObjectDataStorage dataStorage = new TmxObjectDataStorage<TMLoginConfiguration>(mContext);
        return (TMLoginConfiguration)dataStorage.getLatestKnownDataFromLocalFile(LOGIN_CONFIGURATION_STORAGE + backendName + LOGIN_CONFIGURATION_STORAGE_EXT);
    }


    /**
     * Returns an empty string rather than null when no Archtics configuration exists.
     */
    public synchronized String getArchticsApiKey() {
        if (mArchticsLoginConfiguraiton != null) {
            return mArchticsLoginConfiguraiton.mArchticsApiKey;
        } else {
            Log.e(TAG, "Archtics configuration object is null.");
            return "";
        }
    }

    /**
     * Host first, then Archtics. Example: an empty host UWD key with a non-empty Archtics key
     * returns the Archtics key; the result is an empty string when neither has one.
     */
    public synchronized String getUwdApiKey() {
        if (mHostLoginConfiguration != null &&
                !TextUtils.isEmpty(mHostLoginConfiguration.mUwdApiKey)) {
            return mHostLoginConfiguration.mUwdApiKey;
        } else if (mArchticsLoginConfiguraiton != null &&
                !TextUtils.isEmpty(mArchticsLoginConfiguraiton.mUwdApiKey)) {
            return mArchticsLoginConfiguraiton.mUwdApiKey;
        } else {
            Log.e(TAG, "Configuration object or UWD key is empty.");
            return "";
        }
    }

    /**
     * Same host-then-Archtics fallback as getUwdApiKey, applied to the consumer key.
     */
    public synchronized String getConsumerApiKey() {
        if (mHostLoginConfiguration != null &&
                !TextUtils.isEmpty(mHostLoginConfiguration.mConsumerKey)) {
            return mHostLoginConfiguration.mConsumerKey;
        } else if (mArchticsLoginConfiguraiton != null &&
                !TextUtils.isEmpty(mArchticsLoginConfiguraiton.mConsumerKey)) {
            return mArchticsLoginConfiguraiton.mConsumerKey;
        } else {
            Log.e(TAG, "Configuration object or ConsumerKey key is empty.");
            return "";
        }
    }

    public String getTeamDisplayName() {
        return mTeamDisplayName;
    }

    public String getTeamDisplayLogoURL() {
        return mTeamDisplayLogoURL;
    }

    /**
     * Records the outcome in mApigeeEntryPresent before calling listeners, so isApigeeEntryPresent
     * already reflects it when a listener runs. Entries whose listener was collected are skipped
     * with a log but stay in the list. reason is passed on only for failures.
     */
    private synchronized void notifyPresenceSdkConfigResult(final boolean bSuccess, final String reason, final String from) {
        Log.d(CONFIG_LISTENERS_TAG, "notifyPresenceSdkConfigResult:" + bSuccess + " reason:" + reason + " From:" + from + " Subscribers:" + mConfigListeners.size());
        mApigeeEntryPresent.set(bSuccess);
        for (WeakReference<PresenceSdkConfigListener> listener : mConfigListeners) {
            if (listener != null && listener.get() != null) {
                if (bSuccess) {
                    listener.get().onPresenceSdkConfigSuccessful();
                } else {
                    listener.get().onPresenceSdkConfigFailed(reason);
                }
            } else {
                Log.e(CONFIG_LISTENERS_TAG, "should notify but ref is null");
            }
        }
    }

    /**
     * Package-private and not synchronized, unlike getLoginConfiguration, which returns the same
     * field.
     */
    TMLoginConfiguration getHostLoginConfiguration() {
        return mHostLoginConfiguration;
    }

    TMLoginConfiguration getArchticsLoginConfiguration() {
        return mArchticsLoginConfiguraiton;
    }

    /**
     * Returns the same field as getLoginConfiguration, but logs whenever the chosen configuration
     * is null, including for a null backend name.
     */
    public synchronized TMLoginConfiguration getCurrentLoginConfiguration(
            final TMLoginApi.BackendName backendName) {
        TMLoginConfiguration configuration = null;
        if (TMLoginApi.BackendName.HOST == backendName) {
            configuration = mHostLoginConfiguration;
        } else if (TMLoginApi.BackendName.ARCHTICS == backendName) {
            configuration = mArchticsLoginConfiguraiton;
        }
        if (configuration == null) {
            Log.e(TAG, String.format("Configuration object is null for backend name : %s.",
                    backendName == null ? "null" : backendName.toString()));
        }
        return configuration;
    }

    /**
     * Logs only for a backend name that is neither HOST nor ARCHTICS, null included; a matching
     * backend with no configuration returns null without a log.
     */
    public synchronized TMLoginConfiguration getLoginConfiguration(final TMLoginApi.BackendName backendName) {
        if (TMLoginApi.BackendName.HOST == backendName) {
            return mHostLoginConfiguration;
        } else if (TMLoginApi.BackendName.ARCHTICS == backendName) {
            return mArchticsLoginConfiguraiton;
        }
        Log.e(TAG, "There is no login configuration object.");
        return null;
    }

    /**
     * Compares the host app's package name, ignoring case, against the seven constants; checkCreds
     * uses the result to accept bodies without team keys. Returns false when the context is null.
     */
    public boolean checkIfTmApp() {
        if (mContext == null) {
            Log.e(TAG, "Context object is null");
            return false;
        }
        return TM_APP_PACKAGE_NAME.equalsIgnoreCase(mContext.getApplicationInfo().packageName) ||
                LN_APP_PACKAGE_NAME_PROD.equalsIgnoreCase(mContext.getApplicationInfo().packageName) ||
                LN_APP_PACKAGE_NAME_STAGING.equalsIgnoreCase(mContext.getApplicationInfo().packageName) ||
                TM_APP_UK_PACKAGE_NAME.equalsIgnoreCase(mContext.getApplicationInfo().packageName)||
                TM_APP_IE_PACKAGE_NAME.equalsIgnoreCase(mContext.getApplicationInfo().packageName)||
                TM_APP_AU_PACKAGE_NAME.equalsIgnoreCase(mContext.getApplicationInfo().packageName)||
                TM_APP_NZ_PACKAGE_NAME.equalsIgnoreCase(mContext.getApplicationInfo().packageName);
    }

    public boolean isAccountSwitchEnabled() {
        return this.accountSwitchEnabled;
    }

    public static String getBarcodeV2HowToURL() {
        return barcodeV2HowToURL;
    }

    /**
     * Returns an empty string until mApigeeDataIsActual has been set by a response or applied
     * cache, even if a configuration was loaded from disk in the constructor. After that it picks
     * the consumer key of the requested backend only, with no fallback to the other backend as
     * getConsumerApiKey has.
     */
    public String getClientId(final TMLoginApi.BackendName backendName) {
        if (!mApigeeDataIsActual) {
            Log.e(TAG, "Client ID asked before apigee response comes!");
            return "";
        }
        if (TMLoginApi.BackendName.HOST == backendName &&
                mHostLoginConfiguration != null &&
                !TextUtils.isEmpty(mHostLoginConfiguration.mConsumerKey)) {
            return mHostLoginConfiguration.mConsumerKey;
        } else if (TMLoginApi.BackendName.ARCHTICS == backendName &&
                mArchticsLoginConfiguraiton != null &&
                !TextUtils.isEmpty(mArchticsLoginConfiguraiton.mConsumerKey)) {
            return mArchticsLoginConfiguraiton.mConsumerKey;
        }
        return "";
    }

    /**
     * Does not check mApigeeDataIsActual, so it can return a secret restored from disk by the
     * constructor; an empty string means the requested backend has no configuration or no secret.
     */
    String getClientSecret(final TMLoginApi.BackendName backendName) {
        if (TMLoginApi.BackendName.HOST == backendName &&
                mHostLoginConfiguration != null &&
                !TextUtils.isEmpty(mHostLoginConfiguration.mConsumerSecret)) {
            return mHostLoginConfiguration.mConsumerSecret;
        } else if (TMLoginApi.BackendName.ARCHTICS == backendName &&
                mArchticsLoginConfiguraiton != null &&
                !TextUtils.isEmpty(mArchticsLoginConfiguraiton.mConsumerSecret)) {
            return mArchticsLoginConfiguraiton.mConsumerSecret;
        }
        return "";
    }

    String getDualLoginParamLogo() {
        return mDualLoginParamLogo;
    }

    String getDualLoginParamTitle() {
        return mDualLoginParamTitle;
    }

    String getDualLoginParamSubTitle() {
        return mDualLoginParamSubTitle;
    }

    /**
     * A null gameDayEnabled counts as enabled; otherwise Boolean.parseBoolean decides, so "TRUE"
     * enables while "yes" or "" disables. The URL is passed to GameDayHelper as received.
     */
    private boolean processGameDayData(final TmxGetApigeeResponseBody apigeeResponseBody) {
        final boolean myBoolean;
        if(apigeeResponseBody.gameDayEnabled == null ||
            Boolean.parseBoolean(apigeeResponseBody.gameDayEnabled)) {
            myBoolean = true;
        } else {
            myBoolean = false;
        }
        GameDayHelper.setGameDayEnabled(myBoolean, mContext);
        GameDayHelper.setGameDayUrlIfValidOrNull(apigeeResponseBody.gameDayUrl, mContext);
        return myBoolean;
    }
}
