/*
 * Receives the continue or abort decision from the SSL error dialog.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

public interface SslErrorDialogListener {

    void continueOnSSLError();

    void abortOnSSLError();
}
