package com.dranotix.android.shared.preferences;

import android.content.Context;

/**
 * Checkout flags that must survive the cart screens: whether the user walked away from a cart
 * (so the next screen can offer to release or resume it) and whether the last purchase was paid
 * with Google Wallet.
 */
public class CheckoutPreference extends AbstractSharedPreference {

  private static final String PREF_NAME = "TM_CHECKOUT_PREF";
  private static final String USER_ABANDONED_CART = "USER_ABANDONED_CART";
  private static final String USER_PAYS_WITH_GOOGLE_WALLET = "USER_PAYS_WITH_GOOGLE_WALLET";

  public static boolean getUserAbandonedCart(Context context) {
    return getSharedPreferences(context, PREF_NAME).getBoolean(USER_ABANDONED_CART, false);
  }

  public static void setUserAbandonedCart(Context context, boolean abandoned) {
    getSharedPreferencesEditor(context, PREF_NAME).putBoolean(USER_ABANDONED_CART, abandoned).apply();
  }

  public static boolean getGooglewalletUserPaysWithGoogleWallet(Context context) {
    return getSharedPreferences(context, PREF_NAME).getBoolean(USER_PAYS_WITH_GOOGLE_WALLET, false);
  }

  public static void setGooglewalletUserPaysWithGoogleWallet(Context context, boolean paysWithGoogleWallet) {
    getSharedPreferencesEditor(context, PREF_NAME).putBoolean(USER_PAYS_WITH_GOOGLE_WALLET, paysWithGoogleWallet).apply();
  }
}
