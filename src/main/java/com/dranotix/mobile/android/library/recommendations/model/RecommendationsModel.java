/*
 * Declares the two requests that start the for-you and this-week recommendation fetches, both
 * returning nothing.
 */
package com.dranotix.mobile.android.library.recommendations.model;

public interface RecommendationsModel {
    void fetchForYouRecommendations();
    void fetchThisWeekRecommendations();
}
