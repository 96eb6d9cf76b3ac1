package com.dranotix.mobile.android.library.iccp.checkout;

/**
 * Taps on the checkout action bar button, one method per {@link ICCPCheckoutView.Button}.
 */
public interface ICCPCheckoutViewListener
{
    void onReleaseTicketTap();

    void onRateApplicationTap();

    void onGoToOrdersTap();
}
