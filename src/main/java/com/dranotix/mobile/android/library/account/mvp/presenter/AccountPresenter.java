/*
 * Declares what an account screen asks of its presenter: opening other screens, sign-in and
 * connectivity checks, notification preferences, and the auto-locate flow. The auto-locate flow
 * covers the permission check, the location fix, the address lookup and the location-settings
 * prompt.
 */
package com.dranotix.mobile.android.library.account.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.mobile.android.library.account.mvp.view.AccountView;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.util.LocationHelper;

public interface AccountPresenter extends MvpPresenter<AccountView> {
    void openSignIn();

    boolean isUserSignedIn();

    boolean isConnected();

    Tracker getTracker();

    void signUserOut();

    void openHelp();

    void openAbout();

    void openMyListings(String userName);

    void openContactUs();

    void openPaymentOptions();

    void openOnboarding();

    boolean hasUserSetNotificationPref();

    boolean hasMasterTogglePref();

    boolean isNotificationEnabled();

    void handleNotifications(boolean isChecked);

    void populatePreferences();

    boolean isEnabledAutoLocate();

    void enableAutoLocate(boolean toggleState);

    boolean hasLocationPermission();

    /**
     * Called with the outcome of the permission request that the view makes after a
     * missing-permission event; this decides whether auto-locate goes on to fetch a location.
     */
    void onLocationPermissionsResult(PermissionsRequest.PermissionsResult response);

    void onLocationFoundEvent(LocationHelper.LocationFoundEvent event);

    void onGeoAddressAvailable(LocationHelper.AddressAvailableFromLatLng event);

    void onLocationSettingsGranted();

    void onShowLocationSettingsPopup(LocationHelper.ShowLocationSettingsPopup popup);

    void onLocationSettingsDeclined();
}
