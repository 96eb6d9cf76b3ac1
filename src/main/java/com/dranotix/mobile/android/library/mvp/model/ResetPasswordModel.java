package com.dranotix.mobile.android.library.mvp.model;

import com.dranotix.mobile.android.library.checkout.handlers.ResetPasswordHandlerWithIdentity;

/**
 * Model of the reset-password screen: sends the new password with the reset token, checks the
 * password rules and hands the login to the tickets SDK.
 */
public interface ResetPasswordModel {

    void resetPassword(String email, String newPassword, String resetPwToken,
            ResetPasswordHandlerWithIdentity.ResetPasswordListener listener);

    void cancelRequest();

    boolean isPasswordLengthValid(String password);

    boolean isPasswordAlphaNumeric(String password);

    void handleLoginPassedToTMX();

    boolean isOfflineMode();
}
