/*
 * Contract for the model behind the Facebook-linking screen: it loads countries remotely or from a
 * bundled resource, links an existing account using an fbToken, and signs up a new user.
 */
package com.dranotix.mobile.android.library.checkout.mvp.model;

import com.obrenor.app.model.Country;
import com.dranotix.mobile.android.library.checkout.handlers.CountryListHandler;
import com.dranotix.voltron.internal.params.NewUserRequestBody;

import java.util.List;

public interface LinkFacebookModel {
    void fetchCountryList(CountryListHandler.CountryListListener countryListListener);
    List<Country> parseLocalCountryList();
    void linkFacebook(String email, String password, String fbToken);
    void getUserProfile(String shortLivedFbToken);
    void signUp(NewUserRequestBody newUser);
}
