/*
 * Lists what the reset presenter does to its screen: a loading shield, a success dialog, three
 * error dialogs, an offline dialog, and send and clear buttons.
 */
package com.dranotix.mobile.android.library.checkout.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * The request-password-reset screen as the presenter drives it.
 */
public interface RequestPasswordResetView extends MvpView {

    void showLoading();

    void hideLoading();

    void showSuccessfulEmailSentDialog();

    void showRequestPasswordErrorDialog();

    void showNetworkFailureDialog();

    void showOfflineModeDialog();

    /**
     * The presenter passes only non-empty codes.
     */
    void showSendTempPasswordErrorDialog(String errorCode);

    void enableSendEmailButton();

    void disableSendEmailButton();

    void showClearButton();

    void hideClearButton();
}
