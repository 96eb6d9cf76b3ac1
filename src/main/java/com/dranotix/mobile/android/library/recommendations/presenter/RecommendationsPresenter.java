/*
 * Declares the two fetch actions a recommendations view can trigger; the two presenters here each
 * handle one and ignore the other.
 */
package com.dranotix.mobile.android.library.recommendations.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.dranotix.mobile.android.library.recommendations.view.RecommendationsFragmentView;

public interface RecommendationsPresenter extends MvpPresenter<RecommendationsFragmentView> {
    void fetchForYouRecommendations();

    void fetchThisWeekRecommendations();
}
