/*
 * Sends the analytics for the location-selection onboarding screen. Each user action (use current
 * location, city or zip field tap, permission denied, permission granted) is reported twice. It
 * goes to the shared Tracker as TrackerParams carrying an onboarding action name, and to the
 * onboarding tracker as OnboardingParams built from an event name. Page views and the three
 * location errors (GPS, forward geocoding, reverse geocoding) go only to the shared Tracker. The
 * Tracker is captured once at construction and its calls are skipped while it is null, whereas the
 * onboarding tracker is fetched from SharedToolkit on every call.
 */
package com.dranotix.mobile.android.library.onboarding.locationselection.mvp.delegate;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.OnboardingParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.view.LocationSelectionActivity;

/**
 * Tracking class for LocationSelection Screen.
 */
public class LocationSelectionTrackerDelegate {

    /**
     * The action names below are set through setOnboardingAction for the shared Tracker's
     * onboarding calls.
     */
    private static final String CITY_OR_ZIPCODE_FIELD_OMNITURE_MAP = "Onboarding_Location_City_Zip_Code_Field";
    private static final String LOCATION_PERMISSION_DENIED_OMNITURE_MAP = "Onboarding_Location_Deny";
    private static final String LOCATION_PERMISSION_GRANTED_OMNITURE_MAP = "Onboarding_Location_Allow";
    private static final String USE_MY_LOCATION_BUTTON_OMNITURE_MAP = "Onboarding_Location_Use_Current_Location";
    /**
     * These three strings are sent as location status messages through
     * trackOnboardingLocationError.
     */
    private static final String GPS_ERROR = "Onboarding_GPS_Error";
    private static final String FORWARD_GEOCODE_ERROR = "Onboarding_Location name could not be converted to coordinates";
    private static final String REVERSE_GEOCODE_ERROR = "Onboarding_Coordinates could not be converted to location name";

    /**
     * Read once in the constructor and may be null. Every method that uses this field checks it
     * first, so nothing is sent to the shared Tracker in that case.
     */
    private Tracker tracker;

    public LocationSelectionTrackerDelegate() {
        tracker = SharedToolkit.getTracker();
    }

    /**
     * Reports to the shared Tracker first, then to the onboarding tracker. The second report is
     * sent even when the first was skipped because the field is null.
     */
    public void trackUseCurrentLocationClicked() {
        trackUseCurrentLocationClickedOnSharedTracker();
        trackUseCurrentLocationClickedOnMParticle();
    }

    private void trackUseCurrentLocationClickedOnSharedTracker() {
        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            trackerParams.setOnboardingAction(USE_MY_LOCATION_BUTTON_OMNITURE_MAP);
            tracker.trackOnboardingUseMyLocationClick(trackerParams);
        }
    }

    /**
     * The event name passed to OnboardingParams is the only data sent. The onboarding tracker is
     * looked up from SharedToolkit at call time.
     */
    private void trackUseCurrentLocationClickedOnMParticle() {
        OnboardingParams params = new OnboardingParams("Onboarding - Location - Use Current Location");
        SharedToolkit.getOnboardingTracker().logOnboardingEvent(params);
    }

    /**
     * Same two-step pattern as trackUseCurrentLocationClicked, with the city or zip field action
     * name and its matching event name.
     */
    public void trackCityOrZipcodeFieldTapped() {
        trackCityOrZipcodeFieldTappedOnSharedTracker();
        trackCityOrZipcodeFieldTappedOnMParticle();
    }

    private void trackCityOrZipcodeFieldTappedOnSharedTracker() {
        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            trackerParams.setOnboardingAction(CITY_OR_ZIPCODE_FIELD_OMNITURE_MAP);
            tracker.trackOnboardingCityOrZipcodeFieldTap(trackerParams);
        }
    }

    private void trackCityOrZipcodeFieldTappedOnMParticle() {
        OnboardingParams params = new OnboardingParams("Onboarding - Location - City or Zip Code");
        SharedToolkit.getOnboardingTracker().logOnboardingEvent(params);
    }

    /**
     * Same two-step pattern, reporting a denied location permission to both trackers.
     */
    public void trackLocationPermissionDenied() {
        trackLocationPermissionDeniedOnSharedTracker();
        trackLocationPermissionDeniedOnMParticle();
    }

    private void trackLocationPermissionDeniedOnSharedTracker() {
        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            trackerParams.setOnboardingAction(LOCATION_PERMISSION_DENIED_OMNITURE_MAP);
            tracker.trackOnboardingLocationPermissionDenied(trackerParams);
        }
    }

    private void trackLocationPermissionDeniedOnMParticle() {
        OnboardingParams params = new OnboardingParams("Onboarding - Location - Deny (Android Only)");
        SharedToolkit.getOnboardingTracker().logOnboardingEvent(params);
    }

    /**
     * Same two-step pattern, reporting a granted location permission to both trackers.
     */
    public void trackLocationPermissionGranted() {
        trackLocationPermissionGrantedOnSharedTracker();
        trackLocationPermissionGrantedOnMParticle();
    }

    private void trackLocationPermissionGrantedOnSharedTracker() {
        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            trackerParams.setOnboardingAction(LOCATION_PERMISSION_GRANTED_OMNITURE_MAP);
            tracker.trackOnboardingLocationPermissionGranted(trackerParams);
        }
    }

    private void trackLocationPermissionGrantedOnMParticle() {
        OnboardingParams params = new OnboardingParams("Onboarding - Location - Allow");
        SharedToolkit.getOnboardingTracker().logOnboardingEvent(params);
    }

    /**
     * Unlike the other methods, this one reads the Tracker from SharedToolkit when called instead
     * of using the cached field. A Tracker that became available after construction is therefore
     * still used. It reports the LocationSelectionActivity class with empty params.
     */
    public void trackPageView() {
        Tracker currentTracker = SharedToolkit.getTracker();
        if (currentTracker != null) {
            currentTracker.pageViewed(LocationSelectionActivity.class, new TrackerParams());
        }
    }

    /**
     * All three error methods call trackOnboardingLocationError. Only the status message tells
     * them apart, and they send no onboarding-tracker event.
     */
    public void trackGPSError() {
        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            trackerParams.setLocationStatusMessage(GPS_ERROR);
            tracker.trackOnboardingLocationError(trackerParams);
        }
    }

    /**
     * Sent with FORWARD_GEOCODE_ERROR, for a place name that could not be turned into coordinates.
     */
    public void trackForwardsGeocodingError() {
        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            trackerParams.setLocationStatusMessage(FORWARD_GEOCODE_ERROR);
            tracker.trackOnboardingLocationError(trackerParams);
        }
    }

    /**
     * Sent with REVERSE_GEOCODE_ERROR, for coordinates that could not be turned into a place name.
     */
    public void trackReverseGeocodingError() {
        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            trackerParams.setLocationStatusMessage(REVERSE_GEOCODE_ERROR);
            tracker.trackOnboardingLocationError(trackerParams);
        }
    }

}
