/*
 * Stores last-update timestamps in epoch milliseconds in two ways. Persistent ones go through
 * TmxPrefUtil, keyed by a storage id and a pref key. A temporary one is held in memory in a single
 * process-wide AtomicLong.
 */
package com.dranotix.presencesdk.customui;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.dranotix.presencesdk.common.TmxPrefUtil;
import com.dranotix.presencesdk.util.Log;

import java.util.concurrent.atomic.AtomicLong;

public class TmxTimeHelper {
    private static final String TAG = TmxTimeHelper.class.getSimpleName();

    public static void logLastUpdate(@NonNull String storageId, @NonNull String prefKey) {
        Log.d(TAG, " Storage : " + storageId + " Save last update(" + prefKey + ")");
        TmxPrefUtil.putLongPref(storageId, prefKey, System.currentTimeMillis());
    }

    public static long getLastUpdate(@NonNull String storageId, @NonNull String prefKey) {
        return TmxPrefUtil.getLongPref(storageId, prefKey);
    }

    /**
     * 0 means no temporary update has been logged, and resetLastUpdateTemp returns to it.
     * ErrorBannerHelper shows a time of 0 as never updated.
     */
    @SuppressLint("StaticFieldLeak")
    private static AtomicLong lastTime = new AtomicLong(0);

    public static void logLastUpdateTemp() {
        lastTime.set(System.currentTimeMillis());
    }

    public static long getLastUpdateTemp() {
        return lastTime.get();
    }

    public static void resetLastUpdateTemp() {
        lastTime.set(0);
    }
}
