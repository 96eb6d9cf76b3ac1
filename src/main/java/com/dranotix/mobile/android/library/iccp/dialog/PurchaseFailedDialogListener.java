package com.dranotix.mobile.android.library.iccp.dialog;

/**
 * Single callback acknowledging that a purchase failed.
 */
public interface PurchaseFailedDialogListener {

    void onPurchaseFailureConfirmed();
}
