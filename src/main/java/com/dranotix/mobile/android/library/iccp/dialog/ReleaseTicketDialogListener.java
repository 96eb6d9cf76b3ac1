/*
 * Callbacks for confirming or cancelling a ticket release.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

public interface ReleaseTicketDialogListener {

    void onReleaseTicketConfirmed();
    void onReleaseTicketCancelled();
}
