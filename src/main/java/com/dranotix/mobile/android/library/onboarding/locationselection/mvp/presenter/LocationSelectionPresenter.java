/*
 * Defines the calls the location selection screen uses to drive its presenter: text edits, search
 * submission, zip-code entry, clear and use-my-location buttons, and the outcomes of location
 * settings and permission prompts. The presenter is bound to a LocationSelectionView.
 */
package com.dranotix.mobile.android.library.onboarding.locationselection.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.model.LocationSelectionModel;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.view.LocationSelectionView;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;

public interface LocationSelectionPresenter extends MvpPresenter<LocationSelectionView> {
    void onSearchTextChanged(String searchText);

    /**
     * Replaces the model the presenter works against; the implementation's constructor installs
     * its default model through this same call.
     */
    void setModel(LocationSelectionModel model);

    void clearLocationFieldButtonPressed();

    void useMyLocationButtonClicked();

    void onLocationSettingsGranted();

    void onLocationSettingsDeclined();

    void onLocationPermissionsResult(PermissionsRequest.PermissionsResult result);

    void onExecuteLocationSearch(String searchString);

    void onZipCodeEntered(String zipcode);
}
