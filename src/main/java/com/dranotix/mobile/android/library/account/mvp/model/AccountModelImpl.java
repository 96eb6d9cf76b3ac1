/*
 * Backs the account screen with calls into shared preference stores, the location helper, checkout
 * and the push SDK. Opening payment options goes one of two ways. When the fan wallet is enabled,
 * it may refresh a presence token and then fetches a client token. Otherwise it asks the cart
 * manager's billing handler for stored payment methods. Both ways report back through
 * MemberPaymentMethodsListener, which must be set before openPaymentOptions, since the callbacks
 * use it without a null check. Location and market lookups do not return results. They post events
 * on the default EventBus, so subscribers must be registered before these calls.
 */
package com.dranotix.mobile.android.library.account.mvp.model;

import static com.dranotix.android.shared.SharedToolkit.getApplicationContext;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.NotificationPreference;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.model.resale.AvailableOffers;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.PresenceTokenListener;
import com.dranotix.android.shared.dataservices.PresenceTokenManager;
import com.dranotix.android.shared.listeners.MarketIdChangeListener;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.cart.TmCartDataCallbackResultListener;
import com.dranotix.mobile.android.library.checkout.cart.TmCartManager;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;
import com.dranotix.mobile.android.library.location.UserLocationPreferenceManager;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.util.LocationHelper;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.voltron.FanWallet;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.ClientTokenData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AccountModelImpl implements AccountModel, TmCartDataCallbackResultListener, Handler.Callback,
        PresenceTokenListener {

    private static final String TAG = AccountModelImpl.class.getSimpleName();
    /**
     * Protected so a subclass can swap in another helper. Every location, permission and geocoding
     * call goes through it.
     */
    protected LocationHelper locationHelper = new LocationHelper();
    private MemberPaymentMethodsListener memberPaymentMethodsListener;
    private List<NotificationPreference> preferences = null;
    /**
     * Handler(Callback) binds to the Looper of the constructing thread and throws if that thread
     * has none, so this class must be built on a Looper thread.
     */
    private Handler handler = new Handler(this);
    private TmCartProgressListener cartProgressListener;

    /**
     * The progress listener is built once here and reused by every openPaymentOptions call.
     */
    public AccountModelImpl() {
        cartProgressListener = createCartProgressListener();
    }

    public void setMemberPaymentMethodsListener(MemberPaymentMethodsListener memberPaymentMethodsListener) {
        this.memberPaymentMethodsListener = memberPaymentMethodsListener;
    }

    @Override
    public boolean isUserSignedIn() {
        return MemberPreference.isSignedIn(getApplicationContext());
    }

    @Override
    public void populatePreferences() {
    }

    /**
     * Clears the member session first, then the user tracker's identity, both search histories and
     * all Firebase app index entries.
     */
    @Override
    public void signUserOut() {
        MemberPreference.signOut(getApplicationContext());
        SharedToolkit.getUserTracker().signOut();
        UserPreference.clearSearchHistory();
        UserPreference.clearLocationSearchHistory();
        FirebaseAppIndex.getInstance().removeAll();
    }

    @Override
    public void openPaymentOptions() {
        // A fresh cart manager is registered on every call. It must come before getCartManager()
        // below, which reads whatever was registered last. Its processing errors (the invalid
        // credentials code) reach cartProgressListener.
        CheckoutFactory.createCartManager(new TmCartManager("Account"));
        CheckoutFactory.addCartProgressListener(cartProgressListener);
        // The fan wallet path gets a client token and loads no payment list. The other path loads
        // the member's saved payment methods and ends in gotMemberBillingInfo.
        if (AppPreference.isFanWalletEnabled(getApplicationContext())) {
            updateAccessToken();
        } else {
            CheckoutFactory.getCartManager().getMemberBillingHandler().start(this);
        }
    }

    /**
     * If presence login is on and the token is still valid, it fetches the client token at once.
     * If the token is not valid, it refreshes the token with this object as the listener, and the
     * flow goes on in onTokenRefreshed or onRefreshTokenFailed. If presence login is off, it
     * fetches straight away with the stored OAuth token.
     */
    private void updateAccessToken() {
        if (AppPreference.isPresenceLoginEnabled(getApplicationContext())) {
            if (PresenceTokenManager.getInstance(getApplicationContext()).hasValidAccessToken()) {
                fetchFanWalletClientToken();
            } else {
                PresenceTokenManager.getInstance(getApplicationContext()).refreshAccessToken(this);
            }
        } else {
            fetchFanWalletClientToken();
        }
    }

    /**
     * Uses the OAuth token as it stands in MemberPreference at call time, so after a refresh
     * onTokenRefreshed must store the new token before calling here.
     */
    private void fetchFanWalletClientToken() {
        FanWallet.getInstance()
                .fetchClientToken(MemberPreference.getOAuthToken(getApplicationContext()))
                .execute(new NetworkCallback<ClientTokenData>() {
                    @Override
                    public void onSuccess(ClientTokenData clientTokenData) {
                        Log.i(TAG, "client token received");
                        MemberPreference.setFanWalletClientToken(getApplicationContext(), clientTokenData.clientToken());
                        // Reports a count of 0 because this path saves the client token and does
                        // not load any payment methods.
                        memberPaymentMethodsListener.memberPaymentMethodsRetrieved(0);
                    }

                    @Override
                    public void onFail(NetworkFailure networkFailure) {
                        Log.i(TAG, "error message:" + networkFailure.getServerMessage());
                        memberPaymentMethodsListener.showInvalidCredentialsDialog();
                    }
                });

    }

    @Override
    public String getHelpWebViewUrl() {
        return AppPreference.getHelpUrl(getApplicationContext());
    }

    @Override
    public String getEmail() {
        return AppPreference.getCustomerFeedbackEmail(getApplicationContext());
    }

    @Override
    public String getSubject() {
        return AppPreference.getCustomerFeedbackEmailSubject(getApplicationContext());
    }

    /**
     * Builds a body of 14 empty lines, then a dashed rule, then "<app name> Android App
     * v<version>", then the installation id on its own line. For example, with version 5.2 and id
     * abc, the body ends in "Android App v5.2\nabc\n".
     */
    @Override
    public String getMessage() {
        final Context context = getApplicationContext();
        final String appName = context.getString(R.string.tm_app_name);
        final String appVersionName = ToolkitHelper.getAppVersionName(context);

        String installationId = UserPreference.getInstallationId(context);

        // If the stored installation id is empty, it falls back to the id from ToolkitHelper.
        if (TmUtil.isEmpty(installationId)) {
            installationId = ToolkitHelper.getInstallationId(context);
        }

        String message = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n";
        message += "---------------------------------------\n";
        message += appName + " " + "Android App v" + appVersionName;
        message += "\n" + installationId + "\n";

        return message;
    }

    /**
     * Called by the member billing handler started in openPaymentOptions. It saves the list in the
     * cart manager for later checkout use, then reports how many methods were found.
     */
    @Override
    public void gotMemberBillingInfo(List<PaymentMethod> methodsList) {
        CheckoutFactory.getCartManager().setMemberPaymentMethods(methodsList);
        memberPaymentMethodsListener.memberPaymentMethodsRetrieved(methodsList.size());
    }

    /**
     * Always returns true, which tells the Handler the message was consumed, so its own
     * handleMessage is not called. The loop does nothing while preferences is null.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (preferences != null) {
            boolean b;
            for (NotificationPreference pref : preferences) {
                b = pref.isActive();
                switch (pref.getType()) {
                    default:
                        break;
                }

                // set the bool in the model
                pref.setActive(b);
            }
        }

        return true;
    }

    /**
     * The new token is stored before the fetch because fetchFanWalletClientToken reads it back
     * from MemberPreference.
     */
    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String oauthToken) {
        MemberPreference.setOAuthToken(getApplicationContext(), oauthToken);
        fetchFanWalletClientToken();
    }

    /**
     * If the refresh fails, the user sees the same dialog as when the client token fetch fails.
     */
    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
        memberPaymentMethodsListener.showInvalidCredentialsDialog();
    }

    /**
     * The delivery, cart and ticket callbacks of the cart listener are left empty. Here only
     * billing info is acted on.
     */
    @Override
    public void gotDeliveryOptions(List<DeliveryOption> deliveryOptions) {

    }

    @Override
    public void selectedDeliveryOption(Cart cart) {

    }

    @Override
    public void selectedPaymentMethod() {

    }

    @Override
    public void noTicketsFound() {

    }

    @Override
    public boolean isLocationEnabled() {
        return locationHelper.isLocationEnabled();
    }

    @Override
    public boolean isAutoLocateEnabled() {
        return UserPreference.isAutoLocationEnabled(getApplicationContext());
    }

    @Override
    public boolean hasLocationPermissions() {
        return locationHelper.hasLocationPermissions();
    }

    @Override
    public boolean isConnected() {
        return SharedToolkit.isConnected();
    }

    @Override
    public Tracker getTracker() {
        return SharedToolkit.getTracker();
    }

    /**
     * Nothing is returned here. Missing location or missing permission each become their own
     * EventBus event for the presenter to handle.
     */
    @Override
    public void fetchCurrentLocation() {
        try {
            locationHelper.getLocation();
        } catch (LocationHelper.LocationUnavailableException e) {
            EventBus.getDefault().post(new LocationHelper.LocationUnavailableEvent());
        } catch (LocationHelper.NoLocationPermissionsException e) {
            EventBus.getDefault().post(new LocationHelper.NoLocationPermissionsEvent());
        }
    }

    /**
     * The preference is saved before the check. Turning auto-locate on also starts a location
     * fetch; turning it off only saves the setting.
     */
    @Override
    public void enableAutoLocate(boolean input) {
        UserPreference.setAutoLocationEnabled(input);

        if (input) {
            fetchCurrentLocation();
        }
    }

    @Override
    public PermissionsRequest getLocationPermissionRequest() {
        return locationHelper.getLocationPermissionRequest();
    }

    @Override
    public void setPermissionsResult(PermissionsRequest.PermissionsResult result) {
        locationHelper.setPermissionsResult(result);
    }

    /**
     * Geocoding may block, so this must be called off the main thread. Only the first address is
     * posted. A null list posts GoogleApiUnavailableEvent, and an empty list posts nothing.
     */
    @WorkerThread
    @Override
    public void lookupAddressFromLocation(Location location) {
        List<Address> addressList = locationHelper.lookupAddressFromLocation(location);

        if (addressList != null && addressList.size() > 0) {
            EventBus.getDefault().post(new LocationHelper.AddressAvailableFromLatLng(addressList.get(0), true));
        } else if (addressList == null) {
            EventBus.getDefault().post(new LocationHelper.GoogleApiUnavailableEvent(1, ""));
        }
    }

    /**
     * Success and failure post the same MarketIdAvailableEvent, so subscribers learn only that the
     * lookup has ended, not how it went.
     */
    @Override
    public void updateStoredMarketLocation(LatLon location) {
        UserLocationPreferenceManager.getInstance().getMarketIdForNewPreferredLocation(location, new MarketIdChangeListener() {
            @Override
            public void onSuccessFetchingMarketId() {
                EventBus.getDefault().post(new LocationHelper.MarketIdAvailableEvent());
            }

            @Override
            public void onFailedFetchingMarketId() {
                EventBus.getDefault().post(new LocationHelper.MarketIdAvailableEvent());
            }
        });
    }

    @Override
    public void setLocation(LatLon latLon) {
        UserPreference.setMarketLocation(getApplicationContext(), latLon);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a missing locality falls back to the
     * sub-locality, which may itself be null. The state field is passed as an empty string.
     */
    @Override
    public void saveUserAddress(Address address) {
        final String marketCity = !TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : address.getSubLocality();

        UserLocationPreferenceManager.getInstance().changeMarketAndNotify(
                marketCity,
                address.getAdminArea(),
                "",
                address.getCountryName());
    }

    @Override
    public boolean hasUserSetNotificationPref() {
        return UserPreference.hasUserSetNotificationPref(getApplicationContext());
    }

    @Override
    public boolean hasMasterTogglePref() {
        return UserPreference.getMasterToggle(getApplicationContext());
    }

    @Override
    public boolean isNotificationEnabled() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * The master toggle is always stored locally. The push SDK attribute ("Yes" or "No") and push
     * enable or disable are applied only when the SDK reports ready, so if it is not ready the SDK
     * state is not changed here.
     */
    @Override
    public void handleNotifications(boolean isChecked) {
        UserPreference.setMasterToggle(getApplicationContext(), isChecked);

        if (isChecked) {
            if (MarketingCloudSdk.isReady()) {
                MarketingCloudSdk.getInstance().getRegistrationManager().edit()
                        .setAttribute(getApplicationContext().getString(R.string.tm_master_toggle), "Yes").commit();
                MarketingCloudSdk.getInstance().getPushMessageManager().enablePush();
            }
        } else {
            if (MarketingCloudSdk.isReady()) {
                MarketingCloudSdk.getInstance().getRegistrationManager().edit()
                        .setAttribute(getApplicationContext().getString(R.string.tm_master_toggle), "No").commit();
                MarketingCloudSdk.getInstance().getPushMessageManager().disablePush();
            }
        }
    }

    @Override
    public void gotCertificate(TAPCertificate certificate) {

    }

    @Override
    public void gotPaymentMethodOptions(List<PaymentMethod> paymentMethods) {

    }

    @Override
    public void gotResaleOffers(AvailableOffers availableOffers) {

    }

    /**
     * Of all these callbacks, only onCartProcessingError does anything. It shows the
     * invalid-credentials dialog just for a DataOperationException with error code "40002". Other
     * errors are ignored.
     */
    private TmCartProgressListener createCartProgressListener() {
        return new TmCartProgressListener() {
            @Override
            public void noDeliveryOptionsFound() {
            }

            @Override
            public void priceChanged(double originalPrice, double newPrice, String newPriceText, boolean anyPriceChanged) {

            }

            @Override
            public void paymentMethodUpdateComplete(boolean success, PaymentMethod paymentMethod, Throwable error) {

            }

            @Override
            public void paymentRejected(Throwable error) {

            }

            @Override
            public void onCartProcessingError(Throwable error) {
                if (error instanceof DataOperationException) {
                    DataOperationException dataOperationException = (DataOperationException) error;
                    if ("40002".equals(dataOperationException.getErrorCode())) {
                        memberPaymentMethodsListener.showInvalidCredentialsDialog();
                    }
                }
            }

            @Override
            public void userRestricted(Throwable error) {

            }

            @Override
            public void noTicketsFound() {

            }

            @Override
            public void displayInsurance(Insurance insurance) {

            }

            @Override
            public void displayCaptcha(Captcha captcha) {

            }

            @Override
            public void displayCaptchaV2(CaptchaV2 captchaV2) {

            }

            @Override
            public void captchaVerified(boolean success, Throwable error) {

            }

            @Override
            public void captchaV2NotRequired() {

            }

            @Override
            public void captchaNotRequired() {

            }

            @Override
            public void upsellsUpdated() {

            }

            @Override
            public void polling() {

            }

            @Override
            public void paymentRemoved(Throwable error) {

            }

            @Override
            public void setProgress(TmCartProgress tmCartProgress) {
            }

            @Override
            public void orderRemediation(Throwable error) {

            }

            @Override
            public void badPromotionCode(Throwable error) {

            }
        };
    }

    /**
     * Implemented by the presenter side. It receives the count of loaded payment methods, or a
     * request to show the invalid-credentials dialog when a token or billing step fails.
     */
    public interface MemberPaymentMethodsListener {
        void memberPaymentMethodsRetrieved(int count);

        void showInvalidCredentialsDialog();

        void dismissProgressBar();

        void showProgressBar();
    }

}
