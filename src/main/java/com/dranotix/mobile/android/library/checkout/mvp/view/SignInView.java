package com.dranotix.mobile.android.library.checkout.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.dranotix.voltron.NetworkFailure;

/**
 * The sign-in screen as the presenter drives it.
 */
public interface SignInView extends MvpView {

    void showLoading();

    void hideLoading();

    void hideSoftKeyBoard();

    void enableSignInButton();

    void disableSignInButton();

    /**
     * Sets the screen's result; closing is left to finishActivity.
     */
    void handleSignInSuccess();

    void handleSignInFailure(NetworkFailure failure, String failureTrigger);

    void finishActivity();
}
