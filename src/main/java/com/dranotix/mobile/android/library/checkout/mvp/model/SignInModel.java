package com.dranotix.mobile.android.library.checkout.mvp.model;

/**
 * Model of the sign-in screen: input checks and the sign-in request.
 */
public interface SignInModel {

    boolean isEmailIdValid(String email);

    boolean isPasswordLengthValid(String password);

    void signIn(String email, String password);

    void cancelRequest();
}
