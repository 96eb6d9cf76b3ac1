/*
 * Holds one backend's OAuth client settings and builds its OAuth URLs. Which constructor runs
 * fixes the backend and which optional fields are set; the copy constructor duplicates every
 * field. getCompleteOAuthAuthorizeUrl and getCompleteOAuthTokenUrl both start from oauthBase,
 * which picks the server from the backend passed as an argument rather than from this instance's
 * own backend name.
 */
package com.dranotix.presencesdk.login;

import android.net.Uri;
import android.text.TextUtils;

import com.dranotix.presencesdk.TmxGlobalConstants;

import java.io.Serializable;

/**
 * OAuth client settings of one backend. The six-argument constructor makes a HOST configuration,
 * the eight-argument one an ARCHTICS configuration. Instances are serialized to disk by
 * ConfigManager.
 */
public class TMLoginConfiguration implements Serializable {
    /**
     * Keeping this value fixed lets instances written to disk earlier still deserialize after
     * compatible field changes; a different value makes Java serialization reject the stored files
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 3170924468519562184L;

    private static final String AUTHORIZE_PATH = "authorize";
    private static final String TOKEN_PATH = "token";

    /**
     * Final and set only by the constructors, so a configuration never changes backend.
     */
    private final TMLoginApi.BackendName mBackendName;
    String mConsumerKey;
    String mConsumerSecret;
    private String mRedirectUrl;
    String mUwdApiKey;
    String mArchticsApiKey;
    private String mLaunchURL;
    private String mWebViewURL;
    private String mSportTeamName;
    private String mVenueId;
    private String mAttractionId;

    /**
     * HOST configuration.
     */
    TMLoginConfiguration(String consumerKey, String consumerSecret, String redirectUrl, String uwdApiKey,
                         String launchURL, String webViewURL) {
        // A HOST configuration leaves the Archtics key, team name, venue id and attraction id
        // null.
        mBackendName = TMLoginApi.BackendName.HOST;
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
        mRedirectUrl = redirectUrl;
        mUwdApiKey = uwdApiKey;
        mLaunchURL = launchURL;
        mWebViewURL = webViewURL;
    }

    /**
     * ARCHTICS (team) configuration.
     */
    TMLoginConfiguration(String consumerKey, String consumerSecret, String redirectUrl, String uwdApiKey,
                         String archticsApiKey, String sportTeamName, String venueId, String attractionId) {
        // An ARCHTICS configuration leaves the launch and web view URLs null, so getWebViewURL
        // returns "" for it.
        mBackendName = TMLoginApi.BackendName.ARCHTICS;
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
        mRedirectUrl = redirectUrl;
        mUwdApiKey = uwdApiKey;
        mArchticsApiKey = archticsApiKey;
        mSportTeamName = sportTeamName;
        mVenueId = venueId;
        mAttractionId = attractionId;
    }

    /**
     * Copies the fields one by one; since Strings are immutable, the copy shares no mutable state
     * with the source.
     */
    TMLoginConfiguration(TMLoginConfiguration other) {
        mBackendName = other.mBackendName;
        mConsumerKey = other.mConsumerKey;
        mConsumerSecret = other.mConsumerSecret;
        mRedirectUrl = other.mRedirectUrl;
        mUwdApiKey = other.mUwdApiKey;
        mArchticsApiKey = other.mArchticsApiKey;
        mLaunchURL = other.mLaunchURL;
        mWebViewURL = other.mWebViewURL;
        mSportTeamName = other.mSportTeamName;
        mVenueId = other.mVenueId;
        mAttractionId = other.mAttractionId;
    }

    public TMLoginApi.BackendName getBackendName() {
        return mBackendName;
    }

    public String getConsumerKey() {
        return mConsumerKey;
    }

    public String getConsumerSecret() {
        return mConsumerSecret;
    }

    public String getSportTeamName() {
        return mSportTeamName;
    }

    public String getVenueId() {
        return mVenueId;
    }

    public String getAttractionId() {
        return mAttractionId;
    }

    public String getLaunchURL() {
        return mLaunchURL;
    }

    /**
     * Never null; "" when not configured.
     */
    public String getWebViewURL() {
        return mWebViewURL == null ? "" : mWebViewURL;
    }

    /**
     * The redirect URL with a scheme; a bare host such as "app.example/cb" gets "https://".
     * Returns "" when none is configured.
     */
    public String getCompleteRedirectUrl() {
        // Covers both a null URL and "".
        if (TextUtils.isEmpty(mRedirectUrl)) {
            return "";
        }
        return mRedirectUrl.contains("://") ? mRedirectUrl : "https://" + mRedirectUrl;
    }

    /**
     * Value of the Integration-Client parameter and header: the OAuth client id.
     */
    public String getIntegrationClientParamValue() {
        // A null consumer key gives "" instead of null.
        return mConsumerKey == null ? "" : mConsumerKey;
    }

    /**
     * Authorization-code request URL of the backend's OAuth server, e.g.
     * "https://oauth.example/oauth/authorize?client_id=..&response_type=code&redirect_uri=..".
     */
    public String getCompleteOAuthAuthorizeUrl(TMLoginApi.BackendName backendName) {
        return oauthBase(backendName).appendPath(AUTHORIZE_PATH)
                .appendQueryParameter("client_id", mConsumerKey)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", getCompleteRedirectUrl())
                .build().toString();
    }

    /**
     * Token endpoint of the backend's OAuth server, e.g. "https://oauth.example/oauth/token".
     */
    public String getCompleteOAuthTokenUrl(TMLoginApi.BackendName backendName) {
        return oauthBase(backendName).appendPath(TOKEN_PATH).build().toString();
    }

    /**
     * ARCHTICS uses the Archtics authority and account-manager path; any other value, null
     * included, uses the host authority and path. Each call starts a new builder, so the two URL
     * methods share no builder state.
     */
    private static Uri.Builder oauthBase(TMLoginApi.BackendName backendName) {
        Uri.Builder builder = new Uri.Builder().scheme("https");
        if (TMLoginApi.BackendName.ARCHTICS == backendName) {
            builder.authority(TmxGlobalConstants.ARCHTICS_OAUTH_URL).appendPath(TmxGlobalConstants.ACCMGR_OAUTH_PATH);
        } else {
            builder.authority(TmxGlobalConstants.HOST_OAUTH_URL).appendPath(TmxGlobalConstants.OAUTH_PATH);
        }
        return builder;
    }
}
