package com.dranotix.mobile.android.library.iccp.dialog;

/**
 * Outcome of the open-in-browser prompt, shared by both browser dialogs.
 */
public interface OpenInBrowserDialogListener {

    void openInBrowserAccepted();
    void openInBrowserDenied();
}
