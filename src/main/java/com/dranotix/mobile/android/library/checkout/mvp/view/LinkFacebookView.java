/*
 * Callbacks a presenter uses to drive a Facebook-link page: show or hide loading, close the
 * screen, fill the country list, and report sign-up results.
 */
package com.dranotix.mobile.android.library.checkout.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Member;
import com.dranotix.voltron.NetworkFailure;

import java.util.List;

public interface LinkFacebookView extends MvpView {

    void showLoading();

    void hideLoading();

    void finishActivity();

    void updateCountryList(List<Country> countries);

    void handleSignUpSuccess(Member member);

    void handleSignUpFailure(NetworkFailure failure);

}
