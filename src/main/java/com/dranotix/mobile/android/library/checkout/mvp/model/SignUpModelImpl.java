/*
 * Sign-up model: it offers field checks for name, email, password and zip code, fetches the
 * country list from the network or a bundled resource, and creates accounts. Each request goes to
 * one of two handlers built in the constructor, and cancelRequests cancels both. Listeners are
 * passed on each call rather than stored in the model. When the local country list cannot be read
 * or parsed, the failure is logged and null is returned.
 */
package com.dranotix.mobile.android.library.checkout.mvp.model;

import com.obrenor.app.Utils;
import com.obrenor.app.checkout.CheckoutDataManager;
import com.obrenor.app.model.Country;
import com.obrenor.services.parsers.CountryListParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.Checkout;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.handlers.CountryListHandler;
import com.dranotix.mobile.android.library.checkout.handlers.SignUpWithIdentityHandler;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

public class SignUpModelImpl implements SignUpModel {

    /**
     * This is an inclusive upper bound on name length, used by isNameValid.
     */
    private static final int VALID_NAME_LENGTH = 128;
    private CountryListHandler countryListHandler;
    private SignUpWithIdentityHandler signUpHandler;

    public SignUpModelImpl(){
        countryListHandler = new CountryListHandler();
        signUpHandler = new SignUpWithIdentityHandler();
    }

    @Override
    public boolean isNameValid(String name) {
        // An empty name fails regardless of length; otherwise 128 characters passes and 129 fails.
        return !TmUtil.isEmpty(name) && name.length() <= VALID_NAME_LENGTH;
    }

    @Override
    public boolean isEmailValid(String email) {
        return Utils.isValidEmailAddress(email) && Utils.isValidDomain(email);
    }

    @Override
    public boolean isPasswordLengthValid(String password) {
        // The length rule lives entirely in Utils, so this model adds no limit of its own.
        return Utils.isValidPasswordLengthWithIdentity(password);
    }

    @Override
    public boolean isPasswordAlphaNumeric(String password) {
        return Utils.isAlphaNumericPassword(password);
    }

    @Override
    public boolean isZipCodeValid(String zipCode) {
        // Only non-emptiness is checked here; the zip code's format is not examined.
        return !TmUtil.isEmpty(zipCode);
    }

    @Override
    public void getCountryList(CountryListHandler.CountryListListener listener) {
        countryListHandler.start(listener);
    }

    @Override
    public List<Country> parseLocalCountryList() {
        try {
            CheckoutDataManager dataManager = Checkout.getInstance(SharedToolkit.getApplicationContext()).getDataManager();
            CountryListParser parser = new CountryListParser();
            List<Country> list = parser.parse(Parsers.createJsonParser(SharedToolkit.getApplicationContext().getResources()
                    .openRawResource(R.raw.country_list)));
            // Returns the bundled list narrowed to the data manager's available countries; either
            // exception below leads to a null return.
            return dataManager.filterCountryList(dataManager.getAvailableCountryList(), list);
        } catch (IOException ioe) {
            Timber.i("TmSignUpActivity IO Exception: ", ioe);
        } catch (ParseException pe) {
            Timber.i("TmSignUpActivity Parse Exception: ", pe);
        }
        return null;
    }

    @Override
    public void createAccount(String firstName, String lastName, String email, String password, String zipCode, String countryCode, SignUpWithIdentityHandler.SignUpWithIdentityListener listener) {
        // The handler takes countryCode before zipCode, which is the reverse of this method's
        // parameter order, so the two arguments swap positions in this call.
        signUpHandler.start(firstName, lastName, email, password, countryCode, zipCode, listener);
    }

    @Override
    public void cancelRequests() {
        // Each handler gets its own null check, so cancelling the country fetch never depends on
        // the sign-up handler, and both are cancelled in turn.
        if (null != countryListHandler)
            countryListHandler.cancel();
        if (null != signUpHandler)
            signUpHandler.cancel();
    }

    @Override
    public boolean isOfflineMode() {
        // Reports offline only when a SharedToolkit instance exists and it reports no connection;
        // without an instance it returns false.
        return SharedToolkit.getInstance() != null && !SharedToolkit.isConnected(SharedToolkit.getApplicationContext());
    }

    @Override
    public void handleLoginPassedToTMX() {
    }

}
