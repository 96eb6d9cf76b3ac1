/*
 * Signs a user in through Identity with either an email and password or a user id and token, and
 * both routes share one callback. On success the static helper stores the hmac id, member id, app
 * version and OAuth token and builds a Member. onSignInSuccess then stores the member, resets the
 * failed-login count, tracks the login, sets mParticle attributes and clears search histories
 * before telling the listener. Favourites are refreshed afterwards if an hmac id is stored. On
 * failure the reason is logged to mParticle, mapped to a tracking text and passed to the listener
 * with the stored password.
 */
package com.dranotix.mobile.android.library.checkout.handlers;

import com.obrenor.app.model.Member;
import com.mparticle.MParticle;
import com.mparticle.identity.MParticleUser;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.OAuthUpdateTimerTask;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.resource.AndroidResources;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;
import com.dranotix.android.shared.util.ContactKeyResolver;
import com.dranotix.android.shared.util.FavoritesUtil;
import com.dranotix.android.shared.util.VoltronToLegacyUtils;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.Identity;
import com.dranotix.voltron.IdentityOauthHolder;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.UserAccountData;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class SignInUsingIdentityHandler {

    /**
     * Receives each result; on failure it gets the password stored by start.
     */
    private final SignInListener listener;

    private NetworkCall<UserAccountData> voltronNetworkCall;

    /**
     * Password exactly as given to start; it is used in Member mapping on success and passed to
     * the listener on failure.
     */
    private String password;

    public SignInUsingIdentityHandler(SignInListener listener) {
        this.listener = listener;
    }

    public void start(String email, String password) {
        this.password = password;

        voltronNetworkCall = Identity.getInstance().signInWithCredentials(
                email,
                password);
        voltronNetworkCall.execute(voltronCallback);
    }

    /**
     * Leaves the password field untouched, so success mapping and failure reporting use the value
     * from an earlier start call, or null if there was none.
     */
    public void startWithToken(String userId, String token) {
        voltronNetworkCall = Identity.getInstance().signInWithToken(userId, token);
        voltronNetworkCall.execute(voltronCallback);
    }

    private final NetworkCallback<UserAccountData> voltronCallback = new NetworkCallback<UserAccountData>() {
        @Override
        public void onSuccess(UserAccountData userAccountData) {
            Timber.i("Got Identity API Result");
            // Mapping and signed-in bookkeeping run before the favourites refresh below, which
            // checks the hmac id the mapping stored.
            onSignInSuccess(handleSignUpOrSignInOrResetPasswordSuccess(userAccountData, password), SIGN_IN_USING_IDENTITY);
            // Skipped when the stored hmac id is empty, so such an account gets no favourites
            // refresh.
            if(!TmUtil.isEmpty(MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext()))) {
                FavoritesUtil.mutateUserInfo();
                FavoritesUtil.queryUserFavorites();
            }
        }

        @Override
        public void onFail(NetworkFailure networkFailure) {
            if (networkFailure != null) {
                Map<String, String> errorAttr = new HashMap<>();
                errorAttr.put("reason", networkFailure.getMessage());
                MParticle.getInstance().logError("Login Failed", errorAttr);
            }
            onSignInFailure(networkFailure);
        }
    };

    /**
     * userAccountData and its oauthToken are dereferenced without checks, so both must be
     * non-null. The OAuth refresh timer is notified only when presence login is disabled.
     */
    public static Member handleSignUpOrSignInOrResetPasswordSuccess(UserAccountData userAccountData, String password) {
        MemberPreference.setTmMemberHmacid(SharedToolkit.getApplicationContext(), userAccountData.hmacId());
        ContactKeyResolver contactKeyResolver = new ContactKeyResolver(userAccountData, AndroidResources.getETBusinessUnitId(),AppPreference.isETUseHmacAsContactKey(SharedToolkit.getApplicationContext()));
        SharedToolkit.getExactTargetTracker().setSubscriberKey(contactKeyResolver.getContactKey());

        TrackerParams trackerParams = new TrackerParams();
        trackerParams.setDeviceId(TrackerUtil.getDeviceId());
        trackerParams.setSubscriberKey(userAccountData.hmacId());

        final int appVersionCode = ToolkitHelper.getAppVersionCode(SharedToolkit.getApplicationContext());
        MemberPreference.setTmMemberHmacidVersion(SharedToolkit.getApplicationContext(), appVersionCode);

        // Map the Voltron user data to the legacy Member format
        Member member = VoltronToLegacyUtils.mapToMember(userAccountData, password);

        // Unlike the SignInHandler helper, this one also stores the member id and copies the hmac
        // id onto the Member.
        MemberPreference.setTmMemberId(SharedToolkit.getApplicationContext(), userAccountData.id());

        IdentityOauthHolder.setAuthToken(userAccountData.oauthToken(), userAccountData.oauthToken().refreshToken());

        member.setOAuthToken(userAccountData.oauthToken().accessToken(), userAccountData.oauthToken().expiresIn());

        member.setHmacId(userAccountData.hmacId());

        if (!AppPreference.isPresenceLoginEnabled(SharedToolkit.getApplicationContext())) {
            OAuthUpdateTimerTask.getInstance().onOAuthFetched(SignInUsingIdentityHandler.class.getSimpleName());
        }
        return member;
    }

    private void onSignInSuccess(Member member, String signInIdentity) {
        // A null member means nothing is stored and the listener is not called.
        if(member != null) {
            Timber.i("----SignInHandler onSuccess- sign in");
            MemberPreference.setUserHasSignedIn(SharedToolkit.getApplicationContext());
            MemberPreference.setMember(SharedToolkit.getApplicationContext(), member);
            MemberPreference.postUserSignInEvent();
            //Reset the user failed login count
            MemberPreference.setFailedLoginAttemptCount(SharedToolkit.getApplicationContext(), 0);
            // track identity login success
            SharedToolkit.getTracker().logIn(true, signInIdentity);
            // Reports a new credential sign-in with an empty detail text; SignInFailureDelegate
            // makes the same call with false and "LoginError".
            SharedToolkit.getTracker().trackIdentityLogin(true, "NewSignIn","");
            setUserAttributesMParticle(member);

            UserPreference.clearSearchHistory();
            UserPreference.clearLocationSearchHistory();

            listener.onSignInSuccess(member);
        }
    }

    /**
     * Sends only country, postcode and names, and only when PII sharing is on and a current
     * mParticle user exists.
     */
    private void setUserAttributesMParticle(Member m) {
        if (AppPreference.isMParticlePIIEnabled(SharedToolkit.getApplicationContext())) {
            MParticleUser user = MParticle.getInstance().Identity().getCurrentUser();
            if(user != null) {
                user.setUserAttribute("$Country", m.getCountry());
                user.setUserAttribute("$Zip", m.getPostcode());
                user.setUserAttribute("$FirstName", m.getFirstName());
                user.setUserAttribute("$LastName", m.getLastName());
            }
        }
    }

    private void onSignInFailure(NetworkFailure networkFailure) {
        // Records the tracking reason first, then passes the failure and the stored password to
        // the listener.
        trackSignInFailure(networkFailure);
        listener.onSignInFailure(networkFailure, password);
    }

    public void cancel() {
        if(voltronNetworkCall != null) {
            voltronNetworkCall.cancel();
        }
    }

    /**
     * Example: 423, 307, 429 or 417 give "account is locked", and 401 gives "invalid password";
     * any other code, such as 500, sends an empty reason. networkFailure must be non-null because
     * its code is read directly.
     */
    private void trackSignInFailure(NetworkFailure networkFailure) {
        String failureReason = "";
        switch (networkFailure.getHttpCode()) {
            case SignInFailureDelegate.CREATE_SESSION_ACCOUNT_LOCKED_RESET_PASSWORD_ERROR_CODE:
            case SignInFailureDelegate.CREATE_SESSION_ACCOUNT_LOCKED_ERROR_CODE:
            case SignInFailureDelegate.TEMP_PASSWORD_USED_ACCOUNT_LOCKED_ERROR_CODE:
            case SignInFailureDelegate.INVALID_TEMP_PASSWORD_ACCOUNT_LOCKED_ERROR_CODE:
                failureReason = "account is locked";
                break;
            case SignInFailureDelegate.CREATE_SESSION_INVALID_REQUEST_ERROR_CODE:
                failureReason = "service not available";
                break;
            case SignInFailureDelegate.CREATE_SESSION_ACCOUNT_NOT_FOUND_ERROR_CODE:
                failureReason = "invalid email";
                break;
            case SignInFailureDelegate.INVALID_CREDENTIALS_ERROR_CODE:
                failureReason = "invalid password";
                break;
        }
        SharedToolkit.getUserTracker().signInFailure(failureReason);
    }

    public interface SignInListener {

        void onSignInSuccess(Member member);

        void onSignInFailure(NetworkFailure networkFailure, String encryptedPassword);
    }

    /**
     * Method name passed to the tracker's logIn call on success.
     */
    public static final String SIGN_IN_USING_IDENTITY = "Sign In (Identity)";
}
