/*
 * Lists what a recommendations fragment must offer its presenters. This covers the two list
 * displays (one per tab), the loading and error states, and registration for location-preference
 * updates. Presenters call these only while the view is attached.
 */
package com.dranotix.mobile.android.library.recommendations.view;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.dranotix.mobile.android.library.recommendations.model.RecommendationsModelImpl;
import com.dranotix.voltron.datamodel.ArtistRecommendations;
import com.dranotix.voltron.datamodel.DiscoveryMultiAttractionImagesData;

import java.util.List;
import java.util.Map;

public interface RecommendationsFragmentView extends MvpView {

    void showArtistList(List<ArtistRecommendations> artistRecommendationsList, Map<String, RecommendationsModelImpl.VenueInfo> stringVenueInfoMap, DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails);

    void showThisWeekArtistList(List<ArtistRecommendations> artistRecommendationsList, Map<String, RecommendationsModelImpl.VenueInfo> stringVenueInfoMap, DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails);

    void showLoading();

    void hideLoading();

    void showError();

    /**
     * Implemented in RecommendationsViewImpl by removing locationPreferenceListener from the
     * shared location preference manager; it is called from onStop.
     */
    void unregisterForUpdates();

    /**
     * Adds the same listener instance that unregisterForUpdates removes, so both must see the same
     * field value.
     */
    void registerForUpdates();
}
