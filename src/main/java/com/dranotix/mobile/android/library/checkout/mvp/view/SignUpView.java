/*
 * Lists what the sign-up presenter does to its screen: loading, the country list, the create
 * button, two password indicators, success and failure handling, and the offline dialog.
 */
package com.dranotix.mobile.android.library.checkout.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.obrenor.app.model.Country;
import com.dranotix.voltron.NetworkFailure;

import java.util.List;

/**
 * The sign-up screen as the presenter drives it.
 */
public interface SignUpView extends MvpView {

    void showLoading();

    void hideLoading();

    void updateCountryAdapter(List<Country> list);

    void enableCreateAccountButton();

    void disableCreateAccountButton();

    void enablePasswordLengthIndicator();

    void disablePasswordLengthIndicator();

    void enableAlphaNumericPasswordIndicator();

    void disableAlphaNumericPasswordIndicator();

    void showSuccessfulSignUpDialog();

    /**
     * The presenter calls this before showSuccessfulSignUpDialog.
     */
    void setSignUpSuccessResultCode();

    void handleSignUpFailure(NetworkFailure networkFailure);

    void showOfflineModeDialog();
}
