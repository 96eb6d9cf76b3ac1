/*
 * Six no-argument callbacks for the implementer to supply, with no state or logic here.
 */
package com.dranotix.mobile.android.library.checkout.listeners;

public interface LinkFacebookFragmentListener {
    void useFacebookEmailOrLikes();
    void skip();
    void forgotPassword();
    void finish();
    void showLoading();
    void hideLoading();
}
