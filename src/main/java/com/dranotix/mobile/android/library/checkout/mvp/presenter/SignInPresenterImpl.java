/*
 * Drives the sign-in screen. Text changes and signIn share one rule, isInputValid, so the button
 * state and what is sent agree. A valid signIn hides the keyboard, shows loading and calls the
 * model. Results come back through the SignInListener callbacks, which the model is given once at
 * construction instead of with each request.
 */
package com.dranotix.mobile.android.library.checkout.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obrenor.app.model.Member;
import com.dranotix.mobile.android.library.checkout.handlers.SignInUsingIdentityHandler;
import com.dranotix.mobile.android.library.checkout.mvp.model.SignInModel;
import com.dranotix.mobile.android.library.checkout.mvp.model.SignInModelImpl;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInView;
import com.dranotix.voltron.NetworkFailure;

/**
 * Receives the model's sign-in results itself. Each callback touches the view only while it is
 * attached.
 */
public class SignInPresenterImpl extends MvpBasePresenter<SignInView>
        implements SignInPresenter, SignInUsingIdentityHandler.SignInListener {

    private SignInModel model;

    public SignInPresenterImpl() {
        // This is where the presenter becomes the model's listener; signIn sends the credentials
        // alone.
        model = new SignInModelImpl(this);
    }

    @Override
    public void handleEmailIdOrPasswordTextChanged(String emailId, String password) {
        if (!isViewAttached()) {
            return;
        }
        if (isInputValid(emailId, password)) {
            getView().enableSignInButton();
        } else {
            getView().disableSignInButton();
        }
    }

    /**
     * Invalid input sends nothing, the same rule that keeps the sign-in button disabled.
     */
    @Override
    public void signIn(String emailId, String password) {
        if (!isViewAttached() || !isInputValid(emailId, password)) {
            return;
        }
        getView().hideSoftKeyBoard();
        getView().showLoading();
        model.signIn(emailId, password);
    }

    @Override
    public void cancelSignInRequest() {
        // Forwarded even while detached, and the view is not changed.
        model.cancelRequest();
    }

    @Override
    public void onSignInSuccess(Member member) {
        if (isViewAttached()) {
            getView().hideLoading();
            // Runs before finishActivity so the result is in place before the screen closes.
            getView().handleSignInSuccess();
            getView().finishActivity();
        }
    }

    @Override
    public void onSignInFailure(NetworkFailure networkFailure, String encryptedPassword) {
        if (isViewAttached()) {
            getView().hideLoading();
            // The failure and encrypted password reach the view unchanged; it decides the
            // reaction.
            getView().handleSignInFailure(networkFailure, encryptedPassword);
        }
    }

    private boolean isInputValid(String emailId, String password) {
        // A null email is rejected before the model sees it; a null password is left to the
        // model's length check.
        return emailId != null && model.isEmailIdValid(emailId) && model.isPasswordLengthValid(password);
    }
}
