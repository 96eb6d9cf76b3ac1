/*
 * Signs a user in with an encrypted email and password. start decrypts both and runs an Identity
 * credentials call. Its callback either maps the account data to a Member and records the
 * signed-in state, or forwards the failure. On success the member is stored, the failed-login
 * count is reset, trackers and mParticle attributes are updated and search histories are cleared
 * before SignInCallback is told. The encrypted password is held in a field between start and the
 * callback, so one handler serves one sign-in at a time; cancel stops the call in flight.
 */
package com.dranotix.mobile.android.library.checkout.handlers;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import com.obrenor.app.Utils;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.Member;
import com.mparticle.MParticle;
import com.mparticle.identity.MParticleUser;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.TmApplicationInterface;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.OAuthUpdateTimerTask;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.resource.AndroidResources;
import com.dranotix.android.shared.util.ContactKeyResolver;
import com.dranotix.android.shared.util.VoltronToLegacyUtils;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.gdpr.UserRestrictionUtil;
import com.dranotix.voltron.Identity;
import com.dranotix.voltron.IdentityOauthHolder;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.UserAccountData;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SignInHandler extends Handler {

    /**
     * Gets at most one result per network response; neither method is called when decryption fails
     * during success handling.
     */
    private final SignInCallback callback;

    /**
     * Kept so cancel can stop the call in flight; it stays null until start reaches the network
     * call.
     */
    private NetworkCall<UserAccountData> voltronNetworkCall;

    /**
     * Encrypted form of the last password passed to start; it is decrypted again on success and
     * passed unchanged to the failure callback.
     */
    private String encryptedPassword;

    public SignInHandler(SignInCallback callback) {
        this.callback = callback;
    }

    /**
     * Both arguments are encrypted. The encrypted password is kept so success can decrypt it again
     * and failure can pass it on unchanged. If decryption fails here, the error is reported as a
     * sign-in failure.
     */
    public void start(String encryptedEmail, String encryptedPassword) {
        Timber.i("SignInHandler - Start");
        this.encryptedPassword = encryptedPassword;
        // Runs with the encrypted values before any decryption, so it happens even when decryption
        // below throws.
        UserRestrictionUtil.storeUserCredentialsBeforeSignInIfNeeded(encryptedEmail, encryptedPassword);
        Timber.i("SignInHandler - Identity sign in with email and password");
        try {
            String email = Utils.decrypt(encryptedEmail);
            String password = Utils.decrypt(encryptedPassword);
            voltronNetworkCall = Identity.getInstance().signInWithCredentials(
                    email,
                    password);
            // The result arrives later through voltronCallback, and start returns without waiting
            // for it.
            voltronNetworkCall.execute(voltronCallback);
        } catch(GeneralSecurityException | IOException e) {
            Timber.i("SignInHandler - Sign in failed with: " + e.getMessage());
            // Wraps the decryption exception so the caller sees it through the same failure path
            // as a network error, with the encrypted password attached.
            onSignInFailure(new NetworkFailure(e));
        }
    }

    private final NetworkCallback<UserAccountData> voltronCallback = new NetworkCallback<UserAccountData>() {
        @Override
        public void onSuccess(UserAccountData userAccountData) {
            Timber.i("SignInHandler - Sign in succeeded, Identity's response received");
            try {
                // Decrypted again because only the encrypted form is kept; the plain password goes
                // into the legacy Member mapping.
                String password = Utils.decrypt(encryptedPassword);
                onSignInSuccess(handleSignUpOrSignInOrResetPasswordSuccess(userAccountData, password), SIGN_IN_USING_IDENTITY);
            } catch(GeneralSecurityException | IOException ex) {
                // On this path neither callback method runs, so the caller gets no result and only
                // this log line records the failure.
                Timber.e("SignInHandler - Sign in succeeded, but storing credentials failed: " + ex.getMessage());
            }
        }

        @Override
        public void onFail(NetworkFailure networkFailure) {
            onSignInFailure(networkFailure);
        }
    };

    /**
     * A null member ends the flow with nothing stored and no callback.
     */
    private void onSignInSuccess(Member member, String signInIdentity) {
        if(member != null) {
            Timber.i("SignInHandler - Sign in succeeded, member conversion succeeded");
            MemberPreference.setUserHasSignedIn(SharedToolkit.getApplicationContext());

            MemberPreference.setMember(SharedToolkit.getApplicationContext(), member);

            MemberPreference.postUserSignInEvent();
            //Reset the user failed login count
            MemberPreference.setFailedLoginAttemptCount(SharedToolkit.getApplicationContext(), 0);
            // track identity login success
            SharedToolkit.getUserTracker().signIn("email");
            SharedToolkit.getTracker().logIn(true, signInIdentity);
            setUserAttributesMParticle(member);

            UserPreference.clearSearchHistory();
            UserPreference.clearLocationSearchHistory();

            callback.onSignInSuccess(member);
        }
    }

    /**
     * Nothing is sent unless the PII preference is on and mParticle has a current user.
     */
    private void setUserAttributesMParticle(Member m) {
        if (AppPreference.isMParticlePIIEnabled(SharedToolkit.getApplicationContext())) {
            MParticleUser user = MParticle.getInstance().Identity().getCurrentUser();
            if(user != null) {
                user.setUserAttribute("$Country", m.getCountry());
                user.setUserAttribute("$FirstName", m.getFirstName());
                user.setUserAttribute("$LastName", m.getLastName());
                user.setUserAttribute("Market ID", m.getMarketId());
                user.setUserAttribute("Market Name", UserPreference.getCurrentLocationName(SharedToolkit.getApplicationContext()));
                LatLon marketLocation = UserPreference.getMarketLocation(SharedToolkit.getApplicationContext());
                if(marketLocation != null) {
                    user.setUserAttribute("Browse Longitude", marketLocation.getLon());
                    user.setUserAttribute("Browse Latitude", marketLocation.getLat());
                    TmApplicationInterface app = (TmApplicationInterface) SharedToolkit.getApplicationContext();
                    Geocoder coder = new Geocoder(SharedToolkit.getApplicationContext(), app.getGeoCoderLocale());
                    List<Address> addresses;
                    try {
                        // Asks for at most one address at the stored market coordinates;
                        // Geocoder.getFromLocation is a blocking lookup.
                        addresses = coder.getFromLocation(marketLocation.getLat(), marketLocation.getLon(), 1);
                        // An empty result leaves zip, city and state unset; only the first address
                        // is read.
                        if (!TmUtil.isEmpty(addresses)) {
                            Address address = addresses.get(0);
                            user.setUserAttribute("$Zip", address.getPostalCode());
                            user.setUserAttribute("$City", address.getLocality());
                            user.setUserAttribute("$State", address.getSubAdminArea());
                        }
                    } catch(IOException ex) {
                        Timber.i("SignInHandler - Sign in succeeded, MParticle user location configuration failed: " + ex);
                    }
                }
            }
        }
    }

    /**
     * A null failure skips the mParticle error event but is still forwarded to the callback.
     */
    private void onSignInFailure(NetworkFailure networkFailure) {
        if (networkFailure != null) {
            Map<String, String> errorAttr = new HashMap<>();
            errorAttr.put("reason", networkFailure.getMessage());
            MParticle.getInstance().logError("Login Failed", errorAttr);
        }
        callback.onSignInFailure(networkFailure, encryptedPassword);
    }

    public void cancel() {
        if(voltronNetworkCall != null) {
            voltronNetworkCall.cancel();
        }
    }

    /**
     * Steps run in order: the hmac id and subscriber key are stored, the Member is mapped, then
     * the token is saved globally and copied onto the member. The OAuth refresh timer is notified
     * only when presence login is disabled. userAccountData and its oauthToken are dereferenced
     * without checks, so both must be non-null.
     */
    public static Member handleSignUpOrSignInOrResetPasswordSuccess(UserAccountData userAccountData, String password) {
        MemberPreference.setTmMemberHmacid(SharedToolkit.getApplicationContext(), userAccountData.hmacId());
        ContactKeyResolver contactKeyResolver = new ContactKeyResolver(userAccountData, AndroidResources.getETBusinessUnitId(), AppPreference.isETUseHmacAsContactKey(SharedToolkit.getApplicationContext()));
        SharedToolkit.getExactTargetTracker().setSubscriberKey(contactKeyResolver.getContactKey());

        final int appVersionCode = ToolkitHelper.getAppVersionCode(SharedToolkit.getApplicationContext());
        MemberPreference.setTmMemberHmacidVersion(SharedToolkit.getApplicationContext(), appVersionCode);

        // Map the Voltron user data to the legacy Member format
        Member member = VoltronToLegacyUtils.mapToMember(userAccountData, password);

        IdentityOauthHolder.setAuthToken(userAccountData.oauthToken(), userAccountData.oauthToken().refreshToken());

        member.setOAuthToken(userAccountData.oauthToken().accessToken(), userAccountData.oauthToken().expiresIn());

        if (!AppPreference.isPresenceLoginEnabled(SharedToolkit.getApplicationContext())) {
            OAuthUpdateTimerTask.getInstance().onOAuthFetched(SignInHandler.class.getSimpleName());
        }
        return member;
    }

    public interface SignInCallback {

        void onSignInSuccess(Member member);

        void onSignInFailure(NetworkFailure networkFailure, String encryptedPassword);
    }

    /**
     * Sign-in method name given to the tracker on success; SignInFailureDelegate tracks failures
     * under the same text.
     */
    public static final String SIGN_IN_USING_IDENTITY = "Sign In (Identity)";
}
