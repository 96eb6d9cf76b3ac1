package com.dranotix.mobile.android.library.checkout.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignUpView;

/**
 * Presenter of the sign-up screen.
 */
public interface SignUpPresenter extends MvpPresenter<SignUpView> {

    void fetchCountryList();

    /**
     * Re-checks the whole form and updates the button and the two password indicators.
     */
    void handleAllFieldsTextChanged(String firstName, String lastName, String email, String password, String zipCode);

    void createAccount(String firstName, String lastName, String email, String password, String countryId, String zipCode);

    void cancelRequests();
}
