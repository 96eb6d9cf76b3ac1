/*
 * Callbacks the presenter uses to drive the scan screen, plus the started flag it reads.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.view;

import android.net.Uri;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface TrackFavoritesView extends MvpView {
    void onNoMusicFound();

    void updateAlbumArt(Uri uri);

    boolean hasMusicScrapeAnimationStarted();

    void onMusicScanComplete();
}
