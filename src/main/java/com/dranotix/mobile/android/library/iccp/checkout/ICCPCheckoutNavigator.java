package com.dranotix.mobile.android.library.iccp.checkout;

/**
 * Screens the checkout can leave for.
 */
public interface ICCPCheckoutNavigator
{
    void openBrowser(String url);

    /**
     * The sign-in result comes back to the checkout activity's onActivityResult.
     */
    void openSignIn();

    void openRateApplication();

    void openOrders();

    void closeCheckout();
}
