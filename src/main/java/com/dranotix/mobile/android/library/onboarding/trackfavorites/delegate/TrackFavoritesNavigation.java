/*
 * Lets the track-favorites screen move to location selection from a given view.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.delegate;

import android.view.View;

public interface TrackFavoritesNavigation {

  void goToLocationSelectionActivity(View view);

}
