/*
 * Drives the Facebook-linking screen: it forwards user actions to the model and turns the model's
 * callbacks into view updates. The presenter is itself the listener for both sign-up/link results
 * and country-list results. It is wired to the former through the model's constructor and to the
 * latter through each fetch call. Each action and each callback first checks that a view is
 * attached, shows loading before a request and hides it on each result. A failed remote country
 * fetch falls back to the bundled list.
 */
package com.dranotix.mobile.android.library.checkout.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Member;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.handlers.CountryListHandler;
import com.dranotix.mobile.android.library.checkout.handlers.SignUpWithIdentityHandler;
import com.dranotix.mobile.android.library.checkout.mvp.model.LinkFacebookModel;
import com.dranotix.mobile.android.library.checkout.mvp.model.LinkFacebookModelImpl;
import com.dranotix.mobile.android.library.checkout.mvp.view.LinkFacebookView;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.internal.params.NewUserRequestBody;

import java.io.IOException;
import java.util.List;

public class LinkFacebookPresenterImpl extends MvpBasePresenter<LinkFacebookView>
        implements LinkFacebookPresenter, SignUpWithIdentityHandler.SignUpWithIdentityListener, CountryListHandler.CountryListListener {

    LinkFacebookModel model;
    private String facebookUserId;

    public LinkFacebookPresenterImpl() {
        // Passes itself as the model's listener, so link and sign-up results both come back to
        // onSignUpSuccess and onSignUpFailure.
        setModel(new LinkFacebookModelImpl(this));
    }

    @Override
    public void setModel(LinkFacebookModel model) {
        this.model = model;
    }

    @Override
    public void fetchCountryList() {
        // With no attached view nothing happens, not even the network request.
        if (isViewAttached()) {
            getView().showLoading();
            model.fetchCountryList(this);
        }
    }

    @Override
    public void linkFacebook(String email, String password, String fbToken, String userId) {
        // Any empty email, password or fbToken aborts silently, with no loading indicator, no
        // tracking and no request.
        if (TmUtil.isEmpty(email) ||
                TmUtil.isEmpty(password) ||
                TmUtil.isEmpty(fbToken)) {
            return;
        }

        // The user id is recorded before the view check, so it is stored even when no request is
        // sent.
        facebookUserId = userId;

        if (isViewAttached()) {
            getView().showLoading();
            // Tracking fires before the request is sent, so it counts attempts rather than
            // successful links.
            SharedToolkit.getUserTracker().linkFacebook();
            LoginUtil.trackFacebookLogin(LoginUtil.FACEBOOK_LINK_ACCOUNT);
            model.linkFacebook(email, password, fbToken);
        }
    }

    @Override
    public void getUserProfile(String shortLivedFbToken) {
    }

    @Override
    public void signUp(NewUserRequestBody newUser) {
        if (isViewAttached()) {
            getView().showLoading();
            SharedToolkit.getUserTracker().signUp(true);
            LoginUtil.trackFacebookLogin(LoginUtil.FACEBOOK_CREATE_ACCOUNT);
            model.signUp(newUser);
        }
    }

    @Override
    public void onSignUpSuccess(Member member) {
        // Results that arrive while no view is attached are dropped without any view update.
        if (isViewAttached()) {
            getView().hideLoading();
            getView().handleSignUpSuccess(member);
        }
    }

    @Override
    public void onSignUpFailure(NetworkFailure networkFailure) {
        if (isViewAttached()) {
            getView().hideLoading();
            getView().handleSignUpFailure(networkFailure);
        }
    }

    @Override
    public void onCountryListSuccess(List<Country> countries) {
        if(isViewAttached()){
            getView().hideLoading();
            getView().updateCountryList(countries);
        }
    }

    @Override
    public void onCountryListFinish() {
    }

    /**
     * Falls back to the bundled list, which is null if local parsing failed, and that null is
     * passed to the view unchanged.
     */
    @Override
    public void onCountryListFailure(Throwable error) throws IOException, ParseException {
        if (isViewAttached()) {
            getView().hideLoading();
            getView().updateCountryList(model.parseLocalCountryList());
        }
    }
}
