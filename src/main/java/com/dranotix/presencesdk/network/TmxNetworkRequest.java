/*
 * Volley JSON request whose response body is delivered as a plain string; it is the base for the
 * SDK's network calls. Each constructor stores the application context and calls init. init
 * records which backends (HOST, ARCHTICS) the request targets, caches the signed-in email for each
 * targeted backend that is logged in, and installs a TmxRetryPolicy. When Volley sends the
 * request, getHeaders builds the header map from config, tokens and the cached emails. Each parsed
 * response may replace the X-TM-SESSION SID/BID pair held in static fields, which every later
 * request's getHeaders sends back.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.dranotix.presencesdk.TmxGlobalConstants;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base request class.
 */
public class TmxNetworkRequest extends JsonRequest<String> {
    private static final String TAG = "TmxNetworkRequest";
    protected static final String TMX_BRANDING_COLOR = "x-tmx-branding-color";
    public static final String TMX_CLIENT_HEADER_KEY = "X-Tmx-Client-SDK";
    public static final String TMX_CLIENT_HEADER_VALUE_PREFIX = "Android v";
    private static final String TMX_EMAIL_KEY_ARCHTICS = "x-tmx-email-archtics";
    private static final String TMX_EMAIL_KEY_HOST = "x-tmx-email-host";
    private static final String TMX_HEADER_ACCEPT_KEY = "Accept";
    private static final String TMX_HEADER_ACCEPT_LANGUAGE_KEY = "Accept-Language";
    private static final String TMX_HEADER_ACCEPT_LANGUAGE_VALUE = "en-us";
    private static final String TMX_HEADER_ACCEPT_VALUE = "application/vnd.amgr.v1.2+json";
    public static final String TMX_HEADER_ACCESS_TOKEN_ARCHTICS_KEY = "Access-Token-Archtics";
    public static final String TMX_HEADER_ACCESS_TOKEN_HOST_KEY = "Access-Token-Host";
    public static final String TMX_HEADER_API_KEY = "X-API-Key";
    protected static final String TMX_HEADER_AUTHORIZATION_KEY = "Authorization";
    private static final String TMX_HEADER_BID = "X-TM-SESSION-BID";
    private static final String TMX_HEADER_CONTENT_TYPE_KEY = "Content-Type";
    private static final String TMX_HEADER_CONTENT_TYPE_VALUE = "application/json";
    public static final String TMX_HEADER_DEVICE_ID = "X-Tmx-Device-ID";
    private static final String TMX_HEADER_EMAIL_VALUE = "Android";
    protected static final String TMX_HEADER_MEMBER_ID_KEY = "Member-Id";
    private static final String TMX_HEADER_MOCK_EMAIL_ARCHTICS = "x-tmx-email-archtics";
    private static final String TMX_HEADER_MOCK_EMAIL_HOST = "x-tmx-email-host";
    private static final String TMX_HEADER_SESSION_ID_HOST_KEY = "Session-Id-Host";
    private static final String TMX_HEADER_SID = "X-TM-SESSION-SID";
    public static final String TMX_HEADER_USER_AGENT = "User-Agent";

    // Values for X-TM-SESSION headers are taken from the latest response that contains both of them
    private static String sTmxHeaderBidValue = "";
    /**
     * Both values start empty and are replaced only as a pair, from a response that carries both
     * headers. Reads in getHeaders and writes in parseNetworkResponse take the class lock, so a
     * request never sends a SID from one response with a BID from another.
     */
    private static String sTmxHeaderSidValue = "";

    /**
     * init sets the two backend flags, and the enable methods can change them later; getHeaders
     * reads them at send time.
     */
    private boolean mArchticsRequest;
    private boolean mHostRequest;
    /**
     * When true, getHeaders returns after the base headers (content type, accept, language, client
     * version, API key) and adds no session, member, email, device or X-TM-SESSION headers.
     */
    private boolean noHeaders = false;
    /**
     * Stays empty unless init found the user logged in on that backend with stored member info;
     * getHeaders adds the email header only when the value is non-empty.
     */
    private String mArchticsSigninEmail = "";
    private String mHostSigninEmail = "";
    /**
     * The activity context is handed only to the retry policy; every other lookup uses the
     * application context in mContext.
     */
    private Context mActivityContext;
    private Context mContext;

    /**
     * Targets both backends, so init looks up both sign-in emails.
     */
    public TmxNetworkRequest(Context activityContext, int method, String url, String requestBody,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        mActivityContext = activityContext;
        mContext = activityContext.getApplicationContext();
        // init reads mContext, so it must run after mContext is assigned.
        init(true, true, activityContext);
    }

    /**
     * Same as the first constructor, plus the noHeaders switch that getHeaders checks.
     */
    public TmxNetworkRequest(Context activityContext, int method, String url, String requestBody,
            Response.Listener<String> listener, Response.ErrorListener errorListener, boolean noHeaders) {
        super(method, url, requestBody, listener, errorListener);
        mActivityContext = activityContext;
        mContext = activityContext.getApplicationContext();
        this.noHeaders = noHeaders;
        init(true, true, activityContext);
    }

    /**
     * Lets the caller choose the targeted backends; only their emails are looked up and only their
     * session or member headers can be added.
     */
    public TmxNetworkRequest(Context activityContext, int method, String url, String requestBody,
            boolean hostRequest, boolean archticsRequest, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        mActivityContext = activityContext;
        mContext = activityContext.getApplicationContext();
        init(hostRequest, archticsRequest, activityContext);
    }

    /**
     * Build a readable message from a Volley error, including the response body if present.
     */
    public static String decodeErrorDetails(VolleyError error) {
        // Starts from getMessage() and, if there is a network response, appends its body with no
        // separator. The body is decoded with the charset named in the response headers. A null
        // message shows up as the text "null" at the front of the result.
        String message = error.getMessage();
        if (error.networkResponse != null) {
            try {
                message = message + new String(error.networkResponse.data,
                        HttpHeaderParser.parseCharset(error.networkResponse.headers));
            } catch (UnsupportedEncodingException e) {
                message = message + "Error decoding message";
            }
        }
        return message;
    }

    private void init(boolean hostRequest, boolean archticsRequest, Context context) {
        mHostRequest = hostRequest;
        mArchticsRequest = archticsRequest;
        UserInfoManager userInfoManager = UserInfoManager.getInstance(context);
        // An email is cached only when three things hold: the request targets that backend, the
        // user is logged in there, and stored member info exists. The stored info is fetched a
        // second time to read the email.
        if (mHostRequest && TMLoginApi.getInstance(mContext).isLoggedIn(TMLoginApi.BackendName.HOST)
                && userInfoManager.getMemberInfoFromStorage(TMLoginApi.BackendName.HOST) != null) {
            mHostSigninEmail = userInfoManager.getMemberInfoFromStorage(TMLoginApi.BackendName.HOST).getEmail();
        }
        if (mArchticsRequest && TMLoginApi.getInstance(mContext).isLoggedIn(TMLoginApi.BackendName.ARCHTICS)
                && userInfoManager.getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS) != null) {
            mArchticsSigninEmail = userInfoManager.getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS).getEmail();
        }
        setRetryPolicy(new TmxRetryPolicy(mActivityContext, this));
    }

    /**
     * Changes only what getHeaders adds at send time; the email cached by init is not looked up
     * again. Enabling a backend that was off at construction therefore adds its session or member
     * header but not its email header.
     */
    public void enableHostRequest(boolean hostRequest) {
        mHostRequest = hostRequest;
    }

    public void enableArchticsRequest(boolean archticsRequest) {
        mArchticsRequest = archticsRequest;
    }

    @Override
    @Nullable
    protected Response<String> parseNetworkResponse(@Nullable NetworkResponse response) {
        if (response == null) {
            return null;
        }
        try {
            Map<String, String> headers = response.headers;
            // The stored pair is replaced only when both headers are present; a response with just
            // one of them leaves the previous pair in place.
            if (headers.containsKey(TMX_HEADER_SID) && headers.containsKey(TMX_HEADER_BID)) {
                synchronized (TmxNetworkRequest.class) {
                    sTmxHeaderSidValue = headers.get(TMX_HEADER_SID);
                    sTmxHeaderBidValue = headers.get(TMX_HEADER_BID);
                }
            }
            // Game-day handling runs on every response before the body is decoded, including
            // responses later dropped as account-switch errors.
            if (GameDayHelper.processHeadersForGameDay(headers, mContext)) {
                GameDayHelper.launchGameDayIfEnabled(mContext);
            }
            // The body is decoded with the charset from the response headers; an unknown charset
            // is turned into a ParseError below.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Account switching errors are handled by UserInfoManager, no response is delivered
            if (response.statusCode == 400 && ConfigManager.getInstance(mContext).isAccountSwitchEnabled()
                    && UserInfoManager.getInstance(mContext).checkAccountSwitchingErrors(json)) {
                return null;
            }
            // Cache metadata comes from the response's cache headers via HttpHeaderParser.
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    @Nullable
    protected VolleyError parseNetworkError(@Nullable VolleyError volleyError) {
        // Only errors that carry a response with a body are changed; any other error, null
        // included, is returned as it is.
        if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            if (GameDayHelper.processHeadersForGameDay(volleyError.networkResponse.headers, mContext)) {
                GameDayHelper.launchGameDayIfEnabled(mContext);
            }
            // Attaches the raw body as the cause. The body is decoded with the platform default
            // charset, not the response's charset.
            volleyError.initCause(new VolleyError(new String(volleyError.networkResponse.data)));
        }
        return volleyError;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // These base headers are sent on every request, noHeaders included.
        headers.put(TMX_HEADER_CONTENT_TYPE_KEY, TMX_HEADER_CONTENT_TYPE_VALUE);
        headers.put(TMX_HEADER_ACCEPT_KEY, TMX_HEADER_ACCEPT_VALUE);
        // Built from the device's default locale at send time, not at construction.
        headers.put(TMX_HEADER_ACCEPT_LANGUAGE_KEY, getAcceptLanguageHeader());
        headers.put(TMX_CLIENT_HEADER_KEY, TMX_CLIENT_HEADER_VALUE_PREFIX + CommonUtils.getPsdkVersionString());
        headers.put(TMX_HEADER_API_KEY, ConfigManager.getInstance(mContext).getConsumerApiKey());
        if ("prod".equals("mock")) {
            UserInfoManager.MemberInfo memberInfo;
            String emailKey;
            if (mHostRequest) {
                memberInfo = UserInfoManager.getInstance(mContext)
                        .getMemberInfoFromStorage(TMLoginApi.BackendName.HOST);
                emailKey = TMX_HEADER_MOCK_EMAIL_HOST;
            } else {
                memberInfo = UserInfoManager.getInstance(mContext)
                        .getMemberInfoFromStorage(TMLoginApi.BackendName.HOST);
                emailKey = TMX_HEADER_MOCK_EMAIL_ARCHTICS;
            }
            if (memberInfo != null && !TextUtils.isEmpty(memberInfo.getEmail())) {
                headers.put(emailKey, memberInfo.getEmail());
                Log.d(TAG, "mock email added to headers:" + memberInfo.getEmail());
            }
        }
        if (noHeaders) {
            return headers;
        }
        // Session-Id-Host is added only when the request targets HOST and a HOST access token is
        // stored; Member-Id below follows the same rule for ARCHTICS.
        if (mHostRequest
                && !TextUtils.isEmpty(TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST))) {
            headers.put(TMX_HEADER_SESSION_ID_HOST_KEY, TmxGlobalConstants.SESSION_ID_HOST_VALUE);
        }
        if (mArchticsRequest && !TextUtils.isEmpty(TokenManager.getInstance(mContext)
                .getAccessToken(TMLoginApi.BackendName.ARCHTICS))) {
            headers.put(TMX_HEADER_MEMBER_ID_KEY, UserInfoManager.getInstance(mContext).getMemberId());
        }
        if (!TextUtils.isEmpty(mHostSigninEmail)) {
            headers.put(TMX_EMAIL_KEY_HOST, mHostSigninEmail);
        }
        if (!TextUtils.isEmpty(mArchticsSigninEmail)) {
            headers.put(TMX_EMAIL_KEY_ARCHTICS, mArchticsSigninEmail);
        }
        // The device ID header is added on every request unless noHeaders is set.
        headers.put(TMX_HEADER_DEVICE_ID, CommonUtils.getUniqueUserId(mContext));
        String sidValue;
        String bidValue;
        // Copies both values under the class lock so the pair stays consistent with what
        // parseNetworkResponse last stored.
        synchronized (TmxNetworkRequest.class) {
            sidValue = sTmxHeaderSidValue;
            bidValue = sTmxHeaderBidValue;
        }
        // The session headers are sent only once a response has supplied both values.
        if (!TextUtils.isEmpty(sidValue) && !TextUtils.isEmpty(bidValue)) {
            headers.put(TMX_HEADER_SID, sidValue);
            headers.put(TMX_HEADER_BID, bidValue);
        }
        return headers;
    }

    public Request<?> setTag(RequestTag tag) {
        return super.setTag(tag);
    }

    /**
     * Use {@link #setTag(RequestTag)} instead.
     */
    @Override
    @Deprecated
    public Request<?> setTag(Object tag) {
        // Any other type, including null (instanceof is false for null), throws
        // ClassCastException. The tag therefore only ever holds a RequestTag, which queues use to
        // cancel by tag.
        if (!(tag instanceof RequestTag)) {
            throw new ClassCastException("setTag() method should be called with RequestTag param");
        }
        return setTag((RequestTag) tag);
    }

    @Override
    public RequestTag getTag() {
        // Returns null when no tag was set; other types can't appear because setTag(Object)
        // rejects them.
        return (RequestTag) super.getTag();
    }

    @Override
    protected void deliverResponse(String response) {
        // While the global no-network emulation flag is on, a successful response is reported to
        // the error listener as a VolleyError, and the success listener is not called.
        if (TmxGlobalConstants.sEmulateNoNetwork) {
            getErrorListener().onErrorResponse(new VolleyError(new Throwable("NoNetwork Emulated")));
        } else {
            super.deliverResponse(response);
        }
    }

    private String getAcceptLanguageHeader() {
        // Examples: a locale of en_US gives "en_US", which becomes "en-US"; "fr" with no country
        // gives "fr". An empty result falls back to "en-us".
        Locale locale = Locale.getDefault();
        String language = locale.getCountry().isEmpty()
                ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
        if (language.contains("_")) {
            language = language.replace("_", "-");
        }
        return TextUtils.isEmpty(language) ? TMX_HEADER_ACCEPT_LANGUAGE_VALUE : language;
    }
}
