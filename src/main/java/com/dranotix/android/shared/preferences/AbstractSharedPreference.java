package com.dranotix.android.shared.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.common.TmUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers over MODE_PRIVATE preference files. The plain getters accept a null context, but
 * the secured ones reject it. Subclasses add key-specific accessors on top.
 */
public class AbstractSharedPreference {

  /**
   * Retrieves the appropriate shared preference editor for the given preferenceFile.
   */
  public static SharedPreferences.Editor getSharedPreferencesEditor(Context context, String preferenceFile) {
    return getSharedPreferences(context, preferenceFile).edit();
  }

  /**
   * Retrieves the shared preference for the given preferenceFile.
   */
  public static SharedPreferences getSharedPreferences(Context context, String preferenceFile) {
    // Yields null rather than throwing for a null context, so getSharedPreferencesEditor and its
    // callers fail with a NullPointerException when they call edit().
    return (context != null) ? context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE) : null;
  }

  /**
   * Can be used as a personal information shared preference cloaker.
   * Get the appropriate shared preference editor for the given preferenceFile.
   */
  public static SharedPreferences.Editor getSecuredSharedPreferencesEditor(@NonNull Context context, @NonNull String preferenceFile) {
    return getSecuredSharedPreferencesEditor(context, preferenceFile, null);
  }

  /**
   * Can be used as a personal information shared preference cloaker.
   * Get the appropriate shared preference editor for the given preferenceFile.
   * You can pass in personalIdentifiers if you desire to encrypt specific data.
   */
  public static SharedPreferences.Editor getSecuredSharedPreferencesEditor(@NonNull Context context, @NonNull String preferenceFile, @Nullable Set<String> personalIdentifiers) {
    return getSecuredSharedPreferences(context, preferenceFile, personalIdentifiers).edit();
  }

  /**
   * Can be used as a personal information shared preference cloaker.
   * Get the appropriate shared preference for the given preferenceFile.
   */
  public static SharedPreferences getSecuredSharedPreferences(@NonNull Context context, @NonNull String preferenceFile) {
    return getSecuredSharedPreferences(context, preferenceFile, null);
  }

  /**
   * Can be used as a personal information shared preference cloaker.
   * Get the appropriate shared preference for the given preferenceFile.
   * You can pass in personalIdentifiers if you desire to encrypt specific data.
   */
  public static SharedPreferences getSecuredSharedPreferences(@NonNull Context context, @NonNull String preferenceFile, @Nullable Set<String> personalIdentifiers) {
    // The secured path checks its arguments itself: a null context and a null or empty file name
    // both raise IllegalArgumentException.
    if (context == null) {
      throw new IllegalArgumentException("Can not be null!");
    }
    if (TextUtils.isEmpty(preferenceFile)) {
      throw new IllegalArgumentException("Can not be null!");
    }
    // Opens the same private file as the plain getter, so both views share one store. The
    // two-argument overloads pass null for personalIdentifiers.
    return new SecuredSharedPreference(new BasicSharedPreferenceCypher(), context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE), personalIdentifiers);
  }

  /**
   * Remove all data in the specified preference.
   */
  public static void clearAll(Context context, String prefName) {
    // Removes every key in the file. apply() writes asynchronously.
    SharedPreferences.Editor prefs = getSharedPreferencesEditor(context, prefName);
    prefs.clear();
    prefs.apply();
  }

  /**
   * Insert the favorite IDs, given as a JSON object, into SharedPreference
   */
  public static void insertFavoriteIDs(Context context, String favoriteIDs, String prefName) {
    SharedPreferences.Editor prefs = getSharedPreferencesEditor(context, prefName);
    try {
      // Input that is not a JSON object throws here, before any key is written. The error is only
      // logged.
      JSONObject jsonObject = new JSONObject(favoriteIDs);
      Iterator<String> iter = jsonObject.keys();
      while (iter.hasNext()) {
        String key = iter.next();
        // Non-string values are stored in string form. For example, {"123":456} stores "456" under
        // key "123".
        String value = jsonObject.getString(key);
        if (key != null && value != null) {
          prefs.putString(key, value);
          prefs.apply();
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Delete favoriteID from SharedPreference
   */
  public static void deleteFavoriteIDs(Context context, String favoriteID, String prefName) {
    SharedPreferences pref = getSharedPreferences(context, prefName);
    SharedPreferences.Editor prefs = (pref != null) ? pref.edit() : null;
    // An empty id is a no-op. The key must match exactly as stored.
    if (pref != null && !TmUtil.isEmpty(favoriteID)) {
      Set<String> keysSet = pref.getAll().keySet();
      if (keysSet.contains(favoriteID)) {
        prefs.remove(favoriteID);
        prefs.apply();
      }
    }
  }

  /**
   * Get the favoriteID from SharedPreference
   */
  public static String getFavoriteID(Context context, String favoriteID, String prefName) {
    if (context != null) {
      getSharedPreferencesEditor(context, prefName);
    }
    SharedPreferences tmFavoriterPref = getSharedPreferences(context, prefName);

    // A missing or empty id yields an empty string, never null.
    String value = "";
    if (tmFavoriterPref != null && !TmUtil.isEmpty(favoriteID)) {
      Map<String, ?> keysMap = tmFavoriterPref.getAll();
      if (keysMap.keySet().contains(favoriteID)) {
        // Assumes the entry was written as a String, as insertFavoriteIDs does. Any other stored
        // type under this key throws ClassCastException.
        value = (String) keysMap.get(favoriteID);
      }
    }
    return value;
  }

}
