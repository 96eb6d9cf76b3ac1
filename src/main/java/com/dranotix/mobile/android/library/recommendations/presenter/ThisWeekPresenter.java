/*
 * Wires the this-week recommendations screen to its data model, mirroring the for-you presenter
 * for the other tab. The constructor creates a private model and registers this presenter as its
 * this-week listener. fetchThisWeekRecommendations forwards to the model. The this-week callbacks
 * then push the results, or a failure state, to the view. The for-you members are intentionally
 * empty. Each callback checks isViewAttached first, because results may come back after the
 * fragment has gone.
 */
package com.dranotix.mobile.android.library.recommendations.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.dranotix.mobile.android.library.recommendations.model.RecommendationsModelImpl;
import com.dranotix.mobile.android.library.recommendations.view.RecommendationsFragmentView;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.ArtistRecommendations;
import com.dranotix.voltron.datamodel.DiscoveryMultiAttractionImagesData;

import java.util.List;
import java.util.Map;

public class ThisWeekPresenter extends MvpBasePresenter<RecommendationsFragmentView> implements RecommendationsPresenter, RecommendationsModelImpl.RecommendationsListener {

    /**
     * Created per presenter instance, so nothing is shared with the for-you presenter's model.
     */
    RecommendationsModelImpl recommendationsModel = new RecommendationsModelImpl();

    public ThisWeekPresenter() {
        // Registering in the constructor ensures the listener is in place before any fetch can
        // start.
        recommendationsModel.setThisWeekRecommendationsListener(this);
    }

    @Override
    public void attachView(RecommendationsFragmentView view) {
        super.attachView(view);
    }

    @Override
    public void fetchForYouRecommendations() {
        // Nothing to do here
    }

    @Override
    public void fetchThisWeekRecommendations() {
        recommendationsModel.fetchThisWeekRecommendations();
    }

    @Override
    public void forYouRecommendationsOnSuccess(List<ArtistRecommendations> artistRecommendationsList, Map<String, RecommendationsModelImpl.VenueInfo> stringVenueInfoMap, DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails) {
        //Not needed
    }

    @Override
    public void forYouRecommendationsOnFailure(NetworkFailure failure) {
        //Not needed
    }

    @Override
    public void thisWeekRecommendationsOnSuccess(List<ArtistRecommendations> artistRecommendationsList, Map<String, RecommendationsModelImpl.VenueInfo> stringVenueInfoMap, DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails) {
        // getView() is null once detached, so this guard prevents a NullPointerException on late
        // results.
        if(isViewAttached()) {
            // Loading is not hidden here; ThisWeekFragment.showThisWeekArtistList does that after
            // filling its adapter.
            getView().showThisWeekArtistList(artistRecommendationsList, stringVenueInfoMap, multiAttractionImagesDetails);
        }
    }

    @Override
    public void thisWeekRecommendationsOnFailure(NetworkFailure failure) {
        if(isViewAttached()){
            // On failure the presenter hides loading itself before asking the view for its error
            // state.
            getView().hideLoading();
            getView().showError();
        }
    }
}
