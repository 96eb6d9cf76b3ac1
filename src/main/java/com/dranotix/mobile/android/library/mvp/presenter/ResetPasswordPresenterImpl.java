package com.dranotix.mobile.android.library.mvp.presenter;

import com.dranotix.mobile.android.library.checkout.handlers.ResetPasswordFailureDelegate;
import com.dranotix.mobile.android.library.checkout.handlers.ResetPasswordHandlerWithIdentity;
import com.dranotix.mobile.android.library.mvp.model.ResetPasswordModel;
import com.dranotix.mobile.android.library.mvp.model.ResetPasswordModelImpl;
import com.dranotix.mobile.android.library.mvp.view.ResetPasswordView;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.UserAccountData;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

/**
 * Receives the model's reset results itself. Each callback touches the view only while it is
 * attached.
 */
public class ResetPasswordPresenterImpl extends MvpBasePresenter<ResetPasswordView>
        implements ResetPasswordPresenter, ResetPasswordHandlerWithIdentity.ResetPasswordListener {

    private final ResetPasswordModel model;
    private boolean resetPasswordLinkExpired;

    public ResetPasswordPresenterImpl() {
        model = new ResetPasswordModelImpl();
    }

    @Override
    public void handlePasswordTextChanged(String password) {
        if (!isViewAttached()) {
            return;
        }
        boolean lengthValid = model.isPasswordLengthValid(password);
        boolean alphaNumeric = model.isPasswordAlphaNumeric(password);
        if (lengthValid) {
            getView().enablePasswordLengthIndicator();
        } else {
            getView().disablePasswordLengthIndicator();
        }
        if (alphaNumeric) {
            getView().enableAlphaNumericPasswordIndicator();
        } else {
            getView().disableAlphaNumericPasswordIndicator();
        }
        if (lengthValid && alphaNumeric) {
            getView().enableResetPasswordButton();
        } else {
            getView().disableResetPasswordButton();
        }
    }

    /**
     * Offline, only the offline dialog is shown; a password breaking the rules sends nothing.
     */
    @Override
    public void resetPassword(String email, String newPassword, String resetPasswordToken) {
        if (!isViewAttached()) {
            return;
        }
        if (model.isOfflineMode()) {
            getView().showOfflineModeDialog();
            return;
        }
        if (!model.isPasswordLengthValid(newPassword) || !model.isPasswordAlphaNumeric(newPassword)) {
            return;
        }
        resetPasswordLinkExpired = false;
        getView().showLoading();
        model.resetPassword(email, newPassword, resetPasswordToken, this);
    }

    @Override
    public void cancelResetPasswordRequest() {
        model.cancelRequest();
    }

    @Override
    public boolean isResetPasswordLinkExpired() {
        return resetPasswordLinkExpired;
    }

    /**
     * The member is signed in with the new password, so the login is also handed to the tickets
     * SDK before the success dialog is shown.
     */
    @Override
    public void onResetPasswordSuccess(UserAccountData userAccountData) {
        model.handleLoginPassedToTMX();
        if (isViewAttached()) {
            getView().hideLoading();
            getView().showResetPasswordSuccessDialog();
        }
    }

    /**
     * An expired or already used reset link (401) lets the error dialog offer a new reset email.
     */
    @Override
    public void onResetPasswordFailure(NetworkFailure networkFailure) {
        resetPasswordLinkExpired = networkFailure != null && networkFailure.getHttpCode()
                == ResetPasswordFailureDelegate.UNAUTHORIZED_ERROR_CODE;
        if (isViewAttached()) {
            getView().hideLoading();
            getView().showPasswordResetErrorDialog(networkFailure);
        }
    }
}
