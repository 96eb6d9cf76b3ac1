/*
 * Creates an account, or links a social login, through Identity and reports the outcome to a
 * listener. Each entry point stores the listener, builds a NetworkCall and runs it with the shared
 * voltronCallback. On success the callback builds a Member from the response and the stored
 * password, saves it in preferences, resets the failed-login count, tracks the sign-up and clears
 * search histories. It then notifies the listener and finally posts the sign-in event. On failure
 * it logs, tracks the error id or message, and notifies the listener. Only the latest call is
 * kept, so cancel reaches just that one.
 */
package com.dranotix.mobile.android.library.checkout.handlers;

import android.text.TextUtils;

import com.obrenor.app.CountryIdMapper;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.voltron.Identity;
import com.dranotix.voltron.IdentityNetworkFailure;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.UserAccountData;
import com.dranotix.voltron.internal.params.NewUserRequestBody;

import java.util.Map;

import timber.log.Timber;

public class SignUpWithIdentityHandler {
    private static final String SIGN_UP_USING_IDENTITY = "Create Account (Identity)";
    private SignUpWithIdentityListener listener;
    private NetworkCall<UserAccountData> voltronNetworkCall;

    /**
     * Delegates with a null marketing opt-in, leaving that field unset in the request body.
     */
    public void start(String firstName, String lastName, String email,
                      String password, String countryId,
                      String postalCode, SignUpWithIdentityListener listener) {
        start(firstName, lastName, email, password, countryId, postalCode, null, listener);
    }

    public void start(String firstName, String lastName, String email,
                      String password, String countryId,
                      String postalCode, Boolean fanOptinMarketing,
                      SignUpWithIdentityListener listener) {
        this.listener = listener;
        // The password is stored because the success callback needs it to build the Member. It is
        // set before execute so the callback sees the current value.
        this.password = password;
        voltronNetworkCall = Identity.getInstance().createTicketmasterAccount(getNewUserRequestBody(
                firstName,
                lastName,
                email,
                password,
                CountryIdMapper.TapToIdentityString(countryId),
                getNormalizedPostCode(postalCode),
                fanOptinMarketing));
        // The callback is a single shared instance that reads the listener and password fields
        // when the response arrives. Starting again before then redirects that result to the newer
        // listener.
        voltronNetworkCall.execute(voltronCallback);
    }

    /**
     * Strips literal spaces only: "SW1A 1AA" becomes "SW1A1AA", while tabs stay. Null or empty
     * input becomes "".
     */
    private String getNormalizedPostCode(String postalCode) {
        return TextUtils.isEmpty(postalCode) ? "" : postalCode.replaceAll(" ", "");
    }

    public void start(NewUserRequestBody newUserRequestBody, SignUpWithIdentityListener listener) {
        this.listener = listener;
        this.password = newUserRequestBody.getPassword();
        voltronNetworkCall = Identity.getInstance().createTicketmasterAccount(newUserRequestBody);
        voltronNetworkCall.execute(voltronCallback);
    }

    /**
     * Does not update the password field, so a success here passes whatever an earlier start
     * stored, or null if none ran.
     */
    public void linkFacebook(Map<String,String> facebookParams, SignUpWithIdentityListener listener){
        this.listener = listener;
        voltronNetworkCall = Identity.getInstance().linkFacebook(facebookParams);
        voltronNetworkCall.execute(voltronCallback);
    }

    private NewUserRequestBody getNewUserRequestBody(String firstName,
                                                     String lastName,
                                                     String email,
                                                     String password,
                                                     String countryId,
                                                     String postalCode,
                                                     Boolean fanOptinMarketing) {
        NewUserRequestBody newUserRequestBody = new NewUserRequestBody();
        newUserRequestBody.setFirstName(firstName);
        newUserRequestBody.setLastName(lastName);
        newUserRequestBody.setEmail(email);
        newUserRequestBody.setPassword(password);
        newUserRequestBody.setCountryId(countryId);
        newUserRequestBody.setPostalCode(postalCode);
        newUserRequestBody.setFanOptinMarketing(fanOptinMarketing);
        return newUserRequestBody;
    }

    private String password;

    /**
     * Final and built once per handler, so every call made by this handler reports through the
     * same two methods.
     */
    private final NetworkCallback<UserAccountData> voltronCallback = new NetworkCallback<UserAccountData>() {
        @Override
        public void onSuccess(UserAccountData data) {
            Member member = SignInUsingIdentityHandler.handleSignUpOrSignInOrResetPasswordSuccess(data, password);

            MemberPreference.setFailedLoginAttemptCount(SharedToolkit.getApplicationContext(),0);
            // The member is saved and marked signed in before the listener runs, so the listener
            // sees the stored state.
            MemberPreference.setMember(SharedToolkit.getApplicationContext(), member);
            MemberPreference.setUserHasSignedIn(SharedToolkit.getApplicationContext());

            SharedToolkit.getTracker().signUp(SIGN_UP_USING_IDENTITY);

            // Clear search and location history
            UserPreference.clearSearchHistory();
            UserPreference.clearLocationSearchHistory();

            listener.onSignUpSuccess(member);

            // Posted after the listener returns, so listeners react to the result before the
            // sign-in event goes out.
            MemberPreference.postUserSignInEvent();
        }

        @Override
        public void onFail(NetworkFailure failure) {
            Timber.d("SignUp onFailure() error = " + failure);
	        trackSignUpFailure(failure);
            listener.onSignUpFailure(failure);
        }
    };

    /**
     * Does nothing before any call has started. Only the most recently stored call is cancelled.
     */
    public void cancel() {
        if (voltronNetworkCall != null) voltronNetworkCall.cancel();
    }

    public interface SignUpWithIdentityListener {
        void onSignUpSuccess(Member member);

        void onSignUpFailure(NetworkFailure failure);
    }

    /**
     * For identity failures that carry a body, the body's errorId is tracked, even when it is null
     * or empty. Otherwise the failure's message is used.
     */
    private void trackSignUpFailure(NetworkFailure failure) {
        if (failure instanceof IdentityNetworkFailure) {
            IdentityNetworkFailure identityNetworkFailure = (IdentityNetworkFailure) failure;
            if (identityNetworkFailure.getErrorBody() != null) {
                SharedToolkit.getUserTracker().signUpFailure(identityNetworkFailure.getErrorBody().errorId());
            } else {
                SharedToolkit.getUserTracker().signUpFailure(failure.getMessage());
            }
        } else {
            SharedToolkit.getUserTracker().signUpFailure(failure.getMessage());

        }
    }
}
