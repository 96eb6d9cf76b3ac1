/*
 * Declares the screen operations the account presenter drives: navigation targets, the
 * notification and location progress indicators, offline and denial messages, the location
 * permission request, and the location-settings popup built from a Google Play services Status.
 */
package com.dranotix.mobile.android.library.account.mvp.view;

import com.google.android.gms.common.api.Status;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;

public interface AccountView extends MvpView{
    void directToSignIn();

    void directToHelp(String helpUrl);

    void directToAbout();

    void directToMyListings(String userName);

    void directToContactUs(String email, String subject, String message);

    void directToPaymentOptions(int numPaymentMethods);

    /**
     * The presenter calls this with true when a signed-out user taps payment options, so the view
     * can tell where the sign-in started.
     */
    void directToSignIn(boolean isPaymentOptionsClick);

    void directToOnBoarding();

    void showNotificationProgressBar();

    void hideNotificationProgressBar();

    void showLocationProgress();

    void hideLocationProgress();

    void showOfflineToast();

    void hideUserNameEmail();

    void showUserNameEmail();

    void requestForLocationPermissions(PermissionsRequest locationPermissionRequest);

    void showLocationPermissionsDeniedSnackbar();

    void showLocationSettingsDeniedSnackbar();

    void toggleOffUseMyLocation();

    void showLocationSettingsPopup(Status status);

    void showInvalidCredentialsDialog();
}
