package com.dranotix.mobile.android.library.checkout.activity;

/**
 * Receives the user actions of {@link TmSignUpView}.
 */
public interface TmSignUpViewListener {

    void onSignUpClick();

    void onSignUpSuccessAcknowledge();

    void onSignUpFailureAcknowledge();
}
