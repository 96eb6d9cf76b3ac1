/*
 * Model for the reset-password screen. It forwards reset and cancel requests to one
 * ResetPasswordHandlerWithIdentity, which is created with the model. It hands password-rule checks
 * to Utils and reads connectivity through SharedToolkit. It also passes the login to the TMX SDK
 * and registers itself as the CompletionCallback, so the SDK's outcome comes back to onCompletion,
 * which only logs it.
 */
package com.dranotix.mobile.android.library.mvp.model;

import com.crashlytics.android.Crashlytics;
import com.obrenor.app.Utils;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.util.TmxSdkDelegate;
import com.dranotix.mobile.android.library.checkout.handlers.ResetPasswordHandlerWithIdentity;
import com.dranotix.presencesdk.login.CompletionCallback;

import timber.log.Timber;

public class ResetPasswordModelImpl implements ResetPasswordModel, CompletionCallback {

    private ResetPasswordHandlerWithIdentity resetPasswordHandler;

    public ResetPasswordModelImpl() {
        resetPasswordHandler = new ResetPasswordHandlerWithIdentity();
    }

    @Override
    public void resetPassword(String email, String newPassword, String resetPwToken,
            ResetPasswordHandlerWithIdentity.ResetPasswordListener listener) {
        // The listener goes straight to the handler, so the reset result is reported through it
        // and not through this model.
        resetPasswordHandler.start(email, newPassword, resetPwToken, listener);
    }

    @Override
    public void cancelRequest() {
        if (resetPasswordHandler != null) {
            resetPasswordHandler.cancel();
        }
    }

    @Override
    public boolean isPasswordLengthValid(String password) {
        return Utils.isValidPasswordLengthWithIdentity(password);
    }

    @Override
    public boolean isPasswordAlphaNumeric(String password) {
        return Utils.isAlphaNumericPassword(password);
    }

    @Override
    public void handleLoginPassedToTMX() {
        // The whole step is skipped when app preferences disable the TMX SDK, and then
        // onCompletion is never called.
        if (!AppPreference.isTmxSdkDisabled(SharedToolkit.getApplicationContext())) {
            TmxSdkDelegate.passLoginToTmxSdk(SharedToolkit.getApplicationContext(), this);
        }
    }

    @Override
    public void onCompletion(boolean result, String message) {
        // Both outcomes are only logged; failure also leaves a Crashlytics breadcrumb, and nothing
        // reaches the view.
        if (result) {
            Timber.i("Tmx: onLoginSuccessful");
        } else {
            Timber.e("Tmx: login failure");
            Crashlytics.log("Error passing login to TMX");
        }
    }

    /**
     * Checks if the current app is in offline mode or not.
     */
    @Override
    public boolean isOfflineMode() {
        // Returns false when no SharedToolkit instance exists, so a missing toolkit counts as
        // online.
        return SharedToolkit.getInstance() != null && !SharedToolkit.isConnected(SharedToolkit.getApplicationContext());
    }
}
