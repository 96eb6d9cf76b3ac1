/*
 * Declares what the sign-up presenter needs from its model: one check per form field, the country
 * list fetched through a listener or parsed locally, and account creation reported through a
 * SignUpWithIdentityHandler listener, with cancelRequests for pending requests.
 */
package com.dranotix.mobile.android.library.checkout.mvp.model;

import com.obrenor.app.model.Country;
import com.dranotix.mobile.android.library.checkout.handlers.CountryListHandler;
import com.dranotix.mobile.android.library.checkout.handlers.SignUpWithIdentityHandler;

import java.util.List;

/**
 * Model of the sign-up screen: field checks, the country list and the account request.
 */
public interface SignUpModel {

    boolean isNameValid(String name);

    boolean isEmailValid(String email);

    boolean isPasswordLengthValid(String password);

    /**
     * Separate from the length check, matching the two password indicators the presenter updates.
     */
    boolean isPasswordAlphaNumeric(String password);

    boolean isZipCodeValid(String zipCode);

    void getCountryList(CountryListHandler.CountryListListener listener);

    List<Country> parseLocalCountryList();

    void createAccount(String firstName, String lastName, String email, String password, String zipCode,
                       String countryCode, SignUpWithIdentityHandler.SignUpWithIdentityListener listener);

    void cancelRequests();

    boolean isOfflineMode();

    void handleLoginPassedToTMX();
}
