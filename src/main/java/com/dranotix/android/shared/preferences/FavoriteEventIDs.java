package com.dranotix.android.shared.preferences;

/**
 * The member's favorite events, kept as id pairs in their own preference file through the
 * favorite-id helpers of AbstractSharedPreference.
 */
public class FavoriteEventIDs extends AbstractSharedPreference {

  private static final String PREF_NAME = "TM_FAVORITE_EVENT_IDS";

  public static String getPreferenceName() {
    return PREF_NAME;
  }
}
