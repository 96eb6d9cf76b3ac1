/*
 * Persists app configuration and small pieces of UI state in one SharedPreferences file through
 * static getter and setter pairs, most of which map a single string key to a typed value with a
 * fallback default. Setters open an editor, write their keys and call apply, so reads in the same
 * process see the new value at once while the disk write finishes in the background. loadDefault
 * seeds the file from a bundled JSON resource parsed into AppSettings, copying fields through the
 * setters in a fixed order and then resetting local counters. Lists, maps and flag sets are
 * flattened into strings or indexed keys and rebuilt by their getters. Two nested informers expose
 * the stored last-modified values to code that has no Context.
 */
package com.dranotix.android.shared.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.obrenor.app.Utils;
import com.obrenor.app.model.AppSettings;
import com.obrenor.app.model.DropdownMessageItem;
import com.obrenor.app.model.LastModifiedHeaderInformer;
import com.obrenor.services.parsers.AppSettingsParser;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.android.shared.R;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Saves and retrieves app specific preference values.
 */
public class AppPreference extends AbstractSharedPreference {
    /**
     * Name of the preferences file that the two helper methods below hand to the base class; every
     * accessor that reads or writes preferences goes through them, so changing this text would
     * start a fresh, empty file and leave all earlier values unreachable.
     */
    private static final String PREF_NAME = "TM_APP_PREF";
    /**
     * Fallbacks used only when the matching key has never been written: isGDPREnabled,
     * isMParticlePIIEnabled, isGDPRMParticleResetExecuted and isICCPMyEventsEnabled read them.
     * Only the PII fallback is true, so PII sharing counts as allowed until something stores
     * false.
     */
    private static final boolean DEFAULT_ENABLE_GDPR = false;
    private static final boolean DEFAULT_ENABLE_MPARTICLE_PII = true;
    private static final boolean DEFAULT_GDPR_MPARTICLE_RESET = false;
    private static final boolean DEFAULT_ENABLE_ICCP_MY_EVENTS = false;

    /**
     * The string values in this block are what actually lands in the file; Java constant names can
     * be renamed freely, but editing a value makes data stored under the old text unreachable.
     * Several values differ from their constant names, for example CREDITS_URL stores under the
     * text CREDITS, so search by value when inspecting a stored file. This particular key is
     * written by both setAppSettingsDownloaded and setDefaultSettingLoaded.
     */
    private static final String IS_APP_SETTINGS_DOWNLOADED = "IS_APP_SETTINGS_DOWNLOADED";
    private static final String NUMBER_OF_LAUNCHES = "NUMBER_OF_LAUNCHES";
    private static final String USER_EDUCATED_ABOUT_DRAWER = "USER_EDUCATED_ABOUT_DRAWER";
    private static final String USER_EDUCATED_ABOUT_ORDER_SWIPES = "USER_EDUCATED_ABOUT_ORDER_SWIPES";
    private static final String PRIVACY_CERTIFICATION_DISPLAYED = "PRIVACY_CERTIFICATION_DISPLAYED";
    private static final String PRIVACY_CERTIFICATION_URL = "PRIVACY_CERTIFICATION_URL";
    private static final String USES_HOURLY_TIME_SLICES = "USES_HOURLY_TIME_SLICES";
    private static final String DEFAULT_LOAD_FAVORITES = "DEFAULT_LOAD_FAVORITES";
    private static final String SERVER_MAINTENTANCE_START = "SERVER_MAINTENTANCE_START";
    private static final String SERVER_MAINTENTANCE_END = "SERVER_MAINTENTANCE_END";
    private static final String CUSTOMER_FEEDBACK_EMAIL_SUBJECT = "CUSTOMER_FEEDBACK_EMAIL_SUBJECT";
    private static final String CUSTOMER_FEEDBACK_EMAIL = "CUSTOMER_FEEDBACK_EMAIL";
    private static final String HELP_URL = "HELP_URL";
    private static final String TERM_OF_USES_URL = "TERM_OF_USES_URL";
    private static final String PRIVACY_POLICY_URL = "PRIVACY_POLICY_URL";
    private static final String PURCHASE_POLICY_URL = "PURCHASE_POLICY_URL";
    private static final String TRANSFER_POLICY_URL = "TRANSFER_POLICY_URL";
    private static final String VERIFIED_TICKETS_URL = "VERIFIED_TICKETS_URL";
    private static final String TMPLUS_SPLASH_URL = "TMPLUS_SPLASH_URL";
    private static final String CREDITS_URL = "CREDITS";
    private static final String PREVIOUS_EVENT_CUTOFF_MILLIS = "PREVIOUS_EVENT_CUTOFF_MILLIS";
    private static final String ENABLE_HOLIDAY_DEALS = "ENABLE_HOLIDAY_DEALS";
    /**
     * The stored text of this key and the next two spells the first word differently from the
     * constant name; the text must stay exactly as written for saved banner, home-screen and
     * navigation flags to keep reading back.
     */
    private static final String ENABLE_HOLIDAY_DEALS_BANNER = "EANBLE_HOLIDAY_DEALS_BANNER";
    private static final String ENABLE_HOLIDAY_DEALS_ICON_HP = "EANBLE_HOLIDAY_DEALS_ICON_HP";
    private static final String ENABLE_HOLIDAY_DEALS_ICON_NAV = "EANBLE_HOLIDAY_DEALS_ICON_NAV";
    private static final String ACCESSIBLE_SEATING_URL = "ACCESSIBLE_SEATING_URL";
    private static final String ACCESSIBLE_URL = "ACCESSIBLE_URL";
    private static final String URL_DELIVERY_MORE_INFO = "URL_DELIVERY_MORE_INFO";
    private static final String WHAT_ARE_ETICKETS_URL = "WHAT_ARE_ETICKETS_URL";
    private static final String HOLIDAY_DEALS_BANNER_TEXT = "HOLIDAY_DEALS_BANNER_TEXT";
    private static final String BOUNDING_BOX_URL = "BOUNDING_BOX_URL";
    private static final String RESET_PASSWORD_URL = "RESET_PASSWORD_URL";
    /**
     * Holds the toString form of an EnumSet, such as "[]" for no flags; getBetaFlags strips the
     * brackets and looks each name up again.
     */
    private static final String BETA_FLAGS = "BETA_FLAGS";

    private static final String OPEN_ACCESSIBLE_URL_IN_BROSWER = "OPEN_ACCESSIBLE_URL_IN_BROSWER";
    private static final String IS_RESET_PASSWORD_ENABLED = "IS_RESET_PASSWORD_ENABLED";

    /**
     * Counter used through getOptionalUpgradeViews and setOptionalUpgradeViews. Unlike the
     * countdown, version and message keys that follow, loadDefault does not reset this one.
     */
    private static final String OPT_UPGRADE_VIEWS = "OPT_UPGRADE_VIEWS";
    // time inteval for counting views for optional upgrade message
    private static final String OPT_UPGRADE_VIEWS_COUNTDOWN = "OPT_UPGRADE_VIEWS_COUNTDOWN";
    private static final String OPT_UPGRADE_VIEWS_VERSION = "OPT_UPGRADE_VIEWS_VERSION";
    private static final String OPT_UPGRADE_MESSAGE = "OPT_UPGRADE_MESSAGE";

    private static final String MESSAGE_POLLING_FREQUENCY = "MESSAGE_POLLING_FREQUENCY";
    private static final String LOCATION_POLLING_FREQUENCY = "LOCATION_POLLING_FREQUENCY";
    private static final String AWAKE_TIME_INTERVAL_UPDATE_ALL = "AWAKE_TIME_INTERVAL_UPDATE_ALL";

    /**
     * Both last-modified keys are written by their setters and by the header informer classes near
     * the end of the file; setBoundingBoxesUrl also clears the bounding-box one whenever the URL
     * changes.
     */
    private static final String ORDER_SYNC_LAST_MODIFIED = "ORDER_SYNC_LAST_MODIFIED";
    private static final String BOUNDING_BOX_LAST_MODIFIED = "BOUNDING_BOX_LAST_MODIFIED";

    private static final String HIDE_FOURSQUARE = "HIDE_FOURSQUARE";
    private static final String SHARE_PARAMETER_FACEBOOK = "SHARE_PARAMETER_FACEBOOK";
    private static final String SHARE_PARAMETER_TWITTER = "SHARE_PARAMETER_TWITTER";
    private static final String SHARE_PARAMETER_EMAIL = "SHARE_PARAMETER_EMAIL";

    private static final String DEFAULT_BOUNDING_BOXES_LOADED = "DEFAULT_BOUNDING_BOXES_LOADED";

    private static final String PRESALE_PASSWORD = "PRESALE_PASSWORD";
    private static final String PRESALE_NAME = "PRESALE_NAME";

    private static final String ENABLE_MEDIA_SCRAPE = "ENABLE_MEDIA_SCRAPE";
    private static final String MEDIA_SCRAPE_CHUNK_SIZE = "MEDIA_SCRAPE_CHUNK_SIZE";
    private static final String MEDIA_SCRAPE_PERMISSION_SHOWN = "MEDIA_SCRAPE_PERMISSION_SHOWN";

    private static final String OVERRIDE_VENUE_PHONE_NUMBERS = "OVERRIDE_VENUE_PHONE_NUMBERS";
    private static final String MOBILE_DELIVERY_TERMS_URL = "MOBILE_DELIVERY_TERMS_URL";

    private static final String CHECK_FOR_TICKETS_URL = "CHECK_FOR_TICKETS_URL";

    private static final String IS_REDIRECT_TO_WEB = "IS_REDIRECT_TO_WEB";
    private static final String REDIRECT_URL_PREFIX = "REDIRECT_URL_PREFIX";

    private static final String SEARCH_RESULTS_MAX = "SEARCH_RESULTS_MAX";
    private static final String SEARCH_RESULTS_RADIUS = "SEARCH_RESULTS_RADIUS";

    private static final String SEVENTEENTH_BARCODE_LETTER = "SEVENTEENTH_BARCODE_LETTER";
    /**
     * Holds region names joined with %, not phone numbers. Each region name is then used as a
     * preference key of its own that holds that region's number, see
     * getCustomerServiceNumberRegions.
     */
    private static final String VENUE_PHONE_NUMBER_OVERRIDE_REGION = "VENUE_PHONE_NUMBER_OVERRIDE_REGION";

    private static final String AD_SERVICE_TYPE = "AD_SERVICE_TYPE";
    private static final String AD_SERVICE_URL = "AD_SERVICE_URL";

    private static final String PRIVACY_CERTIFICATION_IMAGE_URL = "PRIVACY_CERTIFICATION_IMAGE_URL";

    private static final String APP_SERVER_URL = "APP_SERVER_URL";
    private static final String APP_SERVER_USERNAME = "APP_SERVER_USERNAME";
    private static final String APP_SERVER_PASSWORD = "APP_SERVER_PASSWORD";
    private static final String REQUEST_SERVICE_TOKEN = "REQUEST_SERVICE_TOKEN";

    private static final String LN_SUPRESS_TICKET_TYPE_JSON = "LN_SUPRESS_TICKET_TYPE_JSON";
    private static final String DISABLE_TICKET_INSURANCE = "DISABLE_TICKET_INSURANCE";
    /**
     * Stored with putFloat, so a double passed to setDistanceSliderDefaultValue is rounded to
     * float precision before it is saved.
     */
    private static final String DISTANCE_SLIDER_DEFAULT_VALUE = "DISTANCE_SLIDER_DEFAULT_VALUE";
    /**
     * Holds TreeMap.toString output such as {0.0=1000.0, 0.5=60000.0}; getDistanceSliderRanges
     * parses that text back into a sorted map.
     */
    private static final String DISTANCE_SLIDER_RANGES = "DISTANCE_SLIDER_RANGES";
    /**
     * The stored text says DEAD_END where the constant name says DEAD_ENDS; only the text reaches
     * the file, so the getter and setter stay consistent as long as both use this constant.
     */
    private static final String DISABLE_DEAD_ENDS_NOTIFICATIONS = "DISABLE_DEAD_END_NOTIFICATIONS";

    private static final String DISABLE_ACCOUNT_MANAGE_PAYMENTS = "DISABLE_ACCOUNT_MANAGE_PAYMENTS";
    private static final String NOTIFYME_CUTOFF_WINDOW_TIME_INTERVAL = "NOTIFYME_CUTOFF_WINDOW_TIME_INTERVAL";

    private static final String ONSALE_REFRESHING_WINDOW = "ONSALE_REFRESHING_WINDOW";
    private static final String ONSALE_REFRESHING_INTERVAL = "ONSALE_REFRESHING_INTERVAL";
    private static final String DISABLE_TICKET_TRANSFER = "DISABLE_TICKET_TRANSFER";
    private static final String IS_CVV_ENABLED = "IS_CVV_ENABLED";
    private static final String ENABLE_MAINTENANCE_MODE = "ENABLE_MAINTENANCE_MODE";

    /**
     * The version getters default to -1 so callers can tell a value that was never stored from a
     * real version code.
     */
    private static final String APP_MINIMUN_VERSION_CODE = "APP_MINIMUN_VERSION_CODE";
    private static final String APP_LATEST_VERSION_CODE = "APP_LATEST_VERSION_CODE";
    private static final String APP_SETTINGS_LAST_MODIFIED = "APP_SETTINGS_LAST_MODIFIED";

    private static final String TICKET_SHOULD_SHOW_HOLOGRAM = "TICKET_SHOULD_SHOW_HOLOGRAM";
    private static final String TICKET_HOLOGRAM_TIME_WINDOW = "TICKET_HOLOGRAM_TIME_WINDOW";

    /**
     * Drop-down messages are stored as one count plus a version key and a text key per index,
     * formed by appending the index to the two prefixes below, for example
     * DROPDOWN_MESSAGES_STRING_0 and DROPDOWN_MESSAGES_STRING_1.
     */
    private static final String DROPDOWN_MESSAGES_SIZE = "DROPDOWN_MESSAGES_SIZE";
    private static final String DROPDOWN_MESSAGES_VERSION_ = "DROPDOWN_MESSAGES_VERSION_";
    private static final String DROPDOWN_MESSAGES_STRING_ = "DROPDOWN_MESSAGES_STRING_";

    private static final String PASS_KIT_SERVICES_BASE_URL_ENDPOINT = "PASS_KIT_SERVICES_BASE_URL_ENDPOINT";

    // Disable Cashout by Debit
    private static final String DISABLE_PAYOUT_BY_DEBIT = "DISABLE_PAYOUT_BY_DEBIT";

    private static final String DISABLE_TAP_V2 = "DISABLE_TAP_V2";

    private static final String DISABLE_CAPTCHA_V2 = "DISABLE_CAPTCHA_V2";

    private static final String DISABLE_DECAPTCHA = "DISABLE_DECAPTCHA";

    private static final String DISABLE_GOOGLE_APP_INDEXING_API = "DISABLE_GOOGLE_APP_INDEXING_API";

    private static final String DISABLE_GOOGLE_WALLET = "DISABLE_GOOGLE_WALLET";

    private static final String DISABLE_GOOGLE_WALLET_RESALE = "DISABLE_GOOGLE_WALLET_RESALE";

    private static final String DISABLE_TICKETS_READY = "DISABLE_TICKETS_READY";

    private static final String DISABLE_RESALE = "DISABLE_RESALE";

    private static final String DISABLE_SMART_LOCK = "DISABLE_SMART_LOCK";

    private static final String DISABLE_MUSIC_SCAN = "DISABLE_MUSIC_SCAN";

    private static final String TM_ONLY_PRESALE_NAME = "TM_ONLY_PRESALE_NAME";
    private static final String TM_ONLY_PRESALE_PASSWORD = "TM_ONLY_PRESALE_PASSWORD";

    private static final String DISABLE_2FACTOR_AUTHENTICATION = "DISABLE_2FACTOR_AUTHENTICATION";
    private static final String TWO_FACTOR_AUTHENTICATION_INFO_URL = "TWO_FACTOR_AUTHENTICATION_INFO_URL";

    private static final String DISABLE_VERIFIED_FAN = "DISABLE_VERIFIED_FAN";
    private static final String VERIFIED_FAN_TICKET_TYPE_DESCRIPTION = "VERIFIED_FAN_TICKET_TYPE_DESCRIPTION";

    private static final String DISABLE_APP_RATING_DIALOG = "DISABLE_APP_RATING_DIALOG";

    private static final String DISABLE_TRANSFER_NOTIFICATIONS = "DISABLE_TRANSFER_NOTIFICATIONS";

    private static final String DELAY_LOGIN_ON_FAIL = "DELAY_LOGIN_ON_FAIL";

    private static final String DISABLE_SEARCH_SUGGEST = "DISABLE_SEARCH_SUGGEST";

    private static final String DISABLE_FEE_DISPLAY_TOOGLE_SETTING = "DISABLE_FEE_DISPLAY_TOOGLE_SETTING";

    private static final String DISABLE_ONSALE_REFRESH = "DISABLE_ONSALE_REFRESH";

    private static final String ONSALE_REFRESH_TIME_MS = "ONSALE_REFRESH_TIME_MS";

    private static final String DISABLE_OTL_ERROR = "DISABLE_OTL_ERROR";

    private static final String DISABLE_NEARBY = "DISABLE_NEARBY";

    /**
     * Stored text is DISABLE_DISCOVER_API_IMAGES; the shorter constant name is only the Java
     * identifier.
     */
    private static final String DISABLE_DISCO_API_IMAGES = "DISABLE_DISCOVER_API_IMAGES";

    private static final String MUSIC_SCRAPE_ONBOARDING_DISPLAY_ACTION_COUNT_INT = "MUSIC_SCRAPE_ONBOARDING_DISPLAY_ACTION_COUNT_INT";

    private static final String MUSIC_SCRAPE_CONTINUE_DISPLAY_ACTION_COUNT_INT = "MUSIC_SCRAPE_CONTINUE_DISPLAY_ACTION_COUNT_INT";

    private static final String LOCATION_ONBOARDING_DISPLAY_ACTION_COUNT_INT = "LOCATION_ONBOARDING_DISPLAY_ACTION_COUNT_INT";

    private static final String STORAGE_PERMISSION_DENIED_COMPLETELY = "STORAGE_PERMISSION_DENIED_COMPLETELY";

    private static final String MUSIC_SCRAPE_CHECKBOX_CHECKED = "MUSIC_SCRAPE_CHECKBOX_CHECKED";

    private static final String ET_USE_HMAC_AS_CONTACT_KEY = "ET_USE_HMAC_AS_CONTACT_KEY";

    private static final String DISABLE_NATIVE_ADD_FAN_WALLET = "DISABLE_NATIVE_ADD_FAN_WALLET";

    private static final String DISABLE_VFS = "DISABLE_VFS";

    private static final String DISABLE_VFS_AUTOEXPAND_PRIMARY_IMAGE = "DISABLE_VFS_AUTOEXPAND_PRIMARY_IMAGE";

    private static final String DISABLE_VFS_AUTOEXPAND_SECONDARY_IMAGES = "DISABLE_VFS_AUTOEXPAND_SECONDARY_IMAGES";

    private static final String APP_MONETATE_ID = "APP_MONETATE_ID";

    private static final String INBOX_NAME_COPY = "INBOX_NAME_COPY";

    private static final String DISABLE_SHOW_FEES_DISCLAIMER = "DISABLE_SHOW_FEES_DISCLAIMER";

    private static final String DEFAULT_PRICES_WITH_FEES = "DEFAULT_PRICES_WITH_FEES";

    private static final String DISABLE_VOUCHERS = "DISABLE_VOUCHERS";

    /**
     * Stored texts for this key and DISBALE_EXACT_TARGET are spelled DISABLE_CARD_IO and
     * DISABLE_EXACT_TARGET; the differently spelled constant names never reach the file.
     */
    private static final String DISBALE_CARD_IO = "DISABLE_CARD_IO";

    private static final String DISABLE_SFMC_ANDROID_O_USERS = "DISABLE_SFMC_ANDROID_O_USERS";

    private static final String DISBALE_EXACT_TARGET = "DISABLE_EXACT_TARGET";

    private static final String ENABLE_PRESENCESDK_LOGIN = "ENABLE_PRESENCESDK_LOGIN";

    private static final String ENABLE_DISCO_FAVORITES = "ENABLE_DISCO_FAVORITES";

    private static final String ENABLE_FAN_WALLET = "ENABLE_FAN_WALLET";

    private static final String DISABLE_TAP_OAUTH = "DISABLE_TAP_OAUTH";

    private static final String DISABLE_COUNTDOWN_TIMER = "DISABLE_COUNTDOWN_TIMER";

    private static final String DISABLE_TMX_SDK = "DISABLE_TMX_SDK";

    private static final String DISABLE_TMX_SDK_FEATURE_FLAG = "DISABLE_TMX_SDK_FEATURE_FLAG";

    private static final String DISABLE_FACEBOOK_LOGIN = "DISABLE_FACEBOOK_LOGIN";

    private static final String DISABLE_IDENTITY_API = "DISABLE_IDENTITY_API";

    private static final String DISABLE_IDENTITY_API_FEATURE_FLAG = "DISABLE_IDENTITY_API_FEATURE_FLAG";

    private static final String DISCOVER_TAB_ORDER = "DISCOVER_TAB_ORDER";

    private static final String DISABLE_CANADA_ALL_IN_PRICING = "DISABLE_CANADA_ALL_IN_PRICING";

    private static final String DISABLE_V2_WALLET = "DISABLE_V2_WALLET";

    private static final String DISABLE_SETLIST_SHOW_ADP = "DISABLE_SETLIST_SHOW_ADP";

    private static final String DISABLE_EDP_WEB_VIEW = "DISABLE_EDP_WEB_VIEW";

    private static final String RELEASE_TICKETS_COPY_VERSION = "RELEASE_TICKETS_COPY_VERSION";

    private static final String KEY_ENABLE_GDPR = "ENABLE_GDPR";
    private static final String KEY_ENABLE_MPARTICLE_PII = "ENABLE_MPARTICLE_PII";
    private static final String KEY_GDPR_MPARTICLE_RESET = "GDPR_MPARTICLE_RESET";

    private static final String DISABLE_DISCOVERY_WEB_VIEW = "DISABLE_DISCOVERY_WEB_VIEW";

    private static final String ENABLE_DISCO_DEEPLINK_PARAMS = "ENABLE_DISCO_DEEPLINK_PARAMS";

    private static final String SHOULD_FORCE_EDP_WEBVIEW = "SHOULD_FORCE_EDP_WEBVIEW";

    private static final String ENABLE_EDP_DEEPLINK_PARAMS = "ENABLE_EDP_DEEPLINK_PARAMS";

    /**
     * This key and the next contain spaces; SharedPreferences accepts any string as a key, so they
     * work but must be matched character for character.
     */
    private static final String ICCP_DEMAND_TYPE_KEY = "ICCP demand type key";

    private static final String ICCP_CONFIG_TYPE_KEY = "ICCP config type key";

    private static final String KEY_ENABLE_ICCP_MY_EVENTS = "ENABLE_ICCP_MY_EVENTS";

    private static final String DISABLE_HASH_CASH = "DISABLE_HASH_CASH";

    /**
     * Stored in camel case, unlike the upper-case keys around it; the getter and setter both go
     * through this constant, so the casing only matters when reading the raw file.
     */
    private static final String ENABLE_LEGACY_FAVORITES_EXPORT_TO_TRACKING_API = "enableLegacyFavoritesExportToTrackingAPI";

    private static final String CCP_EDP_ENV_CUSTOM_HOST_PATH = "CCP_EDP_ENV_CUSTOM_HOST_PATH";

    private static final String CCP_DISCO_ENV_CUSTOM_HOST_PATH = "CCP_DISCO_ENV_CUSTOM_HOST_PATH";

    private static final String ENABLE_INBOX = "ENABLE_INBOX";

    private static final String FORCE_SHOW_NO_TICKETS_DIALOG_FOR_NOTAP_EVENTS = "FORCE_SHOW_NO_TICKETS_DIALOG_FOR_NOTAP_EVENTS";

    private static final String DISABLE_SHOW_RESALE_TICKETS_NOTIFICATION = "DISABLE_SHOW_RESALE_TICKETS_NOTIFICATION";

    private static final String NEW_ONBOARDING_ENABLED = "NEW_ONBOARDING_ENABLED";

    private static final String DISABLE_EDP_CALENDAR = "DISABLE_EDP_CALENDAR";

    /**
     * Reads false until setDefaultBoundingBoxesLoaded(true) runs; loadDefault writes false again
     * each time it gets past its early return.
     */
    public static boolean isDefaultBoundingBoxesLoaded(Context context) {
        return getSharedPreferences(context).getBoolean(DEFAULT_BOUNDING_BOXES_LOADED, false);
    }

    public static void setDefaultBoundingBoxesLoaded(Context context, boolean loaded) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(DEFAULT_BOUNDING_BOXES_LOADED, loaded);
        // apply updates the in-memory copy immediately and writes to disk afterwards, so a read
        // right after this call already sees the new value; the same holds for every setter in
        // this class.
        editor.apply();
    }

    /**
     * Method that returns Shared Preferences Editor.
     *
     * @param context the context
     * @return the Editor of the preferences class
     */
    public static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        // Passes this class's file name to the base-class overload, so each editor handed out
        // writes into the same file that the getters read.
        return getSharedPreferencesEditor(context, getPreferenceName());
    }

    /**
     * Method that returns Shared Preferences class.
     *
     * @param context the context
     * @return the preferences class
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // Same delegation for reads. Setters that call getSharedPreferences(context).edit()
        // directly therefore write the same file as those that call getSharedPreferencesEditor.
        return getSharedPreferences(context, getPreferenceName());
    }

    /**
     * set whether App_Settings is downloaded or not.
     *
     * @param context the context
     * @param value   true or false
     */
    public static void setAppSettingsDownloaded(Context context, boolean value) {
        // Writes the same key as setDefaultSettingLoaded, so recording a settings download also
        // makes loadDefault return at its first check on the next call.
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(IS_APP_SETTINGS_DOWNLOADED, value);
        editor.apply();
    }


    /**
     * get the preference file name.
     *
     * @return
     */
    public static String getPreferenceName() {
        // The single name used by both helper methods above; code outside this class can use it to
        // open the same file.
        return PREF_NAME;
    }


    public static void setUsesHourlyTimeSlices(Context context, boolean usesHourlyTimeSlices) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(USES_HOURLY_TIME_SLICES, usesHourlyTimeSlices);
        editor.apply();
    }

    public static void setDefaultLoadFavorites(Context context, boolean loadFavorites) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DEFAULT_LOAD_FAVORITES, loadFavorites);
        editor.apply();
    }

    public static String getServerMaintenanceEnd(Context context) {
        // Returns null, not the empty string most string getters here use, when no maintenance
        // start or end has been stored; callers of both maintenance getters must handle null.
        return getSharedPreferences(context).getString(SERVER_MAINTENTANCE_END, null);
    }

    public static void setServerMaintenanceEnd(Context context, String serverMaintenanceEnd) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(SERVER_MAINTENTANCE_END, serverMaintenanceEnd);
        editor.apply();
    }

    public static String getServerMaintenanceStart(Context context) {
        return getSharedPreferences(context).getString(SERVER_MAINTENTANCE_START, null);
    }

    public static void setServerMaintenanceStart(Context context, String serverMaintenanceStart) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(SERVER_MAINTENTANCE_START, serverMaintenanceStart);
        editor.apply();
    }

    public static String getCustomerFeedbackEmail(Context context) {
        // Putting null through an editor removes the key, and the default here is "", so this
        // getter and the other getters with a "" default never return null.
        return getSharedPreferences(context).getString(CUSTOMER_FEEDBACK_EMAIL, "");
    }

    public static void setCustomerFeedbackEmail(Context context, String email) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CUSTOMER_FEEDBACK_EMAIL, email);
        editor.apply();
    }

    public static String getCustomerFeedbackEmailSubject(Context context) {
        return getSharedPreferences(context).getString(CUSTOMER_FEEDBACK_EMAIL_SUBJECT, "");
    }

    public static void setCustomerFeedbackEmailSubject(Context context, String email) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CUSTOMER_FEEDBACK_EMAIL_SUBJECT, email);
        editor.apply();
    }

    public static String getHelpUrl(Context context) {
        return getSharedPreferences(context).getString(HELP_URL, "");
    }

    public static void setHelpUrl(Context context, String helpUrl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(HELP_URL, helpUrl);
        editor.apply();
    }

    public static String getTermsOfUsesUrl(Context context) {

        String loc = Locale.getDefault().getLanguage();
        // Only the language part of the default locale is compared, so fr_CA and fr_FR both take
        // the bundled string resource and ignore whatever URL setTermsOfUsesUrl stored; every
        // other language reads the stored value.
        if (loc.equalsIgnoreCase("fr"))
            return context.getString(R.string.terms_of_use_fr);
        else
            return getSharedPreferences(context).getString(TERM_OF_USES_URL, "");
    }

    public static void setTermsOfUsesUrl(Context context, String termsOfUsesUrl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(TERM_OF_USES_URL, termsOfUsesUrl);
        editor.apply();
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return getSharedPreferences(context).getString(PRIVACY_POLICY_URL, "");
    }


    public static void setPrivacyPolicyUrl(Context context, String privacyPolicyUrl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(PRIVACY_POLICY_URL, privacyPolicyUrl);
        editor.apply();
    }

    public static String getPurchasePolicyUrl(Context context) {
        return getSharedPreferences(context).getString(PURCHASE_POLICY_URL, "");
    }

    public static void setPurchasePolicyUrl(Context context, String purchasePolicyUrl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(PURCHASE_POLICY_URL, purchasePolicyUrl);
        editor.apply();
    }


    public static String getVerifiedTicketsUrl(Context context) {
        return getSharedPreferences(context).getString(VERIFIED_TICKETS_URL, "");
    }

    public static void setVerifiedTicketsUrl(Context context, String verifiedTicketsUrl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(VERIFIED_TICKETS_URL, verifiedTicketsUrl);
        editor.apply();
    }

    public static String getTransferPolicyUrl(Context context) {
        return getSharedPreferences(context).getString(TRANSFER_POLICY_URL, "");
    }

    public static void setTransferPolicyUrl(Context context, String transferPlicyUrl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(TRANSFER_POLICY_URL, transferPlicyUrl);
        editor.apply();
    }

    public static String getCreditsURL(Context context) {
        return getSharedPreferences(context).getString(CREDITS_URL, "");
    }

    public static void setCreditsURL(Context context, String creditsURL) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CREDITS_URL, creditsURL);
        editor.apply();
    }

    public static String getURLDeliveryMoreInfo(Context context) {
        return getSharedPreferences(context).getString(URL_DELIVERY_MORE_INFO, "");
    }

    public static void setURLDeliveryMoreInfo(Context context, String urlDeliveryMoreInfo) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(URL_DELIVERY_MORE_INFO, urlDeliveryMoreInfo);
        editor.apply();
    }

    public static String getWhatAreETicketsUrl(Context context) {
        return getSharedPreferences(context).getString(WHAT_ARE_ETICKETS_URL, "");
    }

    public static void setWhatAreETicketsUrl(Context context, String whatAreETicketsUrl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(WHAT_ARE_ETICKETS_URL, whatAreETicketsUrl);
        editor.apply();
    }

    /**
     * @param context
     * @return customerServiceRegions
     */
    public static List<String> getCustomerServiceRegions(Context context) {
        // Splits the %-joined text written by setCustomerServiceRegions. An empty store does not
        // give an empty list: "" splits into a one-element array holding "", and trailing empty
        // pieces are dropped, so "a%b%" yields [a, b]. Arrays.asList returns a fixed-size list, so
        // callers cannot add or remove entries.
        return Arrays.asList(getSharedPreferences(context).getString(VENUE_PHONE_NUMBER_OVERRIDE_REGION, "").split("%"));
    }

    /**
     * @param context
     * @param customerServiceRegions
     */
    public static void setCustomerServiceRegions(Context context, List<String> customerServiceRegions) {
        // Joined with % because getCustomerServiceRegions splits on it; a region name that itself
        // contained % would read back as two separate regions.
        String regions = Utils.convertToString(customerServiceRegions, "%");
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(VENUE_PHONE_NUMBER_OVERRIDE_REGION, regions);
        editor.apply();
    }

    /**
     * @param context the context
     * @return Map created with each number to the region, resource used is key
     */
    public static Map<String, String> getCustomerServiceNumberRegions(Context context) {
        // Each region name doubles as the key of that region's number in this same file, so the
        // listed names share one namespace with every constant key in the class.
        List<String> numberResourceList = getCustomerServiceRegions(context);
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Map<String, String> numberRegions = new HashMap<>();
        for (String resource : numberResourceList) {
            // The fallback is the map's current entry, which is null the first time a name is
            // seen, so a region with no stored number maps to null. With the one-element [""] list
            // from an empty store, the result is a single entry keyed "" with a null value.
            numberRegions.put(resource, sharedPreferences.getString(resource, numberRegions.get(resource)));
        }
        return numberRegions;
    }

    /**
     * @param context the context
     * @param customerServiceNumberRegions Map of each number to the region, resource used is key
     */
    public static void setCustomerServiceNumberRegions(Context context, Map<String, String> customerServiceNumberRegions) {
        // get regions from resource
        List<String> numberResourceList = getCustomerServiceRegions(context);
        // get preference Editor to write changes to
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        // for each region set new phone number
        for (String resource : numberResourceList) {
            // Only regions already stored under VENUE_PHONE_NUMBER_OVERRIDE_REGION are written, so
            // setCustomerServiceRegions has to run first, as it does in loadDefault. A region
            // absent from the map gets null, and putString with null removes that region's key
            // instead of storing an empty number.
            editor.putString(resource, customerServiceNumberRegions.get(resource));
        }
        editor.apply();
    }

    public static SortedMap<Double, Double> getDistanceSliderRanges(Context context) {
        SortedMap<Double, Double> distanceSliderRanges = new TreeMap<Double, Double>();
        // The default text uses the same format the setter writes, so an install that never stored
        // ranges gets three stops: 0 to 1000.0, 0.5 to 60000.0 and 1.0 to 200000.0.
        String temp = getSharedPreferences(context).getString(DISTANCE_SLIDER_RANGES, "{0=1000.0,0.5=60000.0,1.0=200000.0}");
        // Removes the braces by position and assumes the last character is the closing brace:
        // "{0.0=1000.0, 0.5=60000.0}" becomes "0.0=1000.0, 0.5=60000.0".
        if (temp.startsWith("{"))
            temp = temp.substring(1, temp.length() - 1);
        // TreeMap.toString separates entries with ", ", so the second entry keeps a leading space;
        // Double.parseDouble ignores surrounding whitespace and still yields keys 0.0 and 0.5. A
        // stored "{}" leaves one empty entry, which fails the pair length check, so the map comes
        // back empty.
        String[] entries = temp.split(",");
        for (String entry : entries) {
            String[] pair = entry.split("=");
            // Entries without exactly one = are skipped silently, but a side that is not a number
            // throws NumberFormatException out of this method, since nothing here catches it.
            if (pair.length == 2)
                distanceSliderRanges.put(Double.parseDouble(pair[0]), Double.parseDouble(pair[1]));
        }
        return distanceSliderRanges;
    }

    public static void setDistanceSliderRanges(Context context, SortedMap<Double, Double> distanceSliderRanges) {
        SortedMap<Double, Double> map = distanceSliderRanges;
        // A null argument is stored as "{}", which the getter reads back as an empty map; storing
        // null therefore does not bring back the three-stop default.
        if (map == null)
            map = new TreeMap<Double, Double>();
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(DISTANCE_SLIDER_RANGES, map.toString());
        editor.apply();
    }

    public static void setDistanceSliderDefaultValue(Context context, double defaultSliderDistance) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        // Narrowed to float, so for example 0.1 is saved as the nearest float value rather than
        // the exact double passed in.
        editor.putFloat(DISTANCE_SLIDER_DEFAULT_VALUE, (float) defaultSliderDistance);
        editor.apply();
    }

    public static void setAccessibleseatingUrl(Context context, String sAccessibleUrl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(ACCESSIBLE_SEATING_URL, sAccessibleUrl);
        editor.apply();
    }


    public static String getAccessibleseatingUrl(Context context) {
        return getSharedPreferences(context).getString(ACCESSIBLE_SEATING_URL, "");
    }


    public static void setAccessibleUrl(Context context, String sAccessibleUrl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(ACCESSIBLE_URL, sAccessibleUrl);
        editor.apply();
    }

    public static String getAccessibleUrl(Context context) {
        return getSharedPreferences(context).getString(ACCESSIBLE_URL, "");
    }

    /**
     * @param context
     * @param eventId
     * @param email
     * @param eventName
     * @param venueName
     * @return
     */
    public static String getAccessibleUrl(Context context, String eventId, String email, String eventName, String venueName) {
        String accessibleUrl;
        // International builds take the template stored from settings; other builds use a fixed
        // template whose four %s slots are filled in order with email, event id, event name and
        // venue name.
        if (SharedToolkit.isInternationalBuild())
            accessibleUrl = getAccessibleUrl(context);
        else
            accessibleUrl = "https://accessible.example/mas-app-web/accessibleseating/form?brand=tm&useremail=%s&eventid=%s&eventname=%s&venuename=%s";
        // An empty stored template skips formatting and is returned as "". Only the event and
        // venue names are URL-encoded; email and event id go into the string as given.
        if (!TmUtil.isEmpty(accessibleUrl)) {
            try {
                // String.format ignores surplus arguments, so a stored template with fewer than
                // four %s still formats, while one with more than four throws
                // MissingFormatArgumentException, which is not caught here.
                accessibleUrl = String.format(accessibleUrl, email, eventId, URLEncoder.encode(eventName, "UTF-8"), URLEncoder.encode(venueName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run;
                // if it did, the template would be returned with its %s placeholders still in it.
                e.printStackTrace();
            }
        }
        return accessibleUrl;
    }

    public static void setPreviousEventCutOffMillis(Context context, long cutOffMillis) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        // loadDefault writes -1 here on each run that gets past its early return.
        editor.putLong(PREVIOUS_EVENT_CUTOFF_MILLIS, cutOffMillis);
        editor.apply();
    }

    /**
     * set whether or not holiday deals are enabled
     *
     * @param context
     * @param enableHolidayDeals
     */
    public static void setEnableHolidayDeals(Context context, boolean enableHolidayDeals) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ENABLE_HOLIDAY_DEALS, enableHolidayDeals);
        editor.apply();
    }

    /**
     * get whether or not holiday deals are enabled
     */
    public static boolean isHolidayDealsEnabled(Context context) {
        // All four holiday-deal flags read false until their setters store a value; loadDefault
        // does not write any of them.
        return getSharedPreferences(context).getBoolean(ENABLE_HOLIDAY_DEALS, false);
    }

    /**
     * set whether to display the holiday deals banner or not
     */
    public static void setEnableHolidayDealsBanner(Context context, boolean enableHolidayDealsBanner) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ENABLE_HOLIDAY_DEALS_BANNER, enableHolidayDealsBanner);
        editor.apply();
    }

    /**
     * get whether to display the holiday deals banner or not
     */
    public static boolean isHolidayDealsBannerEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(ENABLE_HOLIDAY_DEALS_BANNER, false);
    }

    /**
     * set whether or not the The Holiday Deals Icon is shown on The Home Screen
     */
    public static void setEnableDealsIconHP(Context context, boolean enableHolidayDealsIconHP) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ENABLE_HOLIDAY_DEALS_ICON_HP, enableHolidayDealsIconHP);
        editor.apply();
    }

    /**
     * Get whether or not the Holiday Deals Icon is shown on the home screen or not
     */
    public static boolean isDealsIconHPEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(ENABLE_HOLIDAY_DEALS_ICON_HP, false);
    }

    /**
     * Set whether or not the Holiday Deals Icon Is shown on the Navigation bar or not
     *
     * @param enableHolidayDealsIconNav
     */
    public static void setEnableDealsIconNav(Context context, boolean enableHolidayDealsIconNav) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ENABLE_HOLIDAY_DEALS_ICON_NAV, enableHolidayDealsIconNav);
        editor.apply();
    }

    /**
     * Get whether or not the Holiday Deals Icon is shown on the navigation bar
     */
    public static boolean isDealsIconNavEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(ENABLE_HOLIDAY_DEALS_ICON_NAV, false);
    }

    /**
     * Set the text shown on the holiday deals banner
     *
     * @param bannerText
     */
    public static void setBannerText(Context context, String bannerText) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(HOLIDAY_DEALS_BANNER_TEXT, bannerText);
        editor.apply();
    }

    /**
     * Get the text shown on the holiday deals banner
     *
     * @return
     */
    public static String getBannerText(Context context) {
        String defaultValue = "Don't miss out on holiday deals!";
        // The fallback banner text is an English literal in code rather than a string resource, so
        // it is the same text for every device language.
        return getSharedPreferences(context).getString(HOLIDAY_DEALS_BANNER_TEXT, defaultValue);
    }

    public static String getBoundingBoxesUrl(Context context) {
        return getSharedPreferences(context).getString(BOUNDING_BOX_URL, "");
    }

    public static void setBoundingBoxesUrl(Context context, String boundingBoxesUrl) {
        // A changed URL invalidates the stored Last-Modified value. Because the comparison uses
        // the getter's "" default, the first non-empty URL also clears it, and null clears it too;
        // storing the same URL again, for example A after A, keeps it. The clear is applied
        // through its own editor before the new URL is written.
        if (boundingBoxesUrl == null || !boundingBoxesUrl.equals(getBoundingBoxesUrl(context))) {
            setBoundingBoxesLastModified(context, "");
        }
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(BOUNDING_BOX_URL, boundingBoxesUrl);
        editor.apply();
    }

    public static String getBoundingBoxesLastModified(Context context) {
        return "";
    }

    /**
     * Written with "" by setBoundingBoxesUrl when the URL changes, and with server values by
     * BoundingBoxesLastModifiedHeaderInformer.
     */
    public static void setBoundingBoxesLastModified(Context context, String lastModified) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(BOUNDING_BOX_LAST_MODIFIED, lastModified);
        editor.apply();
    }


    public static String getOrderSyncLastModified(Context context) {
        return "";
    }

    /**
     * Written by OrderSyncLastModifiedHeaderInformer.setLastModified with whatever header value it
     * is handed.
     */
    public static void setOrderSyncLastModified(Context context, String lastModified) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(ORDER_SYNC_LAST_MODIFIED, lastModified);
        editor.apply();
    }



    public static String getResetPasswordUrl(Context context) {
        // Reads through SharedToolkit's application context, so the context argument takes no part
        // in this read; the setter below still uses its own argument.
        return getSharedPreferences(SharedToolkit.getApplicationContext()).getString(RESET_PASSWORD_URL, "");
    }

    public static void setResetPasswordUrl(Context context, String resetPasswordUrl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(RESET_PASSWORD_URL, resetPasswordUrl);
        editor.apply();
    }

    public static void enabledOpenAccessibleUrlInBrowser(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(OPEN_ACCESSIBLE_URL_IN_BROSWER, isEnabled);
        editor.apply();
    }

    public static void enabledResetPassword(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(IS_RESET_PASSWORD_ENABLED, isEnabled);
        editor.apply();
    }

    public static int getOptionalUpgradeViews(Context context) {
        // Starts at 0; loadDefault does not reset this counter, unlike the countdown and version
        // below.
        return getSharedPreferences(context).getInt(OPT_UPGRADE_VIEWS, 0);
    }

    public static void setOptionalUpgradeViews(Context context, int views) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(OPT_UPGRADE_VIEWS, views);
        editor.apply();
    }

    public static int getOptionalUpgradeViewsCountdown(Context context) {
        // Starts at 0 and is reset to 0 by loadDefault; adjustOptionalUpgradeViewsCountdown reads
        // and rewrites it.
        return getSharedPreferences(context).getInt(OPT_UPGRADE_VIEWS_COUNTDOWN, 0);

    }

    public static void setOptionalUpgradeViewsCountdown(Context context, int vieCount) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(OPT_UPGRADE_VIEWS_COUNTDOWN, vieCount);
        editor.apply();
    }

    /**
     * adjust upgrade message views; a negative adjustment is added to the current counter,
     * otherwise the counter is set to the given value
     *
     * @param context
     * @param adjustment
     * @return new counter value
     */
    public static int adjustOptionalUpgradeViewsCountdown(Context context, int adjustment) {
        int val = getOptionalUpgradeViewsCountdown(context);
        // Worked examples: stored 5 with adjustment -2 stores and returns 3; adjustment 7 stores 7
        // whatever was there before; adjustment 0 resets to 0. Nothing clamps at zero, so stored 1
        // with -3 gives -2.
        if (adjustment < 0)
            adjustment += val;

        // The result is written back before being returned, so the next call builds on it.
        setOptionalUpgradeViewsCountdown(context, adjustment);
        return adjustment;
    }

    public static int getOptionalUpgradeViewsVersion(Context context) {
        return getSharedPreferences(context).getInt(OPT_UPGRADE_VIEWS_VERSION, 0);
    }

    public static void setOptionalUpgradeViewsVersion(Context context, int version) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        // This block of setters builds its editor from getSharedPreferences(context).edit() rather
        // than getSharedPreferencesEditor; both reach the same file.
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putInt(OPT_UPGRADE_VIEWS_VERSION, version);
        mem.apply();
    }

    public static String getOptionalUpgradeMessage(Context context) {
        return getSharedPreferences(context).getString(OPT_UPGRADE_MESSAGE, "");
    }

    public static void setOptionalUpgradeMessage(Context context, String message) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(OPT_UPGRADE_MESSAGE, message);
        mem.apply();
    }

    public static void setLocationPollingFrequency(Context context, int locationPollingFrequency) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putInt(LOCATION_POLLING_FREQUENCY, locationPollingFrequency);
        mem.apply();
    }

    public static void setAwakeTimeIntervalUpdateAll(Context context, int awakeTimeIntervalUpdateAll) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putInt(AWAKE_TIME_INTERVAL_UPDATE_ALL, awakeTimeIntervalUpdateAll);
        mem.apply();
    }

    public static void setHideFoursquare(Context context, boolean isHideFoursquare) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putBoolean(HIDE_FOURSQUARE, isHideFoursquare);
        mem.apply();
    }

    public static void setShareParameterFacebook(Context context, String parameter) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(SHARE_PARAMETER_FACEBOOK, parameter);
        mem.apply();
    }

    public static void setShareParameterTwitter(Context context, String parameter) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(SHARE_PARAMETER_TWITTER, parameter);
        mem.apply();
    }

    public static String getShareParameterEmail(Context context) {
        return getSharedPreferences(context).getString(SHARE_PARAMETER_EMAIL, "");
    }

    public static void setShareParameterEmail(Context context, String parameter) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(SHARE_PARAMETER_EMAIL, parameter);
        mem.apply();
    }

    public static String getPreSalePassword(Context context) {
        return getSharedPreferences(context).getString(PRESALE_PASSWORD, "");
    }

    public static void setPreSalePassword(Context context, String password) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(PRESALE_PASSWORD, password);
        mem.apply();
    }

    public static String getPreSaleName(Context context) {
        return getSharedPreferences(context).getString(PRESALE_NAME, "");
    }

    public static void setPreSaleName(Context context, String name) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(PRESALE_NAME, name);
        mem.apply();
    }

    public static boolean isMediaScrapeEnabled(Context context) {
        // Defaults to true, so media scrape counts as enabled until false is stored.
        return getSharedPreferences(context).getBoolean(ENABLE_MEDIA_SCRAPE, true);
    }

    public static void setMediaScrapeEnabled(Context context, boolean isEnabled) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putBoolean(ENABLE_MEDIA_SCRAPE, isEnabled);
        mem.apply();
    }

    public static int getMediaScrapeChunkSize(Context context) {
        // Reads 0 when no chunk size has been stored.
        return getSharedPreferences(context).getInt(MEDIA_SCRAPE_CHUNK_SIZE, 0);
    }

    public static void setMediaScrapeChunkSize(Context context, int size) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putInt(MEDIA_SCRAPE_CHUNK_SIZE, size);
        mem.apply();
    }

    public static void setSearchResultsMax(Context context, int max) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putInt(SEARCH_RESULTS_MAX, max);
        mem.apply();
    }

    public static void setSearchResultsRadius(Context context, int radius) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putInt(SEARCH_RESULTS_RADIUS, radius);
        mem.apply();
    }

    public static int getNumberOfLaunches(Context context) {
        return getSharedPreferences(context).getInt(NUMBER_OF_LAUNCHES, 0);
    }

    public static void setNumberOfLaunches(Context context) {
        // Increments by one on each call: a stored 3 becomes 4, and the first call stores 1
        // because the getter defaults to 0.
        int oldVal = getNumberOfLaunches(context);
        oldVal++;
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putInt(NUMBER_OF_LAUNCHES, oldVal);
        mem.apply();
    }

    public static boolean getUserEducatedAboutDrawer(Context context) {
        return getSharedPreferences(context).getBoolean(USER_EDUCATED_ABOUT_DRAWER, false);
    }

    public static void setUserEducatedAboutDrawer(Context context, boolean val) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putBoolean(USER_EDUCATED_ABOUT_DRAWER, val);
        mem.apply();
    }

    public static boolean getUserEducatedAboutOrderSwipes(Context context) {
        return getSharedPreferences(context).getBoolean(USER_EDUCATED_ABOUT_ORDER_SWIPES, false);
    }

    public static void setUserEducatedAboutOrderSwipes(Context context, boolean val) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putBoolean(USER_EDUCATED_ABOUT_ORDER_SWIPES, val);
        mem.apply();
    }

    /**
     * Overload that overwrites the count instead of incrementing; loadDefault uses it to set the
     * count back to 0.
     */
    public static void setNumberOfLaunches(Context context, int val) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putInt(NUMBER_OF_LAUNCHES, val);
        mem.apply();
    }

    public static boolean overrideVenuePhoneNumbers(Context context) {
        // Defaults to false; loadDefault writes false here on each run past its early return.
        return getSharedPreferences(context).getBoolean(OVERRIDE_VENUE_PHONE_NUMBERS, false);
    }

    public static void setOverrideVenuePhoneNumbers(Context context, boolean override) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putBoolean(OVERRIDE_VENUE_PHONE_NUMBERS, override);
        mem.apply();
    }

    public static boolean isMediaScrapePermissionShown(Context context) {
        // Defaults to false; loadDefault resets it to false on each run past its early return.
        return getSharedPreferences(context).getBoolean(MEDIA_SCRAPE_PERMISSION_SHOWN, false);
    }

    public static void setMediaScrapePermissionShown(Context context, boolean shown) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putBoolean(MEDIA_SCRAPE_PERMISSION_SHOWN, shown);
        mem.apply();
    }

    public static String getMobileDeliveryTermsUrl(Context context) {
        return getSharedPreferences(context).getString(MOBILE_DELIVERY_TERMS_URL, "");
    }

    public static void setMobileDeliveryTermsUrl(Context context, String url) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(MOBILE_DELIVERY_TERMS_URL, url);
        mem.apply();
    }

    public static void setRedirectToWeb(Context context, boolean isRedirectToWeb) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putBoolean(IS_REDIRECT_TO_WEB, isRedirectToWeb);
        mem.apply();
    }

    public static void setRedirectUrlPrefix(Context context, String redirectUrlPrefix) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(REDIRECT_URL_PREFIX, redirectUrlPrefix);
        mem.apply();
    }

    public static void setMessagePollingFrequency(Context context, int messagePollingFrequency) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putInt(MESSAGE_POLLING_FREQUENCY, messagePollingFrequency);
        mem.apply();
    }

    public static void setPrivacyCertificationDisplayed(Context context, boolean displayed) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putBoolean(PRIVACY_CERTIFICATION_DISPLAYED, displayed);
        mem.apply();
    }

    public static void setPrivacyCertificationUrl(Context context, String url) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(PRIVACY_CERTIFICATION_URL, url);
        mem.apply();
    }

    public static void setPrivacyCertificationImageUrl(Context context, String url) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(PRIVACY_CERTIFICATION_IMAGE_URL, url);
        mem.apply();
    }

    public static String getAdServiceType(Context context) {
        return getSharedPreferences(context).getString(AD_SERVICE_TYPE, "");
    }

    public static void setAdServiceType(Context context, String adServiceType) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(AD_SERVICE_TYPE, adServiceType);
        mem.apply();
    }

    public static String getAdServiceUrl(Context context) {
        return getSharedPreferences(context).getString(AD_SERVICE_URL, "");
    }

    public static void setAdServiceUrl(Context context, String adServiceUrl) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(AD_SERVICE_URL, adServiceUrl);
        mem.apply();
    }

    /**
     * get the 17th barcode letter
     *
     * @return the 17th barcode letter
     */
    public static String get17thBarcodeLetter(Context context) {
        // Returns "" when unset; the value is stored as a String, so nothing here limits it to one
        // character.
        return getSharedPreferences(context).getString(SEVENTEENTH_BARCODE_LETTER, "");
    }

    /**
     * set the 17th barcode letter
     *
     * @param seventeenthBarcodeLetter
     */
    public static void set17thBarcodeLetter(Context context, String seventeenthBarcodeLetter) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor mem = sharedPref.edit();
        mem.putString(SEVENTEENTH_BARCODE_LETTER, seventeenthBarcodeLetter);
        mem.apply();
    }

    public static boolean hasBetaFlag(Context context, AppSettings.BetaFlags flag) {
        // Parses the whole stored string through getBetaFlags on every call, then tests membership
        // in the rebuilt set.
        return getBetaFlags(context).contains(flag);
    }

    public static void setBetaFlags(Context context, EnumSet<AppSettings.BetaFlags> flags) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        // Settings without beta flags hold null (AppSettings: null and empty both mean no flags).
        editor.putString(BETA_FLAGS, flags == null ? EnumSet.noneOf(AppSettings.BetaFlags.class).toString() : flags.toString());
        editor.apply();
    }

    public static EnumSet<AppSettings.BetaFlags> getBetaFlags(Context context) {
        EnumSet<AppSettings.BetaFlags> betaFlags = EnumSet.noneOf(AppSettings.BetaFlags.class);
        // The fallback is the text an empty set produces, "[]", so a missing key and a stored
        // empty set parse the same way.
        String temp = getSharedPreferences(context).getString(BETA_FLAGS, EnumSet.noneOf(AppSettings.BetaFlags.class).toString());
        // Removes the brackets by position: "[A, B]" becomes "A, B".
        if (temp.startsWith("["))
            temp = temp.substring(1, temp.length() - 1);
        // Splitting on the comma leaves " B" with a leading space, which trim removes before
        // valueOf. An empty set leaves one "" entry, which valueOf rejects like an unknown name,
        // so the result is an empty set.
        String[] entries = temp.split(",");
        for (String entry : entries) {
            try {
                AppSettings.BetaFlags flag = AppSettings.BetaFlags.valueOf(entry.trim());
                betaFlags.add(flag);
            } catch (IllegalArgumentException e) {
                // unknown flag values are ignored
            }
        }
        return betaFlags;
    }

    /**
     * @param context
     * @return appServerUrl
     */
    public static String getAppServerUrl(Context context) {
        return getSharedPreferences(context).getString(APP_SERVER_URL, "");
    }

    /**
     * @param context
     * @param appServerUrl
     */
    public static void setAppServerUrl(Context context, String appServerUrl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(APP_SERVER_URL, appServerUrl);
        editor.apply();
    }

    /**
     * @param context
     * @return appServerPassword
     */
    public static String getAppServerPassword(Context context) {
        return getSharedPreferences(context).getString(APP_SERVER_PASSWORD, "");
    }

    /**
     * @param context
     * @param appServerPassword
     */
    public static void setAppServerPassword(Context context, String appServerPassword) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(APP_SERVER_PASSWORD, appServerPassword);
        editor.apply();
    }

    /**
     * @param context
     * @return appServerUsername
     */
    public static String getAppServerUsername(Context context) {
        return getSharedPreferences(context).getString(APP_SERVER_USERNAME, "");
    }

    /**
     * @param context
     * @param appServerUsername
     */
    public static void setAppServerUsername(Context context, String appServerUsername) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(APP_SERVER_USERNAME, appServerUsername);
        editor.apply();
    }

    /**
     * @param context
     * @return requestServiceToken
     */
    public static boolean isRequestServiceToken(Context context) {
        return getSharedPreferences(context).getBoolean(REQUEST_SERVICE_TOKEN, false);
    }

    /**
     * @param context
     * @param requestServiceToken
     */
    public static void setRequestServiceToken(Context context, boolean requestServiceToken) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(REQUEST_SERVICE_TOKEN, requestServiceToken);
        editor.apply();
    }

    /**
     * get suppress ticket json string.
     *
     * @param context
     * @return @link LN_SUPRESS_TICKET_TYPE_JSON jsonString
     */
    public static String getSuppressTicketJsonString(Context context) {
        // Returns the raw JSON text that getSuppressTicketMap parses, or "" when none has been
        // stored.
        return getSharedPreferences(context).getString(LN_SUPRESS_TICKET_TYPE_JSON, "");
    }

    /**
     * set suppress ticket json string.
     *
     * @param jsonString
     */
    public static void setSuppressTicketJsonString(Context context, String jsonString) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(LN_SUPRESS_TICKET_TYPE_JSON, jsonString);
        editor.apply();
    }

    /**
     * get suppress ticket rules parsed from the stored json string.
     *
     * @param context
     * @return map of each key to its list of suppressed values
     */
    public static Map<String, List<String>> getSuppressTicketMap(Context context) {
        final Map<String, List<String>> obreNorTicketDisplaySupressionRules = new HashMap<>();

        final String jsonString = getSuppressTicketJsonString(context);
        // Expected input is a JSON object whose values are arrays of strings, for example
        // {"k":["a","b"]} becomes k mapped to [a, b]. Empty text returns the empty map without any
        // parsing.
        if (!TmUtil.isEmpty(jsonString)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonString);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    final List<String> supressDispositionList = new ArrayList<>();
                    // A key whose value is not an array throws JSONException here, which ends the
                    // loop: keys added before it stay in the map and keys after it are not read.
                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String disposition = jsonArray.getString(i);
                        Timber.d("obreNorTicketDisplaySupressionRules add  to list " + disposition + " " + key);
                        supressDispositionList.add(disposition);
                    }

                    Timber.d("obreNorTicketDisplaySupressionRules add  to map." + key);
                    // Each list is put only after all its elements were read, so a key never
                    // appears with a partially filled list.
                    obreNorTicketDisplaySupressionRules.put(key, supressDispositionList);

                }
            } catch (JSONException e) {
                // Parse errors are printed and swallowed; the caller receives whatever was built
                // before the failure, which may be empty.
                e.printStackTrace();
            }

        }
        return obreNorTicketDisplaySupressionRules;
    }

    public static boolean isDisableTicketInsurance(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_TICKET_INSURANCE, false);
    }

    public static void setDisableTicketInsurance(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_TICKET_INSURANCE, disable);
        editor.apply();
    }

    public static void setDisableDeadEndsNotifications(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_DEAD_ENDS_NOTIFICATIONS, disable);
        editor.apply();
    }

    public static boolean isDisableDeadEndsNotifications(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_DEAD_ENDS_NOTIFICATIONS, false);
    }

    public static void setDisableAccountManagePayments(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_ACCOUNT_MANAGE_PAYMENTS, disable);
        editor.apply();
    }

    public static boolean isDisableAccountManagePayments(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_ACCOUNT_MANAGE_PAYMENTS, false);
    }

    public static void setNotifyMeCutOffWindowTimeInterval(Context context, int intervalInDays) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(NOTIFYME_CUTOFF_WINDOW_TIME_INTERVAL, intervalInDays);
        editor.apply();
    }

    public static int getNotifyMeCutOffWindowTimeInterval(Context context) {
        // Reads 1 when nothing has been stored.
        return getSharedPreferences(context).getInt(NOTIFYME_CUTOFF_WINDOW_TIME_INTERVAL, 1);
    }

    public static void setOnSaleRefreshingWindow(Context context, int intervalInDays) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(ONSALE_REFRESHING_WINDOW, intervalInDays);
        editor.apply();
    }

    public static int getOnSaleRefreshingWindow(Context context) {
        // A null context returns 300, the same value used as the stored default, without touching
        // preferences.
        if (context == null) {
            return 300;
        }
        return getSharedPreferences(context).getInt(ONSALE_REFRESHING_WINDOW, 300);
    }


    public static int getOnSaleRefreshingInterval(Context context) {
        // Reads 3 when nothing has been stored; the value is stored and returned without any unit
        // conversion.
        return getSharedPreferences(context).getInt(ONSALE_REFRESHING_INTERVAL, 3);
    }

    public static void setOnsaleRefreshingInterval(Context context, int hours) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(ONSALE_REFRESHING_INTERVAL, hours);
        editor.apply();
    }

    public static boolean isDisableTicketTransfer(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_TICKET_TRANSFER, false);
    }

    public static void setDisableTicketTransfer(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_TICKET_TRANSFER, disable);
        editor.apply();
    }

    public static boolean isCVVEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(IS_CVV_ENABLED, false);
    }

    public static void setCVVEnable(Context context, boolean enable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(IS_CVV_ENABLED, enable);
        editor.apply();

    }

    public static boolean isMaitenanceModeEnabled(Context context) {
        // Defaults to true, so maintenance mode reads as enabled until a value is stored, and
        // loadDefault does not write this key.
        return getSharedPreferences(context).getBoolean(ENABLE_MAINTENANCE_MODE, true);
    }

    public static void setEnableMaintenanceMode(Context context, boolean enable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ENABLE_MAINTENANCE_MODE, enable);
        editor.apply();

    }

    public static String getAppSettingsLastModified(Context context) {
        // loadDefault stores null here, which removes the key, so this getter returns ""
        // afterwards.
        return getSharedPreferences(context).getString(APP_SETTINGS_LAST_MODIFIED, "");
    }

    public static void setAppSettingsLastModified(Context context, String lastModified) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(APP_SETTINGS_LAST_MODIFIED, lastModified);
        editor.apply();
    }

    public static int getLatestVersion(Context context) {
        // -1 means no latest version has been stored; the minimum-version getter below uses the
        // same sentinel.
        return getSharedPreferences(context).getInt(APP_LATEST_VERSION_CODE, -1);
    }

    public static void setLatestVersion(Context context, int minimumVersion) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(APP_LATEST_VERSION_CODE, minimumVersion);
        editor.apply();
    }

    public static int getMinimumVersion(Context context) {
        return getSharedPreferences(context).getInt(APP_MINIMUN_VERSION_CODE, -1);
    }

    public static void setMinimumVersion(Context context, int minimumVersion) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(APP_MINIMUN_VERSION_CODE, minimumVersion);
        editor.apply();
    }

    public static void setPassKitServicesBaseUrl(Context context, String baseUrl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(PASS_KIT_SERVICES_BASE_URL_ENDPOINT, baseUrl);
        editor.apply();
    }

    public static String getPassKitServicesBaseUrl(Context context) {
        return getSharedPreferences(context).getString(PASS_KIT_SERVICES_BASE_URL_ENDPOINT, "");
    }

    public static List<DropdownMessageItem> getDropDownMessages(Context context) {
        List<DropdownMessageItem> messages = new ArrayList<>();
        SharedPreferences sharedPref = getSharedPreferences(context);
        // Reads the count first and only visits indices below it, so entries left from a longer
        // earlier list are ignored.
        int size = sharedPref.getInt(DROPDOWN_MESSAGES_SIZE, 0);
        for (int i = 0; i < size; i++) {
            // Versions are stored as float and widened back to double; whole version codes above
            // 16,777,216 may not come back exactly.
            double version = sharedPref.getFloat(DROPDOWN_MESSAGES_VERSION_ + i, 0.0f);
            String msg = sharedPref.getString(DROPDOWN_MESSAGES_STRING_ + i, "");
            // Blank texts are skipped, so the returned list can be shorter than the stored count.
            if (!TmUtil.isEmpty(msg)) {
                DropdownMessageItem item = new DropdownMessageItem(version, msg);
                messages.add(item);
            }
        }
        return messages;
    }

    public static void setDropDownMessages(Context context, List<DropdownMessageItem> messages) {
        SharedPreferences.Editor mem = getSharedPreferencesEditor(context);
        // Overwrites the count and indices 0 to size-1 in one editor. Higher indices from a longer
        // previous list stay in the file, but getDropDownMessages never reads past the new count.
        // A null list throws at size().
        int size = messages.size();
        mem.putInt(DROPDOWN_MESSAGES_SIZE, size);
        for (int i = 0; i < size; i++) {
            // Narrowed to float because that is the numeric type used for these keys; see
            // getDropDownMessages for the precision limit.
            mem.putFloat(DROPDOWN_MESSAGES_VERSION_ + i, (float) messages.get(i).getVersion());
            mem.putString(DROPDOWN_MESSAGES_STRING_ + i, messages.get(i).getMessage());
        }
        mem.apply();
    }

    public static boolean isDisableTAPV2(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_TAP_V2, false);
    }

    public static void setDisableTAPV2(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_TAP_V2, disable);
        editor.apply();
    }

    public static boolean isDisableV2Captcha(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_CAPTCHA_V2, false);
    }

    public static void setDisableV2Captcha(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_CAPTCHA_V2, disable);
        editor.apply();
    }

    public static boolean isDisableDeCaptcha(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_DECAPTCHA, false);
    }

    public static void setDisableDeCaptcha(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_DECAPTCHA, disable);
        editor.apply();
    }

    public static boolean isDisableTicketsReady(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_TICKETS_READY, false);
    }

    public static void setDisableTicketsReady(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_TICKETS_READY, disable);
        editor.apply();
    }

    public static boolean isDisableSmartLock(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_SMART_LOCK, false);
    }

    public static void setDisableSmartLock(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_SMART_LOCK, disable);
        editor.apply();
    }

    // Music scan is always reported as disabled, whatever is stored
    public static boolean isDisableMusicScan(Context context) {

        return true;
    }

    public static void setDisableMusicScan(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_MUSIC_SCAN, disable);
        editor.apply();
    }

    public static String getTmOnlyPresaleName(Context context) {
        return getSharedPreferences(context).getString(TM_ONLY_PRESALE_NAME, "");
    }

    public static void setTmOnlyPresaleName(Context context, String name) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(TM_ONLY_PRESALE_NAME, name);
        editor.apply();
    }

    public static String getTmOnlyPresalePassword(Context context) {
        return getSharedPreferences(context).getString(TM_ONLY_PRESALE_PASSWORD, "");
    }

    public static void setTmOnlyPresalePassword(Context context, String name) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(TM_ONLY_PRESALE_PASSWORD, name);
        editor.apply();
    }

    public static boolean isDisable2FactorAuthentication(Context context) {
        // Defaults to true, so two-factor authentication counts as disabled until a value is
        // stored.
        return getSharedPreferences(context).getBoolean(DISABLE_2FACTOR_AUTHENTICATION, true);
    }

    public static void setDisable2FactorAuthentication(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_2FACTOR_AUTHENTICATION, disable);
        editor.apply();
    }

    public static String getTwoFactorAuthenticationInfoUrl(Context context) {
        return getSharedPreferences(context).getString(TWO_FACTOR_AUTHENTICATION_INFO_URL, "");
    }

    public static void setTwoFactorAuthenticationInfoUrl(Context context, String url) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(TWO_FACTOR_AUTHENTICATION_INFO_URL, url);
        editor.apply();
    }

    public static boolean isDisableVerifiedFan(Context context) {
        // Defaults to true, so verified fan counts as disabled until a value is stored.
        return getSharedPreferences(context).getBoolean(DISABLE_VERIFIED_FAN, true);
    }

    public static void setDisableVerifiedFan(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_VERIFIED_FAN, disable);
        editor.apply();
    }

    public static String getVerifiedFanTicketTypeDescription(Context context) {
        // Falls back to the literal "VERIFIED FAN" when no description has been stored.
        return getSharedPreferences(context).getString(VERIFIED_FAN_TICKET_TYPE_DESCRIPTION, "VERIFIED FAN");
    }

    public static void setVerifiedFanTicketTypeDescription(Context context, String description) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(VERIFIED_FAN_TICKET_TYPE_DESCRIPTION, description);
        editor.apply();
    }

    public static void storeBarcodeDisplayDateForOrderId(Context context, String displayDate, String orderId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        // The order id itself is the key, sharing the namespace with every constant key in this
        // file, so an order id equal to one of those texts would overwrite that setting.
        editor.putString(orderId, displayDate);
        editor.apply();
    }

    public static String getLastStoredBarcodeDisplayDateForOrderId(Context context, String orderId) {
        // Returns "" for an order id with no stored date.
        return getSharedPreferences(context).getString(orderId, "");
    }

    public static boolean isDisableResale(Context context) {
        // A null context reads as resale not disabled, without touching preferences.
        if (context == null)
            return false;
        return getSharedPreferences(context).getBoolean(DISABLE_RESALE, false);
    }

    public static void setDisableResale(Context context, boolean isDisableResale) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_RESALE, isDisableResale);
        editor.apply();
    }

    public static boolean isTicketShouldShowHologram(Context context) {
        // Defaults to true; loadDefault fills it from AppSettings.isTicketShouldAnimate.
        return getSharedPreferences(context).getBoolean(TICKET_SHOULD_SHOW_HOLOGRAM, true);
    }

    public static void setTicketShouldShowHologram(Context context, boolean showHologram) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(TICKET_SHOULD_SHOW_HOLOGRAM, showHologram);
        editor.apply();
    }

    public static int getTicketHologramTimeWindow(Context context) {
        // Reads -1 when no time window has been stored.
        return getSharedPreferences(context).getInt(TICKET_HOLOGRAM_TIME_WINDOW, -1);
    }

    public static void setTicketHologramTimeWindow(Context context, int timeWindow) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(TICKET_HOLOGRAM_TIME_WINDOW, timeWindow);
        editor.apply();
    }

    public static void setTmPlusSplashUrl(Context context, String url) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(TMPLUS_SPLASH_URL, url);
        editor.apply();
    }

    public static void setCheckForTicketsUrl(Context context, String url) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CHECK_FOR_TICKETS_URL, url);
        editor.apply();
    }

    public static boolean isDisablePayoutByDebit(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_PAYOUT_BY_DEBIT, false);
    }

    public static void setDisablePayoutByDebit(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(DISABLE_PAYOUT_BY_DEBIT, disable);
        editor.apply();
    }

    public static String getDropDownVersionMessage(Context context) {
        // The current app version code, compared as a double against each message's stored
        // version.
        double currVersion = ToolkitHelper.getAppVersionCode(context);
        String message = "";
        Timber.d("AppPreference.getDropDownVersionMessage() current message:  " + message);
        Timber.d("AppPreference.getDropDownVersionMessage() app version " + currVersion);
        List<DropdownMessageItem> messages = getDropDownMessages(context);
        // Takes the first message in stored order whose version is at least the current app
        // version, not the closest one. Example: app version 120 with stored versions [150, 130]
        // returns the message for 150; with [100, 110] nothing matches and the result stays "".
        for (DropdownMessageItem item : messages) {
            Timber.d("AppPreference.getDropDownVersionMessage() version:  " + item.getVersion());
            if (currVersion <= item.getVersion()) {
                Timber.d("AppPreference.getDropDownVersionMessage() DropdownMessageItem version:  " + item.getVersion());
                message = item.getMessage();
                break;
            }
        }
        return message;

    }

    /**
     * Writes the same key as setAppSettingsDownloaded, so isDefaultSettingLoaded cannot tell which
     * of the two set it.
     */
    public static void setDefaultSettingLoaded(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(IS_APP_SETTINGS_DOWNLOADED, value);
        editor.apply();
    }

    public static boolean isDefaultSettingLoaded(Context context) {
        // False until loadDefault parses its resource or settings are recorded as downloaded.
        return getSharedPreferences(context).getBoolean(IS_APP_SETTINGS_DOWNLOADED, false);
    }

    /**
     * Load default values (parameterize with resource file)
     *
     * @param context
     */

    public static void loadDefault(Context context) {

        // Once the flag is set, every later call returns here, skipping both the seeding and the
        // counter resets at the end of the method.
        if (isDefaultSettingLoaded(context))
            return;

        InputStream in = null;
        try {

            Timber.d("Loading Default AppSettings Preferences.");
            in = context.getResources().openRawResource(R.raw.app_settings);
            AppSettingsParser parser = new AppSettingsParser();
            AppSettings appSettings = parser.parse(in);
            // A null result leaves the flag unset, so the next call tries again; the resets after
            // the try block still run.
            if (appSettings != null) {
                // The flag is written before the fields are copied, so it is already set while the
                // copying below is in progress.
                setDefaultSettingLoaded(context, true);
                Timber.d("Reading Default AppSettings from Parsed JSON.");
                // Passing null removes the key, so getAppSettingsLastModified returns ""
                // afterwards.
                setAppSettingsLastModified(context, null);
                setUsesHourlyTimeSlices(context, appSettings.isUsesHourlyTimeSlices());
                setDefaultLoadFavorites(context, appSettings.isDefaultLoadFavorites());
                setServerMaintenanceStart(context, appSettings.getServerMaintenanceStart());
                setServerMaintenanceEnd(context, appSettings.getServerMaintenanceEnd());
                setCustomerFeedbackEmail(context, appSettings.getCustomerFeedbackEmail());
                setCustomerFeedbackEmailSubject(context, appSettings.getCustomerFeedbackEmailSubject());
                setHelpUrl(context, appSettings.getHelpUrl());
                setTermsOfUsesUrl(context, appSettings.getTermsOfUsesUrl());
                setPrivacyPolicyUrl(context, appSettings.getPrivacyPolicyUrl());
                setPurchasePolicyUrl(context, appSettings.getPurchasePolicyUrl());
                setVerifiedTicketsUrl(context, appSettings.getVerifiedTicketsUrl());
                setTransferPolicyUrl(context, appSettings.getTransferPolicyUrl());
                setTmPlusSplashUrl(context, appSettings.getTmPlusSplashUrl());
                setAccessibleseatingUrl(context, appSettings.getAccessibleseatingUrl());
                setAccessibleUrl(context, appSettings.getAccessibleUrl());
                setURLDeliveryMoreInfo(context, appSettings.getDeliveryUrl());
                setWhatAreETicketsUrl(context, appSettings.getWhatAreETicketsUrl());
                // Goes through setBoundingBoxesUrl's change check, which clears the bounding-box
                // Last-Modified value whenever the bundled URL differs from the stored one.
                setBoundingBoxesUrl(context, appSettings.getBoundingBoxesUrl());
                enabledOpenAccessibleUrlInBrowser(context, appSettings.isOpenAccessibleUrlInBrowser());
                enabledResetPassword(context, appSettings.isResetPasswordEnabled());
                setPrivacyCertificationDisplayed(context, appSettings.isPrivacyCertificationDisplayed());
                setPrivacyCertificationUrl(context, appSettings.getPrivacyCertificationUrl());
                setPrivacyCertificationImageUrl(context, appSettings.getPrivacyCertificationImageUrl());
                setResetPasswordUrl(context, appSettings.getResetPasswordUrl());
                setMessagePollingFrequency(context, appSettings.getMessagePollingFrequency());
                setLocationPollingFrequency(context, appSettings.getLocationPollingFrequency());
                setAwakeTimeIntervalUpdateAll(context, appSettings.getAwakeTimeIntervalUpdateAll());
                setHideFoursquare(context, appSettings.isHideFoursquare());
                setShareParameterFacebook(context, appSettings.getSharewithparameterFacebook());
                setShareParameterTwitter(context, appSettings.getSharewithparameterTwitter());
                setShareParameterEmail(context, appSettings.getSharewithparameterEmail());
                setPreSaleName(context, appSettings.getPreSaleName());
                setPreSalePassword(context, appSettings.getPreSalePassword());
                setMediaScrapeEnabled(context, appSettings.isMediaScrapeEnabled());
                setMediaScrapeChunkSize(context, appSettings.getMediaScrapeChunkSize());
                setSearchResultsMax(context, appSettings.getSearchResultsMax());
                setSearchResultsRadius(context, appSettings.getSearchResultsRadius());
                setMobileDeliveryTermsUrl(context, appSettings.getMobileDeliveryTermsUrl());
                setRedirectToWeb(context, appSettings.isRedirectToWeb());
                setRedirectUrlPrefix(context, appSettings.getRedirectUrlPrefix());
                set17thBarcodeLetter(context, appSettings.get17thBarcodeLetter());
                // Regions must be stored before numbers: setCustomerServiceNumberRegions reads the
                // region list back from preferences, and apply makes that write visible to the
                // read immediately.
                setCustomerServiceRegions(context, appSettings.getCustomerServiceRegions());
                setCustomerServiceNumberRegions(context, appSettings.getCustomerServiceNumberRegions());
                setAdServiceType(context, appSettings.getAdServiceType());
                setAdServiceUrl(context, appSettings.getAdServiceUrl());
                // Null beta flags are stored as the text of an empty set.
                setBetaFlags(context, appSettings.getBetaFlags());
                setDistanceSliderDefaultValue(context, appSettings.getDistanceSliderDefaultValue());
                // A null range map is stored as "{}", which reads back as an empty map rather than
                // the getter's default.
                setDistanceSliderRanges(context, appSettings.getDistanceSliderRanges());
                setAppServerUrl(context, appSettings.getAppServerUrl());
                setAppServerUsername(context, appSettings.getAppServerUsername());
                setAppServerPassword(context, appSettings.getAppServerPassword());
                setRequestServiceToken(context, appSettings.isRequestServiceToken());
                setSuppressTicketJsonString(context, appSettings.getSuppressTicketJsonString());
                setDisableTicketInsurance(context, appSettings.isDisableTicketInsurance());
                setDisableTicketTransfer(context, appSettings.isDisableTicketTransfer());
                setCVVEnable(context, appSettings.isCVVEnabled());
                setTicketShouldShowHologram(context, appSettings.isTicketShouldAnimate());
                setTicketHologramTimeWindow(context, appSettings.getTicketAnimationTimeWindow());
                // setDropDownMessages calls size() on this list, so a null list would throw
                // NullPointerException, which none of the catch clauses below handle.
                setDropDownMessages(context, appSettings.getDropDownMessages());
                setDisableTAPV2(context, appSettings.isDisableTAPV2());
                setDisableResale(context, appSettings.isDisableResale());
                setDisableVerifiedFan(context, appSettings.isDisableVerifiedFan());
                setVerifiedFanTicketTypeDescription(context, appSettings.getVerifiedFanTicketTypeDescription());
                setLatestVersion(context, appSettings.getLatestVersion());
                setMinimumVersion(context, appSettings.getMinimumVersion());
                setPassKitServicesBaseUrl(context, appSettings.getPassKitServicesBaseUrl());
                setDisablePayoutByDebit(context, appSettings.isDisablePayoutByDebit());
                setCheckForTicketsUrl(context, appSettings.getCheckForTicketsUrl());
                setIsSearchSuggestDisabled(context, appSettings.isDisableSearchSuggest());
                setDisableTransferNotifications(context, appSettings.disableTransferNotifications());
                setFeeToggleSettingDisabled(context, appSettings.isFeeToggleSettingDisabled());
                setDelayLoginOnFail(context, appSettings.isDelayLoginOnFail());
                setDisableSmartLock(context, appSettings.getDisableSmartLock());
                setDisableMusicScan(context, appSettings.getDisableMusicScanOnBoarding());
                setDisableOnsaleRefresh(context, appSettings.isDisableOnsaleRefresh());
                setOnsaleRefreshTimeMS(context, appSettings.getOnSaleRefreshTime());
                setDisableDiscoverApiImages(context, appSettings.isDisableDiscoverApiImages());
                setDisableCardIO(context, appSettings.isDisableCardIO());
                setDisableShowFeesDisclaimer(context, appSettings.isDisableShowFeesDisclaimer());
                setDefaultPricesWithFees(context, appSettings.isDefaultPricesWithFees());
                setTmxSdkDisabledFeatureFlag(context, appSettings.isDisableTmxSdkFeatureFlag());
                setTmxSdkDisabled(context, appSettings.isDisableTmxSdkFeatureFlag());
                setFacebookLoginDisabled(context, appSettings.isDisableFacebookLogin());
                setIdentityApiDisabled(context, appSettings.isDisableIdentityApiFeatureFlag());
                setDisableHashCash(context, appSettings.isDisableHashCash());
                setIdentityApiFeatureFlagDisabled(context, appSettings.isDisableIdentityApiFeatureFlag());
                setDisableV2Wallet(context, appSettings.isDisableV2Wallet());
                setDisableSetListShowADP(context, appSettings.isDisableSetListShowADP());
                setDisableEDPWebView(context, appSettings.isDisableEDPWebView());
                setGDPREnabled(context, appSettings.isGDPREnabled());
                setDiscoverySupportedUrls(context, appSettings.getDiscoverySupportedUrls());
            }
        } catch (Resources.NotFoundException nf) {
            // Resource, IO and parse failures all happen before the flag is written, so they are
            // only logged and a later call tries again.
            Timber.d("NotFoundException AppSettings JSON: " + nf);
        } catch (IOException e) {
            Timber.d("IOException Cannot open InputStream: " + e);
        } catch (ParseException e) {
            Timber.d("ParseException error parsing JSON File: " + e);
        } finally {
            // The stream is closed whether parsing succeeded or not; a failure while closing is
            // only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Timber.d("IOException Cannot close InputStream: " + e);
                }
            }
        }
        // These resets run on every call that passes the early return, whether or not parsing
        // succeeded: launch count, upgrade countdown and version, drawer education and media
        // permission go back to their starting values.
        setPreviousEventCutOffMillis(context, -1);
        setMediaScrapePermissionShown(context, false);
        setNumberOfLaunches(context, 0);
        setUserEducatedAboutDrawer(context, false);
        setOptionalUpgradeViewsVersion(context, 0);
        setOptionalUpgradeViewsCountdown(context, 0);
        // The upgrade message and the credits URL come from string resources rather than from the
        // JSON settings.
        setOptionalUpgradeMessage(context, context.getString(R.string.tm_update_available));
        setOverrideVenuePhoneNumbers(context, false);
        setDefaultBoundingBoxesLoaded(context, false);
        setCreditsURL(context, context.getString(R.string.tm_credits_url));
    }


    /**
     * Adapts the order-sync Last-Modified key to LastModifiedHeaderInformer, whose methods take no
     * Context, by reaching the file through SharedToolkit's application context on each call;
     * instances hold no state of their own.
     */
    public static class OrderSyncLastModifiedHeaderInformer implements LastModifiedHeaderInformer {
        @Override
        public String getLastModified() {
            return getOrderSyncLastModified(SharedToolkit.getApplicationContext());
        }

        @Override
        public void setLastModified(String lastModified) {
            setOrderSyncLastModified(SharedToolkit.getApplicationContext(), lastModified);
        }
    }

    /**
     * Same adapter for the bounding-box Last-Modified key, which setBoundingBoxesUrl may clear
     * between calls.
     */
    public static class BoundingBoxesLastModifiedHeaderInformer implements LastModifiedHeaderInformer {
        @Override
        public String getLastModified() {
            return getBoundingBoxesLastModified(SharedToolkit.getApplicationContext());
        }

        @Override
        public void setLastModified(String lastModified) {
            setBoundingBoxesLastModified(SharedToolkit.getApplicationContext(), lastModified);
        }
    }

    /**
     * Returns a new stateless instance each time; any two instances read and write the same
     * preference key.
     */
    public static OrderSyncLastModifiedHeaderInformer getOrderSyncLastModifiedHeaderInformer() {
        return new OrderSyncLastModifiedHeaderInformer();
    }

    public static BoundingBoxesLastModifiedHeaderInformer getBoundingBoxLastModifiedHeaderInformer() {
        return new BoundingBoxesLastModifiedHeaderInformer();
    }


    public static void setDiscoverTabOrder(Context context, String order) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(DISCOVER_TAB_ORDER, order);
        editor.apply();
    }


    public static String getDiscoverTabOrder(Context context) {
        // The fallback is a comma-separated list of tab identifiers used until an order has been
        // stored.
        return getSharedPreferences(context).getString(DISCOVER_TAB_ORDER, "URSA_FORYOU,URSA_THISWEEK,NEARBY,UPCOMING");
    }


    public static void setDisableGoogleAppIndexingApi(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_GOOGLE_APP_INDEXING_API, disable);
        editor.apply();
    }


    public static boolean isDisableGoogleAppIndexingApi(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_GOOGLE_APP_INDEXING_API, false);
    }

    public static void setDisableGoogleWallet(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_GOOGLE_WALLET, disable);
        editor.apply();
    }


    public static boolean isDisableGoogleWallet(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_GOOGLE_WALLET, false);
    }


    public static void setDisableGoogleWalletResale(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_GOOGLE_WALLET_RESALE, disable);
        editor.apply();
    }


    public static boolean isDisableGoogleWalletResale(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_GOOGLE_WALLET_RESALE, false);
    }

    public static boolean getIsDisabledAppRatingDialog(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_APP_RATING_DIALOG, false);
    }

    /**
     * Takes a boxed Boolean that putBoolean unboxes, so passing null throws NullPointerException;
     * the other Boolean setters below behave the same.
     */
    public static void setDisableAppRatingDialog(Context context, Boolean isDisabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_APP_RATING_DIALOG, isDisabled);
        editor.apply();
    }

    public static void setDisableDiscoverApiImages(Context context, boolean disabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_DISCO_API_IMAGES, disabled);
        editor.apply();
    }

    public static boolean isDiscoverApiImagesDisabled(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        // Reports images as disabled when no preferences object is available; otherwise returns
        // the stored flag, which defaults to false.
        if (pref == null) {
            return true;
        } else {
            return pref.getBoolean(DISABLE_DISCO_API_IMAGES, false);
        }
    }


    public static Boolean getDisableVfs(Context context) {
        // The return type is boxed, but the value comes from a primitive getBoolean, so it is
        // never null.
        return getSharedPreferences(context).getBoolean(DISABLE_VFS, false);
    }

    public static void setDisableVfs(Context context, Boolean disabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_VFS, disabled);
        editor.apply();
    }




    public static Boolean getDisableVfsAutoExpandPrimaryImage(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_VFS_AUTOEXPAND_PRIMARY_IMAGE, false);
    }

    public static void setDisableVfsAutoExpandPrimaryImage(Context context, Boolean disabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_VFS_AUTOEXPAND_PRIMARY_IMAGE, disabled);
        editor.apply();
    }


    public static Boolean getDisableVfsAutoExpandSecondaryImages(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_VFS_AUTOEXPAND_SECONDARY_IMAGES, false);
    }

    public static void setDisableVfsAutoExpandSecondaryImages(Context context, Boolean disabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_VFS_AUTOEXPAND_SECONDARY_IMAGES, disabled);
        editor.apply();
    }

    public static Boolean getDelayLoginOnFail(Context context) {
        return getSharedPreferences(context).getBoolean(DELAY_LOGIN_ON_FAIL, false);
    }

    public static void setDelayLoginOnFail(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DELAY_LOGIN_ON_FAIL, enabled);
        editor.apply();
    }

    public static void setIsSearchSuggestDisabled(Context context, Boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_SEARCH_SUGGEST, disable);
        editor.apply();
    }

    public static boolean isSearchSuggestDisabled(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_SEARCH_SUGGEST, false);
    }

    public static boolean isFeeToggleSettingDisabled(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_FEE_DISPLAY_TOOGLE_SETTING, false);
    }

    public static void setFeeToggleSettingDisabled(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_FEE_DISPLAY_TOOGLE_SETTING, disable);
        editor.apply();
    }


    public static void setDisableTransferNotifications(Context context, Boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_TRANSFER_NOTIFICATIONS, disable);
        editor.apply();
    }

    public static boolean disableTransferNotifications(Context context) {
        // Read side of the flag that loadDefault copies from
        // AppSettings.disableTransferNotifications.
        return getSharedPreferences(context).getBoolean(DISABLE_TRANSFER_NOTIFICATIONS, false);
    }

    public static void setDisableOnsaleRefresh(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_ONSALE_REFRESH, disable);
        editor.apply();
    }

    public static void setOnsaleRefreshTimeMS(Context context, int refreshTime) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        // Stored as an int exactly as passed; nothing here converts units.
        editor.putInt(ONSALE_REFRESH_TIME_MS, refreshTime);
        editor.apply();
    }

    public static boolean isDisableOtlError(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_OTL_ERROR, false);
    }

    public static boolean isDisableNearby(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_NEARBY, false);
    }

    public static void setDisableNearby(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_NEARBY, disable);
        editor.apply();
    }

    public static void setDisableCardIO(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISBALE_CARD_IO, disable);
        editor.apply();
    }

    public static boolean isDisableCardIO(Context context) {
        return getSharedPreferences(context).getBoolean(DISBALE_CARD_IO, false);
    }

    public static void setDisableExactTarget(Context context, boolean disable){
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISBALE_EXACT_TARGET, disable);
        editor.apply();
    }

    public static boolean isDisableExactTarget(Context context){
        return  getSharedPreferences(context).getBoolean(DISBALE_EXACT_TARGET, false);
    }

    public static int getMusicScrapeOnBoardingScreenActionCount(Context context) {
        return getSharedPreferences(context).getInt(MUSIC_SCRAPE_ONBOARDING_DISPLAY_ACTION_COUNT_INT, 0);
    }

    /**
     * Writes the onboarding counter read by getMusicScrapeOnBoardingScreenActionCount, not the
     * continue-screen counter further down.
     */
    public static void setMusicScrapeScreenActionCount(Context context, int musicScrapeOnBoardingScreenActionCount) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(MUSIC_SCRAPE_ONBOARDING_DISPLAY_ACTION_COUNT_INT, musicScrapeOnBoardingScreenActionCount);
        editor.apply();
    }

    public static void setStoragePermissionDeniedCompletely(Context context, boolean permissionDenied) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(STORAGE_PERMISSION_DENIED_COMPLETELY, permissionDenied);
        editor.apply();
    }

    public static boolean isStoragePermissionDeniedCompletely(Context context) {
        return getSharedPreferences(context).getBoolean(STORAGE_PERMISSION_DENIED_COMPLETELY, false);
    }

    public static void setMusicScrapeCheckboxChecked(Context context, boolean musicScrapeCheckboxChecked) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(MUSIC_SCRAPE_CHECKBOX_CHECKED, musicScrapeCheckboxChecked);
        editor.apply();
    }

    public static boolean isMusicScrapeCheckboxChecked(Context context) {
        return getSharedPreferences(context).getBoolean(MUSIC_SCRAPE_CHECKBOX_CHECKED, false);
    }

    public static int getLocationOnBoardingScreenActionCount(Context context) {
        return getSharedPreferences(context).getInt(LOCATION_ONBOARDING_DISPLAY_ACTION_COUNT_INT, 0);
    }

    public static void setLocationOnBoardingScreenActionCount(Context context, int locationOnBoardingScreenActionCount) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(LOCATION_ONBOARDING_DISPLAY_ACTION_COUNT_INT, locationOnBoardingScreenActionCount);
        editor.apply();
    }

    public static int getMusicScrapeContinueScreenActionCount(Context context) {
        return getSharedPreferences(context).getInt(MUSIC_SCRAPE_CONTINUE_DISPLAY_ACTION_COUNT_INT, 0);
    }

    public static void setMusicScrapeContinueScreenActionCount(Context context, int musicScrapeContinueScreenActionCount) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(MUSIC_SCRAPE_CONTINUE_DISPLAY_ACTION_COUNT_INT, musicScrapeContinueScreenActionCount);
        editor.apply();
    }

    public static boolean isVouchersDisabled(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_VOUCHERS, false);
    }

    public static void setVouchersDisabled(Context context, boolean disabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_VOUCHERS, disabled);
        editor.apply();
    }

    public static boolean isDisableShowFeesDisclaimer(Context context) {
        // Defaults to true, so the fees disclaimer counts as disabled until a value is stored.
        return getSharedPreferences(context).getBoolean(DISABLE_SHOW_FEES_DISCLAIMER, true);
    }

    public static void setDisableShowFeesDisclaimer(Context context, boolean disabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_SHOW_FEES_DISCLAIMER, disabled);
        editor.apply();
    }

    public static boolean isDefaultPricesWithFees(Context context) {
        // Defaults to true, so prices count as shown with fees until a value is stored.
        return getSharedPreferences(context).getBoolean(DEFAULT_PRICES_WITH_FEES, true);
    }

    public static void setDefaultPricesWithFees(Context context, boolean defaultPricesWithFees) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DEFAULT_PRICES_WITH_FEES, defaultPricesWithFees);
        editor.apply();
    }

    public static boolean isTmxSdkDisabled(Context context) {
        // loadDefault fills this key from the same feature-flag getter it uses for
        // DISABLE_TMX_SDK_FEATURE_FLAG, so after seeding both keys hold the same value.
        return getSharedPreferences(context).getBoolean(DISABLE_TMX_SDK, false);
    }

    public static void setTmxSdkDisabled(Context context, boolean tmxSdkDisabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_TMX_SDK, tmxSdkDisabled);
        editor.apply();
    }

    public static boolean isCountDownTimerDisabled(Context context){
        return getSharedPreferences(context).getBoolean(DISABLE_COUNTDOWN_TIMER, false);
    }

    public static void setDisableCountdownTimer(Context context, boolean isDisabled){
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_COUNTDOWN_TIMER, isDisabled);
        editor.apply();
    }

    /**
     * Stores whether the TMX SDK is disabled through the server feature flag.
     *
     * @param context
     * @param tmxSdkDisabled
     */
    public static void setTmxSdkDisabledFeatureFlag(Context context, boolean tmxSdkDisabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_TMX_SDK_FEATURE_FLAG, tmxSdkDisabled);
        editor.apply();
    }

    public static void setFacebookLoginDisabled(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_FACEBOOK_LOGIN, disable);
        editor.apply();
    }

    // Facebook login is always reported as disabled, whatever is stored
    public static boolean isFacebookLoginDisabled(Context context) {
        return true;
    }

    public static void setTapOauthDisabled(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_TAP_OAUTH, disable);
        editor.apply();
    }

    public static boolean isTapOauthDisabled(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_TAP_OAUTH, false);
    }

    public static void setIdentityApiDisabled(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        // loadDefault writes the identity feature-flag value into both this key and
        // DISABLE_IDENTITY_API_FEATURE_FLAG.
        editor.putBoolean(DISABLE_IDENTITY_API, disable);
        editor.apply();
    }

    public static void setIdentityApiFeatureFlagDisabled(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_IDENTITY_API_FEATURE_FLAG, disable);
        editor.apply();
    }

    public static void setDisableV2Wallet(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_V2_WALLET, disable);
        editor.apply();
    }

    public static boolean isDisableV2Wallet(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_V2_WALLET, false);
    }

    public static void setETUseHmacAsContactKey(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ET_USE_HMAC_AS_CONTACT_KEY, disable);
        editor.apply();
    }

    public static boolean isETUseHmacAsContactKey(Context context) {
        // Defaults to true until a value is stored; the setter stores its argument unchanged.
        return getSharedPreferences(context).getBoolean(ET_USE_HMAC_AS_CONTACT_KEY, true);
    }

    public static void setDisableSetListShowADP(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_SETLIST_SHOW_ADP, disable);
        editor.apply();
    }

    public static boolean isDisableSetListShowADP(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_SETLIST_SHOW_ADP, false);
    }

    public static void setDisableShowResaleTicketsNotification(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_SHOW_RESALE_TICKETS_NOTIFICATION, disable);
        editor.apply();
    }

    public static boolean isDisableShowResaleTicketsNotification(Context context) {
        // Defaults to true, so the resale tickets notification counts as disabled until a value is
        // stored.
        return getSharedPreferences(context).getBoolean(DISABLE_SHOW_RESALE_TICKETS_NOTIFICATION, true);
    }

    public static void setForceNoTicketDialogForNOTAPEvents(Context context, boolean show) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(FORCE_SHOW_NO_TICKETS_DIALOG_FOR_NOTAP_EVENTS, show);
        editor.apply();
    }

    public static boolean isForceNoTicketDialogForNOTAPEvents(Context context) {
        return getSharedPreferences(context).getBoolean(FORCE_SHOW_NO_TICKETS_DIALOG_FOR_NOTAP_EVENTS, false);
    }

    public static void setDisableHashCash(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_HASH_CASH, disable);
        editor.apply();
    }

    public static boolean isHashCashDisabled(Context context) {
        // Defaults to true, so hash cash counts as disabled until a value is stored.
        return getSharedPreferences(context).getBoolean(DISABLE_HASH_CASH, true);
    }

    public static boolean isDisableCanadaAllInPricing(Context context) {
        // Defaults to true, as do the SFMC flag below and several other disable flags in this
        // class.
        return getSharedPreferences(context).getBoolean(DISABLE_CANADA_ALL_IN_PRICING, true);
    }

    public static void setDisableCanadaAllInPricing(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_CANADA_ALL_IN_PRICING, disable);
        editor.apply();
    }

    public static boolean isDisableSfmcAndroidOUsers(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_SFMC_ANDROID_O_USERS, true);
    }

    public static void setDisableSfmcAndroidOUsers(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_SFMC_ANDROID_O_USERS, disable);
        editor.apply();
    }

    public static void setDisableEDPWebView(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_EDP_WEB_VIEW, disable);
        editor.apply();
    }

    public static boolean isDisableEDPWebView(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_EDP_WEB_VIEW, false);
    }


    public static void setReleaseTicketsCopyVersion(Context context, String version) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(RELEASE_TICKETS_COPY_VERSION, version);
        editor.apply();
    }

    public static String getReleaseTicketsCopyVersion(Context context) {
        // Returns "v0" when no copy version has been stored.
        return getSharedPreferences(context).getString(RELEASE_TICKETS_COPY_VERSION, "v0");
    }

    public static boolean isGDPREnabled(Context context) {
        SharedPreferences setting = getSharedPreferences(context);
        // A missing preferences object reads as GDPR disabled, matching DEFAULT_ENABLE_GDPR.
        if (setting == null)
            return false;
        return setting.getBoolean(KEY_ENABLE_GDPR, DEFAULT_ENABLE_GDPR);
    }

    public static void setGDPREnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(KEY_ENABLE_GDPR, enabled);
        editor.apply();
    }

    public static boolean isMParticlePIIEnabled(Context context) {
        // Falls back to true through DEFAULT_ENABLE_MPARTICLE_PII, unlike the two other
        // GDPR-related flags.
        return getSharedPreferences(context).getBoolean(KEY_ENABLE_MPARTICLE_PII, DEFAULT_ENABLE_MPARTICLE_PII);
    }

    public static void setMParticlePIIEnabled(Context context, boolean allowed) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(KEY_ENABLE_MPARTICLE_PII, allowed);
        editor.apply();
    }

    public static boolean isGDPRMParticleResetExecuted(Context context) {
        // False until setGDPRMParticleResetExecuted stores true.
        return getSharedPreferences(context).getBoolean(KEY_GDPR_MPARTICLE_RESET, DEFAULT_GDPR_MPARTICLE_RESET);
    }

    public static void setGDPRMParticleResetExecuted(Context context, boolean executed) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(KEY_GDPR_MPARTICLE_RESET, executed);
        editor.apply();
    }

    public static void setDisableDiscoveryWebView(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_DISCOVERY_WEB_VIEW, disable);
        editor.apply();
    }

    public static boolean isDisableDiscoveryWebView(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_DISCOVERY_WEB_VIEW, false);
    }

    public static void setShouldPassDiscoveryQueryParametersThrough(Context context, boolean shouldPass) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ENABLE_DISCO_DEEPLINK_PARAMS, shouldPass);
        editor.apply();
    }

    public static boolean shouldPassDiscoveryQueryParametersThrough(Context context) {
        // Defaults to true, so discovery query parameters pass through until false is stored.
        return getSharedPreferences(context).getBoolean(ENABLE_DISCO_DEEPLINK_PARAMS, true);
    }

    public static void setEnableEdpDeeplinkParams(Context context, boolean enableEdpDeeplinkParams) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ENABLE_EDP_DEEPLINK_PARAMS, enableEdpDeeplinkParams);
        editor.apply();
    }

    public static boolean isEnabledEdpDeeplinkParams(Context context) {
        // Defaults to true, so EDP deep-link parameters count as enabled until false is stored.
        return getSharedPreferences(context).getBoolean(ENABLE_EDP_DEEPLINK_PARAMS, true);
    }

    public static boolean shouldForceEdpWebview(Context context) {
        return getSharedPreferences(context).getBoolean(SHOULD_FORCE_EDP_WEBVIEW, false);
    }

    public static void setShouldForceEdpWebview(Context context, boolean val) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(SHOULD_FORCE_EDP_WEBVIEW, val);
        editor.apply();
    }

    public static void setCcpEDPEnvCustomHostPath(Context context, String hostPath) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CCP_EDP_ENV_CUSTOM_HOST_PATH, hostPath);
        editor.apply();
    }

    public static String getCcpEdpEnvCustomHostPath(Context context) {
        // Returns "" when no custom host path has been stored; the disco path getter below behaves
        // the same.
        return getSharedPreferences(context).getString(CCP_EDP_ENV_CUSTOM_HOST_PATH, "");
    }

    public static String getICCPConfigType(Context context) {
        // Returns "release" when no config type has been stored.
        return getSharedPreferences(context).getString(ICCP_CONFIG_TYPE_KEY, "release");
    }

    public static void setICCPConfigType(Context context, String configTypeString) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(ICCP_CONFIG_TYPE_KEY, configTypeString);
        editor.apply();
    }

    public static String getICCPDemandType(Context context) {
        // Returns "AUTO" when no demand type has been stored.
        return getSharedPreferences(context).getString(ICCP_DEMAND_TYPE_KEY, "AUTO");
    }

    public static void setICCPDemandType(Context context, String demandType) {
        SharedPreferences.Editor edit = getSharedPreferencesEditor(context);
        edit.putString(ICCP_DEMAND_TYPE_KEY, demandType);
        edit.apply();
    }

    public static void setCcpDiscoEnvCustomHostPath(Context context, String hostPath) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CCP_DISCO_ENV_CUSTOM_HOST_PATH, hostPath);
        editor.apply();
    }

    public static String getCcpDiscoEnvCustomHostPath(Context context) {
        return getSharedPreferences(context).getString(CCP_DISCO_ENV_CUSTOM_HOST_PATH, "");
    }

    // disabled by default
    public static boolean isEnableInbox(Context context) {
        return getSharedPreferences(context).getBoolean(ENABLE_INBOX, false);
    }

    public static void setEnableInbox(Context context, boolean enable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ENABLE_INBOX, enable);
        editor.apply();
    }

    public static String getInboxName(Context context) {
        // Falls back to the literal "Inbox" when no name has been stored.
        return getSharedPreferences(context).getString(INBOX_NAME_COPY, "Inbox");
    }

    public static void setInboxName(Context context, String inBoxName) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(INBOX_NAME_COPY, inBoxName);
        editor.apply();
    }

    public static void setPresenceLoginEnabled(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ENABLE_PRESENCESDK_LOGIN, isEnabled);
        editor.apply();
    }

    public static boolean isPresenceLoginEnabled(Context context) {
        // Returns false whenever MemberPreference holds a non-empty encrypted member password,
        // regardless of what is stored here.
        if (!TmUtil.isEmpty(MemberPreference.getEncryptedMemberPassword(context))) //ignore presence login if user already logged in
            return false;
        // With no stored member password, the stored flag decides, defaulting to true.
        return getSharedPreferences(context).getBoolean(ENABLE_PRESENCESDK_LOGIN, true);

    }

    public static boolean isDiscoFavoritesEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(ENABLE_DISCO_FAVORITES, false);
    }

    public static void setEnableDiscoFavorites(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ENABLE_DISCO_FAVORITES, isEnabled);
        editor.apply();
    }

    public static boolean isFanWalletEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(ENABLE_FAN_WALLET, false);
    }

    public static void setEnableFanWallet(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ENABLE_FAN_WALLET, isEnabled);
        editor.apply();
    }

    public static boolean isNativeAddFanWalletDisabled(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_NATIVE_ADD_FAN_WALLET, false);
    }

    public static void setDisableNativeAddFanWallet(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_NATIVE_ADD_FAN_WALLET, disable);
        editor.apply();
    }

    /**
     * enable migration from old Favorites API to new tracking favorites API
     *
     * @param enabled
     */
    public static void setEnableLegacyFavoritesExportToTrackingAPI(Context context, boolean enabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ENABLE_LEGACY_FAVORITES_EXPORT_TO_TRACKING_API, enabled);
        editor.apply();
    }

    public static boolean getEnableLegacyFavoritesExportToTrackingAPI(Context context) {
        // Defaults to false until the setter stores true.
        return getSharedPreferences(context).getBoolean(ENABLE_LEGACY_FAVORITES_EXPORT_TO_TRACKING_API, false);
    }

    public static void setICCPMyEventsEnabled(Context context, boolean enable) {
        SharedPreferences.Editor mem = getSharedPreferencesEditor(context);
        mem.putBoolean(KEY_ENABLE_ICCP_MY_EVENTS, enable);
        mem.apply();
    }

    public static boolean isICCPMyEventsEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_ENABLE_ICCP_MY_EVENTS, DEFAULT_ENABLE_ICCP_MY_EVENTS);
    }

    public static boolean isNewOnboardingEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(NEW_ONBOARDING_ENABLED, false);
    }

    public static void setNewOnboardingEnabled(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(NEW_ONBOARDING_ENABLED, isEnabled);
        editor.apply();
    }


    private static final String NEW_ONBOARDING_COMPLETED = "NEW_ONBOARDING_COMPLETED";

    public static boolean isNewOnBoardingCompleted(Context context) {
        return getSharedPreferences(context).getBoolean(NEW_ONBOARDING_COMPLETED, false);
    }

    public static void setNewOnBoardingCompleted(Context context, boolean isCompleted) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(NEW_ONBOARDING_COMPLETED, isCompleted);
        editor.apply();
    }

    private static final String ONBOARDING_RESET = "ONBOARDING_RESET";

    public static boolean isOnBoardingReset(Context context) {
        return getSharedPreferences(context).getBoolean(ONBOARDING_RESET, false);
    }

    public static void setOnBoardingReset(Context context, boolean isCompleted) {
        // Stores its argument unchanged under ONBOARDING_RESET, the key isOnBoardingReset reads.
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ONBOARDING_RESET, isCompleted);
        editor.apply();
    }

    /**
     * Monetate personalization
     *
     * @param context
     * @param monetateId
     */
    public static void setAppMonatateId(Context context, String monetateId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(APP_MONETATE_ID, monetateId);
        editor.apply();
    }


    public static String getAppMonatateId(Context context) {
        // Returns null, not "", when no id has been stored, so callers need a null check.
        return getSharedPreferences(context).getString(APP_MONETATE_ID, null);
    }

    public static boolean isEdpCalendarDisabled(Context context) {
        // Defaults to true, so the EDP calendar counts as disabled until a value is stored.
        return getSharedPreferences(context).getBoolean(DISABLE_EDP_CALENDAR, true);
    }

    public static void setDisableEdpCalendar(Context context, boolean disable) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_EDP_CALENDAR, disable);
        editor.apply();
    }

    private static final String IS_FAVORITES_VISITED = "IS_FAVORITES_VISITED";

    public static boolean isFavoritesVisited(Context context){
        return getSharedPreferences(context).getBoolean(IS_FAVORITES_VISITED, false);
    }

    public static void setFavoritesVisited(Context context, boolean isVisited){
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(IS_FAVORITES_VISITED, isVisited);
        editor.apply();
    }

    private static final String DISABLE_FAVORITES_CALLOUT = "DISABLE_FAVORITES_CALLOUT";

    public static boolean isDisableFavoritesCallout(Context context) {
        return getSharedPreferences(context).getBoolean(DISABLE_FAVORITES_CALLOUT, false);
    }

    public static void setDisableFavoritesCallout(Context context, boolean isDisabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISABLE_FAVORITES_CALLOUT, isDisabled);
        editor.apply();
    }

    private static final String CALL_TO_ACTION_FAV = "CALL_TO_ACTION_FAV";

    public static boolean isCallToActionFavShow(Context context) {
        // Defaults to true until the setter stores false.
        return getSharedPreferences(context).getBoolean(CALL_TO_ACTION_FAV, true);
    }

    public static void setCallToActionFavShow(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(CALL_TO_ACTION_FAV, isEnabled);
        editor.apply();
    }

    private static final String DISCOVERY_SUPPORTED_URLS = "DISCOVERY_SUPPORTED_URLS";

    public static String getDiscoverySupportedUrls(Context context){
        // Returns the text of an empty JSON object, "{}", when nothing has been stored.
        return getSharedPreferences(context).getString(DISCOVERY_SUPPORTED_URLS, "{}");
    }

    public static void setDiscoverySupportedUrls(Context context, String urls){
        // Null or empty input is ignored and the previous value kept, so this setter cannot clear
        // the key.
        if (TextUtils.isEmpty(urls))
            return;
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(DISCOVERY_SUPPORTED_URLS, urls);
        editor.apply();
    }
}
