package com.dranotix.presencesdk.resale;

/**
 * Answer of the user to {@link TmxRemovePaymentAccountConfirmationView}.
 */
interface TmxRemovePaymentConfirmationListener {
    void onPaymentAccountRemoveConfirmedOkay();

    void onPaymentAccountRemoveConfirmedCancel();
}
