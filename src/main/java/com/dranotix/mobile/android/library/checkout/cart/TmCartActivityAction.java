/*
 * Plain constants naming lifecycle stages of the cart screen, such as pausing or resuming.
 */
package com.dranotix.mobile.android.library.checkout.cart;

public enum TmCartActivityAction {
    CART_ACTIVITY_LOADING_GOOGLE_WALLET,
    CART_ACTIVITY_PAUSING,
    CART_ACTIVITY_FINISHING,
    CART_ACTIVITY_RESUMING,
    CART_ACTIVITY_RESUMED,
    CART_ACTIVITY_STARTING
}
