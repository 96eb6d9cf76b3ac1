/*
 * Keeps the game-day switch and web address in static fields, mirrors each change into shared
 * preferences under keys suffixed with the current team name, and opens that address in a browser
 * when enabled. Server response headers update the switch and address through
 * processHeadersForGameDay, and loadFromStorage restores them from preferences. Two synchronized
 * flags keep the page from opening twice: one is set when the browser is launched, and the
 * dismissal call turns it into a flag that blocks further launches for as long as the process
 * keeps these static fields.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.entrance.EntranceView;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.network.TmxNetworkUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public final class GameDayHelper {
    private static final String TAG = "GameDayHelper";

    private static final String TMX_HEADER_GAMEDAY = "game_day";
    static final String HEADER_GAME_DAY_ENABLED = "GameDayEnabled";
    static final String HEADER_GAME_DAY_URL = "GameDayUrl";

    /**
     * Process-wide copies of the stored values; they hold these defaults until loadFromStorage or
     * a header update runs.
     */
    private static boolean sGameDayEnabled = false;
    private static String gameDayURL = null;

    private static final String GAME_DAY_STORAGE = "Gameday_storage.dat";
    private static final String PREF_GAME_DAY_ENABLED = "game_day_enabled_";
    private static final String PREF_GAME_DAY_URL = "game_day_url_";

    private static boolean gameDayFlowInForeground = false;
    /**
     *  gameDayFlowDismissed is to make sure game day is launched only once per session
     */
    private static boolean gameDayFlowDismissed = false;

    /**
     * Reading back through the setters writes the same values to preferences again; a team with no
     * stored entries ends up disabled.
     */
    public static void loadFromStorage(@NonNull Context context) {
        final String teamName = EntranceView.getTeamName(context);
        SharedPreferences gamedayPreferences = getGameDayPreferences(context);
        final boolean gameDayEnabledFromSharedPreferences = gamedayPreferences.getBoolean(PREF_GAME_DAY_ENABLED + teamName, false);
        setGameDayEnabled(gameDayEnabledFromSharedPreferences, context);
        final String gameDayURLFromSharedPreferences = gamedayPreferences.getString(PREF_GAME_DAY_URL + teamName, null);
        setGameDayUrlIfValidOrNull(gameDayURLFromSharedPreferences, context);
    }

    public static boolean isGameDayEnabled() {
        return sGameDayEnabled;
    }

    public static void setGameDayEnabled(boolean enabled, @NonNull Context context) {
        sGameDayEnabled = enabled;
        getGameDayPreferences(context)
                .edit()
                .putBoolean(PREF_GAME_DAY_ENABLED + EntranceView.getTeamName(context), enabled)
                .apply();
    }

    /**
     * Without a stored address, a fixed default address is used with the team name as its
     * client_id query value.
     */
    public static String getGameDayUrl(Context context) {
        return gameDayURL != null
               ? gameDayURL
               : "https://mobileentry.example/?client_id=" + EntranceView.getTeamName(context);
    }

    private static void setGameDayUrl(@Nullable String url, @NonNull Context context) {
        gameDayURL = url;
        getGameDayPreferences(context).edit()
                .putString(PREF_GAME_DAY_URL + EntranceView.getTeamName(context), gameDayURL).apply();
    }

    /**
     * Only a string that parses as a URL is stored. A malformed non-null value other than the text
     * null is logged and the current address kept, while null or the text null clears it so the
     * default is used.
     */
    public static void setGameDayUrlIfValidOrNull(@Nullable String url, @NonNull Context context) {
        try {
            //noinspection ResultOfMethodCallIgnored
            new URL(url);
            setGameDayUrl(url, context);
        } catch (MalformedURLException exception) {
            if (url != null && !url.equalsIgnoreCase("null")) {
                Log.e(TAG, "Unable to set Game Day URL - URL is malformed: " + url);
            } else {
                setGameDayUrl(null, context);
            }
        }
    }

    public static void launchGameDayIfEnabledAndArchticsSignedIn(Context context) {
        if (TMLoginApi.getInstance(context).isLoggedIn(TMLoginApi.BackendName.ARCHTICS)) {
            launchGameDayIfEnabled(context);
        } else {
            Log.d(TAG, "GameDay dialog is not shown because not logged to Archtics");
        }
    }

    public static synchronized void launchGameDayIfEnabled(Context context) {
        // Each launch needs the switch on, no dismissal in this process and no flow already open;
        // the foreground flag is set only when an activity is actually started, so a missing
        // browser or no connection shows a toast and lets a later call try again.
        if (sGameDayEnabled && !gameDayFlowDismissed && !gameDayFlowInForeground) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GameDayHelper.getGameDayUrl(context)));
            // The new-task flag lets the browser start from a context that is not an activity.
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (webIntent.resolveActivity(context.getPackageManager()) != null) {
                if (TmxNetworkUtil.isDeviceConnected(context)) {
                    gameDayFlowInForeground = true;
                    context.startActivity(webIntent);
                } else {
                    TmxToast.showShort(context, R.string.presence_sdk_error_no_connection);
                }
            } else {
                TmxToast.showShort(context, "Web browser is not installed");
            }
        }

    }

    public static boolean shouldLaunchGameDay(String errorEvent) {
        if (errorEvent.contains("UNKNOWN_ERROR") || errorEvent.contains("SERVICE_NOT_RECOGNIZED")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the header's parsed value, or false when the header is absent, even if the stored
     * switch is on. Boolean.valueOf yields true only for the text true, ignoring case, so any
     * other value disables game day.
     */
    public static boolean processHeadersForGameDay(Map<String, String> responseHeaders, @NonNull Context context) {
        boolean gameDayEnabled = false;
        if (responseHeaders == null) {
            return gameDayEnabled;
        }

        if(responseHeaders.containsKey(HEADER_GAME_DAY_ENABLED)) {
            gameDayEnabled = Boolean.valueOf(responseHeaders.get(HEADER_GAME_DAY_ENABLED));
            setGameDayEnabled(gameDayEnabled, context);
        }
        if(responseHeaders.containsKey(HEADER_GAME_DAY_URL)) {
            setGameDayUrlIfValidOrNull(responseHeaders.get(HEADER_GAME_DAY_URL), context);
        }

        return gameDayEnabled;
    }

    public synchronized static void gameDayFlowIsDismissed() {
        // Dismissal only counts while a flow is open, so calling this without a prior launch does
        // not block a future one.
        if (gameDayFlowInForeground) {
            gameDayFlowDismissed = true;
            gameDayFlowInForeground = false;
        }
    }
    public synchronized static boolean isGameDayFlowInForeground() {
        return gameDayFlowInForeground;
    }

    public synchronized static void setGameDayFlowInForeground() {
        gameDayFlowInForeground = true;
    }

    private static SharedPreferences getGameDayPreferences(Context context) {
        return context.getSharedPreferences(GAME_DAY_STORAGE,Context.MODE_PRIVATE);
    }
}
