/*
 * Sign-in model: it checks the email and password length locally, and forwards sign-in and cancel
 * to a handler that reports to the listener given at construction.
 */
package com.dranotix.mobile.android.library.checkout.mvp.model;

import com.obrenor.app.Utils;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.handlers.SignInUsingIdentityHandler;

public class SignInModelImpl implements SignInModel{

    private static final int VALID_PASSWORD_LENGTH = 5;
    private SignInUsingIdentityHandler signInHandler;

    public SignInModelImpl(SignInUsingIdentityHandler.SignInListener listener) {
        signInHandler = new SignInUsingIdentityHandler(listener);
    }

    @Override
    public boolean isEmailIdValid(String email) {
        return Utils.isValidEmailAddress(email) && Utils.isValidDomain(email);
    }

    @Override
    public boolean isPasswordLengthValid(String password) {
        // A password that TmUtil.isEmpty rejects fails first; otherwise at least 5 characters are
        // needed, so "abcd" fails and "abcde" passes.
        return !TmUtil.isEmpty(password) && password.length() >= VALID_PASSWORD_LENGTH;
    }

    @Override
    public void signIn(String email, String password) {
        // Performs no validation itself, so callers are expected to run the checks above before
        // calling.
        signInHandler.start(email, password);
    }

    @Override
    public void cancelRequest() {
        if (null != signInHandler)
            signInHandler.cancel();
    }

}
