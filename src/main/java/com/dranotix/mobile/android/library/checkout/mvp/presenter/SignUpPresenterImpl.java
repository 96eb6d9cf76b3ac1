/*
 * Drives the sign-up screen with a model it builds itself, passing itself as listener on each
 * call. fetchCountryList shows loading and asks the model for countries, answered by
 * onCountryListSuccess or onCountryListFailure, which falls back to the bundled list. Every text
 * change re-runs all field checks, updating the two password indicators and the create button.
 * createAccount checks offline mode, shows loading and starts the request, answered by
 * onSignUpSuccess or onSignUpFailure.
 */
package com.dranotix.mobile.android.library.checkout.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Member;
import com.dranotix.mobile.android.library.checkout.handlers.CountryListHandler;
import com.dranotix.mobile.android.library.checkout.handlers.SignUpWithIdentityHandler;
import com.dranotix.mobile.android.library.checkout.mvp.model.SignUpModel;
import com.dranotix.mobile.android.library.checkout.mvp.model.SignUpModelImpl;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignUpView;
import com.dranotix.voltron.NetworkFailure;

import java.util.List;

/**
 * Receives the model's country-list and sign-up results itself. Each callback touches the view
 * only while it is attached.
 */
public class SignUpPresenterImpl extends MvpBasePresenter<SignUpView>
        implements SignUpPresenter, SignUpWithIdentityHandler.SignUpWithIdentityListener, CountryListHandler.CountryListListener {

    private SignUpModel model;

    public SignUpPresenterImpl() {
        model = new SignUpModelImpl();
    }

    @Override
    public void fetchCountryList() {
        // Detached: no loading and no request.
        if (isViewAttached()) {
            getView().showLoading();
            model.getCountryList(this);
        }
    }

    @Override
    public void handleAllFieldsTextChanged(String firstName, String lastName, String email, String password, String zipCode) {
        if (!isViewAttached()) {
            return;
        }
        // Each password check runs once and feeds both its indicator and the button.
        boolean lengthValid = model.isPasswordLengthValid(password);
        boolean alphaNumeric = model.isPasswordAlphaNumeric(password);
        // Indicators ignore the other fields: a password that passes the length check but not the
        // alphanumeric one lights only the length indicator and keeps the button disabled.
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
        // The && chain stops early, so name, email and zip checks run only for a password passing
        // both checks.
        if (lengthValid && alphaNumeric && model.isNameValid(firstName) && model.isNameValid(lastName)
                && model.isEmailValid(email) && model.isZipCodeValid(zipCode)) {
            getView().enableCreateAccountButton();
        } else {
            getView().disableCreateAccountButton();
        }
    }

    /**
     * Offline, only the offline dialog is shown and no request is made.
     */
    @Override
    public void createAccount(String firstName, String lastName, String email, String password, String countryId, String zipCode) {
        if (!isViewAttached()) {
            return;
        }
        // No field is re-checked here; the values reach the model as given.
        if (model.isOfflineMode()) {
            getView().showOfflineModeDialog();
            return;
        }
        getView().showLoading();
        // The presenter takes countryId before zipCode but the model takes zipCode first, hence
        // the swapped order.
        model.createAccount(firstName, lastName, email, password, zipCode, countryId, this);
    }

    @Override
    public void cancelRequests() {
        // Forwarded even while detached, and the view is not changed.
        model.cancelRequests();
    }

    @Override
    public void onSignUpSuccess(Member member) {
        if (isViewAttached()) {
            getView().hideLoading();
            // The result code is set before the dialog shows.
            getView().setSignUpSuccessResultCode();
            getView().showSuccessfulSignUpDialog();
        }
    }

    /**
     * The view hides the loading shield itself once it has read the failure.
     */
    @Override
    public void onSignUpFailure(NetworkFailure failure) {
        if (isViewAttached()) {
            getView().handleSignUpFailure(failure);
        }
    }

    @Override
    public void onCountryListSuccess(List<Country> countries) {
        if (isViewAttached()) {
            // Hides the loading shown by fetchCountryList.
            getView().hideLoading();
            getView().updateCountryAdapter(countries);
        }
    }

    /**
     * Empty: loading is hidden in the success and failure callbacks instead.
     */
    @Override
    public void onCountryListFinish() {
    }

    /**
     * Falls back to the bundled list; when that can't be read either, the spinner keeps what it
     * has.
     */
    @Override
    public void onCountryListFailure(Throwable throwable) {
        if (isViewAttached()) {
            getView().hideLoading();
            // The bundled list is read only after the remote request fails.
            List<Country> localList = model.parseLocalCountryList();
            if (localList != null) {
                getView().updateCountryAdapter(localList);
            }
        }
    }
}
