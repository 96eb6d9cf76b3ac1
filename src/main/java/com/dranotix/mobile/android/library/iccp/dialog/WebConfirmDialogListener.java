/*
 * Callbacks for approving or rejecting a web confirmation prompt.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

public interface WebConfirmDialogListener {

    void onWebConfirmApproved();
    void onWebConfirmRejected();
}
