/*
 * The screen side of reset-password MVP. ResetPasswordPresenterImpl calls the indicator and button
 * methods on each password change, and the loading and dialog methods around the request, always
 * only while the view is attached.
 */
package com.dranotix.mobile.android.library.mvp.view;

import com.dranotix.voltron.NetworkFailure;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * What the reset-password presenter asks of its screen.
 */
public interface ResetPasswordView extends MvpView {

    void showOfflineModeDialog();

    void showLoading();

    void hideLoading();

    void enableResetPasswordButton();

    void disableResetPasswordButton();

    void enablePasswordLengthIndicator();

    void disablePasswordLengthIndicator();

    void enableAlphaNumericPasswordIndicator();

    void disableAlphaNumericPasswordIndicator();

    void showResetPasswordSuccessDialog();

    void showPasswordResetErrorDialog(NetworkFailure networkFailure);

    void startHomeActivity();

    void showWebviewResetPassword();
}
