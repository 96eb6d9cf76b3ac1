/*
 * Implements LocationSelectionModel mostly by delegating to a LocationHelper and to
 * user-preference singletons. Results of geocoding, location fetch and market id lookup are not
 * returned but posted on the default EventBus, so the presenter must be subscribed to receive
 * them. The zipcode lookup reports through a callback instead. The only state is the cached
 * suggestion list: handleAutoCompletePredictions replaces it, convertAddressToLocationSuggestion
 * refills it with one "city, state" entry, and clearLocationSuggestions sets it to null, so
 * getLocationSuggestions can return null.
 */
package com.dranotix.mobile.android.library.onboarding.locationselection.mvp.model;

import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.listeners.MarketIdChangeListener;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.util.StateToAbbrevUtil;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.dataservices.AppInitializer;
import com.dranotix.mobile.android.library.location.UserLocationPreferenceManager;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Model implementation for LocationSelectionPresenter
 */
public class LocationSelectionModelImpl implements LocationSelectionModel {

    /**
     * A query must reach this length before suggestions are fetched.
     */
    private static final int MIN_CHARACTER_COUNT_FOR_LOCATION_SEARCH = 3;

    protected LocationHelper locationHelper;
    protected List<String> locationSuggestionsList;

    public LocationSelectionModelImpl() {
        locationHelper = new LocationHelper();
    }

    // Location Fetch

    @Override
    public void fetchLocationSuggestions(@NonNull String locationQuery, ResultCallback<AutocompletePredictionBuffer> suggestionCallbackResult) {
        locationHelper.fetchLocationSearchSuggestions(locationQuery, suggestionCallbackResult);
    }

    @Override
    public boolean shouldFetchLocationSuggestions(String query) {
        // Null and empty both give false. For example, "ab" gives false and "abc" gives true.
        return !TextUtils.isEmpty(query) && query.length() >= MIN_CHARACTER_COUNT_FOR_LOCATION_SEARCH;
    }

    @Override
    public List<String> handleAutoCompletePredictions(AutocompletePredictionBuffer buffer) {
        // The cache is replaced by the helper's list, and that same list instance is returned to
        // the caller.
        locationSuggestionsList = locationHelper.handleAutoCompletePredictions(buffer);
        return locationSuggestionsList;
    }

    @Override
    public List<String> getLocationSuggestions() {
        return locationSuggestionsList;
    }

    @Override
    public void clearLocationSuggestions() {
        locationSuggestionsList = null;
    }

    @Override
    @WorkerThread
    public void lookupAddressFromLocationName(String address) {
        // Blocks on the geocoder. A null result means the lookup failed and posts
        // GoogleApiUnavailableEvent with code 0 and the query text. An empty list posts nothing.
        // Otherwise only the first address is posted, with the flag false (the reverse lookup
        // passes true).
        List<Address> addresses = locationHelper.lookupAddressFromLocationName(address);
        if (addresses == null) {
            // 0: forward geocoding failed
            EventBus.getDefault().post(new LocationHelper.GoogleApiUnavailableEvent(0, address));
        } else if (!addresses.isEmpty()) {
            EventBus.getDefault().post(new LocationHelper.AddressAvailableFromLatLng(addresses.get(0), false));
        }
    }

    @Override
    public void updateStoredMarketLocation(LatLon latLon) {
        // The listener may run after this method returns. Success and failure post the same two
        // MarketIdAvailableEvents, so subscribers learn only that the lookup finished, not whether
        // it succeeded.
        UserLocationPreferenceManager.getInstance()
                .getMarketIdForNewPreferredLocation(latLon, new MarketIdChangeListener() {
                    @Override
                    public void onSuccessFetchingMarketId() {
                        EventBus.getDefault().post(new AppInitializer.MarketIdAvailableEvent());
                        EventBus.getDefault().post(new LocationHelper.MarketIdAvailableEvent());
                    }

                    @Override
                    public void onFailedFetchingMarketId() {
                        // Same events as on success
                        EventBus.getDefault().post(new AppInitializer.MarketIdAvailableEvent());
                        EventBus.getDefault().post(new LocationHelper.MarketIdAvailableEvent());
                    }
                });
    }

    @Override
    public void fetchCurrentLocation() {
        // getLocation's result is delivered elsewhere. Only its two failure exceptions are turned
        // into events here.
        try {
            locationHelper.getLocation();
        } catch (LocationHelper.LocationUnavailableException e) {
            EventBus.getDefault().post(new LocationHelper.LocationUnavailableEvent());
        } catch (LocationHelper.NoLocationPermissionsException e) {
            EventBus.getDefault().post(new LocationHelper.NoLocationPermissionsEvent());
        }
    }

    @Override
    public void enableAutoLocate(boolean enabled) {
        UserPreference.setAutoLocationEnabled(enabled);
    }

    @Override
    @WorkerThread
    public void lookupAddressFromLocation(Location lastLocation) {
        // A non-empty result posts its first address with the flag true. A null result posts
        // GoogleApiUnavailableEvent with code 1 and an empty string. An empty list posts nothing.
        List<Address> addresses = locationHelper.lookupAddressFromLocation(lastLocation);
        if (addresses != null && addresses.size() > 0) {
            EventBus.getDefault().post(new LocationHelper.AddressAvailableFromLatLng(addresses.get(0), true));
        } else if (addresses == null) {
            // 1: reverse geocoding failed
            EventBus.getDefault().post(new LocationHelper.GoogleApiUnavailableEvent(1, ""));
        }
    }

    @Override
    public void fetchAddressForZipcode(String zipcode, FetchAddressForZipcodeCallback fetchAddressForZipcodeCallback) {

        // This is the same forward lookup as lookupAddressFromLocationName, but it runs on the
        // calling thread and reports through the callback. Exactly one of the three callback
        // methods is called. The first address must also pass isAddressSuggestionValid; otherwise
        // the zipcode counts as not found.
        List<Address> addressList = locationHelper.lookupAddressFromLocationName(zipcode);
        if (addressList == null) {
            fetchAddressForZipcodeCallback.onGeocoderFailed();
        } else if (!addressList.isEmpty() && locationHelper.isAddressSuggestionValid(addressList.get(0))) {
            fetchAddressForZipcodeCallback.onAddressFetchedForZipcode(addressList.get(0));
        } else {
            fetchAddressForZipcodeCallback.onAddressNotFoundForZipcode();
        }
    }

    @Override
    public boolean isZipcode(String query) {
        return locationHelper.isZipcode(query);
    }

    @Override
    public void convertAddressToLocationSuggestion(Address address) {

        // Reuse the existing list if it has entries, otherwise create a new one
        if (!TmUtil.isEmpty(locationSuggestionsList)) {
            locationSuggestionsList.clear();
        } else {
            locationSuggestionsList = new ArrayList<>();
        }

        String city, state;

        // Falls back to the sub-locality when there is no locality. For example, empty locality,
        // sub-locality "Brooklyn", no admin area and country "United States" produce "Brooklyn,
        // United States".
        if (!TextUtils.isEmpty(address.getLocality())) {
            // City
            city = address.getLocality();
        } else {
            city = address.getSubLocality();
        }
        // Extract abbrev. from state field symbol("Virginia" -> "VA")
        if (!TmUtil.isEmpty(address.getAdminArea())) {
            state = StateToAbbrevUtil.getAbbrev(address.getAdminArea());
        } else {
            state = address.getCountryName();
        }

        locationSuggestionsList.add(city + ", " + state);
    }

    @Override
    public boolean isLocationEnabled() {
        return locationHelper.isLocationEnabled();
    }

    @Override
    public boolean hasLocationPermissions() {
        return locationHelper.hasLocationPermissions();
    }

    @Override
    public PermissionsRequest getLocationPermissionRequest() {
        return locationHelper.getLocationPermissionRequest();
    }

    @Override
    public boolean isConnected() {
        return SharedToolkit.isConnected();
    }

    @Override
    public void setLocation(LatLon latLon) {
        // Stores the coordinates as the market location in user preferences, using the application
        // context.
        UserPreference.setMarketLocation(SharedToolkit.getApplicationContext(), latLon);
    }

    @Override
    public void saveUserAddress(Address address) {

        String locality;
        // Uses the same locality fallback as convertAddressToLocationSuggestion. Here the admin
        // area is passed unabbreviated, with an empty string as the third argument.
        if (!TextUtils.isEmpty(address.getLocality())) {
            // City
            locality = address.getLocality();
        } else {
            locality = address.getSubLocality();
        }

        UserLocationPreferenceManager.getInstance().changeMarketAndNotify(
                locality,
                address.getAdminArea(),
                "",
                address.getCountryName());
    }

    @Override
    public void stopFetchingLocationSuggestions() {
        locationHelper.stopFetchingLocationSuggestions();
    }

    /**
     * fetchAddressForZipcode calls exactly one of these methods per call, on the thread that
     * called it.
     */
    public interface FetchAddressForZipcodeCallback {

        void onAddressFetchedForZipcode(Address address);

        void onAddressNotFoundForZipcode();

        void onGeocoderFailed();
    }

}
