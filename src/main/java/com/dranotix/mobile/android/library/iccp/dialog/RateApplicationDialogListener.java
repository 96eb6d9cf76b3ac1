/*
 * Callbacks for the rate dialog's now, later and no list choices.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

public interface RateApplicationDialogListener {

    void onRateApplicationNow();
    void onRateApplicationLater();
    void onRateApplicationNo();
}
