/*
 * Single callback fired when the web error dialog's button is pressed.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

public interface WebErrorDialogListener {

    void onWebErrorConfirmed();
}
