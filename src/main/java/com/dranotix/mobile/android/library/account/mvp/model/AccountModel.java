/*
 * Declares what the account screen's model must offer: sign-in state and sign-out, feedback email
 * parts and the help page URL, location lookup and permission handling, auto-locate and
 * notification settings, and the analytics tracker. Several methods return void and report their
 * outcome in other ways. The implementation in the same package uses callbacks and bus events for
 * this.
 */
package com.dranotix.mobile.android.library.account.mvp.model;

import android.location.Address;
import android.location.Location;

import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;

public interface AccountModel {
    boolean isUserSignedIn();

    void populatePreferences();

    void signUserOut();

    void openPaymentOptions();

    String getEmail();

    String getSubject();

    String getMessage();

    String getHelpWebViewUrl();

    boolean isLocationEnabled();

    void fetchCurrentLocation();

    void lookupAddressFromLocation(Location location);

    void setLocation(LatLon latLon);

    void updateStoredMarketLocation(LatLon latLon);

    void saveUserAddress(Address address);

    boolean isAutoLocateEnabled();

    void enableAutoLocate(boolean input);

    PermissionsRequest getLocationPermissionRequest();

    void setPermissionsResult(PermissionsRequest.PermissionsResult result);

    boolean hasLocationPermissions();

    boolean hasUserSetNotificationPref();

    boolean hasMasterTogglePref();

    boolean isConnected();

    boolean isNotificationEnabled();

    void handleNotifications(boolean active);

    Tracker getTracker();
}
