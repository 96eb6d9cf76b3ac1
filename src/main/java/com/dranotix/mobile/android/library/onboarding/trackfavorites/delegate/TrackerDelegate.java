/*
 * Records each music-onboarding user action twice. The shared tracker gets it through an
 * action-specific method with an onboarding action name. The onboarding tracker from SharedToolkit
 * gets it as an event with a readable name. Each public method calls the shared-tracker helper
 * first and the onboarding helper second. The shared tracker is fetched once at construction and
 * skipped when null. The onboarding tracker is fetched on every call and used as returned.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.delegate;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.OnboardingParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.view.TrackFavoritesActivity;

/*
Class required in order to maintain consistency between data being tracked with Shared Toolkit and MParticle
 */

public class TrackerDelegate {

  /**
   * These action names are set through setOnboardingAction for the shared tracker, one per public
   * method; the onboarding tracker uses its own literal event names.
   */
  private final static String CONNECT_BUTTON_OMNITURE_MAP = "Onboarding_Music_Connect";
  private final static String SPOTIFY_SELECTED_OMNITURE_MAP = "Onboarding_Music_Spotify";
  private final static String MUSIC_SCAN_SELECTED_OMNITURE_MAP = "Onboarding_Music_Library";
  private final static String MAYBE_LATER_BUTTON_OMNITURE_MAP = "Onboarding_Music_Maybe_Later";

  private final static String STORAGE_PERMISSION_DENIED_OMNITURE_MAP = "Onboarding_Music_Deny";
  private final static String STORAGE_PERMISSION_GRANTED_OMNITURE_MAP = "Onboarding_Music_Allow";
  /**
   * The exact strings are sent unchanged, including their double underscores, so editing them
   * changes the recorded action names.
   */
  private final static String SPOTIFY_ACCESS_GRANTED_OMNITURE_MAP = "Onboarding_Music__Spotify_Open";
  private final static String SPOTIFY_ACCESS_DENIED_OMNITURE_MAP = "Onboarding_Music__Spotify_Cancel";
  /**
   * Used only by trackPageView, as the account action when manageSocial is true.
   */
  private final static String ACCOUNT_MANAGE_SOCIAL = "Manage Social";

  /**
   * This is a snapshot taken at construction. If it is null, every shared-tracker helper does
   * nothing, even if a tracker becomes available later.
   */
  private Tracker tracker;

  public TrackerDelegate() {
    tracker = SharedToolkit.getTracker();
  }

  public void trackConnectButtonClicked() {
    // The shared tracker is called first; the onboarding event is still logged afterwards even
    // when the shared tracker is null.
    trackConnectButtonClickedOnSharedTracker();
    trackConnectButtonClickedOnMParticle();
  }

  public void trackSpotifyCheckboxSelected() {
    trackSpotifyCheckboxSelectedOnSharedTracker();
    trackSpotifyCheckboxSelectedOnMParticle();
  }

  public void trackMusicScanCheckboxSelected() {
    trackMusicScanCheckboxSelectedOnSharedTracker();
    trackMusicScanCheckboxSelectedOnMParticle();
  }

  public void trackMaybeLaterButtonClicked() {
    trackMaybeLaterButtonClickedOnSharedTracker();
    trackMaybeLaterButtonClickedOnMParticle();
  }

  public void trackStoragePermissionDenied() {
    trackStoragePermissionDeniedOnSharedTracker();
    trackStoragePermissionDeniedOnMParticle();
  }

  public void trackStoragePermissionGranted() {
    trackStoragePermissionGrantedOnSharedTracker();
    trackStoragePermissionGrantedOnMParticle();
  }

  public void trackSpotifyAccessGranted() {
    trackSpotifyAccessGrantedOnSharedTracker();
    trackSpotifyAccessGrantedOnMParticle();
  }

  public void trackSpotifyAccessDenied() {
    trackSpotifyAccessDeniedOnSharedTracker();
    trackSpotifyAccessDeniedOnMParticle();
  }

  /**
   * manageSocial is a boxed Boolean, so null throws on unboxing. The page view is sent whenever
   * the shared tracker is available; true also records a Manage Social account action.
   */
  public void trackPageView(Boolean manageSocial) {
    // Fetched fresh rather than taken from the field, so a tracker available now is used even if
    // it was null at construction.
    Tracker sharedTracker = SharedToolkit.getTracker();
    if (sharedTracker == null) {
      return;
    }
    // The page view is recorded against TrackFavoritesActivity with empty params, before any
    // account action.
    sharedTracker.pageViewed(TrackFavoritesActivity.class, new TrackerParams());
    if(manageSocial) {
      TrackerParams trackerParams = new TrackerParams();
      trackerParams.setAccountAction(ACCOUNT_MANAGE_SOCIAL);
      sharedTracker.trackAccountAction(trackerParams);
    }
  }

  /*
  MParticle tracking events
   */

  private void trackConnectButtonClickedOnMParticle() {
    // Each onboarding helper builds new OnboardingParams from one fixed event name and logs it
    // straight away.
    SharedToolkit.getOnboardingTracker().logOnboardingEvent(
            new OnboardingParams(
                    "Onboarding - Music - Connect"));
  }

  private void trackSpotifyCheckboxSelectedOnMParticle() {
    SharedToolkit.getOnboardingTracker().logOnboardingEvent(
            new OnboardingParams(
                    "Onboarding - Music - Spotify"));
  }

  private void trackMusicScanCheckboxSelectedOnMParticle() {
    SharedToolkit.getOnboardingTracker().logOnboardingEvent(
            new OnboardingParams(
                    "Onboarding - Music - Library"));
  }

  private void trackMaybeLaterButtonClickedOnMParticle() {
    SharedToolkit.getOnboardingTracker().logOnboardingEvent(
            new OnboardingParams(
                    "Onboarding - Music - Maybe Later"));
  }

  private void trackStoragePermissionDeniedOnMParticle() {
    // This event name differs from the shared tracker's Onboarding_Music_Deny action, although
    // both record the same denial.
    SharedToolkit.getOnboardingTracker().logOnboardingEvent(
            new OnboardingParams(
                    "Onboarding - Music - Deny (Android Only)"));
  }

  private void trackStoragePermissionGrantedOnMParticle() {
    SharedToolkit.getOnboardingTracker().logOnboardingEvent(
            new OnboardingParams(
                    "Onboarding - Music - Allow"));
  }

  private void trackSpotifyAccessGrantedOnMParticle() {
    SharedToolkit.getOnboardingTracker().logOnboardingEvent(
            new OnboardingParams(
                    "Onboarding - Music - Spotify Open"));
  }

  private void trackSpotifyAccessDeniedOnMParticle() {
    SharedToolkit.getOnboardingTracker().logOnboardingEvent(
            new OnboardingParams(
                    "Onboarding - Music - Spotify Cancel"));
  }

  /*
   Shared Tracker tracking events
   */

  private void trackConnectButtonClickedOnSharedTracker() {
    // The same null guard appears in every shared helper; when it fails, only the onboarding event
    // is recorded.
    if (tracker != null) {
      TrackerParams trackerParams = new TrackerParams();
      trackerParams.setOnboardingAction(CONNECT_BUTTON_OMNITURE_MAP);
      // Each shared helper builds fresh TrackerParams holding only the onboarding action, then
      // calls the tracker method specific to that action.
      tracker.trackOnboardingConnectButtonClick(trackerParams);
    }
  }

  private void trackSpotifyCheckboxSelectedOnSharedTracker() {
    if (tracker != null) {
      TrackerParams trackerParams = new TrackerParams();
      trackerParams.setOnboardingAction(SPOTIFY_SELECTED_OMNITURE_MAP);
      tracker.trackOnboardingSpotifySelected(trackerParams);
    }
  }

  private void trackMusicScanCheckboxSelectedOnSharedTracker() {
    if (tracker != null) {
      TrackerParams trackerParams = new TrackerParams();
      trackerParams.setOnboardingAction(MUSIC_SCAN_SELECTED_OMNITURE_MAP);
      tracker.trackOnboardingMusicScanSelected(trackerParams);
    }
  }

  private void trackMaybeLaterButtonClickedOnSharedTracker() {
    if (tracker != null) {
      TrackerParams trackerParams = new TrackerParams();
      trackerParams.setOnboardingAction(MAYBE_LATER_BUTTON_OMNITURE_MAP);
      tracker.trackOnboardingMaybeLaterButtonClick(trackerParams);
    }
  }

  private void trackStoragePermissionDeniedOnSharedTracker() {
    if (tracker != null) {
      TrackerParams trackerParams = new TrackerParams();
      trackerParams.setOnboardingAction(STORAGE_PERMISSION_DENIED_OMNITURE_MAP);
      tracker.trackOnboardingStoragePermissionDenied(trackerParams);
    }
  }

  private void trackStoragePermissionGrantedOnSharedTracker() {
    if (tracker != null) {
      TrackerParams trackerParams = new TrackerParams();
      trackerParams.setOnboardingAction(STORAGE_PERMISSION_GRANTED_OMNITURE_MAP);
      tracker.trackOnboardingStoragePermissionGranted(trackerParams);
    }
  }

  private void trackSpotifyAccessGrantedOnSharedTracker() {
    if (tracker != null) {
      TrackerParams trackerParams = new TrackerParams();
      trackerParams.setOnboardingAction(SPOTIFY_ACCESS_GRANTED_OMNITURE_MAP);
      tracker.trackOnboardingSpotifyAccessGranted(trackerParams);
    }
  }

  private void trackSpotifyAccessDeniedOnSharedTracker() {
    if (tracker != null) {
      TrackerParams trackerParams = new TrackerParams();
      trackerParams.setOnboardingAction(SPOTIFY_ACCESS_DENIED_OMNITURE_MAP);
      // Spotify cancel is paired with SPOTIFY_ACCESS_DENIED_OMNITURE_MAP, just as the onboarding
      // side pairs it with the Spotify Cancel event.
      tracker.trackOnboardingSpotifyAccessDenied(trackerParams);
    }
  }
}
