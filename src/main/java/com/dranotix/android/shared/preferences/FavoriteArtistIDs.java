package com.dranotix.android.shared.preferences;

/**
 * The member's favorite artists, kept as id pairs in their own preference file through the
 * favorite-id helpers of AbstractSharedPreference.
 */
public class FavoriteArtistIDs extends AbstractSharedPreference {

  private static final String PREF_NAME = "TM_FAVORITE_ARTIST_IDS";

  public static String getPreferenceName() {
    return PREF_NAME;
  }
}
