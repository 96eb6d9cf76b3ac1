package com.dranotix.mobile.android.library.checkout.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInView;

/**
 * Presenter of the sign-in screen.
 */
public interface SignInPresenter extends MvpPresenter<SignInView> {

    /**
     * Enables the sign-in button only while both values pass the model's checks.
     */
    void handleEmailIdOrPasswordTextChanged(String emailId, String password);

    void signIn(String emailId, String password);

    void cancelSignInRequest();
}
