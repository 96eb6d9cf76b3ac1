/*
 * Declares what a location-selection presenter can ask its screen to do, through Mosby's MvpView
 * contract. That covers supplying suggestions, filling the location field, requesting location
 * permissions, showing snackbars, a toast or a settings popup on failure, hiding the keyboard,
 * recording GPS and geocoding errors, and closing the screen.
 */
package com.dranotix.mobile.android.library.onboarding.locationselection.mvp.view;

import com.google.android.gms.common.api.Status;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.util.LocationHelper;

import java.util.List;

public interface LocationSelectionView extends MvpView {

  void updateLocationSuggestionsAdapter(List<String> locationSuggestions);

  void setLocationFieldText(String location);

  void requestForLocationPermissions(PermissionsRequest permissions);

  void showLocationPermissionsDeniedSnackbar();

  void showLocationSuggestionErrorMessage();

  void showLocationSettingsDeniedSnackbar();

  void showLocationUnavailableSnackbar();

  void showLocationSettingsPopup(Status status);

  void hideKeyboard();

  void trackGPSError();

  void trackForwardGeocodeError();

  void trackReverseGeocodeError();

  void dismissLocationScreen();

  /**
   * retryActionCode is meant to hold only values allowed by the LocationHelper.RetryActionCode
   * annotation.
   */
  void showSnackbarWithErrorMessage(@LocationHelper.RetryActionCode int retryActionCode, String snackbarText);

  void showOfflineToast();

}
