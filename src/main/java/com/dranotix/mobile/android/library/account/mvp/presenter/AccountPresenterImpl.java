/*
 * Connects an AccountView to an AccountModelImpl that the presenter creates and owns. View actions
 * go to the model, and results come back either through the model's listener callbacks at the end
 * of the class or as EventBus events. The presenter is subscribed only between attachView and
 * detachView, so events posted while it is detached never reach it. Auto-locate runs as a chain:
 * progress is shown, a missing-permission event prompts a permission request, the permission
 * result either fetches a location or turns the toggle off, the fix becomes an address on a
 * background thread, and the address is stored on the main thread. Each view call is guarded by an
 * attached or non-null view check.
 */
package com.dranotix.mobile.android.library.account.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.mobile.android.library.account.mvp.model.AccountModelImpl;
import com.dranotix.mobile.android.library.account.mvp.view.AccountView;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.util.LocationHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountPresenterImpl extends MvpBasePresenter<AccountView> implements AccountPresenter, AccountModelImpl.MemberPaymentMethodsListener {

    private AccountModelImpl accountModelImpl;

    /**
     * Setting the listener here routes the model's payment-method and progress callbacks to this
     * presenter for its whole lifetime, independent of the view.
     */
    public AccountPresenterImpl() {
        accountModelImpl = new AccountModelImpl();
        accountModelImpl.setMemberPaymentMethodsListener(this);
    }
    @Override
    public void attachView(AccountView view) {
        super.attachView(view);
        // Subscribing after super.attachView means any event handled from here on finds the view
        // already attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Unsubscribing ends event delivery, so a location chain that is still running when the
        // view detaches does not reach this presenter.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void openSignIn() {
        if (isViewAttached()) {
            getView().directToSignIn();
        }
    }

    @Override
    public boolean isUserSignedIn() {
        return accountModelImpl.isUserSignedIn();
    }

    @Override
    public boolean isConnected() {
        return accountModelImpl.isConnected();
    }

    @Override
    public Tracker getTracker() {
        return accountModelImpl.getTracker();
    }

    @Override
    public void signUserOut() {
        accountModelImpl.signUserOut();
        if (isViewAttached()) {
            getView().hideUserNameEmail();
        }
    }

    @Override
    public void openHelp() {
        if (isViewAttached()) {
            getView().directToHelp(accountModelImpl.getHelpWebViewUrl());
        }
    }

    @Override
    public void openAbout() {
        if (isViewAttached()) {
            getView().directToAbout();
        }
    }

    @Override
    public void openMyListings(String userName) {
        if (isViewAttached()) {
            getView().directToMyListings(userName);
        }
    }

    @Override
    public void openContactUs() {
        if (isViewAttached()) {
            getView().directToContactUs(accountModelImpl.getEmail(), accountModelImpl.getSubject(), accountModelImpl.getMessage());
        }
    }

    /**
     * Offline, the method does nothing and shows no message. When signed in, the model loads the
     * payment methods and the count comes back through memberPaymentMethodsRetrieved. When signed
     * out, sign-in opens with the payment-options flag set.
     */
    @Override
    public void openPaymentOptions() {
        if (isViewAttached()) {
            // Connectivity is checked through SharedToolkit directly here, not through the model's
            // isConnected.
            if (SharedToolkit.isConnected()) {
                if (accountModelImpl.isUserSignedIn()) {
                    accountModelImpl.openPaymentOptions();
                } else {
                    getView().directToSignIn(true);
                }
            }
        }
    }

    @Override
    public void openOnboarding() {
        if (isViewAttached()) {
            getView().directToOnBoarding();
        }
    }

    @Override
    public boolean hasUserSetNotificationPref() {
        return accountModelImpl.hasUserSetNotificationPref();
    }

    @Override
    public boolean hasMasterTogglePref() {
        return accountModelImpl.hasMasterTogglePref();
    }

    @Override
    public boolean isNotificationEnabled() {
        return accountModelImpl.isNotificationEnabled();
    }

    @Override
    public void handleNotifications(boolean isChecked) {
        accountModelImpl.handleNotifications(isChecked);
    }

    @Override
    public void populatePreferences() {
        accountModelImpl.populatePreferences();
    }

    @Override
    public boolean isEnabledAutoLocate() {
        return accountModelImpl.isAutoLocateEnabled();
    }

    @Override
    public void enableAutoLocate(boolean toggleState) {
        accountModelImpl.enableAutoLocate(toggleState);
        // Progress appears only when the toggle is switched on; switching it off leaves the
        // indicator as it is.
        if (toggleState && getView() != null) {
            getView().showLocationProgress();
        }
    }

    @Override
    public boolean hasLocationPermission() {
        return accountModelImpl.hasLocationPermissions();
    }

    /**
     * Default subscription, so this runs on the thread that posted the event. It passes the
     * model's permission request to the view to show.
     */
    @Subscribe
    public void onNoLocationPermissionsEvent(LocationHelper.NoLocationPermissionsEvent event) {
        if (getView() != null) {
            getView().requestForLocationPermissions(accountModelImpl.getLocationPermissionRequest());
        }
    }

    /**
     * Location services are checked before permissions. For example, if permission is granted but
     * location is off, the settings-denied snackbar is shown. Both failing branches hide progress
     * and turn the toggle off, and only when both checks pass is a location fetched.
     */
    @Override
    public void onLocationPermissionsResult(PermissionsRequest.PermissionsResult response) {
        accountModelImpl.setPermissionsResult(response);
        if (!accountModelImpl.isLocationEnabled()) {
            if (getView() != null) {
                getView().showLocationSettingsDeniedSnackbar();
                getView().hideLocationProgress();
                getView().toggleOffUseMyLocation();
            }
        } else if (!accountModelImpl.hasLocationPermissions()) {
            if (getView() != null) {
                getView().showLocationPermissionsDeniedSnackbar();
                getView().hideLocationProgress();
                getView().toggleOffUseMyLocation();
            }
        } else {
            accountModelImpl.fetchCurrentLocation();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLocationFoundEvent(LocationHelper.LocationFoundEvent event) {
        if (event.getLocation() != null) {
            accountModelImpl.lookupAddressFromLocation(event.getLocation());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGeoAddressAvailable(LocationHelper.AddressAvailableFromLatLng event) {
        LatLon latLon = new LatLon(event.getAddress().getLatitude(), event.getAddress().getLongitude());
        accountModelImpl.updateStoredMarketLocation(latLon);
        accountModelImpl.setLocation(latLon);
        accountModelImpl.saveUserAddress(event.getAddress());
    }

    @Override
    public void onLocationSettingsGranted() {
        // After the user accepts the settings prompt, the chain restarts at the location fetch.
        accountModelImpl.fetchCurrentLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketIdFetchedEvent(LocationHelper.MarketIdAvailableEvent event) {
        if (getView() != null) {
            getView().hideLocationProgress();
        }
    }

    @Override
    @Subscribe
    public void onShowLocationSettingsPopup(LocationHelper.ShowLocationSettingsPopup popup) {
        if (getView() != null) {
            getView().showLocationSettingsPopup(popup.getStatus());
        }
    }

    @Override
    public void onLocationSettingsDeclined() {
        if (getView() != null) {
            getView().showLocationSettingsDeniedSnackbar();
            getView().hideLocationProgress();
        }
    }

    @Override
    public void memberPaymentMethodsRetrieved(int numPaymentMethods) {
        if (getView() != null) {
            getView().directToPaymentOptions(numPaymentMethods);
        }
    }

    @Override
    public void showProgressBar() {
        if (getView() != null) {
            getView().showNotificationProgressBar();
        }
    }

    @Override
    public void dismissProgressBar() {
        if (getView() != null) {
            getView().hideNotificationProgressBar();
        }
    }

    @Override
    public void showInvalidCredentialsDialog() {
        if (getView() != null) {
            getView().showInvalidCredentialsDialog();
        }
    }
}
