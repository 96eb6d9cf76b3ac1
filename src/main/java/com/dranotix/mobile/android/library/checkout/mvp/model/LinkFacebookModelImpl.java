/*
 * Implements the link-Facebook model by handing network work to a country-list handler and a
 * sign-up handler. Results of both linking and sign-up go to the single listener given at
 * construction. The local country list is read from a bundled raw JSON resource and then narrowed
 * to the checkout data manager's available countries. A read or parse failure is logged and yields
 * null, so callers must handle a null list.
 */
package com.dranotix.mobile.android.library.checkout.mvp.model;

import com.obrenor.app.checkout.CheckoutDataManager;
import com.obrenor.app.model.Country;
import com.obrenor.services.parsers.CountryListParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.mobile.android.library.checkout.Checkout;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.handlers.CountryListHandler;
import com.dranotix.mobile.android.library.checkout.handlers.SignUpWithIdentityHandler;
import com.dranotix.voltron.internal.params.NewUserRequestBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class LinkFacebookModelImpl implements LinkFacebookModel {

    private CountryListHandler countryListHandler;
    private SignUpWithIdentityHandler signUpHandler;
    /**
     * Receives the outcome of both linkFacebook and signUp, while fetchCountryList reports to the
     * listener passed on each call instead.
     */
    private SignUpWithIdentityHandler.SignUpWithIdentityListener signUpWithIdentityListener;

    public LinkFacebookModelImpl(SignUpWithIdentityHandler.SignUpWithIdentityListener signUpWithIdentityListener) {
        this.countryListHandler = new CountryListHandler();
        signUpHandler = new SignUpWithIdentityHandler();
        this.signUpWithIdentityListener = signUpWithIdentityListener;
    }

    @Override
    public void fetchCountryList(CountryListHandler.CountryListListener countryListListener) {
        countryListHandler.start(countryListListener);
    }

    @Override
    public List<Country> parseLocalCountryList() {
        try {
            CheckoutDataManager dataManager = Checkout.getInstance(SharedToolkit.getApplicationContext()).getDataManager();
            CountryListParser parser = new CountryListParser();
            // Parses the bundled raw country_list resource as JSON; an IOException or
            // ParseException thrown here skips straight to the log-and-null path.
            List<Country> list = parser.parse(Parsers.createJsonParser(SharedToolkit.getApplicationContext().getResources()
                    .openRawResource(R.raw.country_list)));
            // Keeps only the parsed entries that filterCountryList matches against the data
            // manager's available-country list.
            return dataManager.filterCountryList(dataManager.getAvailableCountryList(), list);
        } catch (IOException ioe) {
            Timber.i("LinkFacebookModelImpl IO Exception: ", ioe);
        } catch (ParseException pe) {
            Timber.i("LinkFacebookModelImpl Parse Exception: ", pe);
        }
        // Reached only after a logged IOException or ParseException, so callers get null rather
        // than an empty list.
        return null;
    }

    @Override
    public void linkFacebook(String email, String password, String fbToken) {
        // The request map uses the keys username, password and fbToken, with the email sent under
        // username.
        Map<String, String> params = new HashMap<>();
        params.put("username", email);
        params.put("password", password);
        params.put("fbToken", fbToken);

        signUpHandler.linkFacebook(params, signUpWithIdentityListener);
    }

    @Override
    public void getUserProfile(String shortLivedFbToken) {
    }

    @Override
    public void signUp(NewUserRequestBody newUser) {
        // Reuses the sign-up handler and the constructor's listener, so the result arrives through
        // the same callbacks as a link request.
        signUpHandler.start(newUser, signUpWithIdentityListener);
    }
}
