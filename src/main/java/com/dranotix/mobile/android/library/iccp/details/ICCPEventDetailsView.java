/*
 * Lists what a presenter needs from the event details screen: the WebView and its visibility, plus
 * a show and dismiss pair for each dialog. Each dialog reports the user's choice through the
 * listener passed in.
 */
package com.dranotix.mobile.android.library.iccp.details;

import android.webkit.WebView;

import com.dranotix.mobile.android.library.iccp.dialog.CalendarDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.OpenInBrowserDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.SslErrorDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.TapErrorDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.WebConfirmDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.WebErrorDialogListener;

public interface ICCPEventDetailsView {

    void setViewModel(ICCPEventDetailsViewModel viewModel);

    /**
     * The web presenter attaches its bridge and clients to this WebView at start and uses it for
     * back navigation and reloads.
     */
    WebView getWebView();
    void showWebView();
    /**
     * The web presenter calls this whenever a page starts loading and pairs it with showWebView
     * when the page finishes.
     */
    void hideWebView();
    void dismissAllDialogs();

    void showCalendarDialog(CalendarDialogListener listener);
    void dismissCalendarDialog();

    void showOpenInBrowserDialog(OpenInBrowserDialogListener listener);
    void dismissOpenInBrowserDialog();

    void showOpenBlacklistedInBrowserDialog(OpenInBrowserDialogListener listener);
    void dismissOpenBlacklistedInBrowserDialog();

    void showSslErrorDialog(CharSequence message, SslErrorDialogListener listener);
    void dismissSslErrorDialog();

    /**
     * Used for both JavaScript alerts and confirms; the listener must call back so the page's
     * waiting JsResult is resolved.
     */
    void showWebConfirmDialog(CharSequence message, WebConfirmDialogListener listener);
    void dismissWebConfirmDialog();

    void showWebErrorDialog(WebErrorDialogListener listener);
    void dismissWebErrorDialog();

    void showTapErrorDialog(TapErrorDialogListener listener);
    void dismissTapErrorDialog();
}
