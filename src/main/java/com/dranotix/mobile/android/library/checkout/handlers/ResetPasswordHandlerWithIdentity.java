/*
 * Resets a password through the Identity service using an encrypted temporary password, the new
 * password and the email, and then treats success as a sign-in. start stores the listener and the
 * new password, returns early if any input is empty, and otherwise runs the call with
 * voltronCallback. On success the callback builds a Member through SignInUsingIdentityHandler,
 * records the signed-in state in MemberPreference, clears the search histories and notifies the
 * listener. On failure it records the failure with the user tracker and forwards the
 * NetworkFailure.
 */
package com.dranotix.mobile.android.library.checkout.handlers;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.voltron.Identity;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.UserAccountData;

import timber.log.Timber;

public class ResetPasswordHandlerWithIdentity implements DialogInterface.OnClickListener  {

    private static final String RESET_PASSWORD_USING_IDENTITY = "Reset Password (Identity)";
    private String newPassword;
    private ResetPasswordListener resetPasswordListener;
    /**
     * Holds the last call made by start so cancel can stop it; it is not set when start returns
     * early.
     */
    private NetworkCall<UserAccountData> voltronNetworkCall;

    private final NetworkCallback<UserAccountData> voltronCallback = new NetworkCallback<UserAccountData>() {
        @Override
        public void onSuccess(final UserAccountData userAccountData) {
            Timber.i("Got Identity API Reset Password Result" + userAccountData.toString());
            SharedToolkit.getTracker().resetPasswordIsSuccessful(RESET_PASSWORD_USING_IDENTITY);
            SharedToolkit.getUserTracker().resetPassword();

            // This reads the newPassword stored by start, so the callback relies on start having
            // run first.
            final Member member = SignInUsingIdentityHandler.handleSignUpOrSignInOrResetPasswordSuccess(userAccountData, newPassword);
            MemberPreference.setUserHasSignedIn(SharedToolkit.getApplicationContext());
            MemberPreference.setMember(SharedToolkit.getApplicationContext(), member);
            MemberPreference.postUserSignInEvent();
            // Setting the failed login count to 0 treats the reset as a successful login.
            MemberPreference.setFailedLoginAttemptCount(SharedToolkit.getApplicationContext(), 0);
            UserPreference.clearSearchHistory();
            UserPreference.clearLocationSearchHistory();
            resetPasswordListener.onResetPasswordSuccess(userAccountData);
        }

        @Override
        public void onFail(final NetworkFailure networkFailure) {
            Timber.i("Got Identity API Result" + networkFailure.toString());
            SharedToolkit.getUserTracker().resetPasswordFailure();
            resetPasswordListener.onResetPasswordFailure(networkFailure);
        }
    };

    public void start(String encTempPass, String password, String email, ResetPasswordListener listener) {
        this.resetPasswordListener = listener;
        this.newPassword = password;

        // If any argument is empty, the method returns before a network call, so the listener gets
        // no callback; the listener and password are still stored.
        if(TextUtils.isEmpty(encTempPass) || TextUtils.isEmpty(password) || TextUtils.isEmpty(email)) {
            return;
            }

        final Identity identity = Identity.getInstance();
        voltronNetworkCall = identity.resetPassword(encTempPass, password, email);
        voltronNetworkCall.execute(voltronCallback);
    }

    /**
     * Does nothing until start has made a call, and cancels only the latest call.
     */
    public void cancel() {
        if (voltronNetworkCall != null) {
            voltronNetworkCall.cancel();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public interface ResetPasswordListener {
        void onResetPasswordFailure(final NetworkFailure networkFailure);
        void onResetPasswordSuccess(final UserAccountData userAccountData);
    }

}
