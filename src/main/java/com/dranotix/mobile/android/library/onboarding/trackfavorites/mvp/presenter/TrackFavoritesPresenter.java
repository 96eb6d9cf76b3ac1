/*
 * Presenter contract for the onboarding scan screen. It exposes the preference writes, the
 * continue-screen check, the scan timer and a model setter to the activity.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.model.TrackFavoritesModel;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.view.TrackFavoritesView;

public interface TrackFavoritesPresenter extends MvpPresenter<TrackFavoritesView> {
    void storeTrackFavoritesPrefAsCompleted();

    void storeContinueScreenPresented();

    boolean isContinueScreenToBePresented();

    void startMusicScanTimer();

    void setModel(TrackFavoritesModel model);
}
