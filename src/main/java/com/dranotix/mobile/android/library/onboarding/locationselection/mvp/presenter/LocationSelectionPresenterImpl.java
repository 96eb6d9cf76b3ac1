/*
 * Connects the location selection view to the model. Typed text goes either to zip-code geocoding
 * or to autocomplete suggestions, and the use-my-location button starts a current-location fetch.
 * Results come back through model callbacks or through EventBus events, which this presenter
 * receives only between attachView and detachView. The isUsingCurrentLocation flag is set by
 * whichever path the user last took. When the market id event arrives, that flag decides which
 * success event is tracked.
 */
package com.dranotix.mobile.android.library.onboarding.locationselection.mvp.presenter;

import android.location.Address;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.model.LocationSelectionModel;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.model.LocationSelectionModelImpl;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.view.LocationSelectionView;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.LocationSuggestionAdapterDelegate;
import com.dranotix.mobile.android.library.util.LocationHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationSelectionPresenterImpl extends MvpBasePresenter<LocationSelectionView>
    implements LocationSelectionPresenter {
    /**
     * Event names passed to the onboarding location tracker: an attempt, a failure and a success,
     * for both the city/zip path and the current-location path.
     */
    private static final String USE_CITY_ZIP_CODE = "Use_City_Zip_Code";
    private static final String USE_CITY_ZIP_CODE_FAIL = "Use_City_Zip_Code_Fail";
    private static final String USE_CITY_ZIP_CODE_SUCCEED = "Use_City_Zip_Code_Succeed";
    private static final String USE_CURRENT_LOCATION = "Use_Current_Location";
    private static final String USE_CURRENT_LOCATION_FAIL = "Use_Current_Location_Fail";
    private static final String USE_CURRENT_LOCATION_SUCCEED = "Use_Current_Location_Succeed";

    private LocationSelectionModel model;
    /**
     * Set to true by the use-my-location button and to false by a pressed suggestion, and defaults
     * to false. It is read only when the market id event arrives.
     */
    private boolean isUsingCurrentLocation;

    /**
     * Installs a default model so every method can use model without a null check; setModel can
     * swap it later.
     */
    public LocationSelectionPresenterImpl() {
        setModel(new LocationSelectionModelImpl());
    }

    @Override
    public void attachView(LocationSelectionView view) {
        super.attachView(view);
        // attachView must not run twice without a detachView in between, because EventBus throws
        // when the same subscriber registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Stops any suggestion request still in flight so its callback does not act on a detached
        // screen; the unregister then ends event delivery.
        model.stopFetchingLocationSuggestions();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Branches on the reply status. On success the buffer goes to the model and the view is
     * refreshed. On a network error only an offline toast is shown. Any other status clears the
     * suggestions and shows an error. The buffer is released here only in the two non-success
     * branches.
     */
    protected final ResultCallback<AutocompletePredictionBuffer> locationSuggestionsResultCallback =
        new ResultCallback<AutocompletePredictionBuffer>() {
            @Override
            public void onResult(@NonNull AutocompletePredictionBuffer buffer) {
                int statusCode = buffer.getStatus().getStatusCode();

                switch (statusCode) {
                    case CommonStatusCodes.SUCCESS:
                        model.handleAutoCompletePredictions(buffer);
                        onLocationSuggestionsSuccess();
                        break;
                    case CommonStatusCodes.NETWORK_ERROR:
                        if (getView() != null) {
                            getView().showOfflineToast();
                        }
                        buffer.release();
                        break;
                    default:
                        buffer.release();
                        onLocationSuggestionsFailure();
                }
            }
        };

    /**
     * The error is shown only while a view is attached, but the model's suggestions are cleared
     * either way.
     */
    protected void onLocationSuggestionsFailure() {
        if (isViewAttached()) {
            getView().showLocationSuggestionErrorMessage();
        }

        model.clearLocationSuggestions();
    }

    /**
     * Pushes the model's current suggestions to the view; a NullPointerException raised while
     * doing so is logged to Crashlytics and not rethrown.
     */
    protected void onLocationSuggestionsSuccess() {
        try {
            if (isViewAttached()) {
                getView().updateLocationSuggestionsAdapter(model.getLocationSuggestions());
            }
        } catch (NullPointerException npe) {
            Crashlytics.log(npe.toString());
        }
    }

    @Override
    public void onSearchTextChanged(String searchText) {
        // Zip codes take the geocoding path instead of autocomplete. Other text either fetches
        // suggestions or, when the model says not to fetch, empties the model list and passes null
        // to the adapter.
        if (model.isZipcode(searchText)) {
            onZipCodeEntered(searchText);
        } else {
            if (model.shouldFetchLocationSuggestions(searchText)) {
                model.fetchLocationSuggestions(searchText, locationSuggestionsResultCallback);
            } else {
                model.clearLocationSuggestions();
                getView().updateLocationSuggestionsAdapter(null);
            }
        }
    }

    @Override
    public void setModel(LocationSelectionModel model) {
        this.model = model;
    }

    @Override
    public void clearLocationFieldButtonPressed() {
        model.clearLocationSuggestions();
    }

    @Override
    public void useMyLocationButtonClicked() {
        // The fetch starts whatever the location setting or permission state is. The keyboard is
        // hidden up front only when both checks already pass.
        model.enableAutoLocate(true);
        if (model.isLocationEnabled() && model.hasLocationPermissions()) {
            getView().hideKeyboard();
        }
        model.fetchCurrentLocation();
        // Marks this attempt as current-location, so a later market id event is tracked as a
        // current-location success.
        isUsingCurrentLocation = true;
        trackLocationEventWithFabric(USE_CURRENT_LOCATION);
    }


    @Override
    public void onLocationSettingsGranted() {
        // Settings were just enabled, so the fetch that was started earlier is retried.
        getView().hideKeyboard();
        model.fetchCurrentLocation();
    }

    @Override
    public void onLocationSettingsDeclined() {
        getView().showLocationSettingsDeniedSnackbar();
    }

    @Override
    public void onLocationPermissionsResult(PermissionsRequest.PermissionsResult result) {
        // The result argument is not inspected; permission is checked again on the model. When it
        // is granted the fetch reruns, hiding the keyboard only if location is also enabled;
        // otherwise a denial snackbar is shown.
        if (model.hasLocationPermissions()) {
            if (model.isLocationEnabled()) {
                getView().hideKeyboard();
            }
            model.fetchCurrentLocation();
        } else {
            if (getView() != null) {
                getView().showLocationPermissionsDeniedSnackbar();
            }
        }
    }

    @Override
    public void onExecuteLocationSearch(String searchString) {
        // When suggestions are wanted and some exist, the first one is looked up as if chosen:
        // submitting with suggestions [A, B] looks up A. Otherwise the text is treated as a zip
        // code. An address found for it whose first line is non-empty is then handled like a
        // pressed suggestion.
        if (model.shouldFetchLocationSuggestions(searchString) && !TmUtil.isEmpty(model.getLocationSuggestions())) {
            model.lookupAddressFromLocationName(model.getLocationSuggestions().get(0));
        } else {
            model.clearLocationSuggestions();
            model.fetchAddressForZipcode(searchString, new LocationSelectionModelImpl.FetchAddressForZipcodeCallback() {
                @Override
                public void onAddressFetchedForZipcode(Address address) {
                    if (address != null && !TmUtil.isEmpty(address.getAddressLine(0))) {
                        // Calls the subscriber method directly. The field text, the lookup, the
                        // flag reset and the city/zip tracking therefore all happen as they would
                        // for a tapped suggestion.
                        onLocationSuggestionPressed(new LocationSuggestionAdapterDelegate.LocationSuggestionPressedEvent(address.getAddressLine(0)));
                    }
                }

                @Override
                public void onAddressNotFoundForZipcode() {
                    if (getView() != null) {
                        getView().showLocationSuggestionErrorMessage();
                    }
                }

                @Override
                public void onGeocoderFailed() {
                    if (getView() != null) {
                        getView().showSnackbarWithErrorMessage(1, searchString);
                    }
                }
            });
        }
    }

    @Override
    public void onZipCodeEntered(final String zipcode) {
        // Here the geocoded zip code is converted into a suggestion and shown in the list, not
        // selected. When the model says not to fetch, the list is only cleared.
        if (model.shouldFetchLocationSuggestions(zipcode)) {
            model.fetchAddressForZipcode(zipcode, new LocationSelectionModelImpl.FetchAddressForZipcodeCallback() {
                @Override
                public void onAddressFetchedForZipcode(Address address) {
                    model.convertAddressToLocationSuggestion(address);

                    if (getView() != null) {
                        getView().updateLocationSuggestionsAdapter(model.getLocationSuggestions());
                    }
                }

                @Override
                public void onAddressNotFoundForZipcode() {
                    if (getView() != null) {
                        getView().showLocationSuggestionErrorMessage();
                    }
                }

                @Override
                public void onGeocoderFailed() {
                    if (getView() != null) {
                        getView().showSnackbarWithErrorMessage(1, zipcode);
                    }
                }
            });
        } else {
            model.clearLocationSuggestions();
        }
    }

    /**
     * EventBus delivers this on a background thread (ASYNC). It is also called directly from the
     * callback in onExecuteLocationSearch.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLocationSuggestionPressed(LocationSuggestionAdapterDelegate.LocationSuggestionPressedEvent event) {
        getView().hideKeyboard();
        getView().setLocationFieldText(event.getCityState());
        model.lookupAddressFromLocationName(event.getCityState());
        // Marks this attempt as city/zip, so the later market id event is tracked as a city/zip
        // success.
        isUsingCurrentLocation = false;
        trackLocationEventWithFabric(USE_CITY_ZIP_CODE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGeoAddressAvailable(LocationHelper.AddressAvailableFromLatLng event) {
        // The resolved address's coordinates are stored as both the market location and the
        // current location, and then the address itself is saved.
        LatLon latOfPressedEvent = new LatLon(event.getAddress().getLatitude(), event.getAddress().getLongitude());
        model.updateStoredMarketLocation(latOfPressedEvent);
        model.setLocation(latOfPressedEvent);
        model.saveUserAddress(event.getAddress());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLocationFoundEvent(LocationHelper.LocationFoundEvent event) {
        // Null locations are ignored; otherwise the model looks up an address for the found
        // location.
        if (event.getLocation() != null) {
            model.lookupAddressFromLocation(event.getLocation());
        }
    }

    @Subscribe
    public void onShowLocationSettingsPopup(LocationHelper.ShowLocationSettingsPopup event) {
        // No thread mode is given, so EventBus uses its default POSTING mode and runs this on the
        // posting thread.
        if (getView() != null) {
            getView().showLocationSettingsPopup(event.getStatus());
        }
    }

    @Subscribe
    public void onNoLocationPermissionsEvent(LocationHelper.NoLocationPermissionsEvent event) {
        // Asks the view to request permissions, using the request object supplied by the model.
        if (getView() != null) {
            getView().requestForLocationPermissions(model.getLocationPermissionRequest());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleApiUnavailableEvent(LocationHelper.GoogleApiUnavailableEvent event) {
        if (getView() != null) {
            // Code 1 records a reverse geocode error; codes 0 and 3 record a forward geocode
            // error, and only 0 also tracks the city/zip failure. For any code the snackbar
            // receives the code and the retry data. For example, code 3 logs a forward error and
            // shows the snackbar without city/zip failure tracking.
            if (event.getActionCode() == 1) {
                getView().trackReverseGeocodeError();
            } else if (event.getActionCode() == 0 ||
                    event.getActionCode() == 3) {
                getView().trackForwardGeocodeError();
                if (event.getActionCode() == 0) {
                    trackLocationEventWithFabric(USE_CITY_ZIP_CODE_FAIL);
                }
            }
            getView().showSnackbarWithErrorMessage(event.getActionCode(), event.getDataForRetrying());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketIdFetchedEvent(LocationHelper.MarketIdAvailableEvent event) {
        // Dismisses the screen, then tracks success for whichever path the flag last recorded. For
        // example, use-my-location followed by a market id tracks the current-location success.
        getView().dismissLocationScreen();
        if (isUsingCurrentLocation) {
            trackLocationEventWithFabric(USE_CURRENT_LOCATION_SUCCEED);
        } else {
            trackLocationEventWithFabric(USE_CITY_ZIP_CODE_SUCCEED);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationUnavailableEvent(LocationHelper.LocationUnavailableEvent event) {
        // The snackbar, the GPS error and the current-location failure are all recorded only while
        // a view is attached.
        if (getView() != null) {
            getView().showLocationUnavailableSnackbar();
            getView().trackGPSError();
            trackLocationEventWithFabric(USE_CURRENT_LOCATION_FAIL);
        }
    }

    private void trackLocationEventWithFabric(String event) {
        // The shared tracker may be null, and in that case nothing is tracked.
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.trackOnBoardingLocation(event);
        }
    }

}
