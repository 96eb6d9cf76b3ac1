/*
 * Shows this week's recommended artists. createPresenter always returns a ThisWeekPresenter, and
 * every onResume clears the adapter, shows loading and asks the presenter to fetch. The results
 * arrive in showThisWeekArtistList, which fills the adapter and hides loading. A failure shows an
 * empty-results message only when the adapter has no rows. The layout manager's scroll state is
 * saved into the instance bundle and restored after the view is recreated.
 */
package com.dranotix.mobile.android.library.recommendations.view;

import android.os.Bundle;
import android.os.Parcelable;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.recommendations.model.RecommendationsModelImpl;
import com.dranotix.mobile.android.library.recommendations.presenter.RecommendationsPresenter;
import com.dranotix.mobile.android.library.recommendations.presenter.ThisWeekPresenter;
import com.dranotix.voltron.datamodel.ArtistRecommendations;
import com.dranotix.voltron.datamodel.DiscoveryMultiAttractionImagesData;

import java.util.List;
import java.util.Map;

public class ThisWeekFragment extends RecommendationsViewImpl {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public RecommendationsPresenter createPresenter() {
        // This overrides the base tab-position choice, so this fragment always uses the this-week
        // presenter, whatever position it was created with.
        return new ThisWeekPresenter();
    }

    public static ThisWeekFragment newInstance(int position) {
        ThisWeekFragment fragment = new ThisWeekFragment();

        Bundle args = new Bundle();
        // Read back in RecommendationsViewImpl.onCreate; a position of 0 there would also set up
        // indexing.
        args.putInt(KEY_TAB_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume reloads the list each time the fragment becomes visible again.
        fetchThisWeekRecommendations();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // layoutManager is only created in onViewCreated, so state may be saved before it exists.
        if (layoutManager != null) {
            Parcelable listState = layoutManager.onSaveInstanceState();
            outState.putParcelable(BUNDLE_RECYCLER_LAYOUT, listState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            Parcelable listState = savedInstanceState.getParcelable(BUNDLE_RECYCLER_LAYOUT);
            // onViewStateRestored runs after onViewCreated, so layoutManager is already set when
            // restoring.
            layoutManager.onRestoreInstanceState(listState);
        }
    }

    /**
     * Fetches this week's recommendations
     */
    private void fetchThisWeekRecommendations() {
        showLoading();
        // The old rows are cleared so that stale results are not shown under the loading
        // indicator.
        recommendedArtistsAdapter.clear();
        //Load artist list
        presenter.fetchThisWeekRecommendations();
    }

    @Override
    public void showArtistList(List<ArtistRecommendations> artistRecommendationsList, Map<String, RecommendationsModelImpl.VenueInfo> stringVenueInfoMap, DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails) {
        //Not needed
    }

    @Override
    public void showThisWeekArtistList(List<ArtistRecommendations> artistRecommendationsList, Map<String, RecommendationsModelImpl.VenueInfo> stringVenueInfoMap, DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails) {

        // All three pieces are set before hiding loading, so the list appears with its venues and
        // images together.
        recommendedArtistsAdapter.setArtistList(artistRecommendationsList);
        recommendedArtistsAdapter.setEventIdVenueMap(stringVenueInfoMap);
        recommendedArtistsAdapter.setMultiAttractionImagesDetails(multiAttractionImagesDetails);
        hideLoading();
    }


    @Override
    public void showError() {
        // If rows are already present, they stay and no message is shown; the empty message and
        // fixed toolbar apply only to an empty list.
        if (recommendedArtistsAdapter.getItemCount() == 0) {
            binding.rvEvents.showEmptyResultsBody(
                    getString(R.string.tm_search_no_result_nearby));
            disableToolBarCollapse();
        }
    }
}
