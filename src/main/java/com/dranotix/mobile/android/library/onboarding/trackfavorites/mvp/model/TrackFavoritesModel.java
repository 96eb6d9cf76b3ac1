/*
 * Contract for the onboarding screen's model: album-art queue and its timers, the scan-length
 * timer, and the stored onboarding preference counts.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.model;

import android.net.Uri;

public interface TrackFavoritesModel {
    int getContinueScreenPresentedCount();

    boolean isAlbumArtQueueEmpty();

    void startAlbumArtUpdateTimer();

    void startMusicScanTimer();

    void storeContinueScreenPresented();

    void addAlbumArtToQueue(Uri uri);

    void storeTrackFavoritesPrefAsCompleted();

    Uri pollAlbumArtQueue();
}
