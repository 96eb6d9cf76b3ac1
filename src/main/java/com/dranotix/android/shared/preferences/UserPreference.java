/*
 * Stores and reads per-user app settings in one SharedPreferences file through static getters and
 * setters, most of which read or write a single key and apply the change at once. Every access
 * goes through getSharedPreferences or getSharedPreferencesEditor, which switch to the secured
 * variant with the PERSONAL_IDENTIFIERS key set when AppPreference reports GDPR enabled.
 * Coordinates are kept as long bit patterns through putDouble and getDouble. Search histories are
 * kept as a JSON list or as semicolon-joined strings, and validated ticket type ids as a string
 * set plus id-to-offer-code and offer-code-to-token entries. Post code, country code, radius and
 * the startup sync flag live only in static fields, so a new process starts them at their
 * defaults.
 */
package com.dranotix.android.shared.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.type.TypeReference;
import com.obrenor.app.Utils;
import com.obrenor.app.model.LatLon;
import com.obrenor.services.reggie.ObjectMapper;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.util.StateToAbbrevUtil;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Only static members: each accessor gets its preferences or editor through the two methods below,
 * so a change to how storage is chosen there reaches every key.
 */
public class UserPreference extends AbstractSharedPreference {

    /**
     * Name of the single preferences file that holds every key below; getPreferenceName hands it
     * to the storage helpers.
     */
    private static final String PREF_NAME = "TM_USER_PREF";
    private static final String CURRENT_STATE = "CURRENT_STATE";
    private static final String CURRENT_CITY = "CURRENT_CITY";
    private static final String CURRENT_COUNTRY = "CURRENT_COUNTRY";
    private static final String CURRENT_MARKET = "CURRENT_MARKET";
    private static final String HOLIDAY_DEALS_VISITED = "HOLIDAY_DEALS_VISITED";
    private static final String FAVORITES_DEVICE_ID = "FAVORITES_DEVICE_ID";
    private static final String CURRENT_LOCATION_NAME = "CURRENT_LOCATION_NAME";
    /**
     * Market location coordinates are written by putDouble as long bits, so they must be read with
     * getDouble; reading them with getFloat or getString makes SharedPreferences throw
     * ClassCastException.
     */
    private static final String MARKET_LOCATION_LATITUDE = "MARKET_LOCATION_LATITUDE";
    private static final String MARKET_LOCATION_LONGITUDE = "MARKET_LOCATION_LONGITUDE";
    private static final String PREVIOUSLY_LAUNCHED = "PREVIOUSLY_LAUNCHED";
    private static final String GCM_REGISTRATION_ID = "GCM_REGISTRATION_ID";
    private static final String GCM_PROPERTY_APP_VERSION = "GCM_PROPERTY_APP_VERSION";
    private static final String USER_ALLOWS_MEDIA_SCRAPE = "USER_ALLOWS_MEDIA_SCRAPE";
    private static final String USER_ALLOWS_INCLUDE_RESALE = "USER_ALLOWS_INCLUDE_RESALE";
    private static final String MEDIA_STORE_LAST_DATE_MODIFIED = "MEDIA_STORE_LAST_DATE_MODIFIED";
    private static final String MEDIA_SCRAPE_LAST_DATE_SCRAPPED = "MEDIA_SCRAPE_LAST_DATE_SCRAPPED";
    private static final String DISPLAY_SIMILAR_FAVORITE_ARTISTS = "DISPLAY_SIMILAR_FAVORITE_ARTISTS";
    private static final String CLOUD_MUSIC_SERVICE_LAST_ARTIST_ADDED = "CLOUD_MUSIC_SERVICE_LAST_ARTIST_ADDED";
    private static final String USER_PREFERENCES_DOWNLOADED = "USER_PREFERENCES_DOWNLOADED";
    private static final String USER_PREFERENCES_HAS_SET_NOTIFICATION_PREF = "USER_PREFERENCES_HAS_SET_NOTIFICATION_PREF";
    /**
     * These market keys are public, so code outside the class can name them directly.
     */
    public static final String PREVIOUS_MARKET_ID = "PREVIOUS_MARKET_ID";
    public static final String PREVIOUSLY_REJECTED_MARKET_ID = "PREVIOUSLY_REJECTED_MARKET_ID";
    private static final String PREVIOUS_LOCATION_NAME = "PREVIOUS_LOCATION_NAME";
    /**
     * Like the market location keys, the _DOUBLE keys hold long bit patterns from putDouble and
     * must only be read through getDouble.
     */
    private static final String PREVIOUS_MARKET_LOCATION_LATITUDE = "PREVIOUS_MARKET_LOCATION_LATITUDE_DOUBLE";
    private static final String PREVIOUS_MARKET_LOCATION_LONGITUDE = "PREVIOUS_MARKET_LOCATION_LONGITUDE_DOUBLE";
    public static final String LAST_MARKET_ID = "LAST_MARKET_ID";
    public static final String DEFAULT_MARKET_ID = "DEFAULT_MARKET_ID";
    public static final String DEFAULT_MARKET_NAME = "DEFAULT_MARKET_NAME";
    private static final String GCM_SERVER_REGISTRATION_ID = "GCM_SERVER_REGISTRATION_ID";
    private static final String USER_FAVORITES_COUNT = "USER_FAVORITES_COUNT";
    private static final String INSTALLATION_ID = "INSTALLATION_ID";
    private static final String IS_AUTO_LOCATION_ENABLED = "IS_AUTO_LOCATION_ENABLED";
    private static final String IS_FAVORITE_SYNCHRONIZED_INSTALLATION = "IS_FAVORITE_SYNCHRONIZED_INSTALLATION";
    private static final String STAY_SIGNED_IN = "STAY_SIGNED_IN";
    private static final String CURRENT_LOCATION_LATITUDE = "CURRENT_LOCATION_LATITUDE_DOUBLE";
    private static final String CURRENT_LOCATION_LONGITUDE = "CURRENT_LOCATION_LONGITUDE_DOUBLE";
    /**
     * Semicolon-joined history, read only by getOldSearchHistory and merged after the JSON entries
     * in getSearchHistory.
     */
    private static final String SEARCH_HISTORY = "SEARCH_HISTORY";
    private static final String LOCATION_SEARCH_HISTORY = "LOCATION_SEARCH_HISTORY";
    /**
     * JSON list of SearchHistoryItem, newest first, written by updateSearchHistory.
     */
    public static final String SEARCH_HISTORY_V2 = "SEARCH_HISTORY_V2";
    /**
     * Cap enforced by addNewSearchHistoryItemToExistingHistory on write and by a subList cut in
     * getSearchHistory on read.
     */
    public static final int MAX_SEARCH_HISTORY_COUNT = 5;
    /**
     * Entries are split on this character when read, so an entry that contains ";" comes back as
     * several entries.
     */
    private static final String DELIMITER_FOR_RECENT_SEARCH = ";";
    /**
     * Per-event keys are this prefix plus the event id, for example "RESERVE_EVENT_ID_" + "123"
     * gives "RESERVE_EVENT_ID_123".
     */
    private static final String RESERVE_EVENT_ID = "RESERVE_EVENT_ID_";
    private static final String ONSALE_NOTIFICATION_EVENT_ID = "ONSALE_NOTIFICATION_EVENT_ID_";
    private static final String ET_DEVICE_ID = "ET_DEVICE_ID";
    /**
     * Cap used by pushNewEntry when updateLocationSearchHistory appends a new entry.
     */
    public static final int MAX_LOCATION_SEARCH_HISTORY_COUNT = 5;
    private static final String FEE_DISPLAY_PRICES_WITH_FEES = "FEE_DISPLAY_PRICES_WITH_FEES";
    private static final String NEW_ONBOARDING_COMPLETED = "NEW_ONBOARDING_COMPLETED";
    private static final String ALL_NOTIFICATIONS = "ALL_NOTIFICATIONS";
    private static final String CACHED_TMX_OAUTH_TOKEN = "CACHED_TMX_OAUTH_TOKEN";
    private static final String CACHED_TMX_OAUTH_REFRESH_TOKEN = "CACHED_TMX_OAUTH_REFRESH_TOKEN";
    private static final String CACHED_TMX_OAUTH_TTL = "CACHED_TMX_OAUTH_TTL";

    /**
     * Sentinel that getDouble returns for an absent coordinate key; -999 lies outside the valid
     * latitude range of -90 to 90 and the longitude range of -180 to 180.
     */
    public static final int DEFAULT_LAT_LONG_VALUE = -999;

    /**
     * These static values are held in memory only and are never written to the preferences file,
     * so they reset to null or 0 in each new process.
     */
    private static String postCode;
    private static int countryCode;
    private static String lastCurrentLocationName;
    private static int radius;

    /**
     * Keys passed to the secured storage variant when GDPR is enabled; keys not listed here, such
     * as CURRENT_COUNTRY and the PREVIOUS_ location keys, are not in this set, so a new personal
     * key must be added here to be included.
     */
    private static final Set<String> PERSONAL_IDENTIFIERS = new HashSet<>(Arrays.asList(
            CURRENT_STATE, CURRENT_CITY, CURRENT_MARKET, CURRENT_LOCATION_NAME, CURRENT_LOCATION_LATITUDE,
            CURRENT_LOCATION_LONGITUDE, MARKET_LOCATION_LATITUDE, MARKET_LOCATION_LONGITUDE, SEARCH_HISTORY,
            SEARCH_HISTORY_V2, DEFAULT_MARKET_NAME, LOCATION_SEARCH_HISTORY
    ));

    /**
     * Shared, unsynchronized set: setValidatedTicketTypeIds adds ticket type ids to it and
     * clearValidateTicketTypeIdsPreference empties it whole, whatever preferenceName was cleared.
     */
    private static Set<String> offerCodes = new HashSet<String>();

    private static int lastMarketId = -1;
    private static long lastMarketDownload = 0l;
    private static boolean isNotificationSet = false;
    /**
     * In-memory only, unlike the persisted IS_FAVORITE_SYNCHRONIZED_INSTALLATION flag, so it is
     * false again in each new process until setFavoriteSynchronizeUponStartup is called.
     */
    private static boolean isFavoriteSynchronizeUponStartup = false;

    @NonNull
    public static SharedPreferences.Editor getSharedPreferencesEditor(@NonNull Context context) {
        // Picks the secured editor, passing PERSONAL_IDENTIFIERS, when GDPR is enabled, and the
        // plain editor for PREF_NAME otherwise.
        return AppPreference.isGDPREnabled(context) ? getSecuredSharedPreferencesEditor(context, getPreferenceName(), PERSONAL_IDENTIFIERS) : getSharedPreferencesEditor(context, getPreferenceName());
    }

    @NonNull
    public static SharedPreferences getSharedPreferences(@NonNull Context context) {
        // Uses the same GDPR check as the editor method, so reads and writes made while the
        // setting is unchanged target the same storage variant.
        return AppPreference.isGDPREnabled(context) ? getSecuredSharedPreferences(context, getPreferenceName(), PERSONAL_IDENTIFIERS) : getSharedPreferences(context, getPreferenceName());
    }

    public static String getPreferenceName() {
        return PREF_NAME;
    }

    public static boolean isStaySignedIn(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Defaults to true, so a user counts as staying signed in until setStaySignedIn(false) is
        // stored.
        return preferences.getBoolean(STAY_SIGNED_IN, true);
    }

    public static void setStaySignedIn(Context context, boolean staySignedIn) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(STAY_SIGNED_IN, staySignedIn);
        // SharedPreferences.apply updates the in-memory values at once and writes to disk in the
        // background; every setter here relies on that, so a value is readable right after the
        // call even before it reaches disk.
        editor.apply();
    }

    public static int getUserFavoritesCount(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns 0 when no count has been stored.
        return preferences.getInt(USER_FAVORITES_COUNT, 0);
    }

    public static void setUserFavoritesCount(Context context, int count) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(USER_FAVORITES_COUNT, count);
        editor.apply();
    }

    public static String getInstallationId(final Context context) {
        // Returns null when the key is absent.
        return getSharedPreferences(context).getString(INSTALLATION_ID, null);
    }

    public static boolean isAutoLocationEnabled(final Context context) {
        // Defaults to true: auto location counts as on until false is stored.
        return getSharedPreferences(context).getBoolean(IS_AUTO_LOCATION_ENABLED, true);
    }

    public static void setAutoLocationEnabled(boolean isAutoLocationEnabled) {
        // Uses the application context from SharedToolkit rather than a parameter, so callers need
        // no Context.
        SharedPreferences.Editor editor = getSharedPreferencesEditor(SharedToolkit.getApplicationContext());
        editor.putBoolean(IS_AUTO_LOCATION_ENABLED, isAutoLocationEnabled);
        editor.apply();
    }

    public static boolean isFavoriteSynchronizeUponInstallation(final Context context) {
        // Defaults to false, so a fresh install reads as not yet synchronized.
        return getSharedPreferences(context).getBoolean(IS_FAVORITE_SYNCHRONIZED_INSTALLATION, false);
    }

    public static void setFavoriteSynchronizeUponInstallation(Context context, boolean isFavoriteSynchronizedInstallation) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(IS_FAVORITE_SYNCHRONIZED_INSTALLATION, isFavoriteSynchronizedInstallation);
        editor.apply();
    }

    public static String getCurrentLocationName(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns an empty string rather than null when unset, so callers can test with isEmpty
        // instead of a null check.
        return preferences.getString(CURRENT_LOCATION_NAME, "");
    }

    public static void setCurrentLocationName(Context context, String locationName) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CURRENT_LOCATION_NAME, locationName);
        editor.apply();
    }

    public static void setCity(Context context, String city) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CURRENT_CITY, city);
        editor.apply();
    }

    public static String getCity(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Empty when unset; getLocationAbbrevString treats an empty city as missing.
        return preferences.getString(CURRENT_CITY, "");
    }

    public static void setState(Context context, String state) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CURRENT_STATE, state);
        editor.apply();
    }

    public static String getState(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Full state name as stored; getLocationAbbrevString converts it with StateToAbbrevUtil
        // before use.
        return preferences.getString(CURRENT_STATE, "");
    }

    public static String getCountry(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(CURRENT_COUNTRY, "");
    }

    public static void setCountry(Context context, String country) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CURRENT_COUNTRY, country);
        editor.apply();
    }

    public static void setMarket(Context context, String market) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CURRENT_MARKET, market);
        editor.apply();
    }

    public static String getMarket(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Market name string; the numeric market id lives under LAST_MARKET_ID instead.
        return preferences.getString(CURRENT_MARKET, "");
    }

    public static void setHolidayDealsVisited(Context context, boolean isHolidayDealsVisitted) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(HOLIDAY_DEALS_VISITED, isHolidayDealsVisitted);
        editor.apply();
    }

    public static boolean isHolidayDealsVisited(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Defaults to false until the visit is recorded.
        return preferences.getBoolean(HOLIDAY_DEALS_VISITED, false);
    }

    public static void setFavoritesDeviceId(Context context, String deviceId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(FAVORITES_DEVICE_ID, deviceId);
        editor.apply();
    }

    public static String getFavoritesDeviceId(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FAVORITES_DEVICE_ID, "");
    }

    public static LatLon getMarketLocation(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            double lat, lon;

            // An absent key yields DEFAULT_LAT_LONG_VALUE, -999, for that coordinate.
            lat = getDouble(sp, MARKET_LOCATION_LATITUDE, DEFAULT_LAT_LONG_VALUE);
            lon = getDouble(sp, MARKET_LOCATION_LONGITUDE, DEFAULT_LAT_LONG_VALUE);

            // Utils.isValidLatLon decides whether the pair is usable; a pair it rejects, such as
            // the -999 defaults, falls through to return null.
            if (Utils.isValidLatLon(lat, lon)) {
                return new LatLon(lat, lon);
            }
        }
        // Null means no usable market location, so callers must handle it.
        return null;
    }

    public static void setMarketLocation(Context context, LatLon marketLatLon) {
        // A null location writes nothing and leaves the stored coordinates as they were.
        if (marketLatLon != null) {
            SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
            // putDouble calls apply on the editor after each put, so both coordinates are already
            // applied before the apply below runs.
            putDouble(editor, MARKET_LOCATION_LATITUDE, marketLatLon.getLat());
            putDouble(editor, MARKET_LOCATION_LONGITUDE, marketLatLon.getLon());
            editor.apply();
        }
    }

    /**
     * Builds a short label from stored city, market and state, preferring city plus state
     * abbreviation, then market plus abbreviation, then city alone, else an empty string.
     */
    public static String getLocationAbbrevString(Context context) {
        String city = getCity(context);
        String market = getMarket(context);
        String state = StateToAbbrevUtil.getAbbrev(getState(context));
        String cityState;
        // For example, city "Austin" with a state that abbreviates to "TX" gives "Austin, TX";
        // with an empty city and market "Bay Area" the same rule gives "Bay Area, TX"; a market
        // with no state and no city gives "".
        if (!TmUtil.isEmpty(city) && !TmUtil.isEmpty(state)) {
            cityState = city + ", " + state;
        } else if (!TmUtil.isEmpty(market) && !TmUtil.isEmpty(state)) {
            cityState = market + ", " + state;
        } else if (!TmUtil.isEmpty(city)) {
            cityState = city;
        } else {
            cityState = "";
        }
        return cityState;
    }

    public static boolean isPreviouslyLaunched(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Defaults to false, so the first launch reads as not previously launched.
        return preferences.getBoolean(PREVIOUSLY_LAUNCHED, false);
    }

    public static void setPreviouslyLaunched(Context context, boolean isPreviouslyLaunched) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(PREVIOUSLY_LAUNCHED, isPreviouslyLaunched);
        editor.apply();
    }

    public static String getGCMServerRegistrationID(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Server registration id defaults to an empty string, while getGCMRegistrationID below
        // defaults to null, so the two need different emptiness checks.
        return preferences.getString(GCM_SERVER_REGISTRATION_ID, "");
    }

    public static void setGCMServerRegistrationID(Context context, String token) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(GCM_SERVER_REGISTRATION_ID, token);
        editor.apply();
    }

    public static String getGCMRegistrationID(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(GCM_REGISTRATION_ID, null);
    }

    public static void setGCMRegistrationID(Context context, String registrationID) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(GCM_REGISTRATION_ID, registrationID);
        editor.apply();
    }

    public static int getGCMAppVersion(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns 0 when no app version has been stored with the registration.
        return preferences.getInt(GCM_PROPERTY_APP_VERSION, 0);
    }

    public static void setGCMAppVersion(Context context, int versionCode) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(GCM_PROPERTY_APP_VERSION, versionCode);
        editor.apply();
    }

    public static boolean userAllowsMediaScrape(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Defaults to true: scraping counts as allowed until false is stored.
        return preferences.getBoolean(USER_ALLOWS_MEDIA_SCRAPE, true);
    }

    public static void setUserAllowsMediaScrape(Context context, boolean isAllowed) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(USER_ALLOWS_MEDIA_SCRAPE, isAllowed);
        editor.apply();
    }

    public static boolean userAllowsIncludeResale(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Defaults to false: resale is excluded until the user opts in.
        return preferences.getBoolean(USER_ALLOWS_INCLUDE_RESALE, false);
    }

    public static void setUserAllowsIncludeResale(Context context, boolean isAllowed) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(USER_ALLOWS_INCLUDE_RESALE, isAllowed);
        editor.apply();
    }

    public static long getLastMediaStoreDateAddedRunMillis(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns -1 when no run time has been stored, which no real millisecond timestamp after
        // the epoch can equal.
        return preferences.getLong(MEDIA_STORE_LAST_DATE_MODIFIED, -1);
    }

    public static void setLastMediaStoreDateAddedRunMillis(Context context, long dateMillis) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(MEDIA_STORE_LAST_DATE_MODIFIED, dateMillis);
        editor.apply();
    }

    public static long getLastMediaScrappedDate(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns -1 until setLastScrapedDate stores a time.
        return preferences.getLong(MEDIA_SCRAPE_LAST_DATE_SCRAPPED, -1);
    }

    public static void setLastScrapedDate(Context context, long dateMillis) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(MEDIA_SCRAPE_LAST_DATE_SCRAPPED, dateMillis);
        editor.apply();
    }

    public static long getLastCloudMusicServiceAddedId(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns -1 when no artist id has been stored.
        return preferences.getLong(CLOUD_MUSIC_SERVICE_LAST_ARTIST_ADDED, -1);
    }

    public static void setLastCloudMusicServiceAddedId(Context context, long artistId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(CLOUD_MUSIC_SERVICE_LAST_ARTIST_ADDED, artistId);
        editor.apply();
    }

    public static boolean displaySimilarArtists(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Defaults to false until enabled.
        return preferences.getBoolean(DISPLAY_SIMILAR_FAVORITE_ARTISTS, false);
    }

    public static void setDisplaySimilarArtists(Context context, boolean displaySimilarArtists) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(DISPLAY_SIMILAR_FAVORITE_ARTISTS, displaySimilarArtists);
        editor.apply();
    }

    public static boolean isUserPreferencesDownloaded(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Defaults to false until a download is recorded.
        return preferences.getBoolean(USER_PREFERENCES_DOWNLOADED, false);
    }

    public static void setUserPreferencesDownloaded(Context context, boolean hasBeenDownloaded) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(USER_PREFERENCES_DOWNLOADED, hasBeenDownloaded);
        editor.apply();
    }

    public static boolean hasUserSetNotificationPref(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Defaults to false when the key is absent.
        return preferences.getBoolean(USER_PREFERENCES_HAS_SET_NOTIFICATION_PREF, false);
    }

    /**
     * Writes the numeric id under LAST_MARKET_ID; the CURRENT_MARKET key holds the market name and
     * is not touched.
     */
    public static void setCurrentMarketId(Context context, int lastMarketId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(LAST_MARKET_ID, lastMarketId);
        editor.apply();
    }

    public static int getCurrentMarketId(Context context) {
        // A null context returns -1 instead of failing on preference access.
        if (context != null) {
            SharedPreferences preferences = getSharedPreferences(context);
            return preferences.getInt(LAST_MARKET_ID, -1);
        }
        return -1;
    }

    public static void setPreviousMarketId(Context context, int previousMarketId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(PREVIOUS_MARKET_ID, previousMarketId);
        editor.apply();
    }

    public static int getPreviousMarketId(Context context) {
        if (context != null) {
            SharedPreferences preferences = getSharedPreferences(context);
            // When no previous id is stored, falls back to the current market id, which itself
            // defaults to -1; for example with nothing stored under PREVIOUS_MARKET_ID and current
            // id 42, this returns 42.
            return preferences.getInt(PREVIOUS_MARKET_ID, getCurrentMarketId(context));
        }
        return -1;
    }

    public static void setPreviouslyRejectedMarketId(Context context, int rejectedMarketId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(PREVIOUSLY_REJECTED_MARKET_ID, rejectedMarketId);
        editor.apply();
    }

    public static int getPreviouslyRejectedMarketId(Context context) {
        if (context != null) {
            SharedPreferences preferences = getSharedPreferences(context);
            // Unset returns -2, while a null context returns -1; because getCurrentMarketId
            // defaults to -1, an unset rejection never equals an unset current market id.
            return preferences.getInt(PREVIOUSLY_REJECTED_MARKET_ID, -2);
        }
        return -1;
    }

    public static String getPreviousLocationName(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Empty string when no previous location name has been stored.
        return preferences.getString(PREVIOUS_LOCATION_NAME, "");
    }

    public static void setPreviousLocationName(Context context, String locationName) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(PREVIOUS_LOCATION_NAME, locationName);
        editor.apply();
    }

    public static LatLon getPreviousMarketLocation(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            double lat, lon;

            // Same sentinel and validation as getMarketLocation, applied to the previous market's
            // keys.
            lat = getDouble(sp, PREVIOUS_MARKET_LOCATION_LATITUDE, DEFAULT_LAT_LONG_VALUE);
            lon = getDouble(sp, PREVIOUS_MARKET_LOCATION_LONGITUDE, DEFAULT_LAT_LONG_VALUE);

            if (Utils.isValidLatLon(lat, lon)) {
                return new LatLon(lat, lon);
            }
        }
        return null;
    }

    public static void setPreviousMarketLocation(Context context, LatLon marketLatLon) {
        // A null location writes nothing; putDouble applies each coordinate as it is put.
        if (marketLatLon != null) {
            SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
            putDouble(editor, PREVIOUS_MARKET_LOCATION_LATITUDE, marketLatLon.getLat());
            putDouble(editor, PREVIOUS_MARKET_LOCATION_LONGITUDE, marketLatLon.getLon());
            editor.apply();
        }
    }

    public static void setDefaultMarketId(Context context, int defaultMarketId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(DEFAULT_MARKET_ID, defaultMarketId);
        editor.apply();
    }

    /**
     * Returns the stored default marketId, or -1 if none is stored or the context is null.
     *
     * @param context context used to read the preferences
     * @return int marketId
     */
    public static int getDefaultMarketId(Context context) {
        if (context != null) {
            SharedPreferences prefs = getSharedPreferences(context);
            return prefs.getInt(DEFAULT_MARKET_ID, -1);
        }
        return -1;
    }


    public static void setDefaultMarketName(Context context, String defaultMarketName) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(DEFAULT_MARKET_NAME, defaultMarketName);
        editor.apply();
    }

    public static String getDefaultMarketName(Context context) {
        if (context != null) {
            SharedPreferences prefs = getSharedPreferences(context);
            // Empty string both when unset and when the context is null.
            return prefs.getString(DEFAULT_MARKET_NAME, "");
        }
        return "";
    }

    public static String getPostCode() {
        // In-memory value from setPostCode, null until set in this process.
        return postCode;
    }

    public static void setPostCode(String userPostCode) {
        postCode = userPostCode;
    }

    public static int getCountryCode() {
        // In-memory value, 0 until setCountryCode is called in this process.
        return countryCode;
    }

    public static void setCountryCode(int userCountryCode) {
        countryCode = userCountryCode;
    }

    public static int getRadius() {
        // In-memory value, 0 until setRadius is called in this process.
        return radius;
    }

    public static void setRadius(int userRadius) {
        radius = userRadius;
    }

    public static boolean isFavoriteSynchronizeUponStartup() {
        return isFavoriteSynchronizeUponStartup;
    }

    public static void setFavoriteSynchronizeUponStartup(boolean isFavoriteSynchronizeUponStartup) {
        UserPreference.isFavoriteSynchronizeUponStartup = isFavoriteSynchronizeUponStartup;
    }

    public static void setFeeDisplayPricesWithFees(Context context, boolean displayPricesWithFees) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(FEE_DISPLAY_PRICES_WITH_FEES, displayPricesWithFees);
        editor.apply();
    }

    public static boolean getFeeDisplayPricesWithFees(Context context) {
        // Defaults to false; shouldShowFeesDisclaimer reads this value.
        return getSharedPreferences(context).getBoolean(FEE_DISPLAY_PRICES_WITH_FEES, false);
    }

    /**
     * Method to get a shared pref value of "ALL_NOTIFICATIONS".
     *
     * @param context Application context.
     * @return Shared pref value of "ALL_NOTIFICATIONS" is returned.
     */
    public static boolean getMasterToggle(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Defaults to true, so notifications count as on until the master toggle is stored as
        // false.
        return prefs.getBoolean(ALL_NOTIFICATIONS, true);
    }

    /**
     * Method to set a shared pref value of "ALL_NOTIFICATIONS".
     *
     * @param context Application context.
     * @param masterToggle Shared pref value of "ALL_NOTIFICATIONS".
     */
    public static void setMasterToggle(Context context, boolean masterToggle) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(ALL_NOTIFICATIONS, masterToggle);
        editor.apply();
    }

    /**
     * Unlike getMarketLocation, this checks only for the -999 sentinel and does not call
     * Utils.isValidLatLon.
     */
    public static LatLon getCurrentLocation(Context context){
        SharedPreferences prefs = getSharedPreferences(context);
        double lat, lon;
        lat = getDouble(prefs, CURRENT_LOCATION_LATITUDE, DEFAULT_LAT_LONG_VALUE);
        lon = getDouble(prefs, CURRENT_LOCATION_LONGITUDE, DEFAULT_LAT_LONG_VALUE);
        // Either coordinate equal to -999 gives null; for example a stored latitude of 40.7 with
        // no stored longitude reads the longitude as -999 and returns null.
        if (lat != DEFAULT_LAT_LONG_VALUE && lon != DEFAULT_LAT_LONG_VALUE) {
            return new LatLon(lat, lon);
        } else {
            return null;
        }
    }

    /**
     * No range check: storing -999 for either value makes getCurrentLocation return null
     * afterwards.
     */
    public static void setCurrentLocation(Context context, double currentLat, double currentLon) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        putDouble(editor, CURRENT_LOCATION_LATITUDE, currentLat);
        putDouble(editor, CURRENT_LOCATION_LONGITUDE, currentLon);
        editor.apply();
    }

    /**
     * Builds the per-event key, for example "RESERVE_EVENT_ID_" plus "abc"; a null id becomes
     * "RESERVE_EVENT_ID_null" through string concatenation.
     */
    private static String getReserveEventKey(String eventId) {
        return RESERVE_EVENT_ID + eventId;
    }

    private static String getOnSaleNotificationEventId(String eventId) {
        return ONSALE_NOTIFICATION_EVENT_ID + eventId;
    }

    /**
     * Reads the JSON history, moves or inserts the item at the front, then writes the list back;
     * entries under the old SEARCH_HISTORY key are not merged here, only when getSearchHistory
     * reads.
     */
    public static void updateSearchHistory(SearchHistoryItem searchStringItem){
        SharedPreferences.Editor editor = getSharedPreferencesEditor(SharedToolkit.getApplicationContext());
        SharedPreferences sharedPreferences = getSharedPreferences(SharedToolkit.getApplicationContext());
        String searchHistory = sharedPreferences.getString(SEARCH_HISTORY_V2, null);
        List<SearchHistoryItem> recentSearchsList;
        try {
            // When parsing throws IOException or NullPointerException, history restarts as an
            // empty mutable ArrayList, so one unreadable value resets the stored list on the next
            // write.
            recentSearchsList = new ObjectMapper().<List<SearchHistoryItem>>readValue(searchHistory, new TypeReference<List<SearchHistoryItem>>() {});
        } catch (IOException | NullPointerException e) {
            recentSearchsList = new ArrayList<>();
        }

        addNewSearchHistoryItemToExistingHistory(recentSearchsList, searchStringItem);
        String updatedSearchHistory = serializeHistory(recentSearchsList);
        // serializeHistory returns null on failure, and then nothing is written, leaving the
        // previously stored history untouched.
        if(!TmUtil.isEmpty(updatedSearchHistory)){
            editor.putString(SEARCH_HISTORY_V2, updatedSearchHistory);
            editor.apply();
        }
    }

    /**
     * If searchStringItem is already in existing history list, move it to top of the list. If not,
     * add it to the top, popping the last item if the list is full
     * @param existingHistory Existing list of recent search items
     * @param searchItem New search history item
     */
    static void addNewSearchHistoryItemToExistingHistory(List<SearchHistoryItem> existingHistory, SearchHistoryItem searchItem){
        // If the list contains the new search item, remove it, we'll add it to the top
        if(existingHistory.contains(searchItem)){
            // Matching uses SearchHistoryItem.equals; for example adding C to [A, B, C, D] removes
            // C and then inserts it, giving [C, A, B, D]. The list must support remove and add at
            // index 0.
            existingHistory.remove(searchItem);
        } else if(existingHistory.size() >= MAX_SEARCH_HISTORY_COUNT){ //cap list size to MAX, pop off last item
            // Only one item is dropped per call: [A, B, C, D, E] plus new F drops E and gives [F,
            // A, B, C, D]; a list already longer than the cap keeps its length.
            existingHistory.remove(existingHistory.size() - 1);
        }
        // Inserted at index 0, so the list runs newest first.
        existingHistory.add(0, searchItem);
    }

    /**
     * Returns the JSON text of the list, or null if ObjectMapper throws IOException.
     */
    static String serializeHistory(List<SearchHistoryItem> searchHistory) {
        String serialized = null;
        try {
            serialized = new ObjectMapper().writeValueAsString(searchHistory);
        } catch (IOException e) {
            serialized = null;
        }
        return serialized;
    }

    /**
     * Parses the JSON history; on an IOException or NullPointerException it returns a new empty
     * ArrayList instead of throwing.
     */
    static List<SearchHistoryItem> deserializeHistory(String historyString) {
        List<SearchHistoryItem> itemList;
        try {
            itemList = new ObjectMapper().<List<SearchHistoryItem>>readValue(historyString,  new TypeReference<List<SearchHistoryItem>>() {});
        } catch (IOException | NullPointerException e) {
            itemList = new ArrayList<>();
        }
        return itemList;
    }

    /**
     * Moves an existing entry to the end, which is the newest position in the semicolon format.
     */
    private static void pushDuplicateEntry(List<String> searchStringList, String searchStringItem){
        searchStringList.remove(searchStringItem);
        searchStringList.add(searchStringItem);
    }

    /**
     * Drops index 0, the oldest entry, only when the size is exactly maxCount, then appends the
     * new entry at the end; for example "a;b;c;d;e" plus "f" keeps "b;c;d;e;f".
     */
    private static void pushNewEntry(List<String> searchStringList, String searchStringItem, final int maxCount){
        if(searchStringList.size() == maxCount){
            searchStringList.remove(0);
        }
        searchStringList.add(searchStringItem);
    }

    /**
     * List.contains uses String.equals, so matching is exact and case-sensitive: "Paris" and
     * "paris" count as different entries.
     */
    private static boolean isSearchStringDuplicate(List<String> searchStringList, String searchStringItem){
        return searchStringList.contains(searchStringItem);
    }

    /**
     * Returns a list of the user's most recently searched for terms, capped at MAX_SEARCH_HISTORY_COUNT items.
     * @return List<SearchHistoryItem> containing 0 to MAX_SEARCH_HISTORY_COUNT elements from recent search history
     */
    public static List<SearchHistoryItem> getSearchHistory(){
        // Starts with an empty list, so the result is never null even when nothing is stored.
        List<SearchHistoryItem> searchItemList = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences(SharedToolkit.getApplicationContext());
        String serializedHistory = sharedPreferences.getString(SEARCH_HISTORY_V2, null);
        // Skips parsing when no JSON history is stored; a parse failure leaves the list empty but
        // still lets old entries be appended below.
        if (!TmUtil.isEmpty(serializedHistory)) {
            try {
                searchItemList.addAll(new ObjectMapper().<List<SearchHistoryItem>>readValue(serializedHistory, new TypeReference<List<SearchHistoryItem>>() {
                }));
            } catch (IOException | NullPointerException e) {
                // unreadable history is treated as empty
            }
        }

        // Append entries from the old string-based history
        List<String> oldSearchStrings = getOldSearchHistory();
        // Old entries come after the JSON ones and arrive newest first from getOldSearchHistory;
        // blank entries are skipped and others are trimmed into items.
        if(oldSearchStrings != null && oldSearchStrings.size() > 0){
            for(String item: oldSearchStrings){
                if(!TmUtil.isEmpty(item)){
                    searchItemList.add(new SearchHistoryItem.Builder(item.trim()).create());
                }
            }
        }

        // If we end up with more than the maximum number of items, cut it down
        if(searchItemList.size() > MAX_SEARCH_HISTORY_COUNT) searchItemList = searchItemList.subList(0, MAX_SEARCH_HISTORY_COUNT);
        // The result may be a subList view of the merged list; for example 3 JSON items plus old
        // "a;b;c" give [j1, j2, j3, c, b, a], cut to [j1, j2, j3, c, b].
        return searchItemList;
    }

    /**
     * Returns the old semicolon-joined history newest first, or null when nothing is stored under
     * SEARCH_HISTORY.
     */
    private static List<String> getOldSearchHistory(){
        SharedPreferences sharedPreferences = getSharedPreferences(SharedToolkit.getApplicationContext());
        String searchHistory = sharedPreferences.getString(SEARCH_HISTORY, null);
        List<String> recentSearchsList = null;
        if (!TextUtils.isEmpty(searchHistory)) {
            // String.split drops trailing empty strings, but "a;;b" still yields an empty middle
            // entry; Arrays.asList gives a fixed-size list, which Collections.reverse can reorder
            // in place.
            recentSearchsList = Arrays.asList(searchHistory.split(DELIMITER_FOR_RECENT_SEARCH));
            Collections.reverse(recentSearchsList);
        }
        return recentSearchsList;
    }

    /**
     * Removes both history keys, so old string entries cannot reappear through getSearchHistory's
     * merge.
     */
    public static void clearSearchHistory() {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(SharedToolkit.getApplicationContext());
        editor.remove(SEARCH_HISTORY);
        editor.remove(SEARCH_HISTORY_V2);
        editor.apply();
    }

    /**
     * Marks the reserve event functionality as registered for the given event.
     */
    public static void setReserveEventId(Context context, String eventId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        // Only true is ever written under these keys in this class; an unregistered event reads as
        // false through the default in isReserveEventRegistered.
        editor.putBoolean(getReserveEventKey(eventId), true);
        editor.apply();
    }

    /**
     * True if the reserve event functionality has been registered for the given event.
     */
    public static boolean isReserveEventRegistered(Context context, String eventId) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(getReserveEventKey(eventId), false);
    }

    public static String getExactTargetRegistrationDeviceId(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        // Returns null when no device id has been stored.
        return pref.getString(ET_DEVICE_ID, null);
    }

    public static void setExactTargetRegistrationDeviceId(Context context, String deviceId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(ET_DEVICE_ID, deviceId);
        editor.apply();
    }

    // Doubles are stored as their raw long bits
    private static void putDouble(final SharedPreferences.Editor edit, final String key,
                                  final double value) {
        // For any non-NaN value the raw bits equal the canonical bits that getDouble uses for its
        // default, so a stored -999 and an absent key read the same.
        edit.putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    private static double getDouble(final SharedPreferences prefs, final String key,
                                    final double defaultValue) {
        // For an absent key the default -999 is turned into bits and back, returning -999.0
        // exactly.
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    /**
     * Keeps the location history as a semicolon-joined string ordered oldest to newest;
     * getLocationSearchHistory reverses it for display.
     */
    public static void updateLocationSearchHistory(String searchStringItem) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(SharedToolkit.getApplicationContext());
        SharedPreferences sharedPreferences = getSharedPreferences(SharedToolkit.getApplicationContext());
        String searchHistory = sharedPreferences.getString(LOCATION_SEARCH_HISTORY, null);
        List<String> recentSearchsList;
        if (TextUtils.isEmpty(searchHistory)) {
            // The first entry is stored alone, with no delimiter.
            editor.putString(LOCATION_SEARCH_HISTORY, searchStringItem);
            editor.apply();
        } else {
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and
            // cannot take the removes and adds done next.
            recentSearchsList = new ArrayList<String>(Arrays.asList(searchHistory.split(DELIMITER_FOR_RECENT_SEARCH)));
            if (isSearchStringDuplicate(recentSearchsList, searchStringItem)) {
                // An existing entry moves to the newest end: "a;b;c;d;e" plus "c" becomes
                // "a;b;d;e;c".
                pushDuplicateEntry(recentSearchsList, searchStringItem);
            } else {
                pushNewEntry(recentSearchsList, searchStringItem, MAX_LOCATION_SEARCH_HISTORY_COUNT);
            }
            // Joins back with ";"; an entry that itself contains ";" will split into separate
            // entries on the next read.
            editor.putString(LOCATION_SEARCH_HISTORY, TextUtils.join(DELIMITER_FOR_RECENT_SEARCH, recentSearchsList.toArray()));
            editor.apply();
        }
    }

    /**
     * Returns null when nothing is stored; otherwise a fixed-size list, newest first, so callers
     * can read or reorder it but not add or remove.
     */
    @Nullable
    public static List<String> getLocationSearchHistory() {
        List<String> locationSearchStringList = null;
        SharedPreferences sharedPreferences = getSharedPreferences(SharedToolkit.getApplicationContext());
        String searchHistory = sharedPreferences.getString(LOCATION_SEARCH_HISTORY, null);
        if (!TextUtils.isEmpty(searchHistory)) {
            locationSearchStringList = Arrays.asList(searchHistory.split(DELIMITER_FOR_RECENT_SEARCH));
            Collections.reverse(locationSearchStringList);
        }
        return locationSearchStringList;
    }

    public static void clearLocationSearchHistory() {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(SharedToolkit.getApplicationContext());
        // Clears only the location history; search history keys stay.
        editor.remove(LOCATION_SEARCH_HISTORY);
        editor.apply();
    }

    /**
     * Adds ids to the set stored under preferenceName and records id-to-offerCode and
     * offerCode-to-unlockToken entries; a null id list writes nothing.
     */
    public static void setValidatedTicketTypeIds(Context context, List<String> validatedTicketTypeIds, String offerCode, String unlockToken, String preferenceName) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        if (validatedTicketTypeIds != null) {
            // Ids already stored under this preferenceName are kept, and the new ids are added to
            // them. Ids stored under another preferenceName are not written here.
            Set<String> storedIds = getValidatedTicketTypeIds(context, preferenceName);
            // A copy is required because the Android API does not allow changing the set returned
            // by getStringSet; the union of stored and new ids is then written back.
            Set<String> ticketTypeIds = storedIds != null ? new HashSet<String>(storedIds) : new HashSet<String>();
            // Ticket type ids, not offer codes, are added to the shared in-memory set.
            offerCodes.addAll(validatedTicketTypeIds);
            ticketTypeIds.addAll(validatedTicketTypeIds);
            editor.putStringSet(preferenceName, ticketTypeIds);
            for (String id: validatedTicketTypeIds) {
                // Ids and offer codes are used directly as keys in the same file as the fixed keys
                // above, so the same offerCode-to-unlockToken entry is rewritten once per id with
                // the same value.
                editor.putString(id, offerCode);
                editor.putString(offerCode, unlockToken);
            }
            editor.apply();
        }
    }


    /**
     * True only when the disclaimer is not disabled and either the user has not chosen prices with
     * fees or the fee toggle setting is disabled; for example fees chosen with the toggle enabled
     * gives false.
     */
    public static boolean shouldShowFeesDisclaimer(Context context) {
        return !AppPreference.isDisableShowFeesDisclaimer(context) &&
                (!getFeeDisplayPricesWithFees(context) || AppPreference.isFeeToggleSettingDisabled(context));
    }

    public static void setOnSaleNotificationStatus(Context context, String eventId, boolean switchOnOff) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        // A null event id writes nothing.
        if (eventId != null) {
            editor.putBoolean(getOnSaleNotificationEventId(eventId), switchOnOff);
            editor.apply();
        }
    }

    public static boolean getOnSaleNotificationStatus(Context context, String eventId) {
        // Reads false for unknown events; a null event id looks up the key
        // "ONSALE_NOTIFICATION_EVENT_ID_null".
        return getSharedPreferences(context).getBoolean(getOnSaleNotificationEventId(eventId), false);
    }

    public static String getValidatedOfferCode(Context context, String ticketId) {
        // Returns an empty string when the ticket id has no offer code stored.
        return getSharedPreferences(context).getString(ticketId, "");
    }

    public static String getUnlockTokenForAValidatedOfferCode(Context context, String offerCode) {
        // Returns null when the offer code has no stored unlock token.
        return getSharedPreferences(context).getString(offerCode, null);
    }

    @Nullable
    public static Set<String> getValidatedTicketTypeIds(Context context, String preferenceName) {
        // Returns the stored set or null; callers that change it should copy it first, as
        // setValidatedTicketTypeIds does.
        return getSharedPreferences(context).getStringSet(preferenceName, null);
    }

    public static void clearValidateTicketTypeIdsPreference(Context context, String preferenceName) {
        // Removes every id under preferenceName together with its offer-code and token entries,
        // then the set key itself; nothing is removed when the set is null or empty.
        Set<String> ticketTypeIds = getValidatedTicketTypeIds(context, preferenceName);
        SharedPreferences.Editor editor = getSharedPreferencesEditor(SharedToolkit.getApplicationContext());
        if (!TmUtil.isEmpty(ticketTypeIds)) {
            for (String id : ticketTypeIds) {
                // Editor removals stay pending until apply, so getValidatedOfferCode still reads
                // each id's stored offer code here before the id's own key is removed.
                editor.remove(getValidatedOfferCode(context, id));
                editor.remove(id);
            }
            ticketTypeIds.clear();
            // Empties the whole in-memory offerCodes set, including ids added under other
            // preference names.
            offerCodes.clear();
            editor.remove(preferenceName);
        }
        // Apply runs even when no set was stored, with nothing pending in that case.
        editor.apply();
    }

    public static String getCachedTmxOauthToken(Context context) {
        // Returns null when no token is cached.
        return getSharedPreferences(context).getString(CACHED_TMX_OAUTH_TOKEN, null);
    }

    public static void setCachedTmxOauthToken(Context context, String token) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CACHED_TMX_OAUTH_TOKEN, token);
        editor.apply();
    }

    public static String getCachedTmxOauthRefreshToken(Context context) {
        return getSharedPreferences(context).getString(CACHED_TMX_OAUTH_REFRESH_TOKEN, null);
    }

    public static void setCachedTmxOauthRefreshToken(Context context, String token) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CACHED_TMX_OAUTH_REFRESH_TOKEN, token);
        editor.apply();
    }

    public static long getCachedTmxOauthTtl(Context context) {
        // Returns 0 when no TTL is cached.
        return getSharedPreferences(context).getLong(CACHED_TMX_OAUTH_TTL, 0);
    }

    public static void setCachedTmxOauthTtl(Context context, long ttl) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(CACHED_TMX_OAUTH_TTL, ttl);
        editor.apply();
    }

    public static boolean isNewOnboardingCompleted(Context context) {
        // Defaults to false until onboarding is recorded as completed.
        return getSharedPreferences(context).getBoolean(NEW_ONBOARDING_COMPLETED, false);
    }

    public static void setNewOnboardingCompleted(Context context, boolean newOnboardingCompleted) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(NEW_ONBOARDING_COMPLETED, newOnboardingCompleted);
        editor.apply();
    }
}
