/*
 * Drives the password-reset screen between its view and a model it builds itself. Each text change
 * sets the clear and send buttons from emptiness and the model's address check. A send request
 * passes the offline and validity checks, shows loading and hands the address to the model with
 * this presenter as listener. Results come back through two success/failure pairs, one for a
 * temporary-password reply and one for a reset-email reply, and each hides loading and picks a
 * dialog.
 */
package com.dranotix.mobile.android.library.checkout.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.ResetPasswordModel;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.listeners.RequestPasswordResetListener;
import com.dranotix.mobile.android.library.checkout.mvp.model.RequestPasswordResetModel;
import com.dranotix.mobile.android.library.checkout.mvp.model.RequestPasswordResetModelImpl;
import com.dranotix.mobile.android.library.checkout.mvp.view.RequestPasswordResetView;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.GenerateResetPasswordEmailData;

/**
 * Receives the model's reset results itself. Each callback touches the view only while it is
 * attached.
 */
public class RequestPasswordResetPresenterImpl extends MvpBasePresenter<RequestPasswordResetView>
        implements RequestPasswordResetPresenter, RequestPasswordResetListener {

    private RequestPasswordResetModel model;

    public RequestPasswordResetPresenterImpl() {
        // No listener is given here; one goes with each request in requestPwReset.
        model = new RequestPasswordResetModelImpl();
    }

    @Override
    public void handleEmailIdTextChanged(String emailId) {
        if (!isViewAttached()) {
            return;
        }
        // The clear button depends only on emptiness, so partly typed text shows it while the send
        // button can stay disabled.
        if (TmUtil.isEmpty(emailId)) {
            getView().hideClearButton();
        } else {
            getView().showClearButton();
        }
        if (model.isEmailIdValid(emailId)) {
            getView().enableSendEmailButton();
        } else {
            getView().disableSendEmailButton();
        }
    }

    /**
     * Offline, only the offline dialog is shown; an invalid address sends nothing.
     */
    @Override
    public void requestPwReset(String emailId) {
        if (!isViewAttached()) {
            return;
        }
        // Offline is checked first, so even an invalid address gets the offline dialog.
        if (model.isOfflineMode()) {
            getView().showOfflineModeDialog();
            return;
        }
        // Returns with no loading and no feedback; handleEmailIdTextChanged normally keeps the
        // send button disabled for such input.
        if (!model.isEmailIdValid(emailId)) {
            return;
        }
        getView().showLoading();
        model.requestPwReset(emailId, this);
    }

    @Override
    public void cancelRequestPasswordResetRequest() {
        // Forwarded even while the view is detached, and nothing here hides the loading shield.
        model.cancelRequest();
    }

    @Override
    public void onSendTempPasswordSuccess(ResetPasswordModel resetPasswordModel) {
        if (isViewAttached()) {
            getView().hideLoading();
            // A null result hides loading but shows no dialog.
            if (resetPasswordModel != null) {
                getView().showSuccessfulEmailSentDialog();
            }
        }
    }

    /**
     * A server error code picks its own dialog; anything else is shown as a network failure.
     */
    @Override
    public void onSendTempPasswordFailure(Throwable exception) {
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        // A DataOperationException with an empty code, or any other Throwable, falls to the
        // network dialog.
        if (exception instanceof DataOperationException
                && !TmUtil.isEmpty(((DataOperationException) exception).getErrorCode())) {
            getView().showSendTempPasswordErrorDialog(((DataOperationException) exception).getErrorCode());
        } else {
            getView().showNetworkFailureDialog();
        }
    }

    /**
     * A reply that is not successful means the account was not found.
     */
    @Override
    public void onRequestPasswordResetSuccess(GenerateResetPasswordEmailData data) {
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        // Null data counts as unsuccessful.
        if (data != null && data.successful()) {
            getView().showSuccessfulEmailSentDialog();
        } else {
            getView().showRequestPasswordErrorDialog();
        }
    }

    /**
     * A 404 means the sign-in service has no account for the address.
     */
    @Override
    public void onRequestPasswordResetFailure(NetworkFailure failure) {
        if (isViewAttached()) {
            getView().hideLoading();
            // failure is dereferenced, so it must not be null; any other code, such as 500, gets
            // the network dialog.
            if (failure.getHttpCode() == 404) {
                getView().showRequestPasswordErrorDialog();
            } else {
                getView().showNetworkFailureDialog();
            }
        }
    }
}
