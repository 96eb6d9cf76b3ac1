/*
 * Parses the SDK configuration JSON into one nullable string field per key through Gson's
 * SerializedName mapping, and a key that is absent stays null. fromJson is the only way in: it
 * builds a new Gson on each call and turns any parse failure into null, so callers test the result
 * for null instead of catching exceptions.
 */
package com.dranotix.presencesdk.login;

import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the SDK configuration returned for a consumer key. Every value arrives as a
 * string, flags included ("true"/"false"); ConfigManager interprets them. Serializable because
 * ConfigManager caches accepted bodies per consumer key.
 */
final class TmxGetApigeeResponseBody implements Serializable {
    /**
     * The fixed serialVersionUID lets serialized copies still read back after the class is
     * rebuilt; changing it, or making an incompatible change to a field type, makes instances
     * stored earlier fail to deserialize.
     */
    private static final long serialVersionUID = -2745108470950839275L;

    /**
     * Gson matches the annotation value and not the Java field name, so renaming a field is
     * harmless but the JSON key text must stay exactly as the server sends it.
     */
    @SerializedName("host_consumer_key")
    @Nullable
    String mHostConsumerKey;

    @SerializedName("host_consumer_secret")
    @Nullable
    String mHostConsumerSecret;

    @SerializedName("host_redirect_url")
    @Nullable
    String mHostRedirectUrl;

    @SerializedName("team_consumer_key")
    @Nullable
    String mTeamConsumerKey;

    @SerializedName("team_consumer_secret")
    @Nullable
    String mTeamConsumerSecret;

    @SerializedName("team_redirect_url")
    @Nullable
    String mTeamRedirectUrl;

    @SerializedName("team_api_key")
    @Nullable
    String mTeamApiKey;

    @SerializedName("team_venue_id")
    @Nullable
    String mTeamVenueId;

    @SerializedName("team_attraction_id")
    @Nullable
    String mTeamAttractionId;

    @SerializedName("uwd_key")
    @Nullable
    String mUwdKey;

    /**
     * A flag that arrives as text, such as "true"; nothing in this class turns it into a boolean.
     */
    @SerializedName("enable_barcode_v2")
    @Nullable
    String mEnableBarcodeV2;

    @SerializedName("barcode_v2_how_to_url")
    @Nullable
    String barcodeV2HowToURL;

    @SerializedName("launch_url")
    @Nullable
    String launchURL;

    @SerializedName("webview_url")
    @Nullable
    String webviewURL;

    @SerializedName("locale")
    @Nullable
    String locale;

    @SerializedName("brand_logo_url")
    @Nullable
    String brandLogoUrl;

    @SerializedName("type_face")
    @Nullable
    String typeFace;

    @SerializedName("prefetch_enabled")
    @Nullable
    String prefetchEnabled;

    @SerializedName("analytics_enabled")
    @Nullable
    String analyticsEnabled;

    /**
     * A count that arrives as text, such as "50". Keeping it a String means a non-numeric value
     * still parses instead of making the whole body fail, which an int field would do.
     */
    @SerializedName("analytics_batch_size")
    @Nullable
    String analyticsBatchSize;

    @SerializedName("account_switch_enabled")
    @Nullable
    String accountSwitchEnabled;

    @SerializedName("time_pool")
    @Nullable
    String timePool;

    @SerializedName("dual_login_identity_enabled")
    @Nullable
    String dualLoginIdentityEnabled;

    @SerializedName("host_login_identity_enabled")
    @Nullable
    String hostLoginIdentityEnabled;

    @SerializedName("archtics_login_identity_enabled")
    @Nullable
    String archticsLoginIdentityEnabled;

    @SerializedName("dual_login_param_title")
    @Nullable
    String dualLoginParamTitle;

    @SerializedName("dual_login_param_subtitle")
    @Nullable
    String dualLoginParamSubTitle;

    @SerializedName("dual_login_param_logo")
    @Nullable
    String dualLoginParamLogo;

    @SerializedName("game_day_enabled")
    @Nullable
    String gameDayEnabled;

    @SerializedName("game_day_url")
    @Nullable
    String gameDayUrl;

    /**
     * Returns null for an empty or malformed body.
     */
    @Nullable
    static TmxGetApigeeResponseBody fromJson(String json) {
        // A null or empty json makes Gson return null without throwing, so that input also yields
        // null here.
        try {
            return new GsonBuilder().create().fromJson(json, TmxGetApigeeResponseBody.class);
        } catch (Exception e) {
            return null;
        }
    }
}
