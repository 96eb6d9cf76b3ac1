/*
 * Wires the for-you recommendations screen to its data model. The constructor creates a model and
 * registers itself as that model's for-you listener. A fetch request from the view is forwarded to
 * the model. The model's success or failure callback is then passed back to the view, but only
 * while a view is attached. The this-week fetch and callbacks are left empty, so this presenter
 * serves one tab only.
 */
package com.dranotix.mobile.android.library.recommendations.presenter;

import androidx.annotation.Nullable;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.dranotix.mobile.android.library.recommendations.model.RecommendationsModelImpl;
import com.dranotix.mobile.android.library.recommendations.view.RecommendationsFragmentView;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.ArtistRecommendations;
import com.dranotix.voltron.datamodel.DiscoveryMultiAttractionImagesData;

import java.util.List;
import java.util.Map;

/**
 * Responsible for responding to UI events
 */

public class ForYouPresenter extends MvpBasePresenter<RecommendationsFragmentView> implements RecommendationsPresenter, RecommendationsModelImpl.RecommendationsListener {

    /**
     * Each presenter instance creates and owns its own model, so two presenters never share model
     * state or listeners.
     */
    RecommendationsModelImpl recommendationsModel = new RecommendationsModelImpl();

    public ForYouPresenter() {
        // Only the for-you listener slot is set here, so the for-you callbacks below are the ones
        // meant to reach this presenter.
        recommendationsModel.setForYouRecommendationsListener(this);
    }

    @Override
    public void attachView(RecommendationsFragmentView view) {
        super.attachView(view);
    }

    @Nullable
    @Override
    public RecommendationsFragmentView getView() {
        return super.getView();
    }

    @Override
    public void fetchForYouRecommendations() {
        recommendationsModel.fetchForYouRecommendations();
    }

    @Override
    public void fetchThisWeekRecommendations() {
        //Not needed
    }

    @Override
    public void forYouRecommendationsOnSuccess(List<ArtistRecommendations> artistRecommendationsList, Map<String, RecommendationsModelImpl.VenueInfo> stringVenueInfoMap, DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails) {
        // Results can arrive after the fragment has detached its view, when getView() returns
        // null; without this guard the callback would throw.
        if (isViewAttached()) {
            getView().showArtistList(artistRecommendationsList, stringVenueInfoMap, multiAttractionImagesDetails);
        }
    }

    @Override
    public void forYouRecommendationsOnFailure(NetworkFailure failure) {
        // Loading is hidden before the error is shown, so the spinner does not stay over the error
        // state.
        if (isViewAttached()) {
            getView().hideLoading();
            getView().showError();
        }
    }

    @Override
    public void thisWeekRecommendationsOnSuccess(List<ArtistRecommendations> artistRecommendationsList, Map<String, RecommendationsModelImpl.VenueInfo> stringVenueInfoMap, DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails) {
        //Not needed
    }

    @Override
    public void thisWeekRecommendationsOnFailure(NetworkFailure failure) {
        //Not needed
    }
}
