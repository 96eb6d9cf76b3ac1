/*
 * Requests a password-reset email through the Identity service and reports the result to a
 * RequestPasswordResetListener. start stores the listener and decrypts the username with
 * Utils.decrypt to get the address. It then runs the Identity call with voltronCallback, which
 * records success with the tracker and forwards either the data or the NetworkFailure. The
 * DataCallback methods handle a separate path that delivers ResetPasswordModel results and use the
 * same listener, so they depend on start having set it. cancel stops only the Identity call.
 */
package com.dranotix.mobile.android.library.checkout.handlers;

import android.os.Handler;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.ResetPasswordModel;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.mobile.android.library.checkout.listeners.RequestPasswordResetListener;
import com.dranotix.voltron.Identity;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.GenerateResetPasswordEmailData;

import java.io.IOException;
import java.security.GeneralSecurityException;

import timber.log.Timber;

public class RequestPasswordResetHandler extends Handler implements DataCallback<ResetPasswordModel> {
    private RequestPasswordResetListener listener;

    @Override
    public void onSuccess(ResetPasswordModel resetPasswordModel) {
        // The tracker label marks this path as TAP; the Identity path below reports with its own
        // label.
        SharedToolkit.getTracker().requestPasswordResetIsSuccessFul("Request Password Reset (TAP)");
        listener.onSendTempPasswordSuccess(resetPasswordModel);
    }

    @Override
    public void onFailure(Throwable throwable) {
        listener.onSendTempPasswordFailure(throwable);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onProgress(Progress p) {

    }

    /**
     * Holds the last call made by start so cancel can stop it; it is null until start reaches the
     * network call.
     */
    private NetworkCall<GenerateResetPasswordEmailData> voltronNetworkCall;

    private final NetworkCallback<GenerateResetPasswordEmailData> voltronCallback = new NetworkCallback<GenerateResetPasswordEmailData>() {
        @Override
        public void onSuccess(final GenerateResetPasswordEmailData passwordResetData) {
            Timber.i("RequestPasswordResetHandler Identity API Result" + passwordResetData.toString());
            SharedToolkit.getTracker().requestPasswordResetIsSuccessFul("Request Password Reset (Identity)");
            listener.onRequestPasswordResetSuccess(passwordResetData);
        }

        @Override
        public void onFail(final NetworkFailure networkFailure) {
            listener.onRequestPasswordResetFailure(networkFailure);
        }
    };

    public void cancel() {
        if (voltronNetworkCall != null) {
            voltronNetworkCall.cancel();
        }
    }

    /**
     * If decryption throws, the stack trace is printed, no network call is made and the listener
     * receives no callback.
     */
    public void start(String username,  RequestPasswordResetListener listener) {
        this.listener = listener;
        final Identity identity = Identity.getInstance();
        try {
            final String resetEmail = Utils.decrypt(username);
            voltronNetworkCall = identity.generateResetPasswordEmail(resetEmail);
            voltronNetworkCall.execute(voltronCallback);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }

    }
}
