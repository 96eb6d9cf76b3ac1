package com.dranotix.android.shared.preferences;

import android.content.Context;

/**
 * Maps the legacy ids of migrated favorites to their new favorite ids, one preference entry per
 * legacy id.
 */
public class LegacyFavoriteIDs extends AbstractSharedPreference {

  private static final String PREF_NAME = "TM_LEGACY_FAVORITE_IDS_PREF";

  /**
   * Stores a batch given as a JSON object of legacy id to favorite id. Entries of earlier batches
   * stay; an id that occurs again is overwritten.
   */
  public static void setLegacyIdBatch(Context context, String legacyIdBatch) {
    insertFavoriteIDs(context, legacyIdBatch, PREF_NAME);
  }
}
