/*
 * Shows the for-you artist recommendations in the list its base class sets up, with
 * ForYouPresenter as presenter. Each onResume shows loading, clears the adapter and asks the
 * presenter to fetch. The presenter then calls showArtistList, which fills the adapter and hides
 * loading, or showError, which shows the empty body when nothing is listed. The scroll position of
 * the list is saved and restored through the layout manager's own state.
 */
package com.dranotix.mobile.android.library.recommendations.view;

import android.os.Bundle;
import android.os.Parcelable;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.recommendations.model.RecommendationsModelImpl;
import com.dranotix.mobile.android.library.recommendations.presenter.ForYouPresenter;
import com.dranotix.mobile.android.library.recommendations.presenter.RecommendationsPresenter;
import com.dranotix.voltron.datamodel.ArtistRecommendations;
import com.dranotix.voltron.datamodel.DiscoveryMultiAttractionImagesData;

import java.util.List;
import java.util.Map;

/**
 * Fragment for the for-you tab: artists recommended to the member. It reloads on every resume and
 * fills the list through showArtistList.
 */
public class ForYouFragment extends RecommendationsViewImpl {

    @Override
    public RecommendationsPresenter createPresenter() {
        return new ForYouPresenter();
    }

    /**
     * The tab position goes in the arguments, so it is kept when the system recreates the
     * fragment.
     */
    public static ForYouFragment newInstance(int position) {
        ForYouFragment fragment = new ForYouFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_TAB_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume means that returning to the tab reloads the list.
        fetchForYouRecommendations();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // layoutManager is null until onViewCreated has run.
        if (layoutManager != null) {
            Parcelable listState = layoutManager.onSaveInstanceState();
            // Saved under BUNDLE_RECYCLER_LAYOUT, which onViewStateRestored reads back.
            outState.putParcelable(BUNDLE_RECYCLER_LAYOUT, listState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // savedInstanceState is null on first creation, and there is nothing to restore into
        // without a layout manager.
        if (savedInstanceState != null && layoutManager != null) {
            Parcelable listState = savedInstanceState.getParcelable(BUNDLE_RECYCLER_LAYOUT);
            layoutManager.onRestoreInstanceState(listState);
        }
    }

    private void fetchForYouRecommendations() {
        showLoading();
        // Cleared first, so a failed fetch leaves the adapter empty and showError shows the empty
        // body.
        recommendedArtistsAdapter.clear();
        presenter.fetchForYouRecommendations();
    }

    @Override
    public void showArtistList(List<ArtistRecommendations> artistRecommendationsList, Map<String, RecommendationsModelImpl.VenueInfo> stringVenueInfoMap, DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails) {
        // The artists, venue map and image details all replace what fetchForYouRecommendations
        // cleared, and only then is loading hidden.
        recommendedArtistsAdapter.setArtistList(artistRecommendationsList);
        recommendedArtistsAdapter.setEventIdVenueMap(stringVenueInfoMap);
        recommendedArtistsAdapter.setMultiAttractionImagesDetails(multiAttractionImagesDetails);
        hideLoading();
    }

    /**
     * This tab shows only the for-you list, so this-week results are ignored here.
     */
    @Override
    public void showThisWeekArtistList(List<ArtistRecommendations> artistRecommendationsList, Map<String, RecommendationsModelImpl.VenueInfo> stringVenueInfoMap, DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails) {
        //Not needed
    }

    @Override
    public void showError() {
        // The list is cleared before each fetch, so a failed fetch always reaches this branch,
        // with the no-results text and the toolbar kept from collapsing.
        if (recommendedArtistsAdapter.getItemCount() == 0) {
            binding.rvEvents.showEmptyResultsBody(
                    getString(R.string.tm_search_no_result_nearby));
            disableToolBarCollapse();
        }
    }
}
