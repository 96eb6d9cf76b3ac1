package com.dranotix.mobile.android.library.checkout.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.dranotix.mobile.android.library.checkout.mvp.view.RequestPasswordResetView;

/**
 * Presenter of the request-password-reset screen.
 */
public interface RequestPasswordResetPresenter extends MvpPresenter<RequestPasswordResetView> {

    /**
     * Shows the clear button while there is text, and enables sending only for a valid address.
     */
    void handleEmailIdTextChanged(String emailId);

    void requestPwReset(String emailId);

    void cancelRequestPasswordResetRequest();
}
