/*
 * Opens LocationSelectionActivity from the held Activity and then finishes that Activity, so it
 * leaves the back stack. On Lollipop and newer, the passed view and its transition name drive a
 * shared-element scene transition. Older devices start the activity plainly.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.dranotix.android.shared.TransitionHelper;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.view.LocationSelectionActivity;

public class TrackFavoritesNavigationDelegate implements TrackFavoritesNavigation {

  private Activity activity;

  public TrackFavoritesNavigationDelegate(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void goToLocationSelectionActivity(View view) {
    Intent locationSelectionActivityIntent = new Intent(activity, LocationSelectionActivity.class);
    // Transition names, scene transitions and finishAfterTransition need API 21, so older versions
    // take the plain branch and finish at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The view's transition name must match a view in the target layout for the shared element
      // to animate.
      Pair<View, String> listFavoritesTransitionPair = Pair.create(view, view.getTransitionName());
      @SuppressWarnings("unchecked") Pair<View, String>[] pairs = TransitionHelper.createSafeTransitionParticipants(activity,
        true, listFavoritesTransitionPair);
      ActivityOptionsCompat options =
        ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs);
      activity.startActivity(locationSelectionActivityIntent, options.toBundle());
      // Waits for the transition to finish before closing; a plain finish here would cut the
      // animation short.
      activity.finishAfterTransition();
    } else {
      activity.startActivity(locationSelectionActivityIntent);
      activity.finish();
    }
  }

}
