/*
 * Presenter contract for the Facebook-linking screen, bound to a LinkFacebookView. It accepts a
 * replaceable model and starts country-list loading, account linking and sign-up for that view.
 */
package com.dranotix.mobile.android.library.checkout.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.dranotix.mobile.android.library.checkout.mvp.model.LinkFacebookModel;
import com.dranotix.mobile.android.library.checkout.mvp.view.LinkFacebookView;
import com.dranotix.voltron.internal.params.NewUserRequestBody;

public interface LinkFacebookPresenter extends MvpPresenter<LinkFacebookView> {

    /**
     * Lets a different model replace the one the implementation creates for itself.
     */
    void setModel(LinkFacebookModel model);
    void fetchCountryList();
    /**
     * Takes a userId in addition to the three values the model's linkFacebook needs.
     */
    void linkFacebook(String email, String password, String fbToken, String userId);
    void getUserProfile(String shortLivedFbToken);
    void signUp(NewUserRequestBody newUser);
}
