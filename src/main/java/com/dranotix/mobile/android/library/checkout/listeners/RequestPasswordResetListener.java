package com.dranotix.mobile.android.library.checkout.listeners;

import com.obrenor.app.model.ResetPasswordModel;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.GenerateResetPasswordEmailData;

/**
 * Results of a password-reset request: the TAP temporary-password path (send*) and the Identity
 * reset-link path (request*).
 */
public interface RequestPasswordResetListener {

    void onSendTempPasswordSuccess(ResetPasswordModel resetPasswordModel);

    void onSendTempPasswordFailure(Throwable exception);

    void onRequestPasswordResetSuccess(GenerateResetPasswordEmailData data);

    void onRequestPasswordResetFailure(NetworkFailure failure);
}
