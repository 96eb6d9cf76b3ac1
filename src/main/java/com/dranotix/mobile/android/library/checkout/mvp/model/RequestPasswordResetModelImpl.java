/*
 * Password-reset model: it encrypts the email before passing it to the reset handler, checks email
 * format and domain, and reports whether the device is offline.
 */
package com.dranotix.mobile.android.library.checkout.mvp.model;

import com.obrenor.app.Utils;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.mobile.android.library.checkout.handlers.RequestPasswordResetHandler;
import com.dranotix.mobile.android.library.checkout.listeners.RequestPasswordResetListener;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import timber.log.Timber;

public class RequestPasswordResetModelImpl implements RequestPasswordResetModel {

    private RequestPasswordResetHandler requestPwResetHandler;

    public RequestPasswordResetModelImpl() {
        requestPwResetHandler = new RequestPasswordResetHandler();
    }

    @Override
    public void requestPwReset(String email, RequestPasswordResetListener listener) {
        String encryptedEmail;
        try {
            // If encryption throws, the handler is never started and only a debug log is written,
            // so the listener receives no callback at all.
            encryptedEmail = Utils.encrypt(email);
            requestPwResetHandler.start(encryptedEmail, listener);
        } catch (UnsupportedEncodingException | GeneralSecurityException e) {
            Timber.d(e.toString());
        }
    }

    @Override
    public void cancelRequest() {
        // The handler is set in the constructor, so the null check only matters if that assignment
        // is ever removed.
        if (null != requestPwResetHandler)
            requestPwResetHandler.cancel();
    }

    @Override
    public boolean isEmailIdValid(String inputEmail) {
        return Utils.isValidEmailAddress(inputEmail) && Utils.isValidDomain(inputEmail);
    }

    @Override
    public boolean isOfflineMode() {
        // Reports offline only when a SharedToolkit instance exists and it reports no connection;
        // without an instance the result is false.
        return SharedToolkit.getInstance() != null && !SharedToolkit.isConnected(SharedToolkit.getApplicationContext());
    }
}
