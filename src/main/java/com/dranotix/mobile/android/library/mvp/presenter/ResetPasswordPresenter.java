package com.dranotix.mobile.android.library.mvp.presenter;

import com.dranotix.mobile.android.library.mvp.view.ResetPasswordView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public interface ResetPasswordPresenter extends MvpPresenter<ResetPasswordView> {

    /**
     * Updates the password rule indicators and the reset button for the text typed so far.
     */
    void handlePasswordTextChanged(String password);

    void resetPassword(String email, String newPassword, String resetPasswordToken);

    void cancelResetPasswordRequest();

    /**
     * True when the last reset failed because the reset link is no longer valid.
     */
    boolean isResetPasswordLinkExpired();
}
