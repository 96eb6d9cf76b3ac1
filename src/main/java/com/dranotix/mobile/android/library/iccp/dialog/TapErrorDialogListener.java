/*
 * Single callback for acknowledging a tap error.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

public interface TapErrorDialogListener {

    void onTapErrorConfirmed();
}
