/*
 * Declares what the checkout presenters need from their screen: dialogs that report back through
 * listener callbacks, showing and hiding the web view and loading URLs, the remaining-time
 * display, and one action button. The Button enum ties each button state to a label resource and
 * to the ICCPCheckoutViewListener method a tap should call, so a view can run the action without
 * switching on the state.
 */
package com.dranotix.mobile.android.library.iccp.checkout;

import android.webkit.WebView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.iccp.dialog.PurchaseFailedDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.RateApplicationDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.ReleaseTicketDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.ReservationExpiredDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.SslErrorDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.WebConfirmDialogListener;
import com.dranotix.mobile.android.library.iccp.dialog.WebErrorDialogListener;

public interface ICCPCheckoutView
{
    void onCreate(AppCompatActivity context);

    void setViewModel(ICCPCheckoutViewModel viewModel);

    /**
     * Presenters switch the single action button among CANCEL, ORDERS and RATING.
     */
    void setButton(Button button);

    boolean isButton(Button cancel);

    void setListener(ICCPCheckoutViewListener listener);

    /**
     * Each show method takes the listener that gets the dialog's answer, and the matching dismiss
     * method closes that dialog.
     */
    void showSslErrorDialog(CharSequence message, SslErrorDialogListener listener);

    void dismissSslErrorDialog();

    void showWebErrorDialog(WebErrorDialogListener listener);

    void dismissWebErrorDialog();

    void showReservationExpiredDialog(ReservationExpiredDialogListener listener);

    void dismissReservationExpiredDialog();

    void showRateApplicationDialog(RateApplicationDialogListener listener);

    void dismissRateApplicationDialog();

    void showReleaseTicketDialog(ReleaseTicketDialogListener listener);

    void dismissReleaseTicketDialog();

    void showPurchaseFailedDialog(PurchaseFailedDialogListener listener);

    void dismissPurchaseFailedDialog();

    void dismissAllDialogs();

    void showWebView();

    void hideWebView();

    /**
     * The presenter passes zero or a positive count here and calls hideRemainingTime for negative
     * counts.
     */
    void showRemainingTime(int seconds);

    void hideRemainingTime();

    void showWebConfirmDialog(String message, WebConfirmDialogListener listener);

    void dismissWebConfirmDialog();

    void loadURL(String url);

    WebView getWebView();

    /**
     * Callback that each Button constant uses to call one listener method; method references such
     * as ICCPCheckoutViewListener::onReleaseTicketTap fit it.
     */
    public static interface Action
    {
        void execute(ICCPCheckoutViewListener listener);
    }
    public static enum Button
    {
        /**
         * ORDERS and RATING share the done label and differ only in their listener method, so the
         * label alone cannot tell them apart.
         */
        CANCEL(R.string.tm_cancel, ICCPCheckoutViewListener::onReleaseTicketTap),
        ORDERS(R.string.tm_done, ICCPCheckoutViewListener::onGoToOrdersTap),
        RATING(R.string.tm_done, ICCPCheckoutViewListener::onRateApplicationTap);

        private final int textResourceID;
        private final Action action;

        Button(@StringRes int textResourceID, Action action)
        {
            this.textResourceID = textResourceID;
            this.action = action;
        }

        public @StringRes int getTextResourceID()
        {
            return textResourceID;
        }

        /**
         * Runs this constant's action on the given listener; for example, CANCEL calls
         * listener.onReleaseTicketTap.
         */
        public void execute(ICCPCheckoutViewListener listener)
        {
            action.execute(listener);
        }

        public boolean is(Button other)
        {
            // True only when other is non-null and has the same constant name; a null argument
            // gives false instead of throwing.
            return other != null && this.name().equals(other.name());
        }
    }
}
