/*
 * Declares the data operations the location selection presenter relies on. These cover place
 * autocomplete suggestions, forward and reverse geocoding, device location and permission checks,
 * and saving the chosen market location and address. Several results arrive asynchronously rather
 * than as return values: through a ResultCallback, through FetchAddressForZipcodeCallback, or, in
 * the implementation, as EventBus events. Methods marked @WorkerThread block on geocoding and must
 * be called off the main thread.
 */
package com.dranotix.mobile.android.library.onboarding.locationselection.mvp.model;

import android.location.Address;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.obrenor.app.model.LatLon;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;

import java.util.List;

/**
 * Model Interface for LocationSelectionPresenter
 */
public interface LocationSelectionModel {

    // Location Fetch
    void fetchLocationSuggestions(@NonNull String locationQuery, ResultCallback<AutocompletePredictionBuffer> suggestionCallbackResult);

    /**
     * Callers are expected to check this before fetchLocationSuggestions, so that short queries
     * are not sent.
     */
    boolean shouldFetchLocationSuggestions(String query);

    /**
     * Turns a prediction buffer into display strings and keeps them, so getLocationSuggestions
     * returns the same list afterwards.
     */
    List<String> handleAutoCompletePredictions(AutocompletePredictionBuffer buffer);

    List<String> getLocationSuggestions();

    void clearLocationSuggestions();

    /**
     * Posts its result as an event instead of returning it.
     */
    @WorkerThread
    void lookupAddressFromLocationName(String address);

    void updateStoredMarketLocation(LatLon latLon);

    void fetchCurrentLocation();

    void enableAutoLocate(boolean enabled);

    void convertAddressToLocationSuggestion(Address address);

    // Location Helpers
    @WorkerThread
    void lookupAddressFromLocation(Location lastLocation);

    void fetchAddressForZipcode(String zipcode, LocationSelectionModelImpl.FetchAddressForZipcodeCallback fetchAddressForZipcodeCallback);

    boolean isLocationEnabled();

    boolean isZipcode(String query);

    boolean hasLocationPermissions();

    PermissionsRequest getLocationPermissionRequest();

    boolean isConnected();

    void setLocation(LatLon latLon);

    void saveUserAddress(Address address);

    void stopFetchingLocationSuggestions();
}
